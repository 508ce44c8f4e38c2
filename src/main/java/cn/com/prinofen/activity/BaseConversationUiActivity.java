/*
 * Runs the shared chat screen: an input pager whose pages are set by the feature bits from
 * requestPrinofenFeature, a paged message history list, voice recording, playback of audio
 * messages, a voice-to-text popup and a bottom panel of expressions and open-api items. onCreate
 * lays out the views, restores per-target drafts and schedules the first history query;
 * QueryHandler gets the cursor back and creates the list adapter through getConversationAdapter or
 * swaps its cursor. Taps on list items go through MessageBodyClickListener to the image viewer,
 * the shared AudioPlayer or the map screen. Recording callbacks and recognition results are posted
 * to CountDownHandler, so the views change only on the thread that created it. The flags
 * mShowOrHideBottomLayout and mShowOrHideBottomAudioLayout record which bottom panel and which
 * input control are showing, and every click, key and touch handler updates them together with the
 * views.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.BaseConversationAdapter;
import cn.com.prinofen.adapter.BaseSyncLoadAdapter;
import cn.com.prinofen.adapter.ExpressionPagerAdapter;
import cn.com.prinofen.adapter.PrinofenOpenApiViewPagerAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.openapi.OpenApiHelper;
import cn.com.prinofen.speech.AudioFileToText;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AudioPlayer;
import cn.com.prinofen.util.PlayerThread;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.audio.AmrRecordThread;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.prinofen.view.AutoViewPager;
import cn.com.prinofen.view.PrinofenAudioToTextViewLayout;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.PrinofenEditText;
import cn.com.prinofen.view.PrinofenExpressionViewPager;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import cn.com.prinofen.view.PageControlView;
import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.prinofen.view.VolumeAnimationView;
import cn.com.prinofen.view.gif.EmojiFormatter;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for its own input views and the listener for expression, open-api
 * item and AmrRecordThread callbacks. The record callbacks do no view work themselves; each one
 * only posts a message to mCountDownHandler.
 */
