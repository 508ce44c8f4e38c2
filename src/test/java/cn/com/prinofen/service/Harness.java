package cn.com.prinofen.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.App;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.ProtocolInferface;
import cn.com.prinofen.protobuf.account.Reg2V5ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2V5RspArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.ByteUtils;
import cn.com.prinofen.util.FileMd5Util;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import standin.ImServer;
import standin.Servers;

/**
 * Runs the app as the job tests need it: the stand-in servers (started once per JVM, fresh seed
 * data), the app pointed at them through NAV_URL, and one PrinofenService that every Intent handed
 * to App.sendToService reaches; broadcasts are caught by action while the main looper is pumped.
 */
public final class Harness {

	private static Servers servers;
	private static boolean imDown;

	public final App app = (App) RuntimeEnvironment.getApplication();
	private ServiceController<PrinofenService> controller;
	/** Intents handed to the service that never reach it (lost on the way), or null for none. */
	public Predicate<Intent> lost;

	public Harness() throws IOException {
		synchronized (Harness.class) {
			if (servers == null) {
				ImServer.resetAccounts();
				servers = Servers.start(true);
			}
		}
		// the session is static; each test starts logged out
		AccountSession.clearSession();
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
	}

	public static Servers servers() {
		return servers;
	}

	/** Seeds the IM stand-in that starts next with the usual accounts plus these lines (-Dim.seed). */
	public static void seedAccounts(String moreLines) throws IOException {
		File seed = File.createTempFile("accounts", ".txt");
		seed.deleteOnExit();
		Files.writeString(seed.toPath(), Files.readString(new File("stubs/server/standin/accounts.txt").toPath()) + moreLines);
		System.setProperty("im.seed", seed.getPath());
	}

