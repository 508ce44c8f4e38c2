package cn.com.prinofen.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.fetionyh.R;

public class FindActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_find);
		// INVISIBLE rather than GONE hides the left title button but keeps its space in the title
		// bar.
		mTitleViewLeft.setVisibility(View.INVISIBLE);
		setTitle(R.string.textview_home_beside);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// let the application handle the back key for this tab
			mApp.moveActivityToBack(this);
		}
		// The back key still gets the default handling after moveActivityToBack.
		return super.onKeyDown(keyCode, event);
	}

	private void updateTitleUI() {
		setTitle(R.string.textview_home_beside);
	}
}
