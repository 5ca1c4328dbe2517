/*
 * Drives the dial pad screen. Digit, clear and delete events arrive as StatusViewModel LiveData
 * and edit the number input, while the chosen Country lives in EventViewModel and an observer
 * copies it into the region view. On dial, the input is checked, the region is resolved
 * asynchronously, and the parsed number goes to CallHelper for a self-call check and a
 * confirmation dialog. One action button switches between importing a contact and adding the typed
 * number as a contact, depending on whether any text is entered. The selected region code is
 * stored in CacheHelper and read again each time the views are set up.
 */
package net.syladex.yolocall.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.call.picker.ContactImporter;
import net.syladex.yolocall.call.state.EventViewModel;
import net.syladex.yolocall.call.state.MuteNotifier;
import net.syladex.yolocall.call.state.StatusViewModel;
import net.syladex.yolocall.call.widget.DialNumberInputView;
import net.syladex.yolocall.call.widget.DialPadView;
import net.syladex.yolocall.call.widget.DialRegionView;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.contact.ContactDialogFragment;
import net.syladex.yolocall.core.utils.CallFeedbackPlayer;
import net.syladex.yolocall.core.utils.SipServerSelector;
import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;

/**
 * 拨号页面的拨号键盘 Fragment。
 */
public class DialPadFragment extends BaseFragment implements RegionPickDialog.OnRegionSelectedListener, ContactDialogFragment.ContactPickListener {

    private DialRegionView regionView;
    private DialNumberInputView numberInputView;
    private LinearLayout actionButton;
    private ImageView actionIcon;

    /**
     * Holds the selected Country. It is assigned in observeViewModels and read by the region click
     * handler, the region lookups in initViews and onRegionSelected.
     */
    private EventViewModel regionViewModel;
    /**
     * Kept so onRegionSelected can dismiss the dialog; restoreDialogs reassigns it after
     * recreation.
     */
    private RegionPickDialog regionPickDialog;
    /**
     * Assigned only in restoreDialogs from the fragment manager; onContactPicked dismisses it when
     * present.
     */
    private ContactDialogFragment contactDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are set up first because they assign regionViewModel, which the region
        // requests started in initViews write to when they answer.
        observeViewModels();
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The raw request code and data go to CallHelper, so recognising a contact pick result
        // happens there.
        CallHelper.handleContactPickResult(getActivity(), requestCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists and reattaches this fragment as listener of dialogs the
        // fragment manager recreated.
        restoreDialogs(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d8, container, false);
    }

