package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import cn.com.fetionyh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddContactCategoryActivityTest {

	@Test
	public void eachWayOfAddingOpensItsScreen() {
		AddContactCategoryActivity menu = Robolectric.buildActivity(AddContactCategoryActivity.class).setup().get();
		ViewGroup ways = (ViewGroup) menu.findViewById(R.id.layout_way_viewgroup);
		// by number, from the address book, public groups, public accounts, then (apart) recommended friends
		Class<?>[] screens = { AddContactActivity.class, SystemContactActivity.class, PGroupSearchListActivity.class,
				AddPublicPlatformActivity.class, RecommendFriendsActivity.class };
		int[] rows = { 0, 2, 4, 6, 8 };
		for (int i = 0; i < rows.length; i++) {
			ways.getChildAt(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
