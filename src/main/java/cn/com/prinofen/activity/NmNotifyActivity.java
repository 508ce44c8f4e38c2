/*
 * Shows switches for sound, vibration and public-message notifications, plus a row that opens
 * group message settings. Each switch starts from a UserPreferences boolean that defaults to true.
 * Its change listener redraws the switch, writes the new value back under the same key and records
 * an action code through ActionStatistics. Turning sound or vibration on also plays a sample, but
 * only in the ringer modes checked below. All wiring happens once in doInit, which onCreate calls
 * after the layout is set.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.store.PrinofenStore.UserPreferences;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.fetionyh.R;

/**
 * 新信息通知页面
 */

public class NmNotifyActivity extends BaseActivity implements View.OnClickListener{

	private PrinofenSwitch mSwitchVoiceNotify;
	private PrinofenSwitch mSwitchVibratorNotify;
	private PrinofenSwitch mSwitchPMNotify;
	private View mGMnotifyView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nmnotify);
		setTitle(R.string.new_message_notify);
		// doInit must run after setContentView, because every findViewById in it depends on the
		// inflated activity_nmnotify layout.
		doInit();
	}
	
	
	/**
	 * 为 控件绑定事件及赋值
	 */
	private void doInit() {
		//声音通知
		mSwitchVoiceNotify = (PrinofenSwitch) findViewById(R.id.switch_voice_notify);
		// The checked state is set before the change listener is registered, so this initial value
		// neither rewrites the preference nor records statistics or plays a sample.
		mSwitchVoiceNotify.setChecked(UserPreferences.getBoolean("IS_VOICE_NOTIFY", true));
		mSwitchVoiceNotify.setOnClickListener(new View.OnClickListener() {

			//点击通知
			@Override
			public void onClick(View v) {	
			}	
		});
		
		//状态改变事件
		mSwitchVoiceNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			//状态改变事件
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Appearance is updated for both states: switch_on with checkedChangeRight when
				// checked, switch_off with checkedChangeLeft when not.
				if (isChecked){
					mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_on);
					mSwitchVoiceNotify.checkedChangeRight();
				}else {
					mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_off);
					mSwitchVoiceNotify.checkedChangeLeft();
				}
				
				if (isChecked) {//如果选择，再响铃一下
					UserPreferences.putBoolean("IS_VOICE_NOTIFY", true);
					
					//增加用户行为统计:声音通知-已开启
					ActionStatistics.record(418040004);
					
					AudioManager audioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE);
					int currentRingMode = audioManager.getRingerMode();
					// The sample sound plays only in RINGER_MODE_NORMAL, so switching on in
					// vibrate or silent mode stays quiet but still saves true.
					if( currentRingMode==AudioManager.RINGER_MODE_NORMAL){
						NetworkUtils.playSound(getApplicationContext(), R.raw.new_message);
					}
				}else {
					UserPreferences.putBoolean("IS_VOICE_NOTIFY", false);
					
					//增加用户行为统计:声音通知-已关闭
					ActionStatistics.record(418040005);
				}			
			}	
		});
		
		//通过偏好设置来初始化开关的状态
		
		if (UserPreferences.getBoolean("IS_VOICE_NOTIFY", true)){			
			// Because no listener was attached when setChecked ran, the on or off drawing is
			// applied here from the same preference, with the same true default.
			mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_on);
			mSwitchVoiceNotify.checkedChangeRight();
		}
		else{
			mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_off);
			mSwitchVoiceNotify.checkedChangeLeft();
		}
		
		
		//振动通知	
		mSwitchVibratorNotify = (PrinofenSwitch) findViewById(R.id.switch_vibrator_notify);
		
		mSwitchVibratorNotify.setChecked(UserPreferences.getBoolean("IS_VIBRATOR_NOTIFY", true));
		mSwitchVibratorNotify.setOnClickListener(new View.OnClickListener() {

			//点击通知
			@Override
			public void onClick(View v) {
			}	
		});
		
		//状态改变事件
		mSwitchVibratorNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			//状态改变事件
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_on);
					mSwitchVibratorNotify.checkedChangeRight();
				}else {
					mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_off);
					mSwitchVibratorNotify.checkedChangeLeft();
				}
				
				if (isChecked) {//如果选择，再振动一下
					UserPreferences.putBoolean("IS_VIBRATOR_NOTIFY", true);
					
					//增加用户行为统计:振动通知-已开启
					ActionStatistics.record(418040006);
					
					AudioManager audioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE);
					int currentRingMode = audioManager.getRingerMode();
					// Unlike the sound check, the sample vibration runs in every mode except
					// RINGER_MODE_SILENT, so both normal and vibrate modes feel it.
					if( currentRingMode!=AudioManager.RINGER_MODE_SILENT){
						Vibrator vibrator= (Vibrator) getSystemService( Context.VIBRATOR_SERVICE);
						// The pattern alternates off and on times in milliseconds: wait 0, vibrate
						// 50, pause 50, vibrate 100, pause 50; a repeat index of -1 plays it once.
						vibrator.vibrate(new long[]{0, 50, 50,100,50},-1);
					}
				}else {
					UserPreferences.putBoolean("IS_VIBRATOR_NOTIFY", false);
					
					//增加用户行为统计:振动通知-已关闭
					ActionStatistics.record(418040007);
					
					Vibrator vibrator= (Vibrator) getSystemService( Context.VIBRATOR_SERVICE);
					// Turning vibration off stops any ongoing vibration from the app, such as a
					// sample pattern still running after a quick on-off toggle.
					vibrator.cancel();
				}			
			}	
		});
		
		if (UserPreferences.getBoolean("IS_VIBRATOR_NOTIFY", true)){
			mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_on);
			mSwitchVibratorNotify.checkedChangeRight();
		}
		else{
			mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_off);
			mSwitchVibratorNotify.checkedChangeLeft();
		}
		
		//即时服务通知
		mSwitchPMNotify = (PrinofenSwitch) findViewById(R.id.switch_publicmessage);
		mSwitchPMNotify.setChecked(UserPreferences.getBoolean("IS_PUBLIC_M_NOTIFY", true));
		mSwitchPMNotify.setOnClickListener(new View.OnClickListener() {

			//点击通知
			@Override
			public void onClick(View v) {	
			}	
		});
		
		//状态改变事件
		mSwitchPMNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			//状态改变事件
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mSwitchPMNotify.setBackgroundResource(R.drawable.switch_on);
					mSwitchPMNotify.checkedChangeRight();
				}else {
					mSwitchPMNotify.setBackgroundResource(R.drawable.switch_off);
					mSwitchPMNotify.checkedChangeLeft();
				}
				
				// This switch only stores IS_PUBLIC_M_NOTIFY and records its action code; it plays
				// no sample.
				if (isChecked) {
					UserPreferences.putBoolean("IS_PUBLIC_M_NOTIFY", true);
					
					//增加用户行为统计:即时服务通知-已开启
					ActionStatistics.record(418040008);
				
				}else {
					UserPreferences.putBoolean("IS_PUBLIC_M_NOTIFY", false);
					
					//增加用户行为统计:即时服务通知-已关闭
					ActionStatistics.record(418040009);
				}			
			}	
		});
		
		if (UserPreferences.getBoolean("IS_PUBLIC_M_NOTIFY", true)){
			mSwitchPMNotify.setBackgroundResource(R.drawable.switch_on);
			mSwitchPMNotify.checkedChangeRight();
		}
		else{
			mSwitchPMNotify.setBackgroundResource(R.drawable.switch_off);
			mSwitchPMNotify.checkedChangeLeft();
		}
		
		//群短信通知
		mGMnotifyView = findViewById(R.id.groupmessagesetting);
		mGMnotifyView.setOnClickListener(this);
		
	}

	/**
	 * 各控件的事件响应
	 */
	@Override
	public void onClick(View v) {
		// Only the groupmessagesetting id is handled: it opens GroupMessageSettingActivity and
		// then records its action code; any other id does nothing.
		switch (v.getId()) {
		case R.id.groupmessagesetting:
			Intent intent = new Intent();
			intent.setClass(NmNotifyActivity.this, GroupMessageSettingActivity.class);
			startActivity(intent);
			
			//增加用户行为统计:群短信通知
			ActionStatistics.record(418040010);
			break;

		default:
			break;
		}
	}	
}
