/*
 * Wraps a voice-to-text bottom view in a clickable panel whose tip text doubles as its state:
 * press-to-speak, speaking or recognizing. Each click reads that text and moves on: it starts
 * listening, then stops and switches to recognizing with a 10-second timeout, or cancels and
 * resets while recognizing. Both the timeout handler and the click path end in kedaFinishAndReset,
 * which hands the UI reset to the FinishListener when one is set. Callbacks from the bottom view
 * are passed on to the Listener.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

public class PrinofenAudioToTextViewLayout extends FrameLayout {
	private Context mContext;

	private ImageView mImageViewAudioToText;
	private VoiceToTextBottomView mVoiceToTextBottomView;
	private TextView mTextviewAudioTip;
	private Listener mListener;
	private FinishListener mFinishListener;

	/**
	 * Message code for the recognizing timeout; kedaChangeStatueToRecognizeing posts it and
	 * kedaCheckRecognizeing clears it.
	 */
	private static final int WHAT_AUDIO_TO_TEXT_TIMER = 10003;

	/**
	 * Delay in milliseconds for sendMessageDelayed, so recognition gets 10 seconds before it is
	 * cancelled.
	 */
	private static final int AUDIO_TO_TEXT_TIMER = 10000;

	/**
	 * Created without a Looper, so messages run on the thread that constructs the view; only the
	 * timeout message is acted on.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public final void handleMessage(final Message msg) {

			switch (msg.what) {

			case WHAT_AUDIO_TO_TEXT_TIMER:

				kedaCheckRecognizeing();

				break;

			default:
				break;
			}
		}
	};

	public interface Listener {

		public void onRecordStart();

		public void onRecordCancel();
	}

	public interface FinishListener {
		public void onFinish();
	}

	public PrinofenAudioToTextViewLayout(Context context) {
		super(context);
		init(context);
	}

	public PrinofenAudioToTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PrinofenAudioToTextViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added, so the root's XML layout attributes are not
		// applied and the FrameLayout's default params are used.
		View view = inflater.inflate(R.layout.prinofen_audio_to_text_view_layout,
				null);
		mImageViewAudioToText = (ImageView) view
				.findViewById(R.id.imageview_audio_to_text);
		mTextviewAudioTip = (TextView) view
				.findViewById(R.id.textview_audio_tip);
		mVoiceToTextBottomView = (VoiceToTextBottomView) view
				.findViewById(R.id.imageview_audio_to_text_gray);
		// The bottom view's speech-end callback becomes onRecordStart and its recognition-finished
		// callback becomes onRecordCancel; both are skipped while no Listener is set.
		mVoiceToTextBottomView
				.setOnKedaListener(new VoiceToTextBottomView.VoiceRecognitionCallback() {

					@Override
					public void onSpeechEnd() {
						if (mListener != null) {
							mListener.onRecordStart();
						}
					}

					@Override
					public void onRecognitionFinished() {
						if (mListener != null) {
							mListener.onRecordCancel();
						}
					}
				});
		addView(view);

		// 绑定点击
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Recorded before the visibility and network checks, so clicks that are then
				// ignored are still counted.
				ActionStatistics.record(415010014);

				if (!isShown()) {
					return;
				}

				if (!NetworkUtils.isNetworkAvailable(mContext)) {

					ToastHelper
							.makeToast(
									mContext,
									R.string.activity_conversation_audio_to_text_nonetwork,
									1).show();

					return;
				}

				// The tip text is the only state, so a tip that matches none of the three strings
				// makes the click do nothing.
				if (getStateString()
						.equals(getResources()
								.getString(
										R.string.activity_conversation_is_speaking))) {
					kedaStopListening();
					kedaChangeStatueToRecognizeing();
				} else if (getStateString()
						.equals(getResources()
								.getString(
										R.string.activity_conversation_is_recognizing))) {
					kedaCancel();
					kedaFinishAndReset();
				} else if (getStateString().equals(
						getResources().getString(
								R.string.activity_conversation_press_to_speak))) {
					kedaStartListening();
					
					ActionStatistics.record(407010009);
				}
			}
		});
	}

	public String getStateString() {
		return mTextviewAudioTip.getText().toString();
	}

	public void setOnKedaListener(Listener listener) {
		mListener = listener;
	}

	public void setOnKedaFinishListener(FinishListener listener) {
		mFinishListener = listener;
	}

	public void kedaStartListening() {
		mVoiceToTextBottomView.kedaStartListening();
		mTextviewAudioTip.setText(R.string.activity_conversation_is_speaking);
		mImageViewAudioToText
				.setImageResource(R.drawable.audio_to_text_bottom_yellow_selector);
	}

	public void kedaStopListening() {
		mVoiceToTextBottomView.kedaStopListening();
	}

	public void kedaCancel() {
		mVoiceToTextBottomView.kedaCancel();
	}

	public void kedaChangeStatueToRecognizeing() {

		// Clearing any pending timeout first keeps at most one in the queue and restarts the full
		// 10 seconds each time recognizing begins.
		if (mHandler.hasMessages(WHAT_AUDIO_TO_TEXT_TIMER)) {
			mHandler.removeMessages(WHAT_AUDIO_TO_TEXT_TIMER);
		}

		mHandler.sendMessageDelayed(mHandler.obtainMessage(
				WHAT_AUDIO_TO_TEXT_TIMER, null), AUDIO_TO_TEXT_TIMER);

		mTextviewAudioTip
				.setText(R.string.activity_conversation_is_recognizing);
		mImageViewAudioToText
				.setImageResource(R.drawable.record_audio_icon_dark_yellow);
		mVoiceToTextBottomView.kedaChangeStatueToRecognizeing();
	}

	public void kedaCheckRecognizeing() {
		// Runs when the timeout fires; if the tip has already left the recognizing state, nothing
		// is cancelled and only leftover timeout messages are removed.
		if (getStateString().equals(
				getResources().getString(
						R.string.activity_conversation_is_recognizing))) {
			kedaCancel();
			kedaFinishAndReset();
		}

		if (mHandler.hasMessages(WHAT_AUDIO_TO_TEXT_TIMER)) {
			mHandler.removeMessages(WHAT_AUDIO_TO_TEXT_TIMER);
		}
	}

	/**
	 * When a FinishListener is set, only it restores the tip and icon, and the tip keeps its
	 * current text until it does; otherwise the tip returns to press-to-speak, which the next
	 * click reads as start.
	 */
	public void kedaFinishAndReset() {
		mVoiceToTextBottomView.kedaFinishAndReset();

		// 恢复UI图片
		if (mFinishListener != null) {
			mFinishListener.onFinish();
		} else {
			mTextviewAudioTip
					.setText(R.string.activity_conversation_press_to_speak);
			mImageViewAudioToText
					.setImageResource(R.drawable.audio_to_text_bottom_yellow_selector);
		}
	}

	/**
	 * Both delegate to the bottom view, which holds the recognized text.
	 */
	public String getResult() {
		return mVoiceToTextBottomView.getRecogResult();
	}

	public void clearResult() {
		mVoiceToTextBottomView.kedaClearResult();
	}
}
