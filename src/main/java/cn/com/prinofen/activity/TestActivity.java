/*
 * When started with ACTION_VIEW, queries the intent's data URI and shows the display name and
 * phone number in two text views; other actions leave the layout unfilled.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.fetionyh.R;

public class TestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_account);
		PrinofenLog.debug("sync", "TestActivity   action ==== "
				+ getIntent().getAction());
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			getContact(uri);

		}
	}

	private void getContact(Uri contactUri) {
		ContentResolver cr = getApplicationContext().getContentResolver();
		Cursor phoneCur = null;
		try {
			phoneCur = cr.query(contactUri, null, null, null, null);
			// Each row overwrites the two text views, so the last row's values stay shown; a null
			// cursor skips the loop, and the finally block closes the cursor when one was
			// returned.
			while (phoneCur != null && phoneCur.moveToNext()) {

				String name11 = phoneCur.getString(phoneCur
						.getColumnIndex(Phone.DISPLAY_NAME));
				String number11 = phoneCur.getString(phoneCur
						.getColumnIndex(Phone.NUMBER));

				((TextView) findViewById(R.id.name)).setText(name11);
				((TextView) findViewById(R.id.num)).setText(number11);
			}
		} finally {
			if (phoneCur != null) {
				phoneCur.close();
			}
		}
	}
}
