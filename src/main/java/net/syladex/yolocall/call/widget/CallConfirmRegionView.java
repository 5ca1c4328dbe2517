/*
 * Shows a flag and a "+"-prefixed code for a call confirmation, filled from either a Country or a
 * PhoneNumber. The child views are looked up once at construction, and each setRegion overload
 * rewrites both of them; a null argument leaves whatever was shown before.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.country.Country;

public class CallConfirmRegionView extends LinearLayout {

    private ImageView mCountryFlagIv;
    private TextView mCountryCodeTv;

    public CallConfirmRegionView(Context context) {
        super(context);
        initUI();
    }

    public CallConfirmRegionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CallConfirmRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Every constructor ends here, so the two child views exist before any setRegion call.
     */
    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.h8, this);
        mCountryFlagIv = findViewById(R.id.du);
        mCountryCodeTv = findViewById(R.id.dt);
    }

    public void setRegion(Country country) {
        if (country == null) {
            return;
        }
        // The label comes from getSortOrder, not getCode; getCode only selects the flag. A sort
        // order of 44 reads "+44".
        String countryCode = "+" + country.getSortOrder();
        mCountryCodeTv.setText(countryCode);
        FlagLoader.loadFlag(getContext(), country.getCode(), mCountryFlagIv);
    }

    public void setRegion(PhoneNumber pp) {
        if (pp == null) {
            return;
        }
        // Same display as the Country overload, but the number comes from the phone number's
        // country code and the flag from its region code.
        String countryCode = "+" + pp.getCountryCode();
        mCountryCodeTv.setText(countryCode);
        FlagLoader.loadFlag(getContext(), pp.getRegionCode(), mCountryFlagIv);
    }
}
