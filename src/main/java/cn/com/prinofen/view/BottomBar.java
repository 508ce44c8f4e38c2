/*
 * A call-screen bottom bar that inflates its own layout and acts as the click and checked-change
 * listener for all of its children. Taps on the two row containers flip the speaker or mute
 * checkbox and record an analytics event. A change of the speaker checkbox then drives
 * AudioManager routing. Every other click or checked change is forwarded to the listener stored
 * through this class's setters.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.fetionyh.R;

public class BottomBar extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener  {
	private Context mContext;
	private LayoutInflater mInflater;
	
	private Button btEnd;
	private CheckBox cbSpeaker;
	private CheckBox cbMute;
	private LinearLayout tabLayout;
	
	/**
	 * Receives the clicks that onClick does not handle itself, such as the end and hang-up
	 * buttons; it is called without a null check, so it must be set before those buttons can be
	 * tapped.
	 */
	private OnClickListener clickListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * Only read and written inside setSpeakerphoneOn, which captures the voice-call volume just
	 * before rerouting.
	 */
	private int currVolume;
	public AudioManager audioManager;
	
	
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public BottomBar(Context context) {
		super(context, null);
		initialize(context);
	}


	/**
	 * Inflating with this as root makes the layout's views direct children, so the findViewById
	 * calls below resolve on the bar itself; the bar then registers itself as the listener of
	 * every interactive child.
	 */
	private void initialize(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService("layout_inflater");
		
		mInflater.inflate(R.layout.common_video_bottom, this);
		btEnd = (Button) findViewById(R.id.end_video_btn);
		tabLayout = (LinearLayout) findViewById(R.id.tab_bottom);
		cbSpeaker = (CheckBox) findViewById(R.id.speaker_checkbox);
		cbMute = (CheckBox) findViewById(R.id.mute_checkbox);
		
		findViewById(R.id.bottom_layout1).setOnClickListener(this);
		findViewById(R.id.bottom_layout2).setOnClickListener(this);
		findViewById(R.id.hangup_bt).setOnClickListener(this);
		btEnd.setOnClickListener(this);
		cbSpeaker.setOnCheckedChangeListener(this);
		cbMute.setOnCheckedChangeListener(this);

		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Stores the listener instead of passing it to View, so it gets only the child clicks
	 * forwarded from onClick and never a click on the bar's own background.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}
	
	/**
	 * Receives checked changes of every checkbox except the speaker one, for example the mute
	 * checkbox; it must be set before that box changes.
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		checkedChangeListener = l;
	}

	/**
	 * A true argument shows the tab row and hides the end button, and false does the reverse, so
	 * exactly one of the two is visible.
	 */
	public void setEndButtonVisibility(boolean isChecked) {
		if (isChecked) {
			btEnd.setVisibility(View.GONE);
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			btEnd.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// A checked speaker box routes audio to the earpiece, since the call passes the inverted
		// flag.
		case R.id.speaker_checkbox:
			setSpeakerphoneOn(!isChecked);
			break;
		default:
			checkedChangeListener.onCheckedChanged(buttonView, isChecked);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		boolean isChecked = false;
		switch (v.getId()) {
		// isChecked holds the state before the toggle, so the recorded event follows the old
		// state; setChecked fires onCheckedChanged, which applies the speaker routing.
		case R.id.bottom_layout1:
			isChecked = cbSpeaker.isChecked();
			cbSpeaker.setChecked(isChecked ? false : true);
			if(isChecked){
				ActionStatistics.record(419010017);
			}else {
				ActionStatistics.record(419010023);
			}
			break;
		case R.id.bottom_layout2:
			isChecked = cbMute.isChecked();
			cbMute.setChecked(isChecked ? false : true);
			if(isChecked){//从 安静  到  打开麦克风
				ActionStatistics.record(419010019);
			}else {
				ActionStatistics.record(419010018);
			}
			break;

		default:
			clickListener.onClick(v);
			break;
		}
	}
	
	/**
	 * isShown is false also when an ancestor is hidden or the bar is detached, not only when btEnd
	 * is GONE.
	 */
	public boolean btEndIsShown() {
		return btEnd.isShown();
	}
	
	/**
	 * The argument is the wanted speakerphone state, not the checkbox state. The voice-call volume
	 * read first is written back after rerouting, so both branches keep the stream at the level it
	 * had before the switch.
	 */
	public void setSpeakerphoneOn(boolean isChecked) {
		currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		if (isChecked) {
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
		} else {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setRouting(0, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}
}
