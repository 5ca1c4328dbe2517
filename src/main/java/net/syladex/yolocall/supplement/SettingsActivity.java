/*
 * Settings screen whose switches mirror stored preferences: the dial keypad tone flag in
 * CacheHelper and two NotifyUtils entries with ids 2 and 1. initView loads the stored values into
 * the switches. initEvent then attaches listeners, so only later changes reach onCheckedChanged,
 * which writes the new value back. Tapping a row sets its switch to the opposite of the stored
 * value. The screen also hides rows that do not apply to the current user, signs out through
 * Google and Facebook, and opens the password editor or the language dialog.
 */
package net.syladex.yolocall.supplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.suke.widget.SwitchButton;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.EditPasswordActivity;
import net.syladex.yolocall.auth.helper.GoogleSignInHelper;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.notify.NotifyUtils;

public class SettingsActivity extends ToolbarCommonActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private RelativeLayout toneRow;
    private SwitchButton toneSwitch;
    private RelativeLayout notificationRow;
    private SwitchButton notificationSwitch;
    private RelativeLayout contactsRow;
    private SwitchButton contactsSwitch;
    private RelativeLayout editPasswordRow;
    private LinearLayout logoutRow;
    private RelativeLayout supportRow;


    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        setToolbarTitleRes(R.string.hs);

        initView();
        // Order matters: listeners are attached only after initView has loaded the stored values,
        // so those loading calls cannot reach onCheckedChanged.
        initEvent();
    }

    private void initEvent() {
        toneRow.setOnClickListener(this);
        editPasswordRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        notificationRow.setOnClickListener(this);
        contactsRow.setOnClickListener(this);
        toneSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        contactsSwitch.setOnCheckedChangeListener(this);
        supportRow.setOnClickListener(this);
    }

    private void initView() {
        toneRow = findViewById(R.id.i4);
        toneSwitch = findViewById(R.id.i5);
        notificationRow = findViewById(R.id.vs);
        notificationSwitch = findViewById(R.id.x1);
        contactsRow = findViewById(R.id.w5);
        contactsSwitch = findViewById(R.id.x2);
        // Hidden together with the contacts row below; kept local because only initView touches
        // it.
        View lineTwo = findViewById(R.id.p2);
        editPasswordRow = findViewById(R.id.ep);
        logoutRow = findViewById(R.id.k3);
        supportRow = findViewById(R.id.wn);

        // Defaults to true, so the tone switch stays on until the user turns it off.
        if (CacheHelper.getBoolean("sp_key_call_dial_keyboard_tone_switch", true)) {
            toneSwitch.setChecked(true);
        } else {
            toneSwitch.setChecked(false);
        }
        if (NotifyUtils.isNotifyEnabled(getApplicationContext(), 2)) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        if (NotifyUtils.isNotifyEnabled(getApplicationContext(), 1)) {
            contactsSwitch.setChecked(true);
        } else {
            contactsSwitch.setChecked(false);
        }

        // The password row appears only when the profile mail is non-empty; a null or empty mail
        // hides it.
        if (TextUtils.isEmpty(AuthManager.getInstance(getApplicationContext()).getCurrentUser().getUserProfile().getMail())) {
            editPasswordRow.setVisibility(View.GONE);
        } else {
            editPasswordRow.setVisibility(View.VISIBLE);
        }

        // When the profile disables the contacts setting, its row, switch and separator are
        // hidden; otherwise their layout visibility is left as inflated.
        if (!AuthManager.getInstance(getApplicationContext()).getUserProfile().isContactsSettingEnabled()) {
            contactsRow.setVisibility(View.GONE);
            contactsSwitch.setVisibility(View.GONE);
            lineTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Each case saves isChecked to the same store its switch was loaded from, so the next
        // visit shows the same state.
        switch (view.getId()) {
            case R.id.i5:
                CacheHelper.put("sp_key_call_dial_keyboard_tone_switch", isChecked);
                break;
            case R.id.x1:
                NotifyUtils.setNotifyEnabled(2, isChecked);
                break;
            case R.id.x2:
                NotifyUtils.setNotifyEnabled(1, isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.i4:
                // Flips relative to the stored value rather than the switch's current state, e.g.
                // a stored true sets the switch to false.
                if (CacheHelper.getBoolean("sp_key_call_dial_keyboard_tone_switch", true)) {
                    toneSwitch.setChecked(false);
                } else {
                    toneSwitch.setChecked(true);
                }
                break;
            case R.id.vs:
                if (NotifyUtils.isNotifyEnabled(getApplicationContext(), 2)) {
                    notificationSwitch.setChecked(false);
                } else {
                    notificationSwitch.setChecked(true);
                }
                break;
            case R.id.w5:
                if (NotifyUtils.isNotifyEnabled(getApplicationContext(), 1)) {
                    contactsSwitch.setChecked(false);
                } else {
                    contactsSwitch.setChecked(true);
                }
                break;
            case R.id.k3:
                // Logout runs only when a Google sign-in client is available; with none, tapping
                // the row does nothing. After the Google sign-out completes, Facebook and then the
                // app's AuthManager are signed out.
                if (GoogleSignInHelper.getGoogleSignInClient(getApplicationContext()) != null) {
                    GoogleSignInHelper.getGoogleSignInClient(getApplicationContext()).signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isComplete()) {
                                LoginManager.getInstance().logOut();
                                AuthManager.getInstance(SettingsActivity.this).logout();
                            }
                        }
                    });
                }
                break;
            case R.id.ep:
                // Reachable only when the row is visible, that is, when the profile has a mail.
                startActivity(new Intent(this, EditPasswordActivity.class));
                break;
            case R.id.wn:
                // The support row opens a LanguageDialog bound to this activity.
                LanguageDialog dialog = new LanguageDialog(this);
                dialog.show();
                break;
            default:
                break;
        }
    }
}
