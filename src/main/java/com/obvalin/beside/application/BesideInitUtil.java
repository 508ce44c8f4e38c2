/*
 * Holds app-wide Beside state in a singleton that is created on first use and set up separately in
 * each process. initBeside must run first. It gives the channel the interface implementation and
 * reads the current process name. In the main process it then builds the image cache, the fetcher
 * and the account, and after that it creates the broadcast and marker managers. A background
 * thread then records today's cache subfolder, prunes old subfolders and loads send types into
 * sendTypes, so that list stays null until the thread finishes. A connectivity receiver stays
 * registered until clearBesideCache removes it.
 */
package com.obvalin.beside.application;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;
import com.obvalin.beside.prinofen.BesideInterface;
import com.obvalin.beside.prinofen.BesideInterfaceImple;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.prinofen.IUserBehaviorCounter;
import com.obvalin.beside.prinofen.NoticeUIState;
import com.obvalin.beside.manager.BroadCastHandlerManager;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.model.DirDbModel;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.SendType;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.receiver.NetWorkReciver;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.cache.ImageParams;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.AddInfoToNiticeDB;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来初始化Beside所需要的参数<br>
 * 如：百度地图初始化、BroadCastHandle数据初始化...<br>
 * 
 * @see PrinofenBesideChannel
 * */
@TargetApi(9)
public class BesideInitUtil {
	private static final String TAG = BesideInitUtil.class.getSimpleName();
	/**
	 * Single shared instance, created on the first call to getBesideInitUtilInstance and never
	 * cleared in this class.
	 */
	private static BesideInitUtil mBesideInitUtilInstatance;
	public static final String API_KEY = "YOUR_BAIDU_MAP_API_KEY";
	/**
	 * Name of today's cache subfolder; initDir sets it on the background thread that initBeside
	 * starts.
	 */
	public static String SUBDIRNAME = "";
	@Deprecated
	public static String mGlobalUserName = "";
	public static Uri imgFileUri = null;
	public static Uri videoFileUri = null;
	/**
	 * 所有的SendType
	 */
	public List<SendType> sendTypes;

	/**
	 * 利用系统的广播处理程序
	 * */
	public BroadCastHandlerManager mBroadCastHandlerManager;
	/**
	 * 关注的标记进行管理
	 * */
	public MarkerAttentionManager mAttentionMarkerManager;
	/**
	 * 百度地图标签，用于标记所在位置
	 * */
	public static Marker[] mMarker;
	/**
	 * Beside所需要接口的实现
	 * */
	private BesideInterface besideImple;

	/**
	 * 行为统计接口
	 * */
	private static IUserBehaviorCounter userBehaviorCounter;
	/**
	 * 向Fetion进程广播消息的通道
	 * */
	private static final PrinofenBesideChannel mChannel = PrinofenBesideChannel
			.getChannelInstance();

	/**
	 * 主进程
	 * */
	private String MAIN_PROCESS = "cn.com.prinofen";
	/**
	 * Service独立进程
	 * */
	private String SERVICE_PROCESS = "cn.com.prinofen:remote";
	// 独立进程Fetion的主进程
	private String PRINOFEN_MAIN_PROCESS = "cn.com.prinofen";
	// 独立进程Fetion的子进程
	private String PRINOFEN_SERVICE_PROCESS = "cn.com.prinofen:remote";
	/**
	 * 图片内部磁盘缓存
	 * */
	private String mCacheDirName = "image_cache";

	/**
	 * 图片的获得，类似与加载本地图片
	 * */
	private ImageFetcher mImageFatcher;
	/**
	 * 内存缓存获得图片
	 * */
	private ImageCache mImageCache;
	/**
	 * 网络状态接收器
	 */
	private NetWorkReciver mNetWorkReciver;

	@Deprecated
	public boolean mSendTypeLocal = true;

	// 百度地图相关
	public double mLongitude = -1;
	public double mLatitude = -1;

	/**
	 * Stored by initBeside; getString, the image fetcher and clearBesideCache all read it, so they
	 * need initBeside to have run first.
	 */
	private Application mApplication;

	/**
	 * 单粒子不得初始化两次以上
	 * */
	private BesideInitUtil() {
		// The implementation is made once here and handed to the channel at the start of
		// initBeside.
		besideImple = new BesideInterfaceImple();
	}

