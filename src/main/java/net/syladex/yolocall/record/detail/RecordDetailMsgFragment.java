/*
 * Shows one call record's details and offers three actions on it: calling back, calling through an
 * owned second number, and adding the number as a contact. The record is read from the arguments
 * in onCreate, so it is already set when onCreateView binds the views and initEvent fills them.
 * The call count comes from a database LiveData, which keeps the count view current while the
 * fragment is alive. A contact lookup decides whether the add-contact row is hidden or becomes
 * clickable. Every click is dispatched by view id in onClick.
 */
package net.syladex.yolocall.record.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.AuthRouter;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.secondnumber.BuySecondNumberActivity;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.secondnumber.fragment.ChooseSecNumDialogFragment;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.utils.ImageLoader;

public class RecordDetailMsgFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView countView;
    private TextView durationSecondsView;
    private TextView durationMinutesView;
    private TextView weekdayView;
    private TextView dateView;
    private TextView timeView;
    private ImageView callTypeIcon;
    private LinearLayout addContactLayout;
    private ImageView callButton;
    private ImageView secondNumberButton;

    private CallRecordEntity record;

    /**
     * Result of the contact lookup started in initEvent. On success the add-contact row is hidden.
     * Otherwise the fragment becomes the row's click listener, so a tap reaches the R.id.bh case
     * in onClick. The guard drops responses that arrive after the fragment is detached or the
     * activity is finishing.
     */
    private ResponseCallback<ApiResponse>  contactObserver = new ResponseCallback<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse2<ApiResponse> response) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (response.isSuccess()) {
                addContactLayout.setVisibility(View.GONE);
            } else {
                addContactLayout.setOnClickListener(RecordDetailMsgFragment.this);
            }
        }
    };

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            record = arguments.getParcelable("EXTRA_NAME_FOR_CALL_RECORD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_* attributes are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.d7, null);
        initView(view);
        initEvent();
        return view;
    }

    /**
     * A saved number list with a non-null numbers field, even an empty one, enables the button and
     * shows one icon. Anything else disables it and shows the other icon.
     */
    private void updateSecondNumberButton() {
        OwnNumbers numbers = SecondNumberUtils.loadNumberList();
        if(numbers != null && numbers.numbers != null) {
            secondNumberButton.setClickable(true);
            secondNumberButton.setImageResource(R.mipmap.dy);
        } else {
            secondNumberButton.setClickable(false);
            secondNumberButton.setImageResource(R.mipmap.dz);
        }
    }

    /**
     * Opens the chooser dialog for this record's region code and national number, hosted by the
     * activity's fragment manager. Without a record it does nothing.
     */
    private void showChooseSecondNumberDialog() {
        if(record == null) {
            return;
        }
        ChooseSecNumDialogFragment dialog = new ChooseSecNumDialogFragment(this.record.regionCode, this.record.nationalNumber);
        dialog.show(getActivity().getSupportFragmentManager(), "show_my_sec_num");
    }

    private void initEvent() {
        // The call listener is attached even when record is null; in that case callContact returns
        // at once.
        callButton.setOnClickListener(this);

        if (getContext() != null) {
            if(record != null) {
                ContactRepository.queryContact(record.nationalNumber, contactObserver);
            }
        }
        if (record == null) {
            return;
        }
        // Without a contact name, the display label is shown whatever its value, empty included.
        if (!TextUtils.isEmpty(record.contactName)) {
            nameView.setText(record.contactName);
        } else {
            if (!TextUtils.isEmpty(record.displayLabel)) {
                nameView.setText(record.displayLabel);
            } else {
                nameView.setText(record.displayLabel);
            }
        }
        // The fragment is the lifecycle owner, so updates stop when it is destroyed. The count is
        // keyed by country code plus national number.
        DatabaseManager.getInstance().callRecordDao().observeCallCount(record.countryCode, record.nationalNumber).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer callCount) {
                countView.setText(String.valueOf(callCount));
            }
        });
        // The stored duration is in seconds and is split into two views. For example, 125 seconds
        // shows 2 in the minutes view (125 / 60) and 5 in the seconds view (125 % 60). Seconds are
        // not zero-padded.
        durationSecondsView.setText(String.valueOf(record.durationSeconds % 60));
        durationMinutesView.setText(String.valueOf(record.durationSeconds / 60));
        if (getContext() != null) {
            ImageLoader.loadByIndex(getContext().getApplicationContext(), record.nationalNumber, avatarView, true);
        }

        Long callDate = record.callDate;

        dateView.setText(DateUtils.formatDate(callDate));
        timeView.setText(DateUtils.formatTime(callDate));
        weekdayView.setText(DateUtils.formatEmpty(callDate));
        // Statuses 3 and 5 share one icon, 4 and 1 each have their own, and every other value gets
        // the last icon.
        if (record.status == 3 || record.status == 5) {
            callTypeIcon.setImageResource(R.mipmap.cw);
        } else if (record.status == 4) {
            callTypeIcon.setImageResource(R.mipmap.dp);
        } else if(record.status == 1) {
            callTypeIcon.setImageResource(R.mipmap.ad);
        } else {
            callTypeIcon.setImageResource(R.mipmap.ah);
        }

        // This listener is set only after the null-record return above, so without a record the
        // second-number button does nothing.
        secondNumberButton.setOnClickListener(this);
    }



    /**
     * Looks up the contacts linked to this number and name. If any exist, the first one's
     * call-screen id becomes the registered number; otherwise an empty string is used. The
     * observer removes itself after its first delivery, so each click starts at most one call,
     * though each click registers a new observer.
     */
    private void callContact(@NonNull final CallRecordEntity record) {
        if (record == null) {
            return;
        }
        final LiveData<List<ContactLinkEntity>> contactLinks = ContactRepository.getContacts(record.nationalNumber, record.contactName);
        contactLinks.observe(this, new Observer<List<ContactLinkEntity>>() {
                    @Override
                    public void onChanged(@Nullable List<ContactLinkEntity> contactLinkEntities) {
                        String registerPhoneNum = "";
                        if (contactLinkEntities != null && contactLinkEntities.size() > 0) {
                            registerPhoneNum = contactLinkEntities.get(0).contactData.getCallScreenId();
                        }
                        CallHelper.startCallWithConfirm(getActivity(), record.toCalleeWithName(registerPhoneNum));
                        contactLinks.removeObserver(this);
                    }
                });
    }

    /**
     * Opens the purchase screen only after authorization. The show_dialog extra is read by
     * BuySecondNumberActivity.handleIntent, which shows its info dialog only when the guide flag
     * is already set.
     */
    private void openBuySecondNumber() {
        AuthRouter.requireAuth(getContext(), new AuthRouter.AuthCallback() {
            @Override
            public void onAuthorized() {
                Intent intentSecNum = new Intent(getContext(), BuySecondNumberActivity.class);
                intentSecNum.putExtra("show_dialog", true);
                ActivityLauncher.start(getContext(), intentSecNum);
            }
        });
    }

    private void initView(View view) {
        avatarView = view.findViewById(R.id.lo);
        nameView = view.findViewById(R.id.rt);
        countView = view.findViewById(R.id.tm);
        durationSecondsView = view.findViewById(R.id.xu);
        durationMinutesView = view.findViewById(R.id.qt);
        weekdayView = view.findViewById(R.id.by);
        dateView = view.findViewById(R.id.hh);
        timeView = view.findViewById(R.id.a1e);
        addContactLayout = view.findViewById(R.id.bh);
        callButton = view.findViewById(R.id.dx);
        callTypeIcon = view.findViewById(R.id.e7);
        secondNumberButton = view.findViewById(R.id.yg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bh: {
                try {
                    // Passes region code, national number and contact name to the add-contact
                    // screen, then finishes the host activity. Any Throwable raised while building
                    // or starting the intent is printed and swallowed.
                    Context context = getActivity();
                    Intent intent = new Intent(context, AddContactActivity.class);
                    intent.putExtra("RegionCode", record.regionCode);
                    intent.putExtra("NationalNumber", record.nationalNumber);
                    intent.putExtra("contact_name", record.contactName);
                    ActivityLauncher.start(getContext(), intent);
                    getActivity().finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            break;
            case R.id.dx: {
                callContact(record);
            }
            break;
            case R.id.yg: { //let choose second number to call contact
                // The chooser opens only when at least one owned number is saved. A missing list,
                // a null list or an empty list all lead to the purchase flow.
                OwnNumbers priceBeans = SecondNumberUtils.loadNumberList();
                if(priceBeans != null && priceBeans.numbers != null && priceBeans.numbers.size() > 0) {
                    showChooseSecondNumberDialog();
                } else {
                    openBuySecondNumber();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so record is set before initEvent reads it.
        readArguments();
    }
}
