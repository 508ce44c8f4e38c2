package cn.com.prinofen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.activity.ContactListActivity;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The first-run guides: welcome pages before the login form, hint overlays over main screens. */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {

	@Test
	public void welcomePagesComeBeforeTheLoginFormUntilTheFirstLogin() throws Exception {
		Harness h = new Harness();
		try {
			final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			View pages = login.findViewById(R.id.new_guide);
			assertEquals(View.VISIBLE, pages.getVisibility());
			ViewPager pager = (ViewPager) login.findViewById(R.id.nav_view);
			assertEquals(4, pager.getAdapter().getCount());
			View start = login.findViewById(R.id.btn_newGuideLogin);
			assertEquals(View.GONE, start.getVisibility());
			pager.setCurrentItem(3);
			assertEquals(View.VISIBLE, start.getVisibility());
			start.performClick();
			assertEquals(View.GONE, pages.getVisibility());
			assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
			((EditText) login.findViewById(R.id.username)).setText("13800000003");
			((EditText) login.findViewById(R.id.password)).setText("carol123");
			login.findViewById(R.id.btn_login).performClick();
			assertTrue(h.pumpUntil(login::isFinishing));

			LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals(View.GONE, again.findViewById(R.id.new_guide).getVisibility());
		} finally {
			h.close();
		}
	}

	private static List<View> overlays(Context context) {
		ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}

	@Test
	public void theContactsHintShowsOnceAndATapClosesIt() {
		// a user has logged in on this phone
		PrinofenStore.AppPreferences.getAppPrefs().edit().putInt("CURRENT_USER_ID", 5).commit();
		AccountSession.setStoredUserId(5);
		ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		View hint = null;
		for (View v : overlays(contacts)) {
			hint = v.findViewById(R.id.image_view_internal_guide) != null ? v : hint;
		}
		assertNotNull(hint);
		long now = SystemClock.uptimeMillis();
		hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse(overlays(contacts).contains(hint));

		contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		for (View v : overlays(contacts)) {
			assertNull(v.findViewById(R.id.image_view_internal_guide));
		}
	}
}
