/*
 * Activity base that wraps its context in LocaleUtils' locale and applies the layout direction
 * when RTL is supported. On each resume it asks LocaleUtils to recreate the activity if the
 * language differs from the one recorded at creation.
 */
package net.syladex.yolocall.base.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import net.syladex.yolocall.language.LocaleUtils;

public class LocalizationActivity extends AppCompatActivity {

    private String mCurrentLanguage;

    private void setupCurrentLanguage() {
        mCurrentLanguage = LocaleUtils.getSavedLanguage();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens here, before onCreate, so resources load in the saved locale.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCurrentLanguage is recorded only inside this branch, so without RTL support it is still
        // null when passed to recreateIfChanged.
        if (LocaleUtils.isRtlSupported()) {
            setupCurrentLanguage();
            LocaleUtils.applyLayoutDirection(this);
        }
    }

    @Override
    protected void onResume() {
        // Exceptions from super.onResume are printed rather than propagated, so the language check
        // below still runs.
        try {
            super.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LocaleUtils.recreateIfChanged(this, mCurrentLanguage);
    }
}
