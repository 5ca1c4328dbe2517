/*
 * About screen that sets its layout and title, shows a fixed version string and opens the privacy
 * policy page when its row is tapped. start and openWebPage are static and need only a Context.
 */
package net.syladex.yolocall.supplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.browser.BrowserLauncher;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.config2.ApiEndpoints;

public class AboutActivity extends ToolbarCommonActivity {

    private TextView versionText;
    private RelativeLayout privacyRow;

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void openWebPage(Context context) {
        // Passes the privacy URL from ApiEndpoints together with a localized title string to the
        // in-app browser launcher.
        BrowserLauncher.launch(context, ApiEndpoints.privacyPolicyUrl,
                context.getResources().getString(R.string.a4));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a2);
        setToolbarTitleRes(R.string.hk);

        // initView must run first, because initEvent writes to versionText and privacyRow and
        // would hit null fields otherwise.
        initView();
        initEvent();
    }

    private void initEvent() {
        versionText.setText("release 1.0.466");
        privacyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage(AboutActivity.this);
            }
        });
    }

    private void initView() {
        versionText = findViewById(R.id.dk);
        privacyRow = findViewById(R.id.a6z);
    }

    /**
     * Left empty, so a sign-out event changes nothing on this screen.
     */
    @Override
    protected void onSignOut() {

    }
}
