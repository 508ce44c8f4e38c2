package cn.com.prinofen.accountsync.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.fetionyh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorActivityTest {

	@Test
	public void confirmsOnlyTheCachedLoginPassword() {
		AccountSession.setEncryptedPassword(RsaCrypto.encrypt("secret"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticatorActivity.class)
				.putExtra("username", "Prinofen").putExtra("confirmCredentials", true);
		AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
		EditText password = (EditText) activity.findViewById(R.id.password_edit);

		password.setText("wrong");
		activity.findViewById(R.id.ok_button).performClick();
		assertFalse(activity.isFinishing());
		assertNotNull(password.getError());

		password.setText("secret");
		activity.findViewById(R.id.ok_button).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
