/*
 * Connects the Android account system to this app's login screen. The credential-confirmation,
 * auth-token and update-credentials paths each return a bundle holding a KEY_INTENT that starts
 * AuthenticatorActivity, with the account name and flags set as extras. Only the token type
 * "cn.com.prinofen.accountsync" is served or labelled. Every feature query is answered false, and
 * editing properties is not supported.
 */
package cn.com.prinofen.accountsync.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.fetionyh.R;

/**
 * Authenticator for the "cn.com.prinofen.accountsync" token type. Prompts for credentials are handed
 * to AuthenticatorActivity as a KEY_INTENT inside the returned bundle.
 */
final class AccountAuthenticatorImpl extends AbstractAccountAuthenticator {

    /**
     * Used to build the AuthenticatorActivity intents, to get the AccountManager and to read the
     * token label string.
     */
    private final Context context;

    public AccountAuthenticatorImpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
            String authTokenType, String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
            Bundle options) {
        Bundle result = null;
        // A caller that passes a password in options gets an empty bundle back and no UI is shown.
        // Otherwise the activity is launched with confirmCredentials=true so it knows to only
        // verify the existing account.
        if (options != null && options.containsKey(AccountManager.KEY_PASSWORD)) {
            options.getString(AccountManager.KEY_PASSWORD);
            result = new Bundle();
        } else {
            final Intent intent = new Intent(context, AuthenticatorActivity.class);
            intent.putExtra("username", account.name);
            intent.putExtra("confirmCredentials", true);
            // Carrying the response lets AuthenticatorActivity report its outcome back to the
            // waiting AccountManager caller.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {
        final Bundle result;

        // Any other token type gets a bundle with KEY_ERROR_MESSAGE instead of an intent. A null
        // authTokenType throws NullPointerException here.
        if (!authTokenType.equals("cn.com.prinofen.accountsync")) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
        } else {
            final AccountManager am = AccountManager.get(context);
            am.getPassword(account);

            final Intent intent = new Intent(context, AuthenticatorActivity.class);
            intent.putExtra("username", account.name);
            intent.putExtra("authtokenType", authTokenType);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }

        return result;
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType) {
        // Returns the localized label only for the single supported token type, and null for any
        // other.
        if (authTokenType.equals("cn.com.prinofen.accountsync")) {
            return context.getString(R.string.accountsync_lable);
        } else {
            return null;
        }
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
            String[] features) {
        final Bundle result = new Bundle();
        // Reports no feature support whatever the features array holds, including when it is
        // empty.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {

        final Intent intent = new Intent(context, AuthenticatorActivity.class);
        intent.putExtra("username", account.name);
        intent.putExtra("authtokenType", authTokenType);
        // Unlike the other launch paths, no authenticator response extra is added here, and
        // confirmCredentials=false marks this as a credential update.
        intent.putExtra("confirmCredentials", false);
        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);

        return result;
    }
}
