package cn.com.prinofen.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CursorFilterTest {
	private static final String[] NAMES = { "alice", "bob", "carol", "bobby" };

	private static Cursor query(CharSequence constraint) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
		for (int i = 0; i < NAMES.length; i++) {
			if (constraint == null || NAMES[i].startsWith(constraint.toString())) {
				cursor.addRow(new Object[] { i, NAMES[i] });
			}
		}
		return cursor;
	}

	/** Like the app's adapters: a CursorAdapter whose filter is a CursorFilter over itself. */
	private static final class NameAdapter extends CursorAdapter implements CursorFilter.FilterListener {
		private CursorFilter filter;

		NameAdapter(Context context) {
			super(context, query(null), false);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new TextView(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}

		@Override
		public CharSequence convertToString(Cursor cursor) {
			return cursor.getString(1);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			return query(constraint);
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new CursorFilter(this);
			}
			return filter;
		}
	}

	@Test
	public void filteringSwapsInTheMatchingRows() throws InterruptedException {
		NameAdapter adapter = new NameAdapter(RuntimeEnvironment.getApplication());
		final AtomicInteger published = new AtomicInteger(-1);
		adapter.getFilter().filter("bob", new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				published.set(count);
			}
		});
		for (int i = 0; i < 500 && published.get() < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, published.get());
		assertEquals(2, adapter.getCount());
		assertEquals("bobby", adapter.getFilter().convertResultToString(adapter.getItem(1)).toString());
		adapter.getCursor().close();
	}
}