	/**
	 * 使用Application时候用到的
	 * */
	public static BesideInitUtil getBesideInitUtilInstance() {
		if (mBesideInitUtilInstatance == null) {
			mBesideInitUtilInstatance = new BesideInitUtil();
		}
		return mBesideInitUtilInstatance;
	}

	/**
	 * 创建的Application，一定要调用到这里
	 * 
	 * @param application
	 * @param test
	 *            是否是独立进程（true：独立进程）
	 */
	public void initBeside(Application application, boolean test) {
		// This happens before any process check, so a service process that returns early still has
		// the implementation set on the channel.
		mChannel.setBesideInterface(besideImple);

		// With test true the PRINOFEN_ process names replace the defaults for the comparisons
		// below.
		if (test) {
			SERVICE_PROCESS = PRINOFEN_SERVICE_PROCESS;
			MAIN_PROCESS = PRINOFEN_MAIN_PROCESS;
		}

		mApplication = application;
		// The name picks the branch: the service process, the main process, or any other process.
		// Any other process skips both branches but still gets the managers, the background setup
		// and the receiver.
		String mProcessName = getProcessName();
		// 服务进程
		if (mProcessName.equals(SERVICE_PROCESS)) {

			// 主进程存活时，服务进程不需要进行下面的初始化
			if (isMainProcessAlive()) {
				// Returning here skips the managers, StrictMode, the background thread and the
				// network receiver for this process.
				return;
			} else {
				LogSystem.d(TAG, "BesideApplication need init ???");
			}

		} else if (mProcessName.equals(MAIN_PROCESS)) {// 主进程
			LogSystem.d(TAG, "BesideApplication onCreate()");

			// Only the main process gets the image cache and the account, so other processes get
			// null from getImageCache and getImageFetcher.
			initImageFetcher(mApplication);
			initAccount();
		}
		initBaiduMap();

		// StrictMode exists from API 9. permitAll allows every operation on this thread, including
		// disk and network access on the main thread.
		if (UIUtils.hasGingerbread()) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.permitAll().build());
		}
		// 初始化外部缓存目录并读取SendType
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread because pruning the cache folders and querying send
				// types both go to disk and the content provider.
				initDir(ImageCache.getExternalCacheDir(mApplication),
						mApplication.getContentResolver());
				final ContentResolver cr = mApplication.getContentResolver();
				Uri uri = BesideContract.SendTypeDB.CONTENT_URI;
				// sendTypes stays null until this assignment completes, so code that reads it
				// earlier sees null.
				sendTypes = HappySQL.sql2VOList(cr, uri, SendType.class);

			}
		}).start();

		// 添加网络状态广播监听器
		mNetWorkReciver = new NetWorkReciver();
		// Registered on the application. clearBesideCache is the only place in this class that
		// unregisters it.
		mApplication.registerReceiver(mNetWorkReciver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 外部初始化(需要主动调用)
	 * 
	 * @param context
	 */
	public void initImageFetcher(Context context) {
		// Each object is created at most once, so later calls keep the existing cache and fetcher.
		if (mImageCache == null) {
			mImageCache = new ImageCache(context, mCacheDirName);
		}
		if (mImageFatcher == null) {
			// The fetcher is built on mApplication rather than on the context argument, and the
			// cache above is attached to it.
			mImageFatcher = new ImageFetcher(mApplication, new ImageParams());
			mImageFatcher.setImageCache(mImageCache);
		}
	}

	private void initBaiduMap() {
		// No map SDK call happens here. The method only creates the broadcast manager, asks it for
		// all send types, and creates a new marker attention manager.
		mBroadCastHandlerManager = new BroadCastHandlerManager(mApplication);
		mBroadCastHandlerManager.getAllSendTypes();
		mAttentionMarkerManager = new MarkerAttentionManager();
	}

	/** 获得进程名字 */
	private String getProcessName() {
		// Finds the entry in the running-process list whose pid matches this process; returns null
		// when no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) mApplication
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public ImageFetcher getImageFetcher() {
		return mImageFatcher;
	}

	/** 主进程是否存活 */
	private boolean isMainProcessAlive() {
		ActivityManager mActivityManager = (ActivityManager) mApplication
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			// Matches by name only, so any running process named MAIN_PROCESS counts as alive.
			if (appProcess.processName.equals(MAIN_PROCESS))
				return true;
		}
		return false;
	}

	public void closeImageCache() {
		// Does nothing when initImageFetcher never ran, as in processes other than the main one.
		if (mImageFatcher != null) {
			mImageFatcher.closeCache();
		}
	}

	/**
	 * 添加用户目录信息并且删除过期数据
	 * 
	 * @param cr
	 * **/
	public static void initDir(File dir, ContentResolver cr) {
		// Subfolders are named by day. Today's folder is recorded on every start, also when it
		// was there without a row. Folders whose row is older than seven days are removed along
		// with their rows. Any entry under dir with no matching row is then deleted, plain files
		// included.
		if (dir == null || !dir.isDirectory()) {
			return;
		}

		// 当前时间戳
		long dirname = System.currentTimeMillis();
		// 以当天来划定目录区间
		SUBDIRNAME = UIUtils.getYearMonthDayName(dirname);
		// 创建目录
		File subdir = new File(dir, SUBDIRNAME);
		if (!subdir.exists()) {
			subdir.mkdirs();
		}
		// 添加显示区域日期
		HappySQL.addVO(cr, BesideContract.DirDBModelDB.CONTENT_URI, new DirDbModel(SUBDIRNAME, dirname));
		List<DirDbModel> dirs = HappySQL.sql2VOList(cr,
				BesideContract.DirDBModelDB.CONTENT_URI, DirDbModel.class);
		if (dirs != null && !dirs.isEmpty()) {
			for (DirDbModel model : dirs) {
				// The age test uses the row's stored createtime, not the folder's file time.
				if (UIUtils.isPast7Days(model.createtime)) {
					// If a row is over seven days old but its folder is already gone, clearData
					// returns early and the row stays in the table.
					clearData(model.dirname, dir, cr);
				}
			}
		}
		// 对比删除，将数据库中不存在的，文件系统有的低张进行清空
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				// Each top-level entry is looked up by its file name in the dir table, and the
				// first match or null comes back.
				DirDbModel mDir = (DirDbModel) HappySQL.sql2VO(cr,
						BesideContract.DirDBModelDB.CONTENT_URI,
						DirDbModel.class, null, "dirname = ?",
						new String[] { file.getName() }, null);
				if (mDir == null) {
					deleteFile(file, true);
				}
			}
		}
	}

	// 清除指定目录数据
	public static void clearData(String dirname, File parent,
			ContentResolver cr) {
		// Rows in the dir table and the media store table are removed only after the folder is
		// deleted, and only when that folder exists.
		File subdir = new File(parent, dirname);
		if (!subdir.exists() || !subdir.isDirectory()) {
			return;
		}
		// Any exception from the deletes is printed and swallowed, so initDir goes on with the
		// next row.
		try {
			deleteFile(subdir, true);
			cr.delete(BesideContract.DirDBModelDB.CONTENT_URI,
					"dirname = ? ", new String[] { dirname });
			cr.delete(BesideContract.MediatStoreDB.CONTENT_URI,
					"dirname = ? ", new String[] { dirname });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recurses depth first. Children are always deleted, and the given folder itself is deleted
	 * only when alwaysDelete is true, so false empties a folder but keeps it.
	 */
	public static void deleteFile(File file, boolean alwaysDelete) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files.length == 0 && alwaysDelete) {
				file.delete();
			}
			for (File f : files) {
				deleteFile(f, true);
			}
			if (alwaysDelete) {
				file.delete();
			}
			return;
		}
		// A plain file is deleted whatever alwaysDelete says.
		file.delete();
	}

	/**
	 * 获得字符串资源
	 * 
	 * @param id
	 * @return
	 */
	public String getString(int id) {
		// Needs initBeside to have stored mApplication.
		return mApplication.getString(id);
	}

	/**
	 * 通知界面Class
	 * 
	 * @return Class<?>
	 */
	public Class<?> getNoticeUIClass() {
		return BesideNotificationActivity.class;
	}

	// 初始化Account
	private void initAccount() {
		Account.init(mApplication);
	}

	/**
	 * 通过Account.getCredential()拿到Ckey
	 * 
	 * @return String (Ckey)
	 */
	public static String getCKEY() {
		return Account.getCredential();
	}

	/**
	 * 通过Account.getUserId()拿到userId
	 * 
	 * @return long (userId)
	 */
	public static long getUserId() {
		return Account.getUserId();
	}

	/**
	 * 注册通知界面状态的回调，已注册过的不重复注册
	 * 
	 * @param state
	 */
	public void registerNoticeUIStateChangeListener(NoticeUIState state) {
		// A state is added only when the channel's list is null or does not already contain it, so
		// registering the same state twice adds it once.
		if (mChannel.getNoticeUIStates() == null
				|| !mChannel.getNoticeUIStates().contains(state)) {
			mChannel.registerNoticeUIStateChangeListener(state);
		}
	}

	public List<NoticeUIState> getNoticeUIStates() {
		return mChannel.getNoticeUIStates();
	}

	public static IUserBehaviorCounter getUserBehaviorCounter() {
		// A counter set through setUserBehaviorCounter wins; otherwise the channel's counter is
		// returned, which callers check for null.
		return userBehaviorCounter != null ? userBehaviorCounter : mChannel
				.getUserBehaviorCounter();
	}

	public void setUserBehaviorCounter(
			IUserBehaviorCounter userBehaviorCounter) {
		BesideInitUtil.userBehaviorCounter = userBehaviorCounter;
	}

	/** 获取User Behavior的封装方法 */
	public static void reportWrapper(long action) {
		// Reporting is skipped when no counter is available, and any exception is printed instead
		// of reaching the caller.
		try {
			if (getUserBehaviorCounter() != null)
				getUserBehaviorCounter().setUserBehavior(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将Notice存储到数据库
	 */
	public static void saveNofityToDB(Context context, NoticeData nd) {
		// A null context or notice is ignored without logging.
		if (nd == null || context == null) {
			return;
		}
		Log.d(TAG, " BesideInitUtil.java=== saveNofityToDB==" + nd);
		AddInfoToNiticeDB.addOneNoticeToDB(context, nd);
	}

	/**
	 * 主要是用来进行正常退出的时候掉用，用来清楚用户信息
	 */
	public void clearBesideCache() {
		// Resets the account to null fields and a user id of 0, then unregisters the receiver.
		// Setting the receiver to null makes a second call skip unregistering.
		mAttentionMarkerManager.clearMyAttentionMarker();
		Account.setCredential(null);
		Account.setLoginName(null);
		Account.setUserName(null);
		Account.setUserId(0l);
		if (mNetWorkReciver != null) {
			mApplication.unregisterReceiver(mNetWorkReciver);
			mNetWorkReciver = null;
		}
	}

	/**
	 * @return Application 优先返回通道中的Application
	 **/
	public Application getApplication() {
		// Prefers the Application held by the channel and falls back to the one stored by
		// initBeside.
		return PrinofenBesideChannel.getChannelInstance().getApplication() != null ? PrinofenBesideChannel
				.getChannelInstance().getApplication() : mApplication;
	}

	/**
	 * 通过通道改变提示的可见性
	 * */
	public static void changeTipVisibile(int visibility) {
		LogSystem.i(TAG, "changeTipVisibile == " + visibility);
		if (mChannel != null) {
			mChannel.changeTipVisible(visibility);
		}
	}

	/**
	 * 清除发送队列附件及通知、发送队列数据，目前未使用
	 * */
	class ClearDBData extends AsyncTask<Context, Void, Void> {

		/**
		 * Deletes the attachment files listed in the send queue, then empties the notice and
		 * send-queue tables. The file list comes from params[0], but the table deletes go through
		 * the outer mApplication.
		 */
		@Override
		protected Void doInBackground(Context... params) {
			// 清除发送队列中带有的附件
			ArrayList<String> atts = HappySQL.querySendQueueAttachment(params[0]
					.getContentResolver(),
					BesideContract.SendQueueDB.CONTENT_URI);
			if (atts != null && !atts.isEmpty()) {
				for (String path : atts) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
			HappySQL.deleteData(mApplication.getContentResolver(),
					BesideContract.NoticeDB.CONTENT_URI, null, 0L);
			HappySQL.deleteData(mApplication.getContentResolver(),
					BesideContract.SendQueueDB.CONTENT_URI, null, 0L);
			return null;
		}
	}

	/**
	 * 百度地图监听网络的一个类
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// 2：网络连接错误，3：网络数据错误
			if (iError == 2) {
				LogSystem.e(TAG, "ERROR_NETWORK_CONNECT");
			} else if (iError == 3) {
				LogSystem.e(TAG, "ERROR_NETWORK_DATA");
			}
		}

		/**
		 * Permission results are ignored.
		 */
		@Override
		public void onGetPermissionState(int iError) {

		}
	}
}
