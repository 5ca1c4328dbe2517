/*
 * Keeps a system account for the signed-in user under the account type from R.string.a1. Both
 * methods name the account by the profile nickname, or by the phone number when the nickname is
 * empty. getAccount therefore finds what addAccount created only while those profile values stay
 * the same.
 */
package net.syladex.yolocall.auth.accountAuthenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.profile.UserProfile;

public class AccountHelper {

  public static void addAccount(Context context) {
    UserProfile userProfile = AuthManager.getInstance(context).getUserProfile();
    String accountName = userProfile.getNickname();

    if (TextUtils.isEmpty(accountName)) {
      accountName = userProfile.getPhone();
    }

    // Failures such as an empty name or an account type the app does not own are caught and only
    // logged.
    try {
      Account account = new Account(accountName, context.getResources()
          .getString(R.string.a1));
      AccountManager am = AccountManager.get(context);
      am.addAccountExplicitly(account, "", null);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Nullable public static Account getAccount(Context context) {

    Account[] accounts = AccountManager.get(context).getAccountsByType(context.getResources()
        .getString(R.string.a1));

    UserProfile userProfile = AuthManager.getInstance(context).getUserProfile();

    String accountName = userProfile.getNickname();
    if (TextUtils.isEmpty(accountName)) {
      accountName = userProfile.getPhone();
    }

    // Returns null when no account of this type has a matching name.
    for (Account account : accounts) {
      if (accountName.equals(account.name)) {
        return account;
      }
    }

    return null;
  }
}
