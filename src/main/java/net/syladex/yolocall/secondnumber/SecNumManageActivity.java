/*
 * Shows one owned second number taken from a parcelable extra: its name, its status text and the
 * whole days until it expires. The message button opens the conversation list for that number. The
 * renew button opens the purchase screen already at its renewal confirm step. A RESULT_OK from the
 * purchase screen is passed on to this screen's caller before this screen closes.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.message.MessageActivity;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

/**
 * One own second number (extra "extra_key_sec_number_do"): its status and days left, with
 * renewal (the buy screen at step 2, confirm type 2) and its messages. A renewal closes this
 * screen with RESULT_OK so the list refreshes.
 */
public class SecNumManageActivity extends ToolbarCommonActivity {

    /**
     * This request code lets onActivityResult tell the renewal result apart from any other result.
     */
    private static final int REQUEST_CODE_RENEW = 9002;

    private OwnNumberBean number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_num_manage);
        // onCreate relies on this extra being present, because its fields are read immediately
        // after.
        number = getIntent().getParcelableExtra("extra_key_sec_number_do");
        setToolbarTitle(PhoneNumberFormatter.formatLocalNumber(this, number.number));

        ((TextView) findViewById(R.id.sec_num_manage_name)).setText(number.name);
        ((TextView) findViewById(R.id.sec_num_manage_status)).setText(
                SecondNumberUtils.getStatusText(number.status, number.expireTime));
        // expireTime is compared with the current time in seconds and clamped at 0 for an expired
        // number. The result is then divided by 86400 with integer division, so partial days are
        // dropped: 129600 seconds left (1.5 days) shows 1.
        long daysLeft = Math.max(0, number.expireTime - System.currentTimeMillis() / 1000) / (24 * 3600);
        SecondNumberUtils.showDigits(this, (ViewGroup) findViewById(R.id.sec_num_manage_days), (int) daysLeft);

        findViewById(R.id.sec_num_manage_renew).setOnClickListener(v -> renew());
        findViewById(R.id.sec_num_manage_message).setOnClickListener(v -> {
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("extra_key_sec_number_do", number.number);
            ActivityLauncher.startActivity(this, intent);
        });
    }

    private void renew() {
        // Parsing the stored number gives the region and the country calling code that the buy
        // screen's detail needs; the calling code is passed as text.
        PhoneNumber phoneNumber = PhoneNumberParser.parse(this, number.number);
        BuyNumberDetailBean detail = new BuyNumberDetailBean(number.number, phoneNumber.getRegionCode(),
                String.valueOf(phoneNumber.getCountryCode()));
        // The buy flow opens at step 2 with the renewal confirm type, and the third argument is
        // null.
        FragmentSwitchBean step = new FragmentSwitchBean(2, detail, null);
        step.setConfirmType(FragmentSwitchBean.CONFIRM_TYPE_RENEWAL);
        Intent intent = new Intent(this, BuySecondNumberActivity.class);
        intent.putExtra("renewal_detail", step);
        ActivityLauncher.startActivityForResult(this, intent, REQUEST_CODE_RENEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful renewal closes this screen; a cancelled one leaves it showing the old
        // days left.
        if (requestCode == REQUEST_CODE_RENEW && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
