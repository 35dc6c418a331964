/*
 * Manages the app's single account of type ACCOUNT_TYPE through Android's AccountManager: it
 * creates the account, looks it up and removes it. addAccount first checks whether one already
 * exists. If none does, it registers the account explicitly and then schedules periodic calendar
 * sync for it. Each lookup takes the first account of the type, so every helper here acts on the
 * same account.
 */
package com.galvimex.andlnr.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.calendar.CalSyncAdapter;
import com.galvimex.andlnr.helpers.AppHelper;

public class AccountUtils {

  /**
   * All the lookups and the creation filter on this type, so changing it hides accounts created
   * under the old value.
   */
  public static String ACCOUNT_TYPE = "com.galvimex.andlnr";
  /**
   * This is resolved from the app name resource when the class loads, so AppHelper.getContext()
   * must already return a context before this class is first used.
   */
  public static String ACCOUNT_NAME = AppHelper.getContext().getString(R.string.app_name);

  /**
   * Returns a bundle in AccountManager result form. On failure it holds only KEY_ERROR_MESSAGE; on
   * success it holds the account name and type plus the two flag strings.
   */
  public static Bundle addAccount(final Context context) {
    final Bundle data = new Bundle();
    // This guard keeps this method from creating a second account of the type.
    if (AccountUtils.isAccountExist(context)) {
      data.putString(AccountManager.KEY_ERROR_MESSAGE, "Account is already added");
      return data;
    }
    data.putString(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME);
    data.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);

    data.putString("CanRemove", "false");
    data.putString("MultipleLogin", "false");
    final Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    final AccountManager am = AccountManager.get(context);
    // The password is null, and the bundle becomes the account's user data, so the two flags are
    // stored with the account.
    final boolean accountCreated = am.addAccountExplicitly(account, null,
            data);
    if (!accountCreated) {
      // The bundle is cleared so that a failed result carries only the error key, not a name and
      // type that were never registered.
      data.clear();
      data.putString(AccountManager.KEY_ERROR_MESSAGE, "Can't add the account");
      return data;
    }

    // Sync is scheduled only after the account really exists.
    CalSyncAdapter.runPeriodicallyUpdate(account);
    return data;
  }

  public static boolean isAccountExist(final Context context) {
    final AccountManager am = AccountManager.get(context);
    return am.getAccountsByType(ACCOUNT_TYPE).length != 0;
  }

  public static void removeAccount(final Context context) {
    @Nullable final Account accountObject = getCurrentAccount(context);
    if (accountObject != null) {
      final AccountManager am = AccountManager.get(context);
      // With a null callback and handler, the removal is not waited on; its result is not checked
      // here.
      am.removeAccount(accountObject, null, null);
    }
  }

  @Nullable
  public static Account getCurrentAccount(final Context context) {
    final AccountManager am = AccountManager.get(context);
    final Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
    if (accounts.length > 0) {
      // When several accounts of the type exist, the first one returned by AccountManager is used.
      return accounts[0];
    }
    return null;
  }
}
