/*
 * Hosts the four-tab main screen and its bottom bar. initWidget embeds one activity per tab and
 * hooks each bottom-bar layout to onExecuteNavigator, which switches tabs and swaps focused and
 * unfocused drawables. It also builds a bottom pop-up menu with settings and exit entries, shown
 * instead of the system options menu. The FIRST_ENTER_BESIDE preference keeps a "new" mark on the
 * beside tab until that tab is first selected. While the screen is resumed, a receiver refreshes
 * an unread-message dot from the recent-conversation provider and reacts to app broadcasts. A
 * separate exit receiver, live from onCreate to onDestroy, finishes the activity and ends the
 * process.
 */
package cn.com.prinofen.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

import com.obvalin.beside.prinofen.BesideNoticeTipListener;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;

public final class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Keys accepted by onExecuteNavigator; each maps to one of the tab tags below.
	 */
	private static final int VIEW_KEY_CONVERSATION = 0;
	private static final int VIEW_KEY_FIREND = 1;
	private static final int VIEW_KEY_BESIDE = 2;
	private static final int VIEW_KEY_MORE = 3;
	private static final String INTENT_ID_CONVERSATION = "conversationId";
	private static final String INTENT_ID_FIREND = "firendId";
	private static final String INTENT_ID_BESIDE = "besideId";
	private static final String INTENT_ID_MORE = "moreId";
	/**
	 * Extra key read in onNewIntent; when true, the conversation tab is brought to the front.
	 */
	public static String ISNOTIFYBARCLICK = "NotifyBarClick";
	public static String MESSAGECOUNT = "count";
	/**
	 * Assigned in initWidget, so it points at the most recently created main screen.
	 */
	public static MainActivity instance;
	private TabHost tabHost;
	/**
	 * Tab selected when the screen is first built.
	 */
	private final int navigatorNum = VIEW_KEY_CONVERSATION;
	private ImageView conversationImage, firendImage, besideImage, moreImage;
	private RelativeLayout conversationLine, besideLine;
	private LinearLayout firendLine, moreLine;
	private ImageView mMessageTipImageView;
	private ImageView mBesideTipImageView;
	protected App mApp;
	//页面下方的popupmenu
	private PopMenuDialog mPopMenuDialog;
	private TextView mOption;
	private TextView mExit;
	private BroadcastReceiver mExitReceiver;
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_main);

		initWidget();
		// Must run after initWidget, because it uses mBesideTipImageView, which is looked up
		// there.
		initGuideView();
		//监听退出广播，收到后关闭自己
		registerExitReceiver();

	}
	private void initGuideView(){
		// With a default of false, the mark shows until showNewImage writes true when the beside
		// tab is first selected.
		if(PrinofenStore.UserPreferences.getBoolean("FIRST_ENTER_BESIDE", false) != true){
			//显示最新标识
			mBesideTipImageView.setVisibility(View.VISIBLE);
			mBesideTipImageView.setBackgroundResource(R.drawable.mark);
		}
	}
	
	//显示消息数量 0 为不显示
	private void loadMsgCount() {
		// Any conversation row with unread_count above zero shows the dot; no rows or a null
		// cursor hides it. The cursor is closed in finally even if reading it throws.
		ContentResolver cr = getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(ProviderUris.recentConversationUri, null,"unread_count> 0", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				mMessageTipImageView.setVisibility(View.VISIBLE);
			}
			else 
			{
				mMessageTipImageView.setVisibility(View.GONE);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	protected void onResume() {
		loadMsgCount();

		mApp.onActivityResumed(this, true);
		
		// The filter and receiver are built once and reused; registering happens on every resume
		// and is paired with the unregister in onStop.
		if(mIntentFilter == null){
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
			mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mIntentFilter.addAction("cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE");
			mIntentFilter.addAction("cn.com.prinofen.action.show_settingactivity");
		}
		
		if(mReceiver == null){
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();

					if (PrinofenLog.enabled)
						PrinofenLog.debug("MainActivity",
								" home activity receive action = " + action);
					
					// This action is explicitly ignored and returns before the other branches.
					if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action))
						return;

					if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY".equals(action)) {
						loadMsgCount();
					}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
						NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
						if(ni != null){
							boolean isConnect = ni.isConnected();
							
						}
					}else if("cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE".equals(action)){
						// The conversation list's login-for-cache broadcast hides the dot
						// directly, without querying the provider.
						mMessageTipImageView.setVisibility(View.GONE);
					}else if("cn.com.prinofen.action.show_settingactivity".equals(action)){
						startActivity(new Intent(MainActivity.this, SettingActivity.class));
					}
				}
			};
		}
		
		registerReceiver(mReceiver, mIntentFilter);

		super.onResume();
	}
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so a notification tap that reuses this
		// instance is seen here.
		setIntent(intent);
		intent = getIntent();
		if (intent != null
				&& intent.getBooleanExtra(ISNOTIFYBARCLICK, false) == true) {
			onExecuteNavigator(VIEW_KEY_CONVERSATION);
		}

	}

	protected void onStop() {
		if (mReceiver != null) {
			// unregisterReceiver throws if the receiver is not registered; the error is logged
			// instead of crashing onStop.
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				if (PrinofenLog.enabled)
					PrinofenLog.error("MainActivity", e.toString());
			}
		}

		super.onStop();
	}

	private void initWidget() {

		mApp = (App) getApplication();
		instance = this;
		tabHost = getTabHost();
		//内嵌在tabhost的activity
		Intent conversationIntent = new Intent(getCurrentContext(),
				ConversationListActivity.class);
		Intent firendIntent = new Intent(getCurrentContext(),
				ContactListActivity.class);
		// This tab's content is resolved by action alone, so whichever activity declares that
		// action is embedded in the tab.
		Intent besideIntent = new Intent();
		besideIntent.setAction("com.prinofen.beside.find.navigation");
		Intent moreIntent = new Intent(getCurrentContext(), AmsActivity.class);
		//设置tab
		tabHost.addTab(buildTabSpec(INTENT_ID_CONVERSATION, conversationIntent));
		tabHost.addTab(buildTabSpec(INTENT_ID_FIREND, firendIntent));
		tabHost.addTab(buildTabSpec(INTENT_ID_BESIDE, besideIntent));
		tabHost.addTab(buildTabSpec(INTENT_ID_MORE, moreIntent));
		//imageView on the tab
		conversationImage = (ImageView) findViewById(R.id.tab_iv_conversation);
		firendImage = (ImageView) findViewById(R.id.tab_iv_firend);
		besideImage = (ImageView) findViewById(R.id.tab_iv_beside);
		moreImage = (ImageView) findViewById(R.id.tab_iv_more);
		//tab下面对的布局，不同颜色
		conversationLine = (RelativeLayout) findViewById(R.id.tab_ll_conversation);
		firendLine = (LinearLayout) findViewById(R.id.tab_ll_firend);
		besideLine = (RelativeLayout) findViewById(R.id.tab_ll_beside);
		moreLine = (LinearLayout) findViewById(R.id.tab_ll_more);
		conversationLine.setOnClickListener(this);
		firendLine.setOnClickListener(this);
		besideLine.setOnClickListener(this);
		moreLine.setOnClickListener(this);
		mMessageTipImageView = (ImageView) findViewById(R.id.tab_iv_conversation_tip);
		mBesideTipImageView = (ImageView) findViewById(R.id.tab_iv_beside_tip);
		
		// Must follow the findViewById calls above, because onExecuteNavigator sets backgrounds on
		// those views.
		onExecuteNavigator(navigatorNum);
		// The channel sets the beside tip's visibility directly through this callback, apart from
		// the preference-driven logic in showNewImage.
		PrinofenBesideChannel.getChannelInstance().registNoticeTipListener(new BesideNoticeTipListener() {
			
			@Override
			public void onNoticeTipChange(int visibility) {
				mBesideTipImageView.setVisibility(visibility);
			}
		});
		
		/*
		 * 初始化pop窗口信息
		 * 
		 */
		mPopMenuDialog = new PopMenuDialog(this,
				R.style.PrinofenTheme_Dialog_ExitMenu);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_popmenu_exit, null);
		view.setFocusableInTouchMode(true);
		mPopMenuDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mPopMenuDialog.setDialogLoaction(null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mPopMenuDialog.setCanceledOnTouchOutside(true);
		// A menu-key press while the pop-up is showing closes it and consumes the event; any other
		// key falls through to default handling.
		mPopMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((KeyEvent.KEYCODE_MENU == keyCode)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)
						&& mPopMenuDialog.isShowing()) {
					mPopMenuDialog.dismiss();
					return true;

				}
				return false;
			}
		});
		mOption = (TextView) view.findViewById(R.id.popomenu_base_option);
		mOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SettingActivity.class);
				startActivity(intent);
				mPopMenuDialog.dismiss();
			}

		});
		mExit = (TextView) view.findViewById(R.id.popomenu_base_exit);
		mExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApp.requestExit(true);
				mPopMenuDialog.dismiss();
			}
		});
	}

	private MainActivity getCurrentContext() {
		return this;
	}

	/**
	 * Returns null if tabHost has not been assigned yet; the tag doubles as the indicator label.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, Intent containtIntent) {
		TabHost.TabSpec tabSpec = null;
		if (tabHost != null) {
			tabSpec = tabHost.newTabSpec(tag);
			tabSpec.setIndicator(tag);
			tabSpec.setContent(containtIntent);
		}
		return tabSpec;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.tab_ll_conversation:
			onExecuteNavigator(VIEW_KEY_CONVERSATION);
			ActionStatistics.record(404010001);
			break;
		case R.id.tab_ll_firend:
			onExecuteNavigator(VIEW_KEY_FIREND);
			ActionStatistics.record(404010002);
			break;
		case R.id.tab_ll_beside:
			onExecuteNavigator(VIEW_KEY_BESIDE);
			ActionStatistics.record(404010003);
			break;
		case R.id.tab_ll_more:
			onExecuteNavigator(VIEW_KEY_MORE);
			ActionStatistics.record(404010004);
			break;
		}

	}

	/**
	 * Each case selects the tab by its tag and gives its icon the _f drawable and its layout
	 * tab_bg, while the other three get _u and menu_bg. It then updates the beside mark. An
	 * unknown key changes nothing.
	 */
	private void onExecuteNavigator(int key) {
		switch (key) {
		case VIEW_KEY_CONVERSATION:
			tabHost.setCurrentTabByTag(INTENT_ID_CONVERSATION);
			conversationImage
					.setBackgroundResource(R.drawable.tab_conversation_f);
			firendImage.setBackgroundResource(R.drawable.tab_firend_u);
			besideImage.setBackgroundResource(R.drawable.tab_beside_u);
			moreImage.setBackgroundResource(R.drawable.tab_more_u);
			moreLine.setBackgroundResource(R.drawable.menu_bg);
			besideLine.setBackgroundResource(R.drawable.menu_bg);
			firendLine.setBackgroundResource(R.drawable.menu_bg);
			conversationLine.setBackgroundResource(R.drawable.tab_bg);
			showNewImage((PrinofenStore.UserPreferences.getBoolean("FIRST_ENTER_BESIDE", false)!= true), key);
			break;

		case VIEW_KEY_FIREND:
			tabHost.setCurrentTabByTag(INTENT_ID_FIREND);
			conversationImage
					.setBackgroundResource(R.drawable.tab_conversation_u);
			firendImage.setBackgroundResource(R.drawable.tab_firend_f);
			besideImage.setBackgroundResource(R.drawable.tab_beside_u);
			moreImage.setBackgroundResource(R.drawable.tab_more_u);
			moreLine.setBackgroundResource(R.drawable.menu_bg);
			besideLine.setBackgroundResource(R.drawable.menu_bg);
			firendLine.setBackgroundResource(R.drawable.tab_bg);
			conversationLine.setBackgroundResource(R.drawable.menu_bg);
			showNewImage((PrinofenStore.UserPreferences.getBoolean("FIRST_ENTER_BESIDE", false)!= true), key);
			break;

		case VIEW_KEY_BESIDE:
			tabHost.setCurrentTabByTag(INTENT_ID_BESIDE);
			conversationImage
					.setBackgroundResource(R.drawable.tab_conversation_u);
			firendImage.setBackgroundResource(R.drawable.tab_firend_u);
			besideImage.setBackgroundResource(R.drawable.tab_beside_f);
			moreImage.setBackgroundResource(R.drawable.tab_more_u);
			moreLine.setBackgroundResource(R.drawable.menu_bg);
			besideLine.setBackgroundResource(R.drawable.tab_bg);
			firendLine.setBackgroundResource(R.drawable.menu_bg);
			conversationLine.setBackgroundResource(R.drawable.menu_bg);
			showNewImage((PrinofenStore.UserPreferences.getBoolean("FIRST_ENTER_BESIDE", false)!= true), key);
			break;

		case VIEW_KEY_MORE:
			tabHost.setCurrentTabByTag(INTENT_ID_MORE);
			conversationImage
					.setBackgroundResource(R.drawable.tab_conversation_u);
			firendImage.setBackgroundResource(R.drawable.tab_firend_u);
			besideImage.setBackgroundResource(R.drawable.tab_beside_u);
			moreImage.setBackgroundResource(R.drawable.tab_more_f);
			moreLine.setBackgroundResource(R.drawable.tab_bg);
			besideLine.setBackgroundResource(R.drawable.menu_bg);
			firendLine.setBackgroundResource(R.drawable.menu_bg);
			conversationLine.setBackgroundResource(R.drawable.menu_bg);
			showNewImage((PrinofenStore.UserPreferences.getBoolean("FIRST_ENTER_BESIDE", false)!= true), key);
			break;
		}
	}
	
	/**
	 * Trace: while the preference is false, selecting the beside tab hides the mark and stores
	 * true, and any other tab shows the mark. Once the preference is true, every later call takes
	 * the else branch and keeps the mark hidden.
	 */
	private void showNewImage(boolean besideNotYetEntered, int key){
		if(besideNotYetEntered){
			if(key == VIEW_KEY_BESIDE){
				mBesideTipImageView.setVisibility(View.GONE);
				mBesideTipImageView.setBackgroundResource(R.drawable.mark);
				PrinofenStore.UserPreferences.putBoolean("FIRST_ENTER_BESIDE", true);
				return;
			}else{
				mBesideTipImageView.setVisibility(View.VISIBLE);
				return;
			}
		}else {
			mBesideTipImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false stops the system options menu from appearing; the custom pop-up is
		// opened through onMenuOpened instead.
		onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		return false;
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The pop-up is only shown and resized when it is not already showing; either way, false
		// is returned so no system panel opens.
		if (!mPopMenuDialog.isShowing()) {
			mPopMenuDialog.show();
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = mPopMenuDialog.getWindow()
					.getAttributes();
			// Stretches the pop-up to the full display width after it is shown.
			lp.width = display.getWidth();
			mPopMenuDialog.getWindow().setAttributes(lp);
			return false;
		}
		return false;
	}
	protected void onDestroy() {
		// The exit receiver is registered once in onCreate, so it is removed here rather than in
		// onStop like mReceiver.
		if (mExitReceiver != null) {
			unregisterReceiver(mExitReceiver);
		}

		super.onDestroy();
	}

	private void registerExitReceiver() {
		IntentFilter exitFilter = new IntentFilter("cn.com.prinofen.toexit");
		mExitReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// System.exit ends the whole process after finishing, so the other activities and
				// services running in it stop as well.
				finish();
				System.exit(-1);
			}

		};

		this.registerReceiver(mExitReceiver, exitFilter);
	}
}
