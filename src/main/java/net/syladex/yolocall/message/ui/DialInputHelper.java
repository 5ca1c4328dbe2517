/*
 * Drives the dial input section of a fragment's view, which has a region selector, a number field
 * and a contact button. The selected region lives in a fragment-scoped EventViewModel, and an
 * observer copies each non-null value into the region view. At start the region comes from the
 * cached code of the user's last pick; with nothing cached, RegionManager supplies a default
 * region. submit checks the typed number, resolves the region, parses and validates the number,
 * and hands an E.164 string to the caller. The helper also receives region picks from
 * RegionPickDialog and contact picks from ContactDialogFragment.
 */
package net.syladex.yolocall.message.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.LifecycleOwner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.call.picker.ContactImporter;
import net.syladex.yolocall.call.state.EventViewModel;
import net.syladex.yolocall.call.widget.DialRegionView;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.contact.ContactDialogFragment;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

public class DialInputHelper implements RegionPickDialog.OnRegionSelectedListener, ContactDialogFragment.ContactPickListener {
    private DialRegionView regionView;
    private BaseFragment fragment;
    /**
     * Created only in observeRegion. It stays null when the view's context is not both a
     * FragmentActivity and a LifecycleOwner.
     */
    private EventViewModel eventViewModel;
    private EditText numberInput;
    /**
     * Kept from the last show call so onRegionSelected can dismiss it.
     */
    private RegionPickDialog regionDialog;
    private View view;
    private LinearLayout contactButton;

    public DialInputHelper(BaseFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;

        // observeRegion runs first because it creates eventViewModel, and the region requests made
        // in initViews write their results into it.
        observeRegion();
        initViews();
    }

    private void observeRegion() {
        if (FragmentActivity.class.isInstance(getContext()) && LifecycleOwner.class.isInstance(getContext())) {
            // The view model is scoped to the fragment and observed with the fragment as owner, so
            // updates follow the fragment's lifecycle.
            eventViewModel = ViewModelProviders.of(fragment).get(EventViewModel.class);
            eventViewModel.getInfo().observe(fragment, new Observer<Country>() {
                @Override
                public void onChanged(@Nullable Country country) {
                    // Null values are ignored, so the region view keeps its last region.
                    if (country == null) {
                        return;
                    }
                    regionView.setRegion(country);
                }
            });
        }
    }

