package cn.com.prinofen.accountsync.authenticator;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.fetionyh.R;

/**
 * Asks for the password of the logged-in user when the AccountManager confirms credentials or
 * wants an auth token. The typed password is checked against the cached login password; the
 * result goes back through the AccountAuthenticatorResponse that AccountAuthenticatorImpl put
 * into the intent.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    private String username;
    private String authtokenType;
    private boolean confirmCredentials;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        authtokenType = getIntent().getStringExtra("authtokenType");
        confirmCredentials = getIntent().getBooleanExtra("confirmCredentials", false);

        setContentView(R.layout.activity_authenticator);
        ((TextView) findViewById(R.id.username_text)).setText(username);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        passwordEdit.setHint(R.string.activity_login_please_input_password);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleLogin();
            }
        });
    }

    private void handleLogin() {
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password) || !password.equals(RsaCrypto.decrypt(AccountSession.getEncryptedPassword()))) {
            passwordEdit.setError(getString(R.string.activity_login_password_error));
            return;
        }

        final Bundle result = new Bundle();
        if (confirmCredentials) {
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        } else {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, "cn.com.prinofen.accountsync");
            if (authtokenType != null) {
                result.putString(AccountManager.KEY_AUTHTOKEN, AccountSession.getCredential());
            }
        }
        setAccountAuthenticatorResult(result);
        setResult(RESULT_OK);
        finish();
    }
}
