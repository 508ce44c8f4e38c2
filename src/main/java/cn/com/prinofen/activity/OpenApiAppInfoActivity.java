/*
 * Shows one OpenAPI app, found by the _id passed in EXTRA_API_ID, and lets one button move it
 * between status "1" and status "2". iniInfo reads open_package and open_status to fill in the
 * icon, name and button. onClick writes the flipped status and the current time back through the
 * provider and then finishes.
 */
package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

/**
 * OpenApi添加应用的具体信息
 */
public class OpenApiAppInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mImageView;
	private TextView mTextViewInfo;
	private TextView mTextViewName;
	private Button mButton;
	private String mApiId;
	private String mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openapi_info);
		setTitle(R.string.activity_openapi_info_title);
		mImageView = (ImageView) findViewById(R.id.image_openapi_info);
		mTextViewInfo = (TextView) findViewById(R.id.text_openapi_info);
		mTextViewName = (TextView) findViewById(R.id.text_openapi_name);
		mButton = (Button) findViewById(R.id.button_openapi_change_type);
		mButton.setOnClickListener(this);
		// The starting intent has to carry EXTRA_API_ID; its value is the row _id as text and is
		// used as the argument of both the query and the update.
		mApiId = getIntent()
				.getExtras()
				.getString(
						cn.com.prinofen.activity.OpenApiAppAddActivity.EXTRA_API_ID);
		iniInfo();
	}

	/**
	 * 初始化应用信息
	 */
	private void iniInfo() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.openapiUri, null,
					"_id = ? ",
					new String[] { mApiId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				String packageName = cursor.getString(cursor
						.getColumnIndex("open_package"));
				mStatus = cursor.getString(cursor
						.getColumnIndex("open_status"));
				mImageView.setImageDrawable(NetworkUtils.getAppIcon(this,
						packageName));
				mTextViewName.setText(NetworkUtils.getAppName(this,
						packageName));
				// Status "1" gives the done label on a red button; every other status gives the
				// available label on a green one.
				if (mStatus.equals("1")) {
					mButton.setText(R.string.activity_openapi_button_done);
					mButton.setBackgroundResource(R.drawable.setting_outlogin_red_selector);
				} else {
					mButton.setText(R.string.activity_openapi_button_available);
					mButton.setBackgroundResource(R.drawable.openapi_info_green_selector);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.button_openapi_change_type:
			// Example: a row at "1" becomes "2", and a row at "2" or "0" becomes "1", which moves
			// the app between the two grids of OpenApiAppAddActivity.
			String operationType = mStatus.equals("1") ? "2" : "1";
			ContentValues contentValues = new ContentValues();
			contentValues.put("open_status",
					operationType);

			// Stamping the current time makes the row sort after older rows, since both grids
			// order by last_operate_time.
			contentValues
					.put("last_operate_time",
							String.valueOf(System.currentTimeMillis()));
			getContentResolver().update(ProviderUris.openapiUri, contentValues,
					"_id=?", new String[] { mApiId });
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
