package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.receiver.BNSystemNotifyReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/** Refusing a friend request with a reason; the reason another user refused my request with. */
@RunWith(RobolectricTestRunner.class)
public class AddBuddyRefusedActivityTest {

	private Harness h;

	@BeforeClass
	public static void seed() throws Exception {
		Harness.seedAccounts("user 13800000009 dave123 Dave\nuser 13800000008 erin123 Erin\nuser 13800000007 frank123 Frank\n");
	}

	@AfterClass
	public static void unseed() {
		System.clearProperty("im.seed");
	}

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		h.login("13800000009", "dave123");
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static int id(String mobile) {
		return ImServer.accounts().find(mobile).userId;
	}

	private int systemMessages(String selection) {
		Cursor c = h.app.getContentResolver().query(ProviderUris.systemMessageUri, null, selection, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void aRequestIsRefusedWithAReason() throws Exception {
		Harness.Device erin = new Harness.Device(id("13800000008"), "erin123", "PC");
		AddBuddyV5BuddyReq ask = new AddBuddyV5BuddyReq();
		ask.setUri("tel:13800000009");
		ask.setDesc("Erin from work");
		List<AddBuddyV5BuddyReq> asks = new ArrayList<AddBuddyV5BuddyReq>();
		asks.add(ask);
		AddBuddyV5ReqArgs args = new AddBuddyV5ReqArgs();
		args.setBuddies(asks);
		erin.request(20102, args);
		assertTrue(h.pumpUntil(() -> systemMessages("msg_type=-1") == 1));

		SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.listview_message_list);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.btn_refused).performClick();
		Intent refuse = shadowOf(messages).getNextStartedActivity();
		AddBuddyRefusedActivity screen = Robolectric.buildActivity(AddBuddyRefusedActivity.class, refuse).setup().get();
		((EditText) screen.findViewById(R.id.refued_reson)).setText("I do not know you");
		((ViewGroup) screen.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		assertTrue(screen.isFinishing());
		// back on the list the request is marked refused at once
		shadowOf(messages).receiveResult(refuse, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(1, systemMessages("msg_type=-1 and msg_operation_result=2"));

		PBObject[] told = new PBObject[1];
		assertTrue(h.pumpUntil(() -> (told[0] = erin.pushed(90116)) != null));
		assertTrue(((BNSystemNotifyReqArgs) told[0].getEntity()).getEventContentValue().contains("reason=\"I do not know you\""));
		erin.close();
	}

	@Test
	public void theReasonMyRequestWasRefusedWithIsShown() throws Exception {
		h.request(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY")
				.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE", "13800000007")
				.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", "Dave here"));
		Harness.Device frank = new Harness.Device(id("13800000007"), "frank123", "PC");
		ContactRequestV5ReqArgs no = new ContactRequestV5ReqArgs();
		no.setUserId(id("13800000009"));
		no.setResult(0);
		no.setReason("Too busy");
		frank.request(20107, no);
		frank.close();
		assertTrue(h.pumpUntil(() -> systemMessages("msg_type=-9") == 1));

		SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.listview_message_list);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.system_msg_bottom).performClick();
		AddBuddyRefusedActivity screen = Robolectric.buildActivity(AddBuddyRefusedActivity.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		assertEquals("Too busy", ((TextView) screen.findViewById(R.id.textview_reject_result)).getText().toString());
	}
}
