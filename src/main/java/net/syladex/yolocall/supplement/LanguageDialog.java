package net.syladex.yolocall.supplement;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import net.syladex.indiacall.R;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.language.LocaleUtils;

/**
 * Language choice of the settings screen. Picking another language saves it and restarts the app
 * on the home screen through LocaleUtils.startWithLanguage.
 */
public class LanguageDialog {

    /** The language codes LocaleUtils knows, with their names in their own language. */
    private static final String[] CODES = {"en", "zh-CN", "zh-TW"};
    private static final String[] NAMES = {"English", "简体中文", "繁體中文"};

    private final Activity activity;

    public LanguageDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        int checked = Arrays.asList(CODES).indexOf(LocaleUtils.getSavedLanguage());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.language)
                .setSingleChoiceItems(NAMES, checked, (dialog, which) -> {
                    dialog.dismiss();
                    LocaleUtils.startWithLanguage(activity, CODES[which], new Intent(activity, HomeActivity.class));
                })
                .show();
    }
}