	/** Whether the table has a row that matches, as a condition to pump until. */
	public Callable<Boolean> rowOf(final Uri table, final String where, final String... args) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = app.getContentResolver().query(table, null, where, args, null);
				try {
					return row.moveToFirst();
				} finally {
					row.close();
				}
			}
		};
	}

	/** Stops the IM stand-in (its connections drop); close() or imUp() starts it again on its port. */
	public static void imDown() {
		servers.im.stop();
		imDown = true;
	}

	public static void imUp() throws IOException {
		if (imDown) {
			servers.im.start(servers.imPort);
			imDown = false;
		}
	}

	/**
	 * The microphone hears FRAMES frames of 20 ms (320 bytes of 8 kHz PCM each), then silence;
	 * gives the count of frames heard so far.
	 */
	public static AtomicInteger microphoneHears(final int frames) {
		final AtomicInteger heard = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				if (heard.get() >= frames) {
					SystemClock.sleep(5);
					return 0;
				}
				heard.incrementAndGet();
				return Math.min(sizeInBytes, 320);
			}
		});
		return heard;
	}

	public PrinofenService service() {
		return controller == null ? null : controller.get();
	}

	/** Broadcasts of these actions from now on, in the order they arrive. */
	public List<Intent> listen(String... actions) {
		final List<Intent> caught = Collections.synchronizedList(new ArrayList<Intent>());
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				caught.add(intent);
			}
		}, filter);
		return caught;
	}

	/** Hands the intent to the service as the screens do and waits for the broadcast of replyAction. */
	public Intent request(Intent intent, String replyAction) throws Exception {
		List<Intent> replies = listen(replyAction);
		app.sendToService(intent);
		return first(replies);
	}

	public Intent request(Intent intent) throws Exception {
		return request(intent, intent.getAction());
	}

	/** The first of the caught broadcasts, waiting for one. */
	public Intent first(final List<Intent> caught) throws Exception {
		if (!pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !caught.isEmpty();
			}
		})) {
			throw new AssertionError("no broadcast came");
		}
		return caught.get(0);
	}

	/** The sticky login status the title bars read (1 logging in, 2 online, 3 failed). */
	public int loginStatus() {
		Intent status = app.registerReceiver(null, new IntentFilter("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS"));
		return status == null ? -1 : status.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", -1);
	}

	/** Navigation config then login, as the login form sends them; returns the login reply. */
	public Intent login(String name, String password) throws Exception {
		Intent nav = request(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO")
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", name));
		Intent reply = request(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN")
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID",
						nav.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1))
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", name)
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD", password));
		if (200 == status(reply)) {
			// the requests that follow a login are answered before the test goes on
			pumpUntil(online(false), 1500);
		}
		return reply;
	}

	public static int status(Intent reply) {
		return reply.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
	}

	public static Callable<Boolean> online(final boolean online) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountSession.isOnline() == online;
			}
		};
	}

	/** Moves the clock on (the service's timers and retries run by it), pumping as it goes. */
	public void advance(Duration duration) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, 300);
	}

	public boolean pumpUntil(Callable<Boolean> done) throws Exception {
		return pumpUntil(done, 20000);
	}

	/** Delivers the started service Intents, idles the main looper, until done or the time is up. */
	public boolean pumpUntil(Callable<Boolean> done, long millis) throws Exception {
		long deadline = System.nanoTime() / 1000000 + millis;
		do {
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				if (started.getComponent() != null
						&& PrinofenService.class.getName().equals(started.getComponent().getClassName())
						&& (lost == null || !lost.test(started))) {
					if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
						// a service that stopped itself is gone (its process ends); a new one starts
						close();
					}
					if (controller == null) {
						controller = Robolectric.buildService(PrinofenService.class, started).create();
					}
					controller.get().onStartCommand(started, 0, 1);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.nanoTime() / 1000000 < deadline);
		return false;
	}

	/** Ends the service (its sockets, threads and timers) so the next test starts clean. */
	public void close() throws IOException {
		imUp();
		if (controller != null) {
			PrinofenService service = controller.get();
			controller.destroy();
			controller = null;
			awaitEnd(service);
		}
	}

	/**
	 * Waits for the work a destroyed service still has on its threads, and delivers what it sends,
	 * as the end of its process would: none of it reaches the next test (a late reply there is
	 * taken for the answer to that test's own request).
	 */
	public static void awaitEnd(PrinofenService service) {
		try {
			java.lang.reflect.Field field = PrinofenService.class.getDeclaredField("networkManager");
			field.setAccessible(true);
			NetworkManager manager = (NetworkManager) field.get(service);
			field = PrinofenService.class.getDeclaredField("accountExecutor");
			field.setAccessible(true);
			for (ThreadPoolExecutor executor : new ThreadPoolExecutor[] { (ThreadPoolExecutor) field.get(service), manager.accountExecutor,
					manager.socketRequestExecutor, manager.socketResponseExecutor,
					manager.presenceResponseExecutor, manager.httpRequestExecutor }) {
				executor.awaitTermination(5, TimeUnit.SECONDS);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes System.exit throw instead of ending the test JVM; returns the status it was called with, or null. */
	public static final class ExitTrap extends SecurityManager {
		public volatile Integer status;

		@SuppressWarnings("removal")
		public static ExitTrap install() {
			ExitTrap trap = new ExitTrap();
			System.setSecurityManager(trap);
			return trap;
		}

		@SuppressWarnings("removal")
		public void remove() {
			System.setSecurityManager(null);
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}
	}

	/**
	 * Another client of the IM stand-in (another phone or a PC of a user), speaking the app's frame
	 * codec; it logs in with the password digest the app sends.
	 */
	public static final class Device {
		private final Socket socket;
		private final PBObject frame;

		public Device(int userId, String password, String clientType) throws IOException {
			this(servers.imPort, userId, password, clientType);
		}

		/** Logs the user in from another client of the IM server on port. */
		public Device(int port, int userId, String password, String clientType) throws IOException {
			socket = new Socket("127.0.0.1", port);
			frame = new PBObject((byte) 1, true, clientType, "");
			frame.setUserId(userId);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			Reg2V5RspArgs rsp = (Reg2V5RspArgs) request(10101, login(userId, password, time));
			if (rsp.getStatusCode() == 403) {
				rsp = (Reg2V5RspArgs) request(10101, login(userId, password, rsp.getServerTime()));
			}
			if (rsp.getStatusCode() != 200) {
				throw new IOException("login " + rsp.getStatusCode());
			}
		}

		private static Reg2V5ReqArgs login(int userId, String password, String time) {
			byte[] b1 = ClientInfo.Crypto.digest(("prinofen.com.cn:" + password).getBytes());
			byte[] b0 = ByteUtils.intToBytesLE(userId);
			byte[] b2 = new byte[b0.length + b1.length];
			System.arraycopy(b0, 0, b2, 0, b0.length);
			System.arraycopy(b1, 0, b2, b0.length, b1.length);
			byte[] key = ClientInfo.Crypto.digest(b2);
			Reg2V5ReqArgs req = new Reg2V5ReqArgs();
			req.setResponse(new ClientInfo.Crypto().buildSignature(ByteUtils.bytesToHex(key).toUpperCase() + "%"
					+ ClientInfo.Crypto.randomNonce() + "%" + time, FileMd5Util.computeBytesMd5(key).toUpperCase()));
			req.setCredentialDomains("prinofen.com.cn");
			return req;
		}

		/** Sends a request and returns the body of its answer (pushes before it are skipped). */
		public synchronized ProtoEntity request(int cmd, ProtoEntity body) throws IOException {
			frame.setCMD(cmd);
			frame.setEntity(body);
			socket.getOutputStream().write(ProtocolInferface.wrapper(frame));
			int seq = frame.getMsgId();
			while (true) {
				ProtocolInferface.ProtocolEntity e = ProtocolInferface.parserProtocolEntity(socket.getInputStream());
				if (e == null) {
					throw new IOException("closed");
				}
				PBObject answer = ProtocolInferface.parserBody(e);
				if (answer.isFormat() && e.seq == seq) {
					return answer.getEntity();
				}
				if (!answer.isFormat()) {
					pushes.add(answer);
				}
			}
		}

		private final List<PBObject> pushes = new ArrayList<PBObject>();

		/** The first push of this cmd that has come (its seq is getMsgId()), or null; reads what waits on the socket. */
		public synchronized PBObject pushed(int cmd) throws IOException {
			while (socket.getInputStream().available() > 0) {
				PBObject frame = ProtocolInferface.parserBody(ProtocolInferface.parserProtocolEntity(socket.getInputStream()));
				if (!frame.isFormat()) {
					pushes.add(frame);
				}
			}
			for (PBObject push : pushes) {
				if (push.getCMD() == cmd) {
					pushes.remove(push);
					return push;
				}
			}
			return null;
		}

		/** Answers a push (as the app acknowledges one: its cmd and seq). */
		public synchronized void answer(PBObject push, ProtoEntity body) throws IOException {
			frame.setCMD(push.getCMD());
			frame.setEntity(body);
			frame.setFormat();
			frame.setResponseSeq(push.getMsgId());
			try {
				socket.getOutputStream().write(ProtocolInferface.wrapper(frame));
			} finally {
				frame.resetFormat();
			}
		}

		/** A discussion group of this device's user, with these users invited into it; returns its uri. */
		public String discussionGroup(String name, int... invited) throws IOException {
			DGCreateGroupReqArgs create = new DGCreateGroupReqArgs();
			create.setGroupName(name);
			String uri = ((DGCreateGroupRspArgs) request(40101, create)).getGroupUri();
			List<DGInviteJoinGroupReqArgs.User> users = new ArrayList<DGInviteJoinGroupReqArgs.User>();
			for (int userId : invited) {
				DGInviteJoinGroupReqArgs.User user = new DGInviteJoinGroupReqArgs.User();
				user.setUserId(userId);
				users.add(user);
			}
			DGInviteJoinGroupReqArgs invite = new DGInviteJoinGroupReqArgs();
			invite.setGroupUri(uri);
			invite.setGroupUsers(users);
			request(40102, invite);
			return uri;
		}

		public void close() throws IOException {
			socket.close();
		}
	}
}
