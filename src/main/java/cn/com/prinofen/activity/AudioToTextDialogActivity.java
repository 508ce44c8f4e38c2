package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.view.PrinofenAudioToTextViewLayout;
import cn.com.fetionyh.R;

/**
 * 语音搜索对话框。
 * Listens as soon as it opens; the recognized text comes back as RESULT_OK with the extra
 * "audio_search_result". Cancel, or nothing recognized in time, closes it with RESULT_CANCELED.
 */
public class AudioToTextDialogActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_AUDIO_SEARCH_RESULT = "audio_search_result";

	private PrinofenAudioToTextViewLayout mAudioToTextLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_audio_to_text);

		mAudioToTextLayout = (PrinofenAudioToTextViewLayout) findViewById(R.id.layout_audio_to_text);
		mAudioToTextLayout.setOnKedaListener(new PrinofenAudioToTextViewLayout.Listener() {

			@Override
			public void onRecordStart() {
				// 说话结束，等待识别结果
				mAudioToTextLayout.kedaChangeStatueToRecognizeing();
			}

			@Override
			public void onRecordCancel() {
				Intent data = new Intent();
				data.putExtra(EXTRA_AUDIO_SEARCH_RESULT, mAudioToTextLayout.getResult());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		mAudioToTextLayout.setOnKedaFinishListener(new PrinofenAudioToTextViewLayout.FinishListener() {

			@Override
			public void onFinish() {
				if (!isFinishing()) {
					finish();
				}
			}
		});
		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.button_confirm_cancel).setOnClickListener(this);

		mAudioToTextLayout.kedaStartListening();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// 说完了
			mAudioToTextLayout.kedaStopListening();
			mAudioToTextLayout.kedaChangeStatueToRecognizeing();
			break;
		case R.id.button_confirm_cancel:
			mAudioToTextLayout.kedaCancel();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mAudioToTextLayout.kedaCancel();
		super.onDestroy();
	}
}