public class BaseConversationUiActivity extends BaseConversationActivity implements
		View.OnClickListener, ExpressionPagerAdapter.ExpressionClickListener, AmrRecordThread.RecordCallback,
		PrinofenExpressionViewPager.OnExpressionTabClickListener,
		PrinofenOpenApiViewPager.OnOpenApiItemClickListener {
	
	/**
	 * Intent extra read by keyBack; when it equals BACK_ACTIVITY_CONVERSATIOLIST, MainActivity is
	 * started before this screen finishes.
	 */
	public static final String BACK_ACTIVITY_KEY = "BackActivityKey";
	public static final String BACK_ACTIVITY_CONVERSATIOLIST = "ConversatioList";

	/**
	 * Tokens for mQueryHandler.startQuery; QueryHandler.onQueryComplete picks the title branch or
	 * the history branch by comparing against these.
	 */
	public static final int TOKEN_QUERY_CONVERSATION_TITLE = 0;
	public static final int TOKEN_QUERY_NEXTPAGE_CHATRECORDER = 1;
	/**
	 * Values for mTypeOfActivity. The popup sizing, the setNeedMove choices and the input-box
	 * click handling switch on them; the base class leaves the field at -1, which matches none of
	 * these cases.
	 */
	public static final int TYPE_BULKSMSCONVERSATIONACTIVITY = 1;
	public static final int TYPE_CONVERSATIONACTIVITY = 2;
	public static final int TYPE_DISCUSSGROUPCONVERSATIONACTIVITY = 3;
	public static final int TYPE_PGGROUPCONVERSATIONACTIVITY = 4;
	public static final int TYPE_PUBLICFRIENDCONVERSATIONACTIVITY = 5;

	/**
	 * Bit flags, combined with requestPrinofenFeature.
	 */
	public static final int FEATURE_AUDIO = 1;
	public static final int FEATURE_SMS = 2;
	public static final int FEATURE_MESSAGE = 4;

	/**
	 * Public so a subclass can set it; it stays -1 unless assigned, and -1 makes every
	 * type-specific switch fall through to its default.
	 */
	public int mTypeOfActivity = -1;

	/**
	 * OR of every flag passed to requestPrinofenFeature; hasPrinofenFeature tests it, and nothing
	 * in this class clears bits once set.
	 */
	private int mPrinofenFeatures = 0;

	/* 页数 */
	private int mCurrentPage = 0;
	
	private static final String TAG = "BaseConversationUiActivity";

	/** 单页聊天记录数量 */
	private static final int RECORDER_COUNT_PERPAGE = 50;
	/**
	 * Message codes for CountDownHandler.handleMessage; callbacks that may arrive from the
	 * recording or recognition side post these rather than touching views.
	 */
	protected static final int WHAT_UPDATE_VOLUME_VIEW = 1;
	protected static final int WHAT_AUDIO_TIME_TOO_SHORT = 4;
	protected static final int WHAT_AUDIO_RECORD_TO_COUNTDOWN = 5;
	private static final int WHAT_AUDIO_RECORD_STOP = 6;
	private static final int WHAT_AUDIO_START_TO_RECORD = 7;
	private static final int WHAT_AUDIO_RECORD_STOP_DELAY = 8;
	private static final int WHAT_SHOW_BOTTOM_LAYOUT = 9;
	private static final int WHAT_AUDIO_FILE_TO_TEXT = 10;

	/**
	 * clickPrinofenExpression refuses to insert another expression once the message box already
	 * holds this many ImageSpans.
	 */
	public static int MAX_EXPRESS_NUM = 15;
	public static String IMAGE_GUID = "image_guid";
	public static String IMAGE_SMAILL = "image_small";

	/** 按会话目标保存的消息草稿 */
	public static HashMap<String, String> mapMessageDraft = new HashMap<String, String>();
	/** 按会话目标保存的短信草稿 */
	public static HashMap<String, String> mapSmsDraft = new HashMap<String, String>();

	/**
	 * Delays in milliseconds for doGetNextPageRecorderDelay: 0 when the screen opens or gets a new
	 * intent, 1000 after a pull-to-refresh.
	 */
	private static final int GET_RECORDER_DELAY_LENGTH_SHORT = 0;
	private static final int GET_RECORDER_DELAY_LENGTH_LONG = 1000;

	/**
	 * History list; this activity is its refresh listener, so pulling down calls onRefresh.
	 */
	protected PullDownRefreshListView mConversationListView;

	protected ImageView mAudioEntryView;
	/** 录音提示 */
	protected TextView mRecordAudioHint;
	/**
	 * Shows the seconds left once a recording passes 54 seconds; hidden again at 60 and on each
	 * new press of the record button.
	 */
	protected TextView mRecordAudioOver;

	/**
	 * SMS input on the SMS page; its watcher caps it at 350 characters and keeps mapSmsDraft in
	 * step.
	 */
	protected EditText mSmsContentEditText;
	/**
	 * Message input on the message page; onCreate caps it with the server setting max-msg-length
	 * (default 400).
	 */
	protected PrinofenEditText mMessageContentEditText;
	/** 发送按钮 */
	protected Button mSendButton;
	/** 短信发送按钮 */
	private Button mSmsSendButton;
	/**
	 * Hold-to-record button; it takes the place of the message box when audio input is toggled on,
	 * and AudioTouchListener drives recording from it.
	 */
	private Button mRecordAudioButton;
	/**
	 * Bottom-panel toggles on the message page and the SMS page; both go to the same case in
	 * onClick.
	 */
	private ImageView mOpenApiEntryView;
	private ImageView mSmsOpenApiEntryView;
	private ImageView mOpenApiPlayAnimation;
	private ImageView mOpenApiStopAnimation;

	private PrinofenExpressionViewPager mExpressionViewPager;

	/**
	 * Box that insertText writes into; initInputView points it at the message box for mode 0 and
	 * the SMS box for mode 1.
	 */
	protected EditText mCurrentInputEditText;

	protected LinearLayout mRootLinearLayout;

	private Dialog mRecordAudioDialog;

	/** 聊天窗口底部按钮之间的控制 */
	private boolean mShowOrHideBottomLayout;
	/**
	 * True while the message text box and send button are shown, false while the record button has
	 * replaced them; the audio entry click flips it after changing the views.
	 */
	private boolean mShowOrHideBottomAudioLayout = true;
	/** 底部处理View集合 */
	private LinearLayout mHideBottomLayout;

	/**
	 * Registered on mNameCursor so a change to the conversation name row refreshes the title.
	 */
	protected NameChangeObserver mNameChangeObserver;

	/**
	 * Runs the title and history queries off the main thread and hands the cursors back in
	 * onQueryComplete.
	 */
	protected QueryHandler mQueryHandler;

	/**
	 * Null until the first history query returns; then the result of getConversationAdapter, whose
	 * cursor is swapped on each later page.
	 */
	protected CursorAdapter mAdapter;

	/**
	 * 聊天记录
	 */
	protected Cursor mCursorSMS;

	protected View mTitleViewLeft;

	/**
	 * Cursor from the title query; closed when a newer one replaces it in QueryHandler and again
	 * in onDestroy.
	 */
	protected Cursor mNameCursor;

	/**
	 * Actions handled by BaseConversationBroadcastReceiver; the receiver is registered in
	 * onResume, replaced in onNewIntent and unregistered in onDestroy.
	 */
	private IntentFilter mIntentFilter;

	private BroadcastReceiver mReceiver;

	/**
	 * Most recent recording thread; stopRecord cancels its timer and aborts it.
	 */
	AmrRecordThread mAudioRecordThread;

	/** 录音音量动画 */
	private VolumeAnimationView volumeAnimationView;

	protected MessageBodyClickListener mMessageBodyClickListener = null;

	/**
	 * Created on the first onStart and posted 500 ms after each onStart to restart GIF expressions
	 * in the visible rows.
	 */
	private Runnable gifAnimationRunnable;
	/** 延迟定位到消息尾部 */
	private Runnable positionRunnable;
	/** 插入语音识别结果 */
	private Runnable kedaRunnable;
	/** 拉取聊天记录的下一页数据 */
	private Runnable nextPageRunnable;
	/** 昵称变更通知 */
	private Runnable nameChangedRunnable;
	/** 多状态View管理 */
	private AutoViewPager mMessageStyleChanger;
	/**
	 * Page dots under the input pager; its count equals the number of input pages and it is hidden
	 * when that count is one or zero.
	 */
	private PageControlView pageControl;

	/**
	 * Input pages inflated in initViewLayout; MessagePagerAdapter and stopRecordAudio add them in
	 * the order message page, then SMS page.
	 */
	private View mMessageView;
	private View mSMSView;

	/**
	 * One player shared by every audio message; the view bound to it marks which message is
	 * playing, and loadAudioMessage uses that to tell a second tap from a new message.
	 */
	private AudioPlayer mOpenMediaPlayer;
	/** 语音重试次数 */
	final int AUDIO_RETRY_TIMES = 3;

	/**
	 * Recording threads keyed by the decimal string of the millisecond timestamp that startRecord
	 * uses as the recording id.
	 */
	final HashMap<String, AmrRecordThread> mAudioRecordThreadMap = new HashMap<String, AmrRecordThread>();

	/**
	 * 语音转文字弹窗是否显示在消息上方
	 */
	private boolean mIsUpOnMessage;
	/**
	 * Created in onCreate, so its messages run on the main thread; all recording, voice-to-text
	 * and delayed panel updates pass through it.
	 */
	private Handler mCountDownHandler;
	/**
	 * Replaced by a fresh adapter in stopRecordAudio, which rebuilds the pages from the feature
	 * bits.
	 */
	private MessagePagerAdapter mPagerAdapter;
	/**
	 * Page to show in onResume; set from mInputMode there and from the selected page in
	 * PageChangeListener.
	 */
	private int mViewPagerCurrent = 0;
	private TextView mAudioToTextResult;
	private ProgressBar mAudioToTextProgressbar;
	private View mPopupWindowContentView;
	/**
	 * Width the voice-to-text text may take before it wraps; set by initPopWindow from the item
	 * layout width.
	 */
	private int mPopupWindowWidth;
	/**
	 * Popup currently showing a voice-to-text result or progress; its hashCode tags recognition
	 * requests so late results for older popups are dropped.
	 */
	private AudioToTextPopupWindow mAudioToTextPopupWindow;
	private ImageView mAudioToTextImageView;
	protected PrinofenAudioToTextViewLayout mAudioToTextLayout;
	private PrinofenOpenApiViewPager mOpenApiViewPager;
	/**
	 * Points at the shared AudioFileToText.instance; the popup dismiss listener cancels its
	 * recognizer.
	 */
	private static AudioFileToText mAudioFileToTextUtil;
	/**
	 * Screen position of the popup's parent row, filled in initPopWindow.
	 */
	private int[] mPos;
	/**
	 * Camera file kept across recreation; onSaveInstanceState stores its path and onCreate
	 * rebuilds it.
	 */
	private File mAutoCameraPicture;
	
	// 传感器部分
	private SensorManager mSensorManager;
    /**
     * Default proximity sensor; its listener is registered when an audio message starts and
     * removed when that playback ends.
     */
    private Sensor mSensor;
    /** 传感器 */
    private SensorEventListener mSensorEventListener;
    /**
     * Main-thread handler for every Runnable in this class; onDestroy removes all of them.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set on ACTION_DOWN of the record button once recording can start; stopRecordAudio only acts
     * while it is true and clears it.
     */
    private boolean isRecording = false;
    /**
     * Proximity readings learned at run time; -1 means not yet known. The far value is the highest
     * reading seen, the close value a lower one.
     */
    private float mFartherValue = -1;
    private float mCloserValue = -1;
    /**
     * Item view of the message whose playback holds the sensor listener; null when no tapped
     * message is playing.
     */
    private View mClickPlayView;
	
    /**
     * PopupWindow that also remembers the tapped view and message id, so the result handler can
     * write the text into that item and show it again.
     */
    private class AudioToTextPopupWindow extends PopupWindow{
		/**
		 * Vertical offset for showAsDropDown; negative when the popup is drawn above the message.
		 */
		private int offY;
		private final View mParent;
		private final int mTotalItemCount;
		private final String mMessageId;
		/**
		 * View whose ConversationInfo tag receives the recognized text and which is clicked again
		 * to show it.
		 */
		private final View clickView;
		public AudioToTextPopupWindow(View parent, View v, int totalItemCount, View contentView,  int width, int height, String messageId) {
			super(contentView,  width, height);
			mParent = parent;
			mTotalItemCount = totalItemCount;
			mMessageId = messageId;
			clickView = v;
		}
    }
	/**
	 * Handles taps on list items. One instance is made in onCreate; its constructor also sets up
	 * the proximity sensor and listener used during audio playback.
	 */
	class MessageBodyClickListener implements View.OnClickListener {
		private static final String AUDIO_TAG = "audio_tag";

		/**
		 * Looks up the sensor service and proximity sensor and builds the listener;
		 * loadAudioMessage registers that listener later.
		 */
		public MessageBodyClickListener() {
			// 初始化距离传感器
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                
            //TYPE_PROXIMITY指的是距离传感器：proximity 邻近、临近
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            // Turns raw proximity readings into the flag passed to mOpenMediaPlayer.play. Example:
            // first reading 5.0 sets far=5 and calls play(true); a reading of 0.0 then sets
            // close=0 and, not equal to far, calls play(false); a later 5.0 calls play(true)
            // again.
            mSensorEventListener = new SensorEventListener(){

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {}

				@Override
				public void onSensorChanged(SensorEvent event) {
					// Events from other sensor types are ignored.
					if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
						 // Calibration runs until both values are known; the first event only
						 // records the far value and plays with true.
						 if(mCloserValue == -1 || mFartherValue == -1){
	                        if(mFartherValue == -1){
	                            mFartherValue = event.values[0];
	                            mOpenMediaPlayer.play(true);
	                            return;
	                        }
	                        // A lower reading becomes the close value; a higher one means the
	                        // earlier reading was the close one, so the values shift and the new
	                        // reading becomes far.
	                        if(mFartherValue > event.values[0]){
	                            mCloserValue = event.values[0];
	                        } else if(mFartherValue < event.values[0]){
	                            mCloserValue = mFartherValue;
	                            mFartherValue = event.values[0];
	                        }
	                    }
	                    // Only a reading equal to the far value gives true; any other reading,
	                    // including ones between the two, gives false.
	                    if(event.values[0] == mFartherValue){
	                        mOpenMediaPlayer.play(true);
	                    }else{
	                        mOpenMediaPlayer.play(false);
	                    }
					}
				}
            	
            };

		}

		/**
		 * 弹出PopupWindow
		 * 
		 * @param anchor
		 *            PopupWindow的弹出点View
		 * @param text
		 *            需要显示的内容
		 */
		private void initPopWindow(View anchor, String text, String messageId) {
			// A new content view is inflated per popup, so the progress bar and text fields always
			// belong to the popup being shown.
			mPopupWindowContentView = LayoutInflater.from(BaseConversationUiActivity.this).inflate(R.layout.popup_window_audio_to_text, null);
			mAudioToTextProgressbar = (ProgressBar)mPopupWindowContentView.findViewById(R.id.progressbar_popup_window);
			mAudioToTextResult = (TextView)mPopupWindowContentView.findViewById(R.id.textview_audio_file_to_text);
			mAudioToTextResult.setGravity(Gravity.CENTER);
			// Starting width is the tapped view's measured width; it is replaced below by the text
			// width when there is a result.
			int anchorWidth = anchor.getMeasuredWidth();
			int contentWidth = anchorWidth;
			ViewGroup parent = null;
			// Parent depth depends on the item layout: two levels up for one-to-one chat, one
			// level for group types.
			switch (mTypeOfActivity) {
			case TYPE_CONVERSATIONACTIVITY:
				parent = (ViewGroup) anchor.getParent().getParent();
				// Width = (parent width − half the anchor width) × 2. Example: parent 600 px,
				// anchor 200 px gives (600 − 100) × 2 = 1000 px.
				mPopupWindowWidth = (parent.getMeasuredWidth() - (anchorWidth >> 1)) << 1;
				break;
			case TYPE_DISCUSSGROUPCONVERSATIONACTIVITY:
			case TYPE_PGGROUPCONVERSATIONACTIVITY:
				parent = (ViewGroup) anchor.getParent();
				mPopupWindowWidth = (parent.getMeasuredWidth() - (anchorWidth >> 1)) << 1;
				break;
			}
			// Empty text means recognition has not returned yet, so a progress indicator is shown
			// in place of text.
			boolean isProgressByAudio = TextUtils.isEmpty(text);
			int adjustPading = 5;
			
			int lineHeight = 0;
			// Both children are hidden while measuring so the measured size is that of the empty
			// frame; then the progress bar is shown and the text removed.
			if(isProgressByAudio){//显示菊花
				mAudioToTextProgressbar.setVisibility(View.GONE);
				mAudioToTextResult.setVisibility(View.INVISIBLE);
				mPopupWindowContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				contentWidth = anchorWidth;
				mAudioToTextProgressbar.setVisibility(View.VISIBLE);
				mAudioToTextResult.setVisibility(View.GONE);
			}else{
				mAudioToTextResult.setText(text);
				mAudioToTextProgressbar.setVisibility(View.GONE);
				mAudioToTextResult.setVisibility(View.VISIBLE);
				TextPaint textPaint = mAudioToTextResult.getPaint();
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				// Width = text width + half the text size + 2 × 5 px padding. Example: 300 px of
				// text at size 40 gives 300 + 20 + 10 = 330 px.
				contentWidth = (int) (textPaint.measureText(text) + mAudioToTextResult.getTextSize() / 2.f + adjustPading * 2);
				// One line's height, from the font's top to its descent, rounded up; used to grow
				// the popup when the text wraps.
				lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
			}
			
			int offX = 0;
			int contentHeight = 0;
			// Text that fits is centred by half the spare width; longer text is held at the
			// maximum width and given extra lines. Example: 1300 px in a 1000 px window gives
			// ceil(1.3) − 1 = 1 extra line.
			if(contentWidth <= mPopupWindowWidth){
				offX = (mPopupWindowWidth - contentWidth) >> 1;
			}else {
				// 超出弹窗宽度时按行数计算额外高度
				contentHeight = lineHeight * (int) (Math.ceil(contentWidth / (double) mPopupWindowWidth) - 1);
				contentWidth = mPopupWindowWidth;
			}

			mPos = new int[2];
			parent.getLocationOnScreen(mPos);
			// Progress popups are the anchor width plus 5 px; result popups use the computed
			// width. Height is wrap-content and grows with the text.
			mAudioToTextPopupWindow = new AudioToTextPopupWindow(parent, anchor, mConversationListView.getCount(), mPopupWindowContentView, isProgressByAudio ? anchorWidth + 5 : contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, messageId);
			// Closing the popup in any way cancels pending recognition and restores the normal
			// voice-to-text icon.
			PopupWindow.OnDismissListener clickSelfListener = new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if(mAudioFileToTextUtil != null)
					{
						mAudioFileToTextUtil.recognizer.cancel();
					}
					mAudioToTextImageView.setBackgroundResource(R.drawable.chat_trans_normal);
				}
			};
			mAudioToTextPopupWindow.setOnDismissListener(clickSelfListener);
			// Focusable with a background and outside touches enabled, so a tap outside or Back
			// dismisses the popup.
			mAudioToTextPopupWindow.setFocusable(true);
			mAudioToTextPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mAudioToTextPopupWindow.setOutsideTouchable(true);

			// Index of the last visible row among the list's children, found by subtracting the
			// first visible position from the last.
			View lastView = mConversationListView.getChildAt(mConversationListView.getLastVisiblePosition() - mConversationListView.getFirstVisiblePosition());
			View audioMessageContentView = lastView.findViewById(R.id.relativeLayout_audio_message);
			int padding = audioMessageContentView.getMeasuredHeight();
			int[] location = new int[2];
			audioMessageContentView.getLocationOnScreen(location);
			// y is the bottom edge on screen of that row's audio content view.
			int y = location[1] + padding;

			mConversationListView.getLocationOnScreen(location);
			int orientation = 0;
			// Orientation 1 means the space left below that audio view inside the list is less
			// than the view's own height.
			if (location[1] + mConversationListView.getMeasuredHeight() - y < padding) {
				orientation = 1;
			}
			// True when the tapped message's content view is that last visible audio view,
			// compared at the same layout depth used for the width above.
			boolean isAudioMessageInLastPage = false;
			switch (mTypeOfActivity) {
			case TYPE_CONVERSATIONACTIVITY:
				isAudioMessageInLastPage = audioMessageContentView == parent;
				break;
			case TYPE_DISCUSSGROUPCONVERSATIONACTIVITY:
			case TYPE_PGGROUPCONVERSATIONACTIVITY:
				isAudioMessageInLastPage = audioMessageContentView == parent
						.getParent();
				break;
			}
			// The last visible message near the list bottom gets its popup above it, with the
			// reversed bubble, moved up by popup height + message height + wrap height.
			if (isAudioMessageInLastPage && orientation == 1) {
				mIsUpOnMessage = true;
				mPopupWindowContentView.setBackgroundResource(R.drawable.chat_trans_bubble_reverse);
				int contentHeightSrc = mPopupWindowContentView.getMeasuredHeight();
				// A popup never shown has no measured height yet, so it is measured with
				// wrap-content first.
				if (contentHeightSrc <= 0) {
					// 1、先测量一下View的宽度
					mPopupWindowContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// 2、获取测量后宽度
					contentHeightSrc = mPopupWindowContentView.getMeasuredHeight();
				}
				mAudioToTextPopupWindow.offY = -(contentHeightSrc + padding + contentHeight);
			} else {
				mAudioToTextPopupWindow.offY = 0;
			}
			// The popup hangs from the anchor's parent, and that parent is tagged with the
			// anchor's id.
			ViewGroup dropDownView = (ViewGroup) anchor.getParent();
			dropDownView.setTag(anchor.getId());
			mAudioToTextPopupWindow.showAsDropDown(dropDownView,
					offX,
					mAudioToTextPopupWindow.offY);
		}

		/**
		 * 会话Item点击事件响应
		 */
		@Override
		public void onClick(final View v) {
			// The voice-to-text button under an audio message. Its tag is a ConversationInfo whose
			// detailText caches the result; every other view is treated as a message body.
			if (v.getId() == R.id.linearlayout_audio_to_text) {
				ActionStatistics.record(406010012);
				if (NetworkUtils.isSdcardMounted()) {
					mAudioToTextImageView = (ImageView)v.findViewById(R.id.imageview_audio_to_text);
					mAudioToTextImageView.setBackgroundResource(R.drawable.chat_trans_disable);
					Object tag = v.getTag();
					// Empty detailText means no result yet: recognition starts and a progress
					// popup opens. Otherwise the stored text is shown at once.
					String result = ((BaseConversationAdapter.ConversationInfo) tag).detailText;
					if(TextUtils.isEmpty(result)){
						if(NetworkUtils.hasEnoughSpace()){
							// For this button the tag's extraText holds the message id and
							// labelText the audio file path.
							String messageId = ((BaseConversationAdapter.ConversationInfo) tag).extraText;
							String audioFileName = ((BaseConversationAdapter.ConversationInfo) tag).labelText;
							if(!new File(audioFileName).exists()){
								ToastHelper.makeToast(BaseConversationUiActivity.this, R.string.activity_audio_expired, Toast.LENGTH_SHORT).show();
								return;
							}
							AudioToTextCallback callback = new AudioToTextCallback(messageId);
							// One AudioFileToText instance is shared; each tap installs a new
							// callback, so only the latest request reports to this screen.
							AudioFileToText.context = BaseConversationUiActivity.this;
							if(AudioFileToText.instance == null){
								AudioFileToText.instance = new AudioFileToText(BaseConversationUiActivity.this, callback);
							}else{
								AudioFileToText.instance.callback = callback;
							}
							mAudioFileToTextUtil = AudioFileToText.instance;
							// The progress popup must exist before recognize is called, because
							// the callback's popupHash is taken from it and results are matched
							// against that value.
							initPopWindow(v, result, messageId);
							callback.popupHash = mAudioToTextPopupWindow.hashCode();
							mAudioFileToTextUtil.recognize(audioFileName,0);
							return;
						}else{
							// Without enough free space no recognition runs and the failure text
							// is shown in the popup.
							result = getString(R.string.activity_base_conversation_ui_audio_file_to_text_failed);
							ActionStatistics.record(406010014);
						}
					}else if(getResources().getString(R.string.activity_base_conversation_ui_audio_file_can_not_to_text).toString().equals(result)){
						ActionStatistics.record(406010013);
					}
					// Shows the stored or failure text; no message id is passed because no
					// recognition is pending.
					initPopWindow(v, result,null);
				} else {
					ToastHelper.makeToast(BaseConversationUiActivity.this,
							R.string.toast_nosdcard_alert, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Rows whose tag is missing or not a MessageItem are ignored. conversationSid
				// serves here as a flag string and rawContent as a path or payload.
				Object tag = v.getTag();
				if(null == tag) {
					return;
				}
				if (!(tag instanceof BaseConversationAdapter.MessageItem)) {
					return;
				}
				BaseConversationAdapter.MessageItem messageItem = (BaseConversationAdapter.MessageItem) tag;
				int type = messageItem.messageType;
				String extraText = messageItem.conversationSid;
				String filePath = messageItem.rawContent;
				int state = messageItem.state;

				// Type 2 with state 2 opens an image and state 3 plays audio; type 5 with state 2
				// opens an image and state 8 opens a map. Other combinations do nothing.
				if (type == 2) {
					switch (state) {
					case 2:
						loadImageMessage(extraText, messageItem);
						ActionStatistics.record(406010015);
						break;
					case 3:
						loadAudioMessage(v, messageItem);
						ActionStatistics.record(408010003);
						break;
					default:
						break;
					}
				} else if (type == 5) {
					switch (state) {
					case 2:
						loadImageMessage(extraText, messageItem);
						break;
					case 8:
						loadMapMessage(filePath);
						break;
					default:
						break;
					}
				}
			}
			// Any click on a text row puts link handling back on its AnimationTextView so links in
			// it stay tappable.
			if (v != null) {
				Object textTag = v.getTag(R.id.textview_msg_text);
				if(textTag != null && textTag instanceof AnimationTextView){
					((AnimationTextView) textTag).setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
		}

		/**
		 * Flag "1" opens a local file with ACTION_DOWNLOAD only when the storage card is mounted
		 * and the file exists. Otherwise a server id is preferred and shown with ACTION_SHOW, with
		 * the local path as thumbnail.
		 */
		private void loadImageMessage(String extraText,
				BaseConversationAdapter.MessageItem messageItem) {
			if ("1".equals(extraText)) {
				if (!NetworkUtils.isSdcardMounted()) {
					ToastHelper.makeToast(BaseConversationUiActivity.this,
							R.string.toast_nosdcard_image_error_alert,
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					File file = new File(messageItem.rawContent);
					if (file.exists()) {
						Intent intent = new Intent(BaseConversationUiActivity.this,
								ImageActivity.class);
						intent.setAction("ACTION_DOWNLOAD");
						intent.putExtra("EXTRA_URI_THUMBNAIL",
								messageItem.rawContent);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
								String.valueOf(messageItem.id));
						startActivity(intent);
					}
				}
			} else {
				// 打开图片浏览器
				if (messageItem.serverId != null
						|| messageItem.rawContent != null) {
					Intent intent = new Intent(BaseConversationUiActivity.this,
							ImageActivity.class);
					intent.setAction("ACTION_SHOW");
					// With both fields set, the server id is the full image and the local path the
					// thumbnail.
					if (messageItem.serverId != null) {
						intent.putExtra("EXTRA_URI",
								messageItem.serverId);
						intent.putExtra("EXTRA_URI_THUMBNAIL",
								messageItem.rawContent);
					} else {
						// Without a server id the local file must exist; if not, no activity
						// starts.
						File file = new File(messageItem.rawContent);
						if (file.exists()) {
							intent.setAction("ACTION_DOWNLOAD");
							intent.putExtra("EXTRA_URI_THUMBNAIL",
									messageItem.rawContent);
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
									String.valueOf(messageItem.id));
						} else {
							// 啥也不做
							return;
						}
					}
					startActivity(intent);
				}
			}
		}
		
		/**
		 * Parses the HTML only for its image getter: each image source is cut to the part after
		 * its last "/" and opened from the public sessionImage_old folder. Example: "a/b/c.png"
		 * opens ".../sessionImage_old/c.png".
		 */
		private void loadPublicPlatformImageMessage(String extraText,
				BaseConversationAdapter.MessageItem messageItem) {
			Html.ImageGetter imgGetter = new Html.ImageGetter() { 
	            @Override  
				public Drawable getDrawable(String source) {
					source = source.substring(source.lastIndexOf("/")+1);
	            	Intent intent = new Intent(BaseConversationUiActivity.this,
							ImageActivity.class);
					intent.setAction("ACTION_SHOW");
					intent.putExtra("EXTRA_URI", PrinofenStore.getPublicDir(PrinofenStore.rootDir)+ "/sessionImage_old/" + source); 
					startActivity(intent);
					return null;
	            }  
	        };
	        
			// The Spanned result is not kept; only the getter's side effect of starting
			// ImageActivity is used.
			Html.fromHtml(messageItem.rawContent, imgGetter, null);
		}

		/**
		 * Plays or stops an audio message. A missing item or flag gives an error toast and an
		 * unmounted card a storage toast; otherwise the row is marked playing and the sensor
		 * listener registered before playback.
		 */
		private void loadAudioMessage(View v, final BaseConversationAdapter.MessageItem messageItem) {
			if (messageItem == null || messageItem.conversationSid == null) {
				ToastHelper.makeToast(BaseConversationUiActivity.this,
						R.string.toast_audio_file_error_alert, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!NetworkUtils.isSdcardMounted()) {
				ToastHelper.makeToast(BaseConversationUiActivity.this,
						R.string.toast_nosdcard_audio_error_alert,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Marking the playing id before playback starts lets the adapter redraw the row as
			// playing right away.
			if (mAdapter != null
					&& mAdapter instanceof BaseConversationAdapter) {
				((BaseConversationAdapter) mAdapter)
						.setMessae_ID_playing(messageItem.id);
				((BaseConversationAdapter) mAdapter).notifyDataSetChanged();
			}
			// Registered for this playback; removed in onCompleted when the playback for this item
			// really ends.
			mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
			if (PrinofenLog.enabled)
				PrinofenLog.debug(AUDIO_TAG, "registe sensor listener");
		    mClickPlayView = v;
			AudioManager audioManager = (AudioManager) BaseConversationUiActivity.this.getSystemService(Context.AUDIO_SERVICE);
			// Music volume is set to the same fraction as the system stream. Example: system 5 of
			// 7 and music max 15 give 5 × 15 / 7 = 10 with integer division.
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
			int maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
			int maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			maxMusicVolume = (currentVolume * maxMusicVolume) / maxRingVolume;
			
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMusicVolume, AudioManager.FLAG_PLAY_SOUND);
			AudioPlayer player = mOpenMediaPlayer;
			String path = messageItem.serverId;
			AudioPlayer.PlaybackListener listener = new AudioPlayer.PlaybackListener() {
				
				// Playback failure: shows the error toast and clears the playing marker; the
				// sensor listener stays registered.
				@Override
				public void onStopped() {
					ToastHelper.makeToast(BaseConversationUiActivity.this,
							R.string.activity_openapi_play_error, Toast.LENGTH_SHORT)
							.show();

					if (mAdapter != null
							&& mAdapter instanceof BaseConversationAdapter) {
						((BaseConversationAdapter) mAdapter)
								.setMessae_ID_playing(-1);
						((BaseConversationAdapter) mAdapter)
								.notifyDataSetChanged();
					}
				}
				
				// isCheckMarked true means this item's playback is over, so the marker is cleared
				// and the sensor released; false means another message took over and keeps both.
				@Override
				public void onCompleted(View view, boolean isCheckMarked) {
                   if(view==null)
                	   return;
					if (mAdapter != null
							&& mAdapter instanceof BaseConversationAdapter) {
						if (isCheckMarked)
							((BaseConversationAdapter) mAdapter)
									.setMessae_ID_playing(-1);
						((BaseConversationAdapter) mAdapter)
								.notifyDataSetChanged();
					}

					// Received messages (sendType 0) are marked listened in the database after
					// playback.
					if (messageItem.sendType == 0) {
						updateAudioPlayStatus(messageItem.id);
					}
					if (isCheckMarked) {
						if (PrinofenLog.enabled)
							PrinofenLog.debug(AUDIO_TAG, "unregiste sensor listener");
						mSensorManager.unregisterListener(mSensorEventListener, mSensor);
						mClickPlayView = null;
					}
				}
			};
			// 再次点击正在播放的语音则停止，否则切换到新的语音播放
			synchronized (player.lock) {
				// Under the player's lock the current playback is always released first; a tap on
				// the playing view then only stops, a tap on another view starts new playback.
				player.release();
				// Same view: its listener completes with true to clear the marker, and the player
				// is reset so the next tap counts as new.
				if (v == player.view) {
					if (player.listener != null) {
						player.listener.onCompleted(v, true);
					}
					player.reset();
				} else {
					// Different view: the previous listener completes with false, so the marker
					// set for the new message and the sensor listener stay in place.
					if (player.listener != null && player.view != null) {
						player.listener.onCompleted(player.view, false);
					}
					player.view = v;
					player.listener = listener;
					Thread thread = new PlayerThread(player, path, listener);
					player.dataSource = path;
					thread.start();
				}
			}
		}

		/**
		 * Title holds "longitude,latitude". Example: "116.3,39.9" opens MapActivity with both
		 * values; missing comma, more than two parts or any value ≤ 0 does nothing, and unparsable
		 * numbers are logged.
		 */
		private void loadMapMessage(String filePath) {
			MediaMsg m = MediaMsg.parse(filePath);
			String string = m.title;
			if (string.contains(",")) {
				String[] s = string.split(",");
				if (s.length == 2) {
					try {
						float longitude = Float.parseFloat(s[0]);
						float latitude = Float.parseFloat(s[1]);
						if (longitude > 0 && latitude > 0) {
							Intent intent = new Intent(
									BaseConversationUiActivity.this,
									MapActivity.class);
							intent.putExtra("ADDRESS", m.description);
							intent.putExtra("LONGITUDE",
									longitude);
							intent.putExtra("LATITUDE",
									latitude);
							// Request code 103 is the same one onActivityResult handles for
							// sending a location.
							startActivityForResult(intent, 103);
						}
					} catch (NumberFormatException e) {
						if (PrinofenLog.enabled) {
							PrinofenLog.error(TAG, e.getMessage());
						}
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the views must exist before drafts are restored, and the adapter stays
		// null until the history query started at the end returns.
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.white);
		setContentView(R.layout.activity_conversation);
		setTitle(getConversationTitle());

		// Builds the input pages and bottom panel, then restores drafts for mTarget into the boxes
		// just made.
		initViewLayout(getContentResolver(), getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		initConversationList(getContentResolver(),
				getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		// The receiver is created here but registered only in onResume.
		mReceiver = new BaseConversationBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_BUDDY");
		mIntentFilter.addAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE");
		mIntentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED");
		mIntentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED_FAULT");
		mIntentFilter.addAction("cn.com.prinofen.activity.ShowPhotoImageActivity");
		mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");

		mNameChangeObserver = new NameChangeObserver(mHandler);

		mMessageBodyClickListener = new MessageBodyClickListener();
		mOpenMediaPlayer = new AudioPlayer();

		mQueryHandler = new QueryHandler(this);

		mCountDownHandler = new CountDownHandler();
		// Asks for the SMS bible state; the answer comes back to the receiver and sets a flag on
		// the open-api pager.
		sendAction(new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE"));
		// First history page with no delay; it runs when more rows exist or, before any adapter
		// exists, when a target is set.
		doGetNextPageRecorderDelay(GET_RECORDER_DELAY_LENGTH_SHORT);
		// After recreation the camera file paths come back from onSaveInstanceState; the open-api
		// pager gets a fresh adapter so the picture can be handed to it.
		if (savedInstanceState != null) {
			if(!TextUtils.isEmpty(savedInstanceState.getString("mAutoCameraPicture"))){
				mAutoCameraPicture = new File(savedInstanceState.getString("mAutoCameraPicture"));
			}
			if(!TextUtils.isEmpty(savedInstanceState.getString("mCameraPicture"))){
				mOpenApiViewPager = (PrinofenOpenApiViewPager) findViewById(R.id.conversation_viewpager_openapi);
				PrinofenOpenApiViewPagerAdapter.ConversationHost host = new PrinofenOpenApiViewPagerAdapter.ConversationHost();
				host.activity = BaseConversationUiActivity.this;
				host.conversationTarget = mTarget;
				host.sid = sid;
				mOpenApiViewPager.setViewPagerAdapter(new PrinofenOpenApiViewPagerAdapter(BaseConversationUiActivity.this, host));
				mOpenApiViewPager.setCameraPicture(new File(savedInstanceState.getString("mCameraPicture")));
			}
		}

		// Integer.valueOf throws NumberFormatException if the stored setting is not a number.
		mMessageContentEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						Integer.valueOf(ServerConfig.getValue(this, AccountSession.getLoginName(),
								"max-msg-length",
								"400"))) });
		// SMS limit uses max-sms-length with 350 by default; the SMS watcher also truncates at 350
		// on its own.
		mSmsContentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				Integer.valueOf(ServerConfig.getValue(this, AccountSession.getLoginName(),
						"max-sms-length", "350")))
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Rebinds the same activity to a new target: target, views, drafts, input mode and sid are
		// reloaded before the history is queried again.
		mTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		((App) (getApplication())).setChatTarget(intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		initViewLayout(getContentResolver(),
				intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		initConversationList(getContentResolver(),
				intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		mInputMode = intent
				.getIntExtra(
						"cn.com.prinofen.activity.SmsBibleListActivity.ACTIVITY_INPUT_MODE", -1);
		// 查找数据库包含的联系人的sid
		if (!TextUtils.isEmpty(mTarget)) {
			// Takes sid from the first contact row whose user_id equals the target; without a
			// match sid keeps its old value.
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(ProviderUris.contactUri,
						new String[] { "sid" }, "user_id =?",
						new String[] { mTarget }, null);
				if (cursor != null && cursor.moveToNext()) {
					sid = cursor.getString(cursor.getColumnIndex("sid"));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		// The old receiver is dropped and a new one registered with the same filter.
		unregisterReceiver(mReceiver);
		mReceiver = new BaseConversationBroadcastReceiver();
		registerReceiver(mReceiver, mIntentFilter);
		// Schedules the paged load; the startQuery just below asks for every row of the target at
		// once.
		doGetNextPageRecorderDelay(GET_RECORDER_DELAY_LENGTH_SHORT);
		// 每次newIntent重新定位
		positionListView();
		setTitle(intent.getStringExtra("NOTIFY_TITLE"));
		// No sort order or limit is passed, so this result holds all the target's rows and
		// replaces the adapter cursor when it arrives.
		mQueryHandler.startQuery(TOKEN_QUERY_NEXTPAGE_CHATRECORDER, null,
				ProviderUris.messageViewUri, null, "target = ? ",
				new String[] { mTarget }, null);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// Re-selects the input page for mInputMode and rebinds the open-api pager to it on every
		// resume.
		mViewPagerCurrent = mInputMode;
		initInputView(mInputMode);

		mMessageStyleChanger.setCurrentItem(mViewPagerCurrent);
		pageControl.snapCurrentIndex(mViewPagerCurrent);
		// Receives the actions in mIntentFilter while the screen is in front.
		registerReceiver(mReceiver, mIntentFilter);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The runnable is made once and reused, so onDestroy can remove the same instance.
		if (gifAnimationRunnable == null) {
			gifAnimationRunnable = new Runnable() {
				
				@Override
				public void run() {
					startGifAnimation();
				}
			};
		}
		// The 500 ms delay gives the list time to lay out its rows before the GIFs are started.
		mHandler.postDelayed(gifAnimationRunnable, 500);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only paths are saved; onCreate turns them back into File objects.
		if(mAutoCameraPicture != null){
			outState.putString("mAutoCameraPicture", mAutoCameraPicture.getAbsolutePath());
		}
		
		if(mOpenApiViewPager != null && mOpenApiViewPager.getCameraPicture() != null){
			outState.putString("mCameraPicture", mOpenApiViewPager.getCameraPicture().getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops audio playback and pauses the adapter's recent-conversation
		// update.
		stopMediaPlay();

		if (mAdapter != null && mAdapter instanceof BaseConversationAdapter) {
			((BaseConversationAdapter) mAdapter)
					.pauseDelUpdateRecentConversation();
		}
		super.onPause();
	}

	private void stopMediaPlay() {
		// The playing marker is cleared only when a tapped message holds playback; the player is
		// released and reset in every case.
		if (mClickPlayView != null) {
			((BaseConversationAdapter) mAdapter).setMessae_ID_playing(-1);
			((BaseConversationAdapter) mAdapter).notifyDataSetChanged();
		}
		mOpenMediaPlayer.release();
		mOpenMediaPlayer.reset();
	}

	@Override
	public void finish() {
		// Gets the emoji formatter instance before clearing its GIF cache.
		EmojiFormatter.getInstance(this);
		EmojiFormatter.clearGifCache();
		super.finish();
	}

	@Override
	protected void onDestroy() {

		// Closes the title cursor, the history cursor and the adapter's cursor, removes every
		// pending Runnable, drops the adapter and unregisters the receiver.
		if (mNameCursor != null) {
			mNameCursor.close();
			mNameCursor = null;
		}
		if (mCursorSMS != null) {
			mCursorSMS.close();
			mCursorSMS = null;
		}
		if (mAdapter != null && mAdapter.getCursor() != null) {
			mAdapter.getCursor().close();
		}

		if (mAdapter != null && mAdapter instanceof BaseSyncLoadAdapter) {
			((BaseSyncLoadAdapter) mAdapter).closeCursor();
		}
		if (gifAnimationRunnable != null)
			mHandler.removeCallbacks(gifAnimationRunnable);
		if (positionRunnable != null)
			mHandler.removeCallbacks(positionRunnable);
		if (kedaRunnable != null)
			mHandler.removeCallbacks(kedaRunnable);
		if (nextPageRunnable != null)
			mHandler.removeCallbacks(nextPageRunnable);
		if (nameChangedRunnable != null)
			mHandler.removeCallbacks(nameChangedRunnable);

		// Nulling the adapter makes later calls such as positionListView do nothing.
		mAdapter = null;
		unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	/**
	 * 初始化TitleRightView
	 */
	protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView()
			throws Exception {
		// Hook for a title-bar right view; initViewLayout passes the result to requestWindowTitle
		// and logs anything thrown.
		return null;
	}

	/**
	 * 输入模式切换
	 * 
	 * @param mode
	 */
	protected void onInputModeSwitch(int mode) {
		// Throws when the open-api pager is not yet set up, then clears every ability so an
		// override can add the ones for the new mode.
		if (mOpenApiViewPager == null) {
			throw new NullPointerException(
					"mOpenApiViewPager 还未初始化，请在你的activity.onCreate方法中先调用super.onCreate");
		}
		// Every ability method below first checks the open-api pager the same way and throws
		// NullPointerException with the same text.
		removeAllAbility();
	}

	/**
	 * 获取ViewPager平台化能力集
	 */
	public List<Integer> getOpenApiAbility() {
		// Returns the pager's live list; changes made to it go straight to the pager.
		if (mOpenApiViewPager == null) {
			throw new NullPointerException(
					"mOpenApiViewPager 还未初始化，请在你的activity.onCreate方法中先调用super.onCreate");
		}
		return mOpenApiViewPager.getAbilities();
	}

	/**
	 * 向ViewPager能力集添加平台化能力
	 * 
	 * @param ability
	 */
	public void addAbility(int ability) {
		if (mOpenApiViewPager == null) {
			throw new NullPointerException(
					"mOpenApiViewPager 还未初始化，请在你的activity.onCreate方法中先调用super.onCreate");
		}
		// Adds the ability only if absent, so the list holds no duplicates.
		if (!mOpenApiViewPager.getAbilities().contains(ability))
			mOpenApiViewPager.getAbilities().add(ability);
	}

	/**
	 * 判断ViewPager是否包含该能力
	 * 
	 * @param ability
	 */
	public boolean containsAbility(int ability) {
		if (mOpenApiViewPager == null) {
			throw new NullPointerException(
					"mOpenApiViewPager 还未初始化，请在你的activity.onCreate方法中先调用super.onCreate");
		}
		return mOpenApiViewPager.containsAbility(ability);
	}

	/**
	 * 移除所有能力
	 */
	public void removeAllAbility() {
		if (mOpenApiViewPager == null) {
			throw new NullPointerException(
					"mOpenApiViewPager 还未初始化，请在你的activity.onCreate方法中先调用super.onCreate");
		}
		mOpenApiViewPager.getAbilities().clear();
	}

	/**
	 * 移除相应能力
	 * 
	 * @param ability
	 */
	public void removeAbility(int ability) {
		if (mOpenApiViewPager == null) {
			throw new NullPointerException(
					"mOpenApiViewPager 还未初始化，请在你的activity.onCreate方法中先调用super.onCreate");
		}
		// Boxing selects List.remove(Object); passing the plain int would remove by index instead.
		// Example: ability 5 in the list [5, 9] removes the 5, not the element at index 5.
		mOpenApiViewPager.getAbilities().remove(Integer.valueOf(ability));
	}

	/**
	 * 移动ListView至消息尾部
	 */
	public void positionListView() {
		// Selecting a position equal to the item count moves the list to its last message.
		if (mAdapter != null && mConversationListView != null) {
			mConversationListView.setSelection(mAdapter.getCount());
		}
	}
	/**
	 * 延迟移动ListView至消息尾部
	 */
	public void positionListViewPostDelayed(int milleSeconds) {
		if (mAdapter != null && mConversationListView != null) {
			// One Runnable is made lazily and reused; each call posts it again, and a missing
			// adapter or list cancels a pending one.
			if (positionRunnable == null) {
				positionRunnable = new Runnable() {

					@Override
					public void run() {
						mConversationListView.setSelection(mAdapter.getCount());
					}
				};
			}
			// The delay lets a newly sent row reach the adapter before scrolling, as after sending
			// an edited image.
			mHandler.postDelayed(positionRunnable, milleSeconds);
		} else {
			// Without a list or adapter a queued scroll is removed.
			if (positionRunnable != null) {
				mHandler.removeCallbacks(positionRunnable);
			}
		}
	}

	private void startGifAnimation(){
		try {
			// Only the rows now attached to the list are handled; each GIF is started if idle and
			// the view's own animation is restarted.
			int count = mConversationListView.getChildCount();
			for (int i = 0; i <= count - 1; i++) {
				if (mConversationListView.getChildAt(i) == null) {
					continue;
				}
				AnimationTextView txt = (AnimationTextView) mConversationListView
						.getChildAt(i).findViewById(R.id.textview_msg_text);
				if (txt != null) {
					if (txt.getGifDrawable() != null) {
						if (!txt.getGifDrawable().isStarted()) {
							txt.getGifDrawable().start();
						}
						txt.startGifAnimation();
					}
				}
			}
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG,
						" class PullDownRefreshListView method onScrollStateChanged has exception:"
								+ e);
			}
		}
	}
	
	@Override
	protected void onTitleBackPressed() {
		// Records two statistics, cancels voice-to-text if showing, then leaves through keyBack.
		ActionStatistics
				.record(406010002);
		ActionStatistics
		.record(406010003);
		// Voice-to-text is cancelled first so recognition does not go on after the screen closes.
		if(mAudioToTextLayout.isShown()){
			mAudioToTextLayout.kedaCancel();
		}
		keyBack();
	}
	
	@Override
	protected void updateAudioPlayStatus(long messageId) {
		// Marks rich-text rows listened: click_status 1 where conversation_id equals the given
		// message id.
		ContentValues values = new ContentValues();
		values.put("click_status", 1);

		this.getContentResolver().update(ProviderUris.richTextMessageUri, values,
				"conversation_id = ? ", new String[] { String.valueOf(messageId) });
	}


	private void initViewLayout(ContentResolver resolver, String target) {

		// Uses mTarget and the feature bits; the resolver and target arguments are not read in
		// this method.
		mRootLinearLayout = (LinearLayout) this
				.findViewById(R.id.conversationLayout);
		mMessageStyleChanger = (AutoViewPager) this
				.findViewById(R.id.viewpager_message_changer);
		// Any ACTION_UP on the input pager ends a recording that is in progress; returning false
		// keeps paging working.
		mMessageStyleChanger.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					stopRecordAudio();
				return false;
			}
		});

		// Both pages are inflated every time, even if a feature is off; only the requested ones go
		// into the adapter.
		mMessageView = getLayoutInflater().inflate(R.layout.item_viewpager_message,
				null);
		mSMSView = getLayoutInflater().inflate(R.layout.item_viewpager_sms, null);

		mSmsContentEditText = (EditText) mSMSView
				.findViewById(R.id.edittext_sms_content);
		mSmsContentEditText.setOnClickListener(this);

		// Dragging inside the SMS box cancels voice-to-text, closes the bottom panel and sets
		// pager movement by screen type.
		mSmsContentEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(mAudioToTextLayout.isShown()){
						mAudioToTextLayout.kedaCancel();
						hideVoiceToTextView();
					}
					hideBottom();
					// Discussion groups, and PG groups without the SMS feature, call
					// setNeedMove(true); other types call setNeedMove(false) and show the dots
					// when there are two or more pages.
					if (mTypeOfActivity == TYPE_DISCUSSGROUPCONVERSATIONACTIVITY) {
						mMessageStyleChanger.setNeedMove(true);
					} else if (mTypeOfActivity == TYPE_PGGROUPCONVERSATIONACTIVITY
							&& !hasPrinofenFeature(FEATURE_SMS)) {
						mMessageStyleChanger.setNeedMove(true);
					} else {
						mMessageStyleChanger.setNeedMove(false);
						if (pageControl.getCount() > 1) {
							pageControl.setVisibility(View.VISIBLE);
						}
					}
				}
				return false;
			}
		});
		mSmsContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Text over 350 characters is cut to the first 350 with a toast; setText runs this
			// watcher again with 350 characters, and the draft is stored. Empty text removes the
			// draft.
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {
					// Example: pasting 360 characters keeps characters 0 to 349 and moves the
					// cursor to 350.
					if (s.length() > 350) {
						Toast.makeText(BaseConversationUiActivity.this, R.string.pg_sms_size_limit, Toast.LENGTH_SHORT).show();
						String string = s.subSequence(0, 350).toString();
						mSmsContentEditText.setText(string);
						mSmsContentEditText.setSelection(string.length());
						mapSmsDraft.put(mTarget, string);
					} else {
						mapSmsDraft.put(mTarget, s.toString());
					}
				} else{
					// An empty box removes the draft, so initConversationList later restores
					// nothing for this target.
					mapSmsDraft.remove(mTarget);
				}
				// Lets the pager refresh its pages after the text change.
				mPagerAdapter.notifyDataSetChanged();
			}
		});

		mSmsSendButton = (Button) mSMSView.findViewById(R.id.button_sms_send);
		mSmsSendButton.setOnClickListener(new OnSmsSendButtonClickListener());

		mMessageStyleChanger
				.setOnPageChangeListener(new PageChangeListener());
		List<View> list = new ArrayList<View>();

		// Pages are added as the message page and then the SMS page, according to the requested
		// features. The off-screen limit equals the page count, so every page stays attached.
		// requestPrinofenFeature must run before this, because with no feature requested
		// initInputView is never called here.
		int offscreenPageLimit = 0;
		int count = 0;
		if (hasPrinofenFeature(FEATURE_MESSAGE)){
			list.add(mMessageView);
			offscreenPageLimit++;
			count++;
		}
		if (hasPrinofenFeature(FEATURE_SMS)){
			list.add(mSMSView);
			offscreenPageLimit++;
			count++;
		}
		
		// The message page, when present, comes first, so initInputView gets 0; an SMS-only screen
		// gets 1.
		if (hasPrinofenFeature(FEATURE_MESSAGE))
			initInputView(0);
		else if (hasPrinofenFeature(FEATURE_SMS))
			initInputView(1);
		// With a limit equal to the page count, the pager never destroys a page, so both boxes
		// keep their text.
		mMessageStyleChanger.setOffscreenPageLimit(offscreenPageLimit);
		mPagerAdapter = new MessagePagerAdapter(list);
		mMessageStyleChanger.setAdapter(mPagerAdapter);
		pageControl = (PageControlView) findViewById(R.id.contactandconver_page_control);
		
		pageControl.initImageSourceId(R.drawable.activity_conversation_pager_normal,
				R.drawable.activity_conversation_pager_select);
		pageControl.setCount(count);
		pageControl.snapCurrentIndex(0);
		// One page or none needs no page dots.
		if (pageControl.getCount() <= 1) {
			pageControl.setVisibility(View.INVISIBLE);
		}
		
		mConversationListView = (PullDownRefreshListView) findViewById(R.id.mConversationListView);
		mConversationListView.setonRefreshListener(this);

		mMessageContentEditText = (PrinofenEditText) mMessageView
				.findViewById(R.id.mMessageContentEditText);
		mMessageContentEditText.requestFocus();
		// Send button style and enabled state follow whether the message box holds any text; the
		// draft map follows after each change.
		mMessageContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Dark text, a white shadow and the active background mean sendable; white text,
				// no shadow and the inactive background mean empty.
				if (s != null && s.length() > 0) {
					mSendButton.setTextColor(Color.parseColor("#595C5C"));
					mSendButton.setShadowLayer(1, 0, 2, Color.WHITE);
					mSendButton
							.setBackgroundResource(R.drawable.msm_send_button_drawable);
					mSendButton.setEnabled(true);
				} else {
					mSendButton.setTextColor(Color.parseColor("#FFFFFF"));
					mSendButton.setShadowLayer(0, 0, 0,
							Color.parseColor("#ff000000"));
					mSendButton
							.setBackgroundResource(R.drawable.msm_send_button_drawable_un);
					mSendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The draft is stored or removed per target as the text changes.
				if (s != null && s.length() > 0) {
					mapMessageDraft.put(mTarget, s.toString());
				} else{
					mapMessageDraft.remove(mTarget);
				}
				mPagerAdapter.notifyDataSetChanged();
			}
		});

		mMessageContentEditText.setOnClickListener(this);
		mMessageContentEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(mAudioToTextLayout.isShown()){
						mAudioToTextLayout.kedaCancel();
						hideVoiceToTextView();
					}
					hideBottom();
					if (mTypeOfActivity == TYPE_DISCUSSGROUPCONVERSATIONACTIVITY) {
						mMessageStyleChanger.setNeedMove(true);
					} else if (mTypeOfActivity == TYPE_PGGROUPCONVERSATIONACTIVITY
							&& !hasPrinofenFeature(FEATURE_SMS)) {
						mMessageStyleChanger.setNeedMove(true);
					} else {
						mMessageStyleChanger.setNeedMove(false);
						if (pageControl.getCount() > 1) {
							pageControl.setVisibility(View.VISIBLE);
						}
					}
				}
				return false;
			}
		});
		// Starts in the empty style to match the empty box; the watcher updates it when text is
		// typed.
		mSendButton = (Button) mMessageView.findViewById(R.id.sendMessageButton);
		mSendButton.setOnClickListener(this);
		mSendButton.setTextColor(Color.parseColor("#FFFFFF"));
		mSendButton.setShadowLayer(0, 0, 0, Color.parseColor("#ff000000"));
		mSendButton
				.setBackgroundResource(R.drawable.msm_send_button_drawable_un);

		mRecordAudioButton = (Button) mMessageView
				.findViewById(R.id.recordAudioButton);
		// Press and release on this button drive recording through AudioTouchListener.
		mRecordAudioButton.setOnTouchListener(new AudioTouchListener());
		mRecordAudioButton
				.setText(R.string.activity_conversation_record_audio_start);

		mOpenApiEntryView = (ImageView) mMessageView
				.findViewById(R.id.mediaViewButton);
		mSmsOpenApiEntryView = (ImageView) mSMSView
				.findViewById(R.id.mediaViewButton_sms);
		mOpenApiEntryView.setOnClickListener(this);
		mSmsOpenApiEntryView.setOnClickListener(this);
		mAudioEntryView = (ImageView) mMessageView
				.findViewById(R.id.conversation_bottom_showAudioImageView);
		mAudioEntryView.setOnClickListener(this);
		// Without the audio feature the audio entry is hidden and a padding view holds its space.
		boolean hasAudioFeature = hasPrinofenFeature(FEATURE_AUDIO);
		mAudioEntryView.setVisibility(hasAudioFeature ? View.VISIBLE
				: View.GONE);
		if (!hasAudioFeature) {
			View paddingView = mMessageView
					.findViewById(R.id.conversation_bottom_padding_view);
			paddingView.setVisibility(View.VISIBLE);
		}

		mHideBottomLayout = (LinearLayout) findViewById(R.id.hideBottomLayout);

		// Any exception from the title hook is logged and the screen opens without that view.
		try {
			requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.error(TAG, e.getMessage());
			}
		}

		// 对话框
		mRecordAudioDialog = new Dialog(this, R.style.PrinofenTheme_Dialog);
		mRecordAudioDialog.setContentView(R.layout.dialog_conversation_record_audio);
		View recordAudioDialogView = getLayoutInflater().inflate(
				R.layout.dialog_conversation_record_audio, null);
		// The view inflated here is the one the dialog shows, so the fields below belong to it and
		// update during recording.
		mRecordAudioDialog.setContentView(recordAudioDialogView);

		volumeAnimationView = (VolumeAnimationView) recordAudioDialogView
				.findViewById(R.id.volumeAnimationView);
		mRecordAudioHint = (TextView) recordAudioDialogView
				.findViewById(R.id.record_audio_hint);

		mRecordAudioOver = (TextView) recordAudioDialogView
				.findViewById(R.id.record_audio_over);
	}

	private void initInputView(int mode) {
		// Modes other than 0 and 1 keep the current box, as when onResume passes -1.
		switch (mode) {
		case 0:
			mCurrentInputEditText = mMessageContentEditText;
			break;
		case 1:
			mCurrentInputEditText = mSmsContentEditText;
			break;
		default:
			break;
		}
		// Each call builds a new open-api adapter with the current target and sid, so a target
		// change in onNewIntent reaches the panel items.
		PrinofenOpenApiViewPagerAdapter.ConversationHost host = new PrinofenOpenApiViewPagerAdapter.ConversationHost();
		host.activity = BaseConversationUiActivity.this;
		host.conversationTarget = mTarget;
		host.sid = sid;
		// The camera file is copied before the pager gets its new adapter and handed back after,
		// so a pending photo is kept.
		File picture = (mOpenApiViewPager != null && mOpenApiViewPager.getCameraPicture() != null) ? new File(mOpenApiViewPager.getCameraPicture().getPath()) : null;
		mOpenApiViewPager = (PrinofenOpenApiViewPager) findViewById(R.id.conversation_viewpager_openapi);
		mOpenApiViewPager.setViewPagerAdapter(new PrinofenOpenApiViewPagerAdapter(BaseConversationUiActivity.this, host));
		mOpenApiViewPager.setCameraPicture(picture);
		mOpenApiViewPager.setOnOpenApiItemClickListener(this);
		// 语音转文字
		mAudioToTextLayout = mOpenApiViewPager.getPrinofenAudioToTextViewLayout();
		mAudioToTextLayout.setClickable(true);
		// The kedaRunnable is posted when a voice-to-text session ends; a non-empty result goes in
		// at the cursor, then the layout resets.
		mAudioToTextLayout.setOnKedaListener(new PrinofenAudioToTextViewLayout.Listener() {

			@Override
			public void onRecordStart() {
				mAudioToTextLayout.kedaChangeStatueToRecognizeing();
			}

			@Override
			public void onRecordCancel() {
				// Made once and reused; onDestroy removes it if it is still pending.
				if (kedaRunnable == null) {
					kedaRunnable = new Runnable() {

						@Override
						public void run() {
							String result = mAudioToTextLayout.getResult();
							if(!TextUtils.isEmpty(result)){
								insertText(result);
							}
							mAudioToTextLayout.kedaFinishAndReset();
						}
					};
				}
				mHandler.post(kedaRunnable);
			}
		});
		// 表情
		mExpressionViewPager = mOpenApiViewPager.getPrinofenExpressionViewPager();
		// This activity handles expression taps, delete and tab clicks; tab 0 is selected and the
		// stored dynamic emotion version applied.
		mExpressionViewPager
				.setOnPrinofenExpressionClickListener(BaseConversationUiActivity.this);
		mExpressionViewPager
				.setOnExpressionTabClickListener(BaseConversationUiActivity.this);
		mExpressionViewPager.setTabSelect(0);
		// An empty string is used when no version was ever stored.
		mExpressionViewPager.setVersion(PrinofenStore.UserPreferences.getString(
				"DYNAMIC_EMOTION_VERSION", ""));
	}

	/**
	 * 能否切换至当前input mode
	 * 
	 * @param mode
	 */
	protected boolean canSwitchToInputMode(int mode) {
		// Hook asked before switching to mode 1; false makes PageChangeListener return to page 0
		// and disable the SMS box.
		return true;
	}

	/**
	 * Keeps the page dots, mInputMode and the open-api pager in step with the selected input page.
	 */
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mViewPagerCurrent = position;
			pageControl.snapCurrentIndex(position);
			// Position 1 counts as SMS mode and every other position as message mode;
			// onInputModeSwitch runs before initInputView rebinds the pager.
			if (position == 1) {
				if (canSwitchToInputMode(1)) {
					mSmsContentEditText.setEnabled(true);
					mInputMode = 1;
					onInputModeSwitch(mInputMode);
					initInputView(mInputMode);
					// Expressions showing when entering SMS mode are swapped for the open-api
					// panel, and the bottom panel is marked open.
					if (mExpressionViewPager.isShown()) {
						mHideBottomLayout.setVisibility(View.VISIBLE);
						mOpenApiViewPager.setVisibility(View.VISIBLE);
						mExpressionViewPager.setVisibility(View.GONE);
						mShowOrHideBottomLayout = true;
					}
					ActionStatistics
							.record(407010001);
				} else {
					// A refused switch scrolls back to page 0 and disables the SMS box.
					mMessageStyleChanger.setCurrentItem(0, true);
					mSmsContentEditText.setEnabled(false);
				}
			} else {
				// Message mode reruns the ability hook and rebinds the panel like SMS mode, but
				// without the can-switch check.
				mInputMode = 0;
				onInputModeSwitch(mInputMode);
				initInputView(mInputMode);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * Restores drafts for mTarget. The message draft is handled last, so when both drafts exist
	 * the input mode ends up on the message page.
	 */
	private void initConversationList(ContentResolver resolver, String target) {
		/*
		 * 恢复草稿
		 */
		String smsDraft = mapSmsDraft.get(mTarget);
		// Emoji codes in the draft become image spans before it goes into the box, and the cursor
		// is put at the end.
		if (!TextUtils.isEmpty(smsDraft)) {
			SpannableString body = new SpannableString(smsDraft);
			// Mode 1 is set here and overwritten below if a message draft also exists.
			EmojiFormatter.getInstance(this.getApplicationContext()).setEmojiSpans(body, findViewById(R.id.conversationLayout), 2);
			mSmsContentEditText.setText(body);
			mSmsContentEditText.requestFocus();
			mSmsContentEditText.setSelection(mSmsContentEditText.getText()
					.length());
			mInputMode = 1;
		}
		String messageDraft = mapMessageDraft.get(mTarget);
		// The message draft is handled last, so with both drafts present the message box ends with
		// focus and mode 0.
		if (!TextUtils.isEmpty(messageDraft)) {
			SpannableString body = new SpannableString(messageDraft);
			EmojiFormatter.getInstance(this.getApplicationContext()).setEmojiSpans(body, mMessageContentEditText, 2);
			mMessageContentEditText.setText(body);
			mMessageContentEditText.requestFocus();
			mMessageContentEditText
					.setSelection(mMessageContentEditText.getText().length());
			mInputMode = 0;
		}
		// mAdapter may still be null here; QueryHandler sets the adapter once the history query
		// returns.
		mConversationListView.setAdapter(mAdapter);
		mConversationListView
				.setRecyclerListener(new ConversationListRecyclerListener());
		// 监听ListView触摸事件
		mConversationListView.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on the list cancels voice-to-text, closes the bottom panel and hides the
			// keyboard.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mAudioToTextLayout.isShown()){
					mAudioToTextLayout.kedaCancel();
					hideVoiceToTextView();
				}
				hideBottom();
				NetworkUtils.hideKeyboard(BaseConversationUiActivity.this,
						null);
				// Returning false lets the list still scroll and handle the touch.
				return false;
			}
		});
	}

	/**
	 * Puts text at the cursor. Example: "abcd" with the cursor at 2 and text "XY" gives "abXYcd";
	 * an empty box, no selection or a cursor at the end appends instead.
	 */
	private void insertText(String text){
		if(mCurrentInputEditText != null){
			String source = mCurrentInputEditText.getText().toString();
			int index = mCurrentInputEditText.getSelectionEnd();
			// Splicing goes through a String, so the box's existing spans are not carried into the
			// new text.
			if(index != -1&&!TextUtils.isEmpty(source) && index != source.length()){
				String textBefore = source.substring(0, index);
				String textAfter = source.substring(index);
				StringBuilder sb = new StringBuilder(textBefore);
				sb.append(text);
				sb.append(textAfter);
				mCurrentInputEditText.setText(sb.toString());
			}else{
				mCurrentInputEditText.append(text);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the panel toggles, both input boxes, the send button and the audio
		// entry.
		switch (v.getId()) {
		case R.id.mediaViewButton:
		case R.id.mediaViewButton_sms:
			// Opening: both keyboards are hidden, the flag is set, and the panel shows through
			// WHAT_SHOW_BOTTOM_LAYOUT after 150 ms.
			if (!mShowOrHideBottomLayout){
				ActionStatistics
						.record(406010019);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(
						mMessageContentEditText.getWindowToken(), 0);
				im.hideSoftInputFromWindow(
						mSmsContentEditText.getWindowToken(), 0);
				mShowOrHideBottomLayout = true;
				// The delay gives the soft keyboard time to close before the panel is shown.
				mCountDownHandler.sendEmptyMessageDelayed(
						WHAT_SHOW_BOTTOM_LAYOUT, 150L);
			} else {
				// Closing: voice-to-text is cancelled and the panel hidden; with the record button
				// showing the dots stay hidden, otherwise movement is set by screen type.
				ActionStatistics
						.record(406010020);
				if(mAudioToTextLayout.isShown()){
					mAudioToTextLayout.kedaCancel();
					hideVoiceToTextView();
				}
				hideBottom();
				// The dots stay hidden while the record button is shown.
				if (mRecordAudioButton.isShown()) {
					pageControl.setVisibility(View.INVISIBLE);
				} else {
					if (mTypeOfActivity == TYPE_DISCUSSGROUPCONVERSATIONACTIVITY) {
						mMessageStyleChanger.setNeedMove(true);
					} else if (mTypeOfActivity == TYPE_PGGROUPCONVERSATIONACTIVITY
							&& !hasPrinofenFeature(FEATURE_SMS)) {
						mMessageStyleChanger.setNeedMove(true);
					} else {
						mMessageStyleChanger.setNeedMove(false);
						if (pageControl.getCount() > 1) {
							pageControl.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			break;
		case R.id.mMessageContentEditText:
		case R.id.edittext_sms_content:

			// Tapping an input box sets pager movement per screen type, then closes voice-to-text
			// and the bottom panel so the keyboard has the space.
			switch (mTypeOfActivity) {
			case TYPE_BULKSMSCONVERSATIONACTIVITY:
				// 短信页面，点击输入框，设置动画画动
				mMessageStyleChanger.setNeedMove(false);
				if (pageControl.getCount() > 1) {
					pageControl.setVisibility(View.VISIBLE);
				}
				break;
			case TYPE_CONVERSATIONACTIVITY:
				// 聊天页面，点击输入框，设置动画画动
				mMessageStyleChanger.setNeedMove(false);
				if (pageControl.getCount() > 1) {
					pageControl.setVisibility(View.VISIBLE);
				}
				break;
			case TYPE_DISCUSSGROUPCONVERSATIONACTIVITY:
				// 点击输入框，不设置动画画动
				mMessageStyleChanger.setNeedMove(true);
				break;
			case TYPE_PGGROUPCONVERSATIONACTIVITY:
				if (hasPrinofenFeature(FEATURE_SMS)) {
					mMessageStyleChanger.setNeedMove(false);
				}
				break;
			default:
				break;
			}
			// Taps on either input box end up here after the movement choice.
			if(mAudioToTextLayout.isShown()){
				mAudioToTextLayout.kedaCancel();
				hideVoiceToTextView();
			}
			hideBottom();
			break;
		case R.id.sendMessageButton:
			ActionStatistics
					.record(406010021);
			switch (mTypeOfActivity) {
			case TYPE_BULKSMSCONVERSATIONACTIVITY:
				break;
			case TYPE_CONVERSATIONACTIVITY:
				break;
			case TYPE_DISCUSSGROUPCONVERSATIONACTIVITY:
				break;
			case TYPE_PGGROUPCONVERSATIONACTIVITY:
				break;
			}
			// Text is trimmed; a blank message is not sent but the box is still cleared, and the
			// voice-to-text result is cleared either way.
			if (mMessageContentEditText.getText() != null) {
				String str = mMessageContentEditText.getText().toString()
						.trim();
				if (!TextUtils.isEmpty(str)) {
					sendPrinofenTextMessage(str, true);
					positionListView();
				}
				mMessageContentEditText.setText("");
			}
			// Clears the voice-to-text result so a later session does not bring back old text.
			mAudioToTextLayout.clearResult();
			mPagerAdapter.notifyDataSetChanged();
			break;
		// 点击语音按钮
		case R.id.conversation_bottom_showAudioImageView:
			if(mAudioToTextLayout.isShown()){
				mAudioToTextLayout.kedaCancel();
				hideVoiceToTextView();
			}
			// Switches between text input and hold-to-record using mShowOrHideBottomAudioLayout,
			// then flips the flag.
			if (!mShowOrHideBottomAudioLayout) {
				// 点击语音按钮，显示输入框，隐藏语音按钮
				mRecordAudioButton.setVisibility(View.GONE);
				// Back to text: the box takes focus, the keyboard opens, and the bottom panel
				// closes.
				mMessageContentEditText.setVisibility(View.VISIBLE);
				mMessageContentEditText.requestFocus();
				NetworkUtils.showKeyboard(this);
				mSendButton.setVisibility(View.VISIBLE);
				mAudioEntryView
						.setImageResource(R.drawable.conversation_bottom_audio_drawable);

				if (mTypeOfActivity == TYPE_DISCUSSGROUPCONVERSATIONACTIVITY) {
					mMessageStyleChanger.setNeedMove(true);
				} else if (mTypeOfActivity == TYPE_PGGROUPCONVERSATIONACTIVITY
						&& !hasPrinofenFeature(FEATURE_SMS)) {
					mMessageStyleChanger.setNeedMove(true);
				} else {
					mMessageStyleChanger.setNeedMove(false);
					if (pageControl.getCount() > 1) {
						pageControl.setVisibility(View.VISIBLE);
					}
				}
				hideBottom();
				ActionStatistics
						.record(408010005);
			} else {
				// 点击键盘按钮，显示语音按钮，隐藏输入框
				mRecordAudioButton.setVisibility(View.VISIBLE);
				// To recording: text box, send button, bottom panel and expressions are hidden,
				// the keyboard closed and the panel marked closed.
				mMessageContentEditText.setVisibility(View.GONE);
				mSendButton.setVisibility(View.GONE);

				mHideBottomLayout.setVisibility(View.GONE);
				mExpressionViewPager.setVisibility(View.GONE);
				NetworkUtils.hideKeyboard(BaseConversationUiActivity.this,
						null);
				mOpenApiEntryView
						.setImageResource(R.drawable.conversation_bottom_arrow_drawable_up);
				mAudioEntryView
						.setImageResource(R.drawable.conversation_bottom_keyboard_drawable);
				mShowOrHideBottomLayout = false;
				mMessageStyleChanger.setNeedMove(true);
				pageControl.setVisibility(View.INVISIBLE);
				ActionStatistics
						.record(408010001);
			}
			// Flipped after the views change, so it always names the mode just entered.
			mShowOrHideBottomAudioLayout = !mShowOrHideBottomAudioLayout;
			break;
		default:
			break;
		}
	}

	/**
	 * 开始录音
	 */
	private void startRecord() {
		// The start time in milliseconds is both the recording id and its key in
		// mAudioRecordThreadMap.
		long id = System.currentTimeMillis();// 以当前时间作为此次录音的标识
		mAudioRecordThread = new AmrRecordThread(this, id);
		mAudioRecordThreadMap.put(String.valueOf(id), mAudioRecordThread);
		// The thread starts before playback is stopped.
		mAudioRecordThread.start();
		// Stops any audio message playing so it is not recorded.
		stopMediaPlay();
	}

	/** 点击表情 **/
	@Override
	public void clickPrinofenExpression(int expressVisibility_index,
			int expressionType) {
		// The insert position is taken before insertion so the cursor can be moved past the
		// inserted span.
		int start = mMessageContentEditText.getSelectionStart();
		String text = null;
		SpannableString expressionExtra = null;
		// Types 0 and 1 get an image span from their code array with a leading space; type 2 is
		// plain text; type 3 is sent at once as its own message.
		switch (expressionType) {
		// 新版Emoji
		case 0:
			// The index selects an entry from the matching string-array resource.
			text = getResources().getStringArray(
					R.array.new_fetionexpression_code_array)[expressVisibility_index];
			expressionExtra = new SpannableString(text);
			EmojiFormatter.getInstance(this.getApplicationContext()).applyNewSpan(expressionExtra);
			expressionExtra = appendWhiteSpace(expressionExtra);
			break;
		// 经典表情
		case 1:
			text = getResources().getStringArray(
					R.array.classic_fetionexpression_code_array)[expressVisibility_index];
			expressionExtra = new SpannableString(text);
			EmojiFormatter.getInstance(this.getApplicationContext()).applyClassicSpan(expressionExtra);
			expressionExtra = appendWhiteSpace(expressionExtra);
			break;
		// 字符表情
		case 2:
			text = getResources().getStringArray(
					R.array.char_smiley_resid_array)[expressVisibility_index];
			expressionExtra = new SpannableString(text);
			break;
		// 动态下载表情
		case 3:

			// The dynamic emotion is picked by index in the formatter's key set order and sent
			// with false as the second argument.
			sendPrinofenTextMessage(
					EmojiFormatter.getInstance(this.getApplicationContext()).dynamicEmotions.keySet()
							.toArray()[expressVisibility_index].toString(),
					false);
			positionListView();
			return;
		default:
			break;
		}
		// Counts image spans from 0 to length − 1; at MAX_EXPRESS_NUM or more a toast is shown and
		// nothing is inserted.
		Object[] spans = mMessageContentEditText.getEditableText().getSpans(0,
				mMessageContentEditText.getEditableText().length() - 1,
				ImageSpan.class);
		if (spans.length >= MAX_EXPRESS_NUM) {
			Toast.makeText(this, R.string.activity_conversation_max_express_num,
					Toast.LENGTH_SHORT).show();
			return;
		}
		mMessageContentEditText.getText().insert(
				mMessageContentEditText.getSelectionStart(), expressionExtra);
		// New cursor = start + inserted length, held to the max-msg-length setting. Example: start
		// 398 with a 5-character span gives 403, so the cursor goes to 400.
		int position = start + expressionExtra.length();
		int defaultMentionExpressionLength = Integer.valueOf(ServerConfig
				.getValue(
						BaseConversationUiActivity.this,
						AccountSession.getLoginName(),
						"max-msg-length", "400"));
		if (position > defaultMentionExpressionLength) {
			mMessageContentEditText
					.setSelection(defaultMentionExpressionLength);
		} else {
			mMessageContentEditText.setSelection(start
					+ expressionExtra.length());
		}
	}
	
	/** 
	 * 在Spannable前追加一个空格
	 * @param src
	 * @return appended Spannable
	 * */
	private SpannableString appendWhiteSpace(Spannable src) {
		// Returns a single space followed by src, keeping src's spans.
		SpannableStringBuilder s = new SpannableStringBuilder();
		s.append(" ").append(src);
		return new SpannableString(s);
	}
	
	/** 表情删除事件输出Handler **/
	@Override
	public void clickDeleteButton() {
		// Sends a delete key-down to the message box, so the box handles deletion of spans as it
		// would for the hardware key.
		mMessageContentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	@Override
	public void resendMessage(int id) {
		// Without a send action nothing is resent; otherwise the intent carries the row id, a
		// resend flag and the target.
		if (!TextUtils.isEmpty(getSendMessageAction())) {
			Intent intent = new Intent(getSendMessageAction());
			intent.putExtra("_id", id);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", true);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
			Cursor cursor = null;
			try{
				cursor = getContentResolver().query(
						ContentUris.withAppendedId(ProviderUris.messageViewUri, id),
						null, null, null, null);
				// Only type 1 rows with content type text/html-fragment get their content
				// converted to object tags and added to the intent.
				if(cursor != null && cursor.moveToFirst()
						&& cursor.getInt(cursor.getColumnIndex("message_type")) == 1
						&& "text/html-fragment".equals(cursor.getString(cursor.getColumnIndex("content_type")))){
					String content = cursor.getString(cursor.getColumnIndex("content"));
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", EmojiFormatter.getInstance(this.getApplicationContext()).toObjectTag(content));
				}
			}finally{
				if(cursor != null)
				{
					cursor.close();
				}
			}
			
			// Sent after the cursor is closed, with or without the formatted content.
			sendAction(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from picker and open-api screens, routed by request code.
		switch (requestCode) {
		// 100 hands picked data to the open-api adapter; 101 asks it to open the image editor
		// after RESULT_OK.
		case 100:
			if (data != null) {
				mOpenApiViewPager.getAdapter().onImagePicked(data);
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				mOpenApiViewPager.getAdapter().openImageEditor();
			}
			break;
		// 102 sends the edited image with this screen's send action and scrolls 500 ms later so
		// the new row can arrive first.
		case 102:// 从图片编辑返回后发送图片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					mOpenApiViewPager.getAdapter().sendImageAction(data.getStringExtra("EXTRA_EDITED_URI"), getSendMessageAction());
					positionListViewPostDelayed(500);
				}
			}
			break;
		// 103 with valid coordinates sends a type 8 media message titled "longitude,latitude", the
		// address as description and a formatted tip as content.
		case 103:// 定位
			if (resultCode == RESULT_OK && data != null) {
				String address = data.getStringExtra("ADDRESS");
				float longitude = data.getFloatExtra("LONGITUDE", -1);
				float latitude = data.getFloatExtra("LATITUDE", -1);
				if (longitude != -1 && latitude != -1) {
					MediaMsg m = new MediaMsg();
					m.type = 8;
					m.title = longitude + "," + latitude;
					m.description = address;
					m.content = getString(R.string.tips_location, address);
					sendPrinofenMediaMessage(mTarget,m);
					positionListView();
				}
			}
			break;
		// 104 shows a share dialog when the data is a set-content intent; mTarget must then parse
		// as an int.
		case 104:
			if (data != null && OpenApiHelper.isSetContentIntent(data)) {
				OpenApiHelper.showShareDialog(BaseConversationUiActivity.this, data, Integer.parseInt(mTarget), false);
			}
			break;
		// 105 puts chosen text into the current box, switching from the record button to the text
		// box first when needed.
		case 105:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String str = data
							.getStringExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG");
					if (!TextUtils.isEmpty(str)) {
						// Brings back the text box and flips the audio flag to true, as the audio
						// entry click would.
						if (!mShowOrHideBottomAudioLayout) {
							// 显示输入框，隐藏语音按钮
							mRecordAudioButton.setVisibility(View.GONE);
							mMessageContentEditText.setVisibility(View.VISIBLE);
							mMessageContentEditText.requestFocus();
							mSendButton.setVisibility(View.VISIBLE);
							mAudioEntryView.setImageResource(R.drawable.conversation_bottom_audio_drawable);

							mMessageStyleChanger.setNeedMove(false);
							if (pageControl.getCount() > 1) {
								pageControl.setVisibility(View.VISIBLE);
							}
							NetworkUtils.hideKeyboard(BaseConversationUiActivity.this,null);
						
							mShowOrHideBottomAudioLayout = !mShowOrHideBottomAudioLayout;
						}
						
						// The cursor is moved to the end of the box after inserting.
						insertText(str);
						if(mCurrentInputEditText != null){
							mCurrentInputEditText.setSelection(mCurrentInputEditText.getText().length());
						}
						
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open bottom panel. Only when no panel is open does it leave the
		// conversation. Back is reported as handled, other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mShowOrHideBottomLayout) {
				if(mAudioToTextLayout.isShown()){
					mAudioToTextLayout.kedaCancel();
				}
				mHideBottomLayout.setVisibility(View.GONE);
				mShowOrHideBottomLayout = false;
				// The audio flag is set again from whether the text box is visible, so the next
				// audio entry click picks the right way.
				mShowOrHideBottomAudioLayout = mMessageContentEditText.getVisibility() == View.VISIBLE;
				mAudioToTextLayout.setVisibility(View.GONE);
			} else {
				// After leaving, the flag is set true, so a Back that reaches here again takes the
				// panel branch.
				keyBack();
				mShowOrHideBottomLayout = true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hideBottom() {
		// Leaves the open-api pager visible but the whole bottom layout hidden and marked closed.
		mAudioToTextLayout.setVisibility(View.GONE);
		mHideBottomLayout.setVisibility(View.GONE);
		mExpressionViewPager.setVisibility(View.GONE);
		mOpenApiViewPager.setVisibility(View.VISIBLE);
		mShowOrHideBottomLayout = false;
	}

	private void keyBack() {
		// Coming from the conversation list, MainActivity is started before finishing so the user
		// returns there.
		String ss = getIntent().getStringExtra(BACK_ACTIVITY_KEY);
		if (ss != null && ss.equals(BACK_ACTIVITY_CONVERSATIOLIST)) {
			Intent intent = new Intent(BaseConversationUiActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

	/**
	 * 停止录音并恢复输入页
	 */
	private void stopRecordAudio() {

		// Acts only while a recording runs, so the extra ACTION_UP from the pager listener does
		// nothing when idle.
		if (isRecording) {
			List<View> list = new ArrayList<View>();
			// stopRecord needs the recording thread, which only starts when the storage card is
			// mounted.
			if (NetworkUtils.isSdcardMounted()){
				stopRecord();
			}
			if (hasPrinofenFeature(FEATURE_MESSAGE))
				list.add(mMessageView);
			if (hasPrinofenFeature(FEATURE_SMS))
				list.add(mSMSView);
			// A new adapter with the requested pages goes on the pager, again message page first
			// and SMS page second.
			mPagerAdapter = new MessagePagerAdapter(list);
			mMessageStyleChanger.setAdapter(mPagerAdapter);
			isRecording = false;
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecord() {
		// Cancels the thread's timer, aborts it, restores the button text, closes the dialog and
		// resets the volume meter.
		mAudioRecordThread.cancelTimer();
		mAudioRecordThread.abort();
		mRecordAudioButton
				.setText(R.string.activity_conversation_record_audio_start);
		if (mRecordAudioDialog != null && mRecordAudioDialog.isShowing()) {
			mRecordAudioDialog.dismiss();
		}
		// Volume 0 clears the meter so the next recording starts from empty.
		volumeAnimationView.setVolume(0);
	}

	private void doGetNextPageRecorder() {
		// Each call widens the window by one page. With 120 rows: page 1 gives limit 50 offset 70
		// (rows 70 to 119), page 2 limit 100 offset 20.
		mCurrentPage++;
		int offset = RECORDER_COUNT_PERPAGE * mCurrentPage;
		String target = mTarget;
		int ownerId = getUserId(-1);
		int limit = RECORDER_COUNT_PERPAGE * mCurrentPage;
		StringBuilder builder = new StringBuilder();
		// The text is used as the sort order, so it becomes "ORDER BY send_sort_key LIMIT … OFFSET
		// …". At page 3 the offset −30 counts as 0 in SQLite, so all 120 rows load.
		builder.append("send_sort_key limit ");
		builder.append(limit);
		builder.append(" offset ((select count(0) from message_view where target=");
		builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(target)));
		builder.append(" and ower_id=");
		builder.append(ownerId);
		builder.append(")-");
		builder.append(offset);
		builder.append(")");

		// Runs asynchronously; QueryHandler swaps the cursor and keeps the reading position.
		mQueryHandler.startQuery(TOKEN_QUERY_NEXTPAGE_CHATRECORDER, null,
				ProviderUris.messageViewUri, null, "target = ? ",
				new String[] { mTarget }, builder.toString());
	}

	private boolean hasNextPageRecorder() {
		Cursor cursor = null;
		boolean hasNext = false;
		if (!TextUtils.isEmpty(mTarget)) {
			int courrentSize;
			int totalSize;
			try {
				// Runs synchronously: counts every row for the target and compares with the
				// adapter's count, which is 0 with no adapter.
				cursor = getContentResolver().query(
						ProviderUris.messageViewUri, null, "target = ? ",
						new String[] { mTarget }, null);
				if (cursor != null) {
					totalSize = cursor.getCount();
					courrentSize = mAdapter == null ? 0 : mAdapter.getCount();
				} else {
					courrentSize = 0;
					totalSize = 0;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// More rows exist while the full count is above the loaded count; an empty target
			// gives false.
			hasNext = totalSize > courrentSize;
		}

		return hasNext;
	}

	@Override
	public void onRefresh() {

		// The one-second delay comes before the next page loads after a pull.
		doGetNextPageRecorderDelay(GET_RECORDER_DELAY_LENGTH_LONG);

		ActionStatistics.record(406010004);
	}

	private void doGetNextPageRecorderDelay(int delayMillis) {
		// Loads when more rows exist or, before any adapter, when a target is set; otherwise ends
		// the refresh and cancels a queued load.
		if (hasNextPageRecorder() || (mAdapter == null && !TextUtils.isEmpty(mTarget))) {
			if (nextPageRunnable == null)
				nextPageRunnable = new Runnable() {

					@Override
					public void run() {
						doGetNextPageRecorder();
					}
				};
			mHandler.postDelayed(nextPageRunnable, delayMillis);
		} else {
			// Ends the pull indicator when there is nothing more to load.
			mConversationListView.onRefreshComplete();
			mHandler.removeCallbacks(nextPageRunnable);
		}
	}

	/**
	 * 语音录制回调
	 */
	@Override
	public void volumeChange(byte volume) {
		// The byte volume goes to the main thread as a boxed Float for the meter.
		mCountDownHandler.sendMessage(mCountDownHandler.obtainMessage(
				WHAT_UPDATE_VOLUME_VIEW, (float) volume));
	}

	@Override
	public void isRecordTimeTooShort(boolean isRecordTimeTooShort) {
		// Only true produces the too-short toast; false is ignored.
		if (isRecordTimeTooShort) {
			mCountDownHandler
					.sendMessage(mCountDownHandler
							.obtainMessage(WHAT_AUDIO_TIME_TOO_SHORT));
		}
	}

	@Override
	public void recordTimeLength(long recordTimeLength) {
		// Elapsed seconds go as a boxed Long for the countdown branch of CountDownHandler.
		mCountDownHandler.sendMessage(mCountDownHandler.obtainMessage(
				WHAT_AUDIO_RECORD_TO_COUNTDOWN, recordTimeLength));
	}

	@Override
	public void onExpressionTabClick(int index) {
		// Tab index 3 asks for the dynamic emotion list; the receiver reloads the tab when the
		// download ends.
		if (3 == index) {
			sendAction(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_DYNAMIC_EMOTION"));
		}
	}

	@Override
	public void audioRecordFinish() {
		// Posts the stop so stopRecord runs on the main thread.
		mCountDownHandler.sendEmptyMessage(WHAT_AUDIO_RECORD_STOP);
	}

	/**
	 * Shows the open-api pager in place of the voice-to-text layout; the bottom layout's own
	 * visibility is left as it is.
	 */
	private void hideVoiceToTextView() {
		// 隐藏语音转文字界面
		mOpenApiViewPager.setVisibility(View.VISIBLE);
		mAudioToTextLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the toast directly rather than through mCountDownHandler.
	 */
	public void audioRecordError() {
		ToastHelper.makeToast(BaseConversationUiActivity.this,
				R.string.activity_conversation_record_audio_error,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void startToRecord() {
		// Posts so the dialog hint changes to the speaking text on the main thread.
		mCountDownHandler.sendEmptyMessage(WHAT_AUDIO_START_TO_RECORD);
	}

	@Override
	public void onOpenApiItemClick(int position) {
		// Item 0 shows the text box in place of the record button; item 5 starts voice-to-text and
		// does the same when the record button was showing.
		switch (position) {
		case 0:
			mRecordAudioButton.setVisibility(View.GONE);
			mMessageContentEditText.setVisibility(View.VISIBLE);
			mMessageContentEditText.requestFocus();
			mSendButton.setVisibility(View.VISIBLE);
			mAudioEntryView.setImageResource(R.drawable.conversation_bottom_audio_drawable);
			mShowOrHideBottomAudioLayout = true;
			break;
		// Listening starts before the input switch so the result can go into the text box.
		case 5:
			mAudioToTextLayout.kedaStartListening();
			if (!mShowOrHideBottomAudioLayout) {
				// 切回文字输入框
				mRecordAudioButton.setVisibility(View.GONE);
				mMessageContentEditText.setVisibility(View.VISIBLE);
				mMessageContentEditText.requestFocus();
				mSendButton.setVisibility(View.VISIBLE);
				mAudioEntryView.setImageResource(R.drawable.conversation_bottom_audio_drawable);
				mShowOrHideBottomAudioLayout = true;
			}
			break;
		default:
			break;
		}
	}

	/** 短信发送 **/
	private class OnSmsSendButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Blank trimmed text gets a toast and is not sent; the box is not cleared after
			// sending here.
			String text = mSmsContentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastHelper.makeToast(BaseConversationUiActivity.this,
						"发送短信不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			BaseConversationUiActivity.this.sendPrinofenSMSMessage(text, true);
		}

	}

	/**
	 * Serves a fixed list of page views; each page object is its own view, and pages go in at
	 * index 0 of the container.
	 */
	final class MessagePagerAdapter extends PagerAdapter {
		private final List<View> views;

		public MessagePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view is returned as the page key, which isViewFromObject compares by
			// identity.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view kept for that position.
			container.removeView(views.get(position));
		}
	}

	/**
	 * Cursor results for the title and history queries come back here on the thread that created
	 * this handler.
	 */
	final class QueryHandler extends AsyncQueryHandler {

		Context context;

		public QueryHandler(Context context) {
			super(context.getContentResolver());
			this.context = context;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// The title token replaces and closes the old name cursor, registers the name observer
			// and sets the title when a row exists.
			if (token == TOKEN_QUERY_CONVERSATION_TITLE) {
				if (mNameCursor != null) {
					mNameCursor.close();
					mNameCursor = null;
				}
				mNameCursor = cursor;
				if (mNameCursor != null) {
					mNameCursor.registerContentObserver(mNameChangeObserver);
					if (mNameCursor.moveToFirst()) {
						setTitle(getConversationTitle());
					}
				}

			} else if (token == TOKEN_QUERY_NEXTPAGE_CHATRECORDER) {
				// The first history result builds the adapter with getConversationAdapter and
				// scrolls to the end.
				if (mAdapter == null) {
					mAdapter = getConversationAdapter(cursor);
					mConversationListView.setAdapter(mAdapter);
					mConversationListView.setSelection(mAdapter.getCount());
				} else {
					// CursorAdapter.changeCursor closes the previous cursor.
					mAdapter.changeCursor(cursor);
					// Keeps the reading position: count − (page − 1) × 50. Example: after page 2
					// with 100 rows, position 50 is the row that was first before the load.
					mConversationListView.setSelection(mAdapter.getCount()
							- (mCurrentPage - 1) * RECORDER_COUNT_PERPAGE);
					mConversationListView.onRefreshComplete();
				}

			}
		}
	}

	@Override
	public void recordFinish(File audioFile, long timeLong, long messageId,
			String extraContent) {

	}

	@Override
	public void updateAudioTime(long timeLength, String path) {
		ContentValues values = new ContentValues();
		values.put("time_long", timeLength);
		getContentResolver().update(ProviderUris.richTextMessageUri, values, "save_path=?",
				new String[] { path });
	}

	/**
	 * Detaches each GIF from a recycled row's text view so an off-screen row stops being drawn
	 * into.
	 */
	private class ConversationListRecyclerListener implements
			AbsListView.RecyclerListener {

		@Override
		public void onMovedToScrapHeap(View view) {
			// Every row layout must contain the message text view, since it is cast and used
			// without a null check.
			AnimationTextView _text = (AnimationTextView) view
					.findViewById(R.id.textview_msg_text);
			if (_text.getGifDrawable() != null)
				_text.getGifDrawable().detachView((View) _text);
		}
	}

	/**
	 * 控制计时对话框显示
	 */
	private final class CountDownHandler extends Handler {
		/**
		 * Runs on the thread that created it in onCreate; all recording dialog and voice-to-text
		 * popup updates go through here.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 录音倒计时提示 **/
			case WHAT_AUDIO_RECORD_TO_COUNTDOWN: {
				long recordTimeLength = (Long) msg.obj;
				// After 54 seconds the remaining seconds show: 60 − elapsed. Example: 57 shows
				// "3"; at 60 the field is hidden.
				if (recordTimeLength > 54) {
					final long otherTime = 60L
							- recordTimeLength;
					if (otherTime == 0) {
						mRecordAudioOver.setVisibility(View.GONE);
					} else {
						mRecordAudioOver.setText(otherTime + "");
						mRecordAudioOver.setVisibility(View.VISIBLE);
					}
				}
				// The hint shows the elapsed seconds followed by the countdown suffix text.
				mRecordAudioHint.setText(recordTimeLength
						+ getResources()
								.getString(
										R.string.activity_conversation_record_countdown_time));
				break;
			}
			/** 停止录音 **/
			case WHAT_AUDIO_RECORD_STOP:
				stopRecord();
				break;
			/** 更新音量 **/
			case WHAT_UPDATE_VOLUME_VIEW:
				float volume = (Float) msg.obj;
				volumeAnimationView.setVolume(volume);
				break;
			/** 录音时间过短提示 **/
			case WHAT_AUDIO_TIME_TOO_SHORT:
				ToastHelper.makeToast(BaseConversationUiActivity.this,
						R.string.record_time_too_short, Toast.LENGTH_SHORT)
						.show();
				ActionStatistics
						.record(408010004);
				break;
			/** 开始录音 **/
			case WHAT_AUDIO_START_TO_RECORD:
				mRecordAudioHint.setText(R.string.activity_conversation_is_speaking);
				break;
			case WHAT_AUDIO_RECORD_STOP_DELAY:
				stopRecordAudio();
				break;
			// Delayed open of the bottom panel: shows the open-api pager, hides expressions, sets
			// the flag and hides the dots.
			case WHAT_SHOW_BOTTOM_LAYOUT:
				mHideBottomLayout.setVisibility(View.VISIBLE);
				mOpenApiViewPager.setVisibility(View.VISIBLE);
				mExpressionViewPager.setVisibility(View.GONE);
				mShowOrHideBottomLayout = true;
				mMessageStyleChanger.setNeedMove(true);
				pageControl.setVisibility(View.INVISIBLE);
				break;
			case WHAT_AUDIO_FILE_TO_TEXT:
					// arg2 holds the hash of the popup the request was started for; results for
					// any other popup are dropped.
					if(msg.arg2 == mAudioToTextPopupWindow.hashCode()){
						if(mAudioToTextPopupWindow.isShowing()){
							String result = (String)msg.obj;
							if(mAudioToTextPopupWindow != null && mAudioToTextPopupWindow.isShowing()){
								// Dismissing first ends the progress popup; the result is stored
								// on the tapped item's tag.
								mAudioToTextPopupWindow.dismiss();
								((BaseConversationAdapter.ConversationInfo) mAudioToTextPopupWindow.clickView.getTag()).detailText = result;
								// Clicking again now finds non-empty detailText and opens the
								// popup with the text.
								mMessageBodyClickListener.onClick(mAudioToTextPopupWindow.clickView);
							}
						}
					}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Name changes are posted to mHandler, so the title refresh runs on the main thread.
	 */
	private final class NameChangeObserver extends ContentObserver {
		public NameChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// One Runnable is made once and reused.
			if (nameChangedRunnable == null)
				nameChangedRunnable = new Runnable() {

					@Override
					public void run() {
						updateConversationTitle();
					}
				};
			mHandler.post(nameChangedRunnable);
		}
	}

	/**
	 * Re-runs the name cursor query and sets the title again when it still has a first row; a
	 * closed or missing cursor is skipped.
	 */
	private void updateConversationTitle() {
		if (mNameCursor != null && !mNameCursor.isClosed()) {
			// The title comes from getConversationTitle, which subclasses can base on the name
			// cursor.
			mNameCursor.requery();
			if (mNameCursor.moveToFirst()) {
				setTitle(getConversationTitle());
			}
		}
	}

	/**
	 * Default title is the app name; subclasses can return the conversation name.
	 */
	protected String getConversationTitle() {
		return getResources().getString(R.string.app_name);
	}

	/**
	 * 申请飞信多媒体功能
	 * 
	 * @param feature
	 */
	public final void requestPrinofenFeature(int feature) {
		// Bits accumulate across calls. The check runs after the OR, so a first call with only
		// FEATURE_AUDIO throws but leaves that bit set.
		mPrinofenFeatures |= feature;
		// At least the message or the SMS feature must be requested, since a page list without
		// either leaves nothing to type in.
		if (!hasPrinofenFeature(FEATURE_MESSAGE)
				&& !hasPrinofenFeature(FEATURE_SMS))
			throw new IllegalArgumentException(
					"没有申请任何特征，请使用this.requestPrinofenFeature申请");
		// Message mode takes priority. Example: FEATURE_AUDIO | FEATURE_MESSAGE = 5 sets mode 0;
		// FEATURE_SMS alone sets mode 1.
		if (hasPrinofenFeature(FEATURE_MESSAGE))
			mInputMode = 0;
		else if (hasPrinofenFeature(FEATURE_SMS))
			mInputMode = 1;
	}

	/**
	 * 检查是否支持飞信多媒体功能
	 * 
	 * @param feature
	 */
	public final boolean hasPrinofenFeature(int feature) {
		// True only if every bit of the argument is set. hasPrinofenFeature(3) needs both AUDIO and
		// SMS.
		return (mPrinofenFeatures & feature) == feature;
	}

	/**
	 * Hook for the history adapter; QueryHandler installs what it returns and calls getCount on
	 * it.
	 */
	protected CursorAdapter getConversationAdapter(Cursor cursor) {
		return null;
	}

	/** 录音按钮点击事件 **/
	class AudioTouchListener implements View.OnTouchListener {

		/**
		 * Press starts recording when storage and encoder allow; release closes the dialog and
		 * stops it. Returns false so the button still gets the touch.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button audioButton = (Button) v;
			List<View> list = new ArrayList<View>();
			switch (event.getAction()) {
			/*** 按下 *****/
			case MotionEvent.ACTION_DOWN:
				// The remaining-time field is hidden on each press so it does not carry over from
				// the last recording.
				mRecordAudioOver.setVisibility(View.GONE);
				if (NetworkUtils.isSdcardMounted()) {
					// isRecording is set before startRecord so a quick release already sees a
					// recording to stop.
					if (AmrRecordThread.encoderAvailable) {
						isRecording = true;

						list.clear();
						list.add(mMessageView);
						audioButton
								.setText(R.string.activity_conversation_button_record_audio_end);
						mRecordAudioHint.setText(R.string.hint_waiting);
						Vibrator vib = (Vibrator) (getSystemService(Context.VIBRATOR_SERVICE));
						// A 100 ms vibration marks the start before the dialog shows.
						vib.vibrate(100);
						mRecordAudioDialog.show();
						startRecord();
					} else {
						ToastHelper.makeToast(BaseConversationUiActivity.this,
								R.string.activity_conversation_record_audio_error,
								Toast.LENGTH_LONG).show();
					}
				} else {
					ToastHelper.makeToast(BaseConversationUiActivity.this,
							R.string.toast_space_not_enough, Toast.LENGTH_SHORT)
							.show();
				}
				// The press statistic is recorded whether or not recording started.
				ActionStatistics
						.record(408010002);
				break;
			/** 松开及up操作 **/
			case MotionEvent.ACTION_UP:
				// Release stops only under the same storage and encoder conditions as the press.
				if (NetworkUtils.isSdcardMounted()) {
					if (AmrRecordThread.encoderAvailable) {
						mRecordAudioDialog.dismiss();
						stopRecordAudio();
					}
				}
				break;
			}
			// Returning false leaves the button's normal press handling in place.
			return false;
		}
	}

	@Override
	public void sendAudioCreateMessage(final long conversationId,
			final String target) {
	}

	@Override
	public void sendAudioBodyMessage(final byte[] amrNbBuff, final int bufferId,final String target){
	}

	@Override
	public void sendAudioFinishMessage(final int totalSize, final int lastSize, final String savefile, final long timelong, final String target, final long bufferId) {
	}

	/**
	 * One callback per recognition request; it keeps the message id for saving and the popup hash
	 * for matching.
	 */
	private final class AudioToTextCallback implements AudioFileToText.ResultCallback{
		/**
		 * Set by the click handler right after the progress popup is created, before recognition
		 * starts.
		 */
		int popupHash;
		private final String conversationId; 
		
		public AudioToTextCallback(String messageId) {
			conversationId = messageId;
		}


		@Override
		public void onResult(String result, int resultCode) {
			// Codes 200 and 201 count as success and the text is saved; 20001, 20002, 20003 and
			// 20006 show the failure text without saving.
			if(resultCode == 200||resultCode == 201){//语音文字化成功
				saveAudioContent(result);
			}else if(resultCode == 20001||resultCode == 20002||resultCode == 20003||resultCode == 20006){
				result = getString(R.string.activity_base_conversation_ui_audio_file_to_text_failed);
			}else{
				// Any other code stores the cannot-convert text, which the click handler later
				// treats as a stored result.
				result = getString(R.string.activity_base_conversation_ui_audio_file_can_not_to_text);
				saveAudioContent(result);
			}
			// Result goes to the main thread with the popup hash in arg2.
			mCountDownHandler.sendMessage(mCountDownHandler.obtainMessage(WHAT_AUDIO_FILE_TO_TEXT,0,popupHash,result));
		}
		
		/**
		 * 将语音转文字内容 保存至数据库中
		 * @param result
		 */
		private void saveAudioContent(String result) {
			// Writes audio_content for rich-text rows whose conversation_id equals the message id.
			ContentResolver resolver = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("audio_content", result);
			resolver.update(ProviderUris.richTextMessageUri, values, "conversation_id= ?", new String[]{conversationId});
		}
		

	}

	/**
	 * isBlack picks one of two limit messages; confirm opens the VIP page, and each button records
	 * its own statistic.
	 */
	public void showRemoveobstaclesfromVip(Context c,final boolean isBlack){
		new AlertDialogF.Builder(c)
		.setTitle(R.string.dialog_title_alert)
		.setMessage(isBlack ? R.string.pg_sms_toplimit_prompt_group : R.string.pg_sms_toplimit_prompt)
		.setPositiveButton(R.string.pg_sms_toplimit_prompt_dredge_prinofen, new DialogInterface.OnClickListener(){
			@Override public void onClick(DialogInterface dialog, int which) {
				AmsBrowserActivity.openVip(BaseConversationUiActivity.this);
				ActionStatistics.record(414010006);
			}
		})
		.setNegativeButton(R.string.pg_sms_toplimit_prompt_close, new DialogInterface.OnClickListener(){
			@Override public void onClick(DialogInterface dialog, int which) {
				ActionStatistics.record(414010005);
			}
		})
		.show();
	}	
	/**
	 * 广播监听类
	 * 
	 */
	private class BaseConversationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any received broadcast first closes an open voice-to-text popup.
			if (mAudioToTextPopupWindow != null
					&& mAudioToTextPopupWindow.isShowing()) {
				mAudioToTextPopupWindow.dismiss();
			}
			// Handles the actions in mIntentFilter; anything else only closes the popup.
			String action = intent.getAction();
			if ("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE".equals(action)) {
				intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

			} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_BUDDY".equals(action)) {
				try {
					// A deleted user whose id equals the numeric target closes this screen; a
					// non-numeric target throws and is logged.
					int userId = intent.getIntExtra("userId", -1);
					if (!TextUtils.isEmpty(mTarget)
							&& userId == Integer.parseInt(mTarget)) {
						BaseConversationUiActivity.this.finish();
						// A toast follows unless the broadcast marks the user as public with
						// ispub.
						if (!intent.getBooleanExtra("ispub", false)) {
							ToastHelper.makeToast(
									context,
									R.string.toast_contact_delete,
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (NumberFormatException e) {
					if (PrinofenLog.enabled)
						PrinofenLog.error(TAG, e.getMessage());
				}
			} else if ("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE".equals(action)) {
				// Status codes from the SMS bible state go straight to the open-api pager.
				String[] values = intent
						.getStringArrayExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_STATUS_CODE");
				mOpenApiViewPager.setSmsBibleUpdateFlag(values);
			} else if ("cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED"
					.equals(action)) {
				// Reloads the formatter's emotions, applies the stored version and reloads the
				// dynamic tab.
				EmojiFormatter.getInstance(BaseConversationUiActivity.this.getApplicationContext()).reloadDynamicEmotions();
				mExpressionViewPager.setVersion(PrinofenStore.UserPreferences.getString(
						"DYNAMIC_EMOTION_VERSION", ""));
				mExpressionViewPager.reloadDynamicEmotion();
			} else if ("cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED_FAULT"
					.equals(action)) {
				mExpressionViewPager.setDownLoadFaultView();
			} else if ("cn.com.prinofen.activity.ShowPhotoImageActivity"
					.equals(action)) {
				// Redraws the rows after the photo screen reports a change.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}else if("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY".equals(action)){
				String target = intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");
				// A new message for this target scrolls the list to its end.
				if(target != null && target.equals(mTarget)){
					positionListView();
				}
			}
		}
	}
}
