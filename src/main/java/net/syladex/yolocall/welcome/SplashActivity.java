/*
 * Picks the first screen after launch and then closes itself. routeByIntent runs from onCreate and
 * again from onNewIntent, so each new intent is routed the same way. A dial (ACTION_CALL) intent
 * and a view (ACTION_VIEW) intent with a signed-in user lead to HomeActivity with a Callee extra.
 * A first boot with no user goes to WelcomeActivity. Otherwise it waits one second and sends the
 * user to auth or home, depending on whether a user is signed in. Every path either launches
 * another screen and finishes, or finishes directly.
 */
package net.syladex.yolocall.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.net.URLDecoder;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.SplashReportUtils;
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.yolocall.call.picker.ContactImporter;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.home.HomeActivity;

/**
 * splash page activity
 */
public class SplashActivity extends CommonActivity {

  /**
   * Reuses the incoming intent with only its target class changed, so its action, data and extras
   * reach HomeActivity.
   */
  private void startHome() {
    Intent intent = getIntent();
    if (intent != null) {
      intent.setClass(getApplicationContext(), HomeActivity.class);
    } else {
      intent = new Intent(this, HomeActivity.class);
    }
    ActivityLauncher.launch(SplashActivity.this, intent);
  }

  /**
   * Two paths race here: the contact callback, and a one-second fallback to the plain home route.
   * Whichever calls finish() first makes the other return on isFinishing().
   */
  private void startHomeWithContact() {
    Intent intent = getIntent();
    if (intent != null) {
      intent.setClass(getApplicationContext(), HomeActivity.class);
    } else {
      intent = new Intent(this, HomeActivity.class);
    }
    // Copied into a final local so the anonymous callback can capture it.
    final Intent finalIntent = intent;

    ContactImporter.readPickedContact(this, intent, new ContactImporter.ContactResolveCallback() {
      @Override
      public void onContactResolved(@NonNull ContactData contact) {
        // Home has already opened without the contact when the read came back late.
        if (contact == null || isFinishing()) return;

        Callee callee = new Callee();
        callee.contact = contact;

        // Action 3000 together with the Callee extra is the same pair handleCallIntent sends, so
        // both entry points reach home the same way.
        finalIntent.putExtra("key_extra_action", 3000);
        finalIntent.putExtra("key_extra_callee_dial_from_system_contact", callee);

        ActivityLauncher.launch(SplashActivity.this, finalIntent);
        finish();
      }
    });
    // The importer calls back only with a contact it could read; without one, home opens plainly.
    MainHandler.getMainHandler().postDelayed(() -> { if (!isFinishing()) checkLoginAndGoHome(); }, 1000);
  }

  /**
   * The order of the checks decides the route. Call and view actions win first. An intent brought
   * to the front of an existing task just closes the splash. The welcome screen is shown only
   * while the first-boot flag is still unset or true and no user is signed in.
   */
  private void routeByIntent() {
    if (getIntent() != null && Intent.ACTION_CALL.equals(getIntent().getAction())) {
      handleCallIntent();
    } else if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
      handleViewIntent();
    } else if (getIntent() != null
        && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
    } else if (CacheHelper.getBoolean(WelcomeActivity.IS_FIRST_BOOT_KEY, true)
        && AuthManager.getInstance(getApplicationContext()).getCurrentUser() == null) {
      Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
      ActivityLauncher.launch(this, welcomeIntent);
      finish();
    } else {
      // The one-second delay keeps the splash layout on screen before the route is decided.
      MainHandler.getMainHandler()
          .postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  checkLoginAndGoHome();
                }
              },
              1000);
    }
  }

  /**
   * finish() runs on both branches, so the splash never stays behind the next screen.
   */
  private void checkLoginAndGoHome() {
    if (AuthManager.getInstance(getApplicationContext()).getCurrentUser() == null) {
      AuthNavigator.startAuth(this);
    } else {
      startHome();
    }
    finish();
  }

  /**
   * Signed-out users go to auth first, and the picked contact in the intent is dropped.
   */
  private void handleViewIntent() {
    if (AuthManager.getInstance(getApplicationContext()).getCurrentUser() == null) {
      AuthNavigator.startAuth(SplashActivity.this);
      finish();
    } else {
      startHomeWithContact();
    }
  }

  private void handleCallIntent() {
    if (AuthManager.getInstance(getApplicationContext()).getCurrentUser() == null) {
      AuthNavigator.startAuth(SplashActivity.this);
      finish();
    } else {
      try {
        Logger.logInfo("intent received", getIntent().getData().toString());
        // Turning "+" into "%2B" keeps the plus sign, because URLDecoder would otherwise read "+"
        // as a space. For example, "tel:+91-98765" encodes to "tel:%2B91-98765" and decodes back
        // to "tel:+91-98765".
        String decode =
            URLDecoder.decode(getIntent().getData().toString().replace("+", "%2B"), "UTF-8");
        // Dashes become spaces, then all spaces are removed, and the first four characters
        // ("tel:") are dropped. For example, "tel:+91-98765" becomes "+9198765".
        String parsedNumber = decode.replaceAll("-", " ").replaceAll(" ", "").substring(4);
        Logger.logInfo("intent received", "Received phone number : " + parsedNumber);
        PhoneNumberParser.parse(
            this,
            parsedNumber,
            new ResponseCallback<PhoneNumber>() {
              @Override
              public void onResponse(@NonNull ApiResponse2<PhoneNumber> response) {
                // A number that can't be read opens home without it.
                if (!response.isSuccess()) {
                  checkLoginAndGoHome();
                  return;
                }

                // The contact is built with an empty name and only the parsed number.
                ContactData contactData = new ContactData("", response.getData());
                Callee callee = new Callee();
                callee.contact = contactData;

                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra("key_extra_action", 3000);
                intent.putExtra("key_extra_callee_dial_from_system_contact", callee);
                ActivityLauncher.launch(SplashActivity.this, intent);
                finish();
              }
            });
      } catch (Throwable e) {
        // Missing data, a string shorter than four characters and parse errors all end here, and
        // home opens without a number.
        e.printStackTrace();
        checkLoginAndGoHome();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Full screen hides the status bar while the splash shows.
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.au);

    routeByIntent();

    // Reported after routing, so it is reported even when routing has already called finish().
    SplashReportUtils.reportSplashOpen(getApplicationContext());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Must come before routeByIntent, which reads getIntent(); without it, the old intent would be
    // routed again.
    setIntent(intent);

    super.onNewIntent(intent);

    routeByIntent();
  }

  /**
   * Nothing is done on sign-out while the splash is up.
   */
  @Override
  protected void onSignOut() { }
}