    private void initViews() {
        final DialPadView dialPad = getView().findViewById(R.id.e1);
        dialPad.getDialBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The vibration comes before validation, so it also fires when the dial is then
                // rejected.
                CallFeedbackPlayer.vibrate(CallFeedbackPlayer.SHORT_VIBRATE_MS);
                dialNumber();
            }
        });

        dialPad.getHideBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide button only posts false to MuteNotifier; its subscribers decide what
                // follows.
                MuteNotifier.getInstance().notifyChanged(false);
            }
        });

        //拨打的号码
        numberInputView = getView().findViewById(R.id.sj);
        numberInputView.getDialNumberInputEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the clear/delete styling and the action button mode follow whether the
                // input is non-empty. They are recomputed after every edit, including edits made
                // by the view model observers.
                dialPad.setClearBtnAndDeleteBtnStyle(s.length() > 0);
                setActionButtonState(s.length() > 0);
            }
        });

        //地区选择
        regionView = getView().findViewById(R.id.us);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to "US" as the preselected code when no country has been loaded into
                // the view model yet.
                String code = "US";
                if (regionViewModel.getInfo().getValue() != null) {
                    Country selected = regionViewModel.getInfo().getValue();
                    code = selected.getCode();
                }
                regionPickDialog = RegionPickDialog.show(code, (FragmentActivity) getContext(), DialPadFragment.this);
            }
        });

        actionIcon = (ImageView) getView().findViewById(R.id.bk);
        actionButton = (LinearLayout) getView().findViewById(R.id.bj);
        // The tag records which icon is shown and doubles as the button's mode: R.mipmap.ai means
        // import a contact, R.mipmap.x means add the typed number. It starts in import mode
        // because the input starts empty.
        actionButton.setTag(R.mipmap.ai);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag becomes R.mipmap.x only through setActionButtonState(true), that is when
                // the input has text, so openAddContact is reached only with non-empty input.
                if ((Integer) v.getTag() == R.mipmap.x) {
                    openAddContact();
                } else {
                    ContactImporter.pickContactWithPermission((BaseActivity) getActivity(), DialPadFragment.this);
                }
            }
        });

        //获取用户选择的地区
        String userSelectedRegionCode = CacheHelper.getString("sp_key_call_user_select_region_code", null);
        // A missing or empty cached code asks RegionManager for a default region; otherwise the
        // cached code is looked up. In both branches a failed response leaves the view model, and
        // so the region view, unchanged.
        if (TextUtils.isEmpty(userSelectedRegionCode)) {
            RegionManager.getInstance(getContext()).requestDefaultRegion(new ResponseCallback<Country>() {
                @Override
                public void onResponse(@NonNull ApiResponse2<Country> response) {
                    if (response.isSuccess()) {
                        regionViewModel.setInfo(response.getData());
                    }
                }
            });
        } else {
            //根据缓存中RegionCode去请求
            RegionManager.getInstance(getContext()).requestRegion(userSelectedRegionCode, new ResponseCallback<Country>() {
                @Override
                public void onResponse(@NonNull ApiResponse2<Country> response) {
                    if (response.isSuccess()) {
                        regionViewModel.setInfo(response.getData());
                    }
                }
            });

        }
    }

    private void observeViewModels() {
        // Registration needs the context to be a FragmentActivity and a LifecycleOwner; otherwise
        // no observer is registered and regionViewModel stays null.
        if (!FragmentActivity.class.isInstance(getContext()) || !LifecycleOwner.class.isInstance(getContext())) {
            return;
        }

        Observer<String> numberObserver = new Observer<String>() {
            @Override
            public void onChanged(String number) {
                // Guards against the input view not being bound yet. Each edit also hides any
                // error left by an earlier validation.
                if (null != numberInputView) {
                    numberInputView.addNumber(number);
                    numberInputView.hideErrorText();
                }
            }
        };

        // Only the event itself matters: the posted Boolean is ignored, so both true and false
        // clear the input.
        Observer<Boolean> clearObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (null != numberInputView) {
                    numberInputView.clearNumberInput();
                    numberInputView.hideErrorText();
                }
            }
        };

        // Like the clear observer, every change removes one character whatever value was posted.
        Observer<Boolean> deleteObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (null != numberInputView) {
                    numberInputView.deleteOneCharNumber();
                    numberInputView.hideErrorText();
                }
            }
        };

        // The view models are scoped to this fragment, and the fragment view is the lifecycle
        // owner, so these observers are removed when the view is destroyed.
        StatusViewModel statusViewModel = ViewModelProviders.of(this).get(StatusViewModel.class);
        statusViewModel.getText().observe(getViewLifecycleOwner(), numberObserver);
        statusViewModel.getMuted().observe(getViewLifecycleOwner(), clearObserver);
        statusViewModel.getActive().observe(getViewLifecycleOwner(), deleteObserver);

        CloudConfigViewModel cloudConfigViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
        // Observed with the fragment, not its view, as owner; each non-null config hands its
        // server list to SipServerSelector.
        cloudConfigViewModel.getCloudConfigData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse cloudConfigResponse) {
                if (cloudConfigResponse != null) {
                    SipServerSelector.selectOptimalServer(getContext(), cloudConfigResponse.getSipServers());
                }
            }
        });

        regionViewModel = ViewModelProviders.of(this).get(EventViewModel.class);
        // Observed with the activity as owner; null countries are skipped, so the region view
        // keeps its last value.
        regionViewModel.getInfo().observe(getActivity(), new Observer<Country>() {
            @Override
            public void onChanged(@Nullable Country country) {
                if (country == null) {
                    return;
                }
                regionView.setRegion(country);
            }
        });
    }

    /**
     * 拨号操作
     */
    private void dialNumber() {
        // Validation order: empty input shows R.string.aa, then non-numeric input shows
        // R.string.ab, and only input passing both reaches the asynchronous region lookup.
        if (numberInputView.isNumberInputEmpty()) {
            numberInputView.showErrorText(R.string.aa);
            return;
        }

        if (!numberInputView.isInputNumeric()) {
            numberInputView.showErrorText(R.string.ab);
            return;
        }

        // The country is resolved asynchronously, so the number is read from the input when the
        // answer arrives, not when the button was pressed.
        regionView.getRegion(getContext(), new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> response) {
                Callee callee;
                if (response.isSuccess() && null != response.getData()) {
                    Country country = response.getData();
                    ContactData contact = new ContactData();
                    // The typed digits are interpreted relative to the resolved country.
                    contact.phoneNumber = PhoneNumberParser.parse(country, numberInputView.getNumberInputStr());
                    callee = new Callee();
                    callee.contact = contact;

                    // If CallHelper.isSelfCall judges the number to be the user's own, R.string.a8
                    // is shown instead of the confirmation.
                    if (CallHelper.isSelfCall(getActivity(), callee)) {
                        numberInputView.showErrorText(R.string.a8);
                        return;
                    }

                    CallHelper.showConfirmDialog(getActivity(), callee);
                } else {
                    // A failed lookup, or one without data, shows the same error text as
                    // non-numeric input.
                    numberInputView.showErrorText(R.string.ab);
                }
            }
        });
    }

    private void openAddContact() {
        // No empty check is made here because add-contact mode requires text in the input.
        if (!numberInputView.isInputNumeric()) {
            numberInputView.showErrorText(R.string.ab);
            return;
        }

        regionView.getRegion(getContext(), new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> response) {
                if (response.isSuccess() && null != response.getData()) {
                    // The lookup answers later, and the activity may be gone or finishing by then;
                    // the launch is skipped in that case.
                    if (null == getActivity() || getActivity().isFinishing()) {
                        return;
                    }
                    PhoneNumber phoneNumber = PhoneNumberParser.parse(response.getData(), numberInputView.getNumberInputStr());
                    Intent intent = new Intent(getActivity(), AddContactActivity.class);
                    // AddContactActivity gets the number split into region code and national
                    // number under the extras "RegionCode" and "NationalNumber".
                    intent.putExtra("RegionCode", phoneNumber.getRegionCode());
                    intent.putExtra("NationalNumber", phoneNumber.getNationalNumber());
                    ActivityLauncher.launch(getContext(), intent);
                }
            }
        });
    }

    @Override
    public void onRegionSelected(Country country) {
        // A null selection is ignored. Otherwise the code is saved under the same cache key
        // initViews reads, so the choice is used the next time the views are set up.
        if (country == null) {
            return;
        }
        //保存用户选择的RegionCode
        CacheHelper.put("sp_key_call_user_select_region_code", country.getCode());

        if (regionViewModel != null) {
            // Setting the view model refreshes the region view through the observer registered in
            // observeViewModels.
            regionViewModel.setInfo(country);
        }
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
        }

        if (null != numberInputView) {
            // Hides any error left by an earlier dial attempt that used the previous region.
            numberInputView.hideErrorText();
        }
    }

    @Override
    public void onContactPicked(ContactLinkEntity contact) {
        // The dialog is null unless restoreDialogs found one; the call starts either way.
        if (contactDialog != null) {
            contactDialog.dismiss();
        }

        CallHelper.startCallFromEntity(getActivity(), contact);
    }

    /**
     * 恢复弹窗状态
     */
    private void restoreDialogs(@Nullable Bundle savedInstanceState) {
        // Only a recreated fragment can have dialogs to recover; a first creation has no saved
        // state.
        if (savedInstanceState == null) {
            return;
        }
        // Any throwable, such as no activity or a different fragment type under a tag, is printed
        // and ignored. The dialog fields keep whatever was assigned before it was thrown.
        try {
            regionPickDialog = (RegionPickDialog) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(RegionPickDialog.FRAGMENT_TAG);
            if (regionPickDialog != null) {
                regionPickDialog.setListener(this);
            }

            contactDialog = (ContactDialogFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(ContactDialogFragment.TAG);
            if (contactDialog != null) {
                contactDialog.setListener(this);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void setActionButtonState(boolean isInput) {
        // Keeps icon and tag in step; the action button's click handler branches on the tag.
        if (isInput) {
            actionIcon.setImageResource(R.mipmap.x);
            actionButton.setTag(R.mipmap.x);
        } else {
            actionIcon.setImageResource(R.mipmap.ai);
            actionButton.setTag(R.mipmap.ai);
        }
    }
}
