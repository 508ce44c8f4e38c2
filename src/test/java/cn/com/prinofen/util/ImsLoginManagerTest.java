package cn.com.prinofen.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;

import com.huawei.rcs.login.LoginApi;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImsLoginManagerTest {

	@Test
	public void loginReachesConnectedAndLogoutUsesTheReconnectCallbackOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// The navigation server hands out the IMS server address under the node "ims".
		AccountSession.setLoginName("13800000000");
		Map<String, Map<String, String>> nav = new HashMap<String, Map<String, String>>();
		nav.put("ims", new HashMap<String, String>());
		nav.get("ims").put("sbc-addr", "127.0.0.1:5060");
		ServerConfig.saveConfig(app, "13800000000", null, nav);

		final StringBuilder events = new StringBuilder();
		ImsLoginManager manager = ImsLoginManager.getInstance(app);
		ImsLoginManager.LoginListener listener = new ImsLoginManager.LoginListener() {
			@Override
			public void onLoginSuccess() {
				events.append("success;");
			}

			@Override
			public void onLoginFailed() {
				events.append("failed;");
			}
		};
		manager.login("123", "456", "ims-password", "13800000000", null, listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("success;", events.toString());
		assertEquals(LoginApi.STATUS_CONNECTED, LoginApi.getStatus());

		// The call screen's hang-up: the disconnect after logout goes to the callback, not to
		// onLoginFailed, and the callback is used only once.
		manager.setReconnectCallback(new ImsLoginManager.ReconnectCallback() {
			@Override
			public void onReconnect() {
				events.append("reconnect;");
			}
		});
		LoginApi.logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("success;reconnect;", events.toString());
		assertEquals(LoginApi.STATUS_DISCONNECTED, LoginApi.getStatus());

		manager.login("123", "456", "ims-password", "13800000000", null, listener);
		shadowOf(Looper.getMainLooper()).idle();
		LoginApi.logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("success;reconnect;success;failed;", events.toString());
	}

	@Test
	public void loginWithNoServerAddressStoredUsesTheDefaultAddress() {
		Application app = RuntimeEnvironment.getApplication();
		AccountSession.setLoginName("13800000009");
		ImsLoginManager manager = ImsLoginManager.getInstance(app);
		manager.login("123", "456", "ims-password", "13800000009", null, new ImsLoginManager.LoginListener() {
			@Override
			public void onLoginSuccess() {
			}

			@Override
			public void onLoginFailed() {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginApi.STATUS_CONNECTED, LoginApi.getStatus());
		manager.release();
	}
}
