package cn.com.prinofen.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.fetionyh.R;

/**
 * 公共平台列表界面的基类。
 * A list of public accounts below a search box. The subclass supplies the header that holds the
 * search box (setHeaderView), hears the search text (onEditTextChanged) and reports whether a
 * list has rows (updateUiAfterSearch).
 */
public class BasePublicPlatformActivity extends BaseActivity {

	protected ListView mPublicAccountListView;

	protected View mHeaderView;

	protected EditText mEditTextSearch;

	protected Button mButtonClearSearch;

	/** 语音搜索 */
	protected ImageView mImageViewSearch;

	protected ProgressDialogF mProgressDialog;

	private View mNoResultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_public_account);

		mPublicAccountListView = (ListView) findViewById(R.id.listview_add_public_platform);
		mNoResultView = findViewById(R.id.textveiw_no_result);
		setHeaderView();
		if (mHeaderView != null) {
			// Above the list, not a list header, so that it is in the window at once.
			((ViewGroup) findViewById(R.id.public_platform)).addView(mHeaderView, 0);
			mEditTextSearch = (EditText) mHeaderView.findViewById(R.id.edittext_search);
			mButtonClearSearch = (Button) mHeaderView.findViewById(R.id.button_clear_search);
			mImageViewSearch = (ImageView) mHeaderView.findViewById(R.id.imageview_audio_search);
			mButtonClearSearch.setVisibility(View.GONE);
			mEditTextSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mButtonClearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
					onEditTextChanged(s, start, before, count);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(R.string.progress_loading);
	}

	/**
	 * Sets mHeaderView, the header above the list that holds the search box.
	 */
	protected void setHeaderView() {
	}

	protected void onEditTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Shows the "no result" hint in place of an empty list.
	 */
	protected void updateUiAfterSearch(boolean hasResult) {
		mPublicAccountListView.setVisibility(hasResult ? View.VISIBLE : View.GONE);
		mNoResultView.setVisibility(hasResult ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