    private void initViews() {
        regionView = view.findViewById(R.id.us);
        numberInput = view.findViewById(R.id.jz);
        contactButton = view.findViewById(R.id.bj);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current region's code, or "US" when the view model holds no region
                // yet.
                regionDialog = RegionPickDialog.show(
                    eventViewModel.getInfo().getValue() == null ? "US" : eventViewModel.getInfo().getValue().getCode(),
                    (FragmentActivity) getContext(),
                    DialInputHelper.this);
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's activity must be a BaseActivity, or the cast fails.
                ContactImporter.pickContactWithPermission((BaseActivity) fragment.getActivity(), fragment);
            }
        });

        // The same key is written in onRegionSelected, so a user's pick is restored the next time
        // this helper is built.
        String lastSelectRegionCode = CacheHelper.getString("sp_key_call_user_select_region_code", null);
        if (TextUtils.isEmpty(lastSelectRegionCode)) {
            RegionManager.getInstance(getContext()).requestDefaultRegion(new ResponseCallback<Country>() {
                @Override
                public void onResponse(@NonNull ApiResponse2<Country> response) {
                    // A failed response leaves the region unchanged.
                    if (response.isSuccessful()) {
                        eventViewModel.setInfo(response.getData());
                    }
                }
            });
        } else {
            RegionManager.getInstance(getContext()).requestRegion(lastSelectRegionCode, new ResponseCallback<Country>() {
                @Override
                public void onResponse(@NonNull ApiResponse2<Country> response) {
                    if (response.isSuccessful()) {
                        eventViewModel.setInfo(response.getData());
                    }
                }
            });
        }
    }

    /**
     * matches() needs the whole text to be digits, so "9876" passes and "+91 98" fails. An empty
     * string also passes, which is why submit tests for emptiness first.
     */
    private boolean isNumeric() {
        String str = numberInput.getText().toString();
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    private Context getContext() {
        return view.getContext();
    }

    @Override
    public void onRegionSelected(Country data) {
        if (data == null) {
            return;
        }
        CacheHelper.put("sp_key_call_user_select_region_code", data.getCode());
        if (null != eventViewModel) {
            eventViewModel.setInfo(data);
        }
        if (null != regionDialog) {
            regionDialog.dismiss();
        }
    }

    @Override
    public void onContactPicked(ContactLinkEntity contactLinkEntity) {
        // A picked contact starts a call right away instead of filling the number field.
        CallHelper.startCallFromEntity(fragment.getActivity(), contactLinkEntity);
    }

    /**
     * The checks run in this order and stop at the first failure: empty input, non-digit input,
     * region lookup, self call, then number validation. Only when validation succeeds does
     * callback, if not null, receive the number in E.164 form. The region and validation steps
     * report through callbacks, so the result arrives later, or never when a check fails.
     */
    public void submit(final ResponseCallback2 callback) {
        if (TextUtils.isEmpty(numberInput.getText().toString())) {
            numberInput.setError(getContext().getResources().getString(R.string.aa));
            ToastHelper.showShortToast(getContext(), false, R.string.aa);
            return;
        }
        if (!isNumeric()) {
            numberInput.setError(getContext().getResources().getString(R.string.ab));
            ToastHelper.showShortToast(getContext(), false, R.string.ab);
            return;
        }

        regionView.getRegion(getContext(), new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> response) {
                if (response.isSuccessful() && response.getData() != null) {
                    Country region = response.getData();
                    ContactData contactData = new ContactData();
                    // The typed digits are parsed against the selected region, so the same input
                    // can give different numbers under different regions.
                    contactData.phoneNumber = PhoneNumberParser.parse(region, numberInput.getText().toString());
                    Callee callee = new Callee();
                    callee.contact = contactData;

                    // Calling one's own number sets an error on the field but shows no toast.
                    if (CallHelper.isSelfCall(fragment.getActivity(), callee)) {
                        numberInput.setError(getContext().getResources().getString(R.string.a8));
                        return;
                    }

                    PhoneNumberParser.validate(callee.contact.phoneNumber, new ResponseCallback<ApiResponse>() {
                        @Override
                        public void onResponse(@NonNull ApiResponse2<ApiResponse> data) {
                            if (data.isSuccessful()) {
                                if (callback != null) {
                                    // The E.164 string is rebuilt from the parsed region code and
                                    // national number, not from the typed text.
                                    callback.onResult(PhoneNumberFormatter.toE164(callee.contact.phoneNumber.getRegionCode(), String.valueOf(callee.contact.phoneNumber.getNationalNumber())));
                                }
                            } else {
                                numberInput.setError(getContext().getResources().getString(R.string.ab));
                            }
                        }
                    });
                } else {
                    numberInput.setError(getContext().getResources().getString(R.string.ab));
                    ToastHelper.showShortToast(getContext(), false, R.string.ab);
                }
            }
        });
    }

    /**
     * A null contact, or a contact without a phone number, is ignored. A national number of 0
     * counts as absent and leaves the field unchanged, but the region is still requested. The
     * region result goes to regionView directly rather than through eventViewModel, so the
     * LiveData value and the cached region code stay as they were.
     */
    public void fillFromContact(ContactData contact) {
        if (contact != null && contact.getPhoneNumber() != null) {
            if (contact.getPhoneNumber().getNationalNumber() != 0) {
                numberInput.setText(String.valueOf(contact.getPhoneNumber().getNationalNumber()));
            }
            RegionManager.getInstance(getContext()).requestRegion(contact.getPhoneNumber().getRegionCode(), new ResponseCallback<Country>() {
                @Override
                public void onResponse(ApiResponse2<Country> response) {
                    if (response.isSuccessful()) {
                        regionView.setRegion(response.getData());
                    }
                }
            });
        }
    }
}
