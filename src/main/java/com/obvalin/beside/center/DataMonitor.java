/*
 * Process-wide publish/subscribe hub. Components register DataListener objects, held only through
 * weak references, and notifyDataListener posts a (data type, operation type, payload) triple to
 * each live listener's onUpdateData on the main thread. The integer constants are the vocabulary
 * of those triples. Dead references are pruned during notification, and clear asks every live
 * listener to release before emptying the list.
 */
package com.obvalin.beside.center;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class DataMonitor {
	/**
	 * Bound to the main looper, so onUpdateData always runs on the UI thread whichever thread
	 * calls notifyDataListener, and only after that call has returned.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * volatile lets the double-checked locking in getInstance hand a fully built object to other
	 * threads.
	 */
	private static volatile DataMonitor mInstance = null;

	public static final int ACT_TYPE_OPERATION_ADD = 0x100000;
	public static final int ACT_TYPE_OPERATION_UPDATE = 0x100001;
	public static final int ACT_TYPE_OPERATION_DELETE = 0x100002;
	public static final int ACT_TYPE_OPERATION_SUCCEED = 0x100003;
	public static final int ACT_TYPE_OPERATION_FAILED = 0x100004;
	public static final int ACT_SEND_BROADCAST_RESULT_SEND_DEFAULT = 0x100005;
	public static final int ACT_SEND_BROADCAST_RESULT_SENDDING = 0x100006;
	public static final int ACT_SEND_BROADCAST_RESULT_SEND_WAITING = 0x100007;
	public static final int ACT_SEND_BROADCAST_RESULT_SEND_SUCCESS = 0x100008;
	public static final int ACT_SEND_BROADCAST_RESULT_SEND_FAILED = 0x100009;
	public static final int ACT_SEND_BROADCAST_RESULT_DB_NUMBER = 0x100010;
	public static final int ACT_SEND_BROADCAST_RESULT_DB_CHANGED = 0x100011;
	public static final int ACT_TYPE_NEW_NOTICE_ABOUT_ME = 0x100012;
	public static final int ACT_TYPE_NEW_NOTICE_FRIEND = 0x100013;
	
	public static final int DATA_TYPE_NETWORK = 1;
	public static final int DATA_TYPE_UPDATA_VERSION = 2;
	public static final int DATA_TYPE_NOTIFY_CREATE_LANDMARK_RESULT = 19;
	public static final int DATA_TYPE_NOTIFY_SIGN_LANDMARK_RESULT = 18;
	public static final int DATA_TYPE_NOTIFY_QUERY_MARKERS_LISTVIEW = 17;
	public static final int DATA_TYPE_NOTIFY_ATTENTION_MARKER_LISTVIEW = 16;
	public static final int DATA_TYPE_NOTIFY_GET_NEW_BROADCAST_LIST = 24;
	public static final int DATA_TYPE_NOTIFY_GET_MY_BROADCAST_LIST =25;
	public static final int DATA_TYPE_NOTIFY_REPORT_BROADCAST_RESULT = 21;
	public static final int DATA_TYPE_NOTIFY_DELETE_BROADCAST_RESULT =22;
	public static final int DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT = 23;
	public static final int DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK = 35;
	public static final int DATA_TYPE_NOTIFY_AROUND_MARKER_LIST =37 ;
	public static final int DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST = 36;
	
	public static final int DATA_TYPE_NOTIFY_NOTIFICATION_LISTVIEW = 34;
	public static final int DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW = 32;
	public static final int DATA_TYPE_NOTIFY_SEND_COMMENT_BROADCAST= 33;
	public static final int DATA_TYPE_NOTIFY_NAVIGATE_NEW_NOTICE= 39;
	public static final int DATA_TYPE_NOTIFY_SEND_GROUP_BROADCAST_RESULT = 38;
	
	/**
	 * Weak references let listeners be garbage-collected without unregistering; a collected entry
	 * stays here until notifyDataListener or clear removes it.
	 */
	private Vector<WeakReference<DataListener>> _dataListeners = new Vector<WeakReference<DataListener>>();
	
	public static DataMonitor getInstance() {
		if (mInstance == null) {
			synchronized (DataMonitor.class) {
				if (mInstance == null) {
					mInstance = new DataMonitor();
				}
			}
		}
		return mInstance;
	}
	private DataMonitor() {
		
	}
	/**
	 * Registration is idempotent by equals: a live listener already present is not added again, so
	 * one notification reaches it once. A null argument becomes a reference that reads back as
	 * null and is dropped at the next notification.
	 */
	public void registerDataListener(DataListener l) {
		if (_dataListeners == null) {
			_dataListeners = new Vector<WeakReference<DataListener>>();
		}

		synchronized (_dataListeners) {
			int size = _dataListeners.size();
			for (int i = 0; i < size; i++) {
				WeakReference<DataListener> listenerRef = _dataListeners
						.elementAt(i);
				DataListener listener = listenerRef.get();
				if (listener != null) {
					if (listener.equals(l)) {
						return;
					}
				}
			}

			WeakReference<DataListener> ref = new WeakReference<DataListener>(l);
			_dataListeners.addElement(ref);
		}
	}

	/**
	 * Removes only the first equal live entry and returns at once, since removal shifts later
	 * elements and the cached size would no longer match.
	 */
	public void unregisterListener(DataListener l) {
		if (l == null || _dataListeners == null || _dataListeners.size() <= 0)
			return;

		synchronized (_dataListeners) {
			int size = _dataListeners.size();
			for (int i = 0; i < size; i++) {
				WeakReference<DataListener> listenerRef = _dataListeners
						.elementAt(i);
				DataListener listener = listenerRef.get();
				if (listener != null) {
					if (listener.equals(l)) {
						_dataListeners.removeElementAt(i);
						return;
					}
				}
			}
		}
	}

	/**
	 * Each live listener gets its own posted Runnable carrying the same payload instance. Example:
	 * with [A, collected, B], index 0 posts to A, index 1 removes the dead entry so B slides to 1
	 * and is posted next.
	 */
	public void notifyDataListener(final int dataType,final int operationType, final Object data) {
		// Collected listeners are removed in place, so the index only advances past live ones.
		for (int i = 0; i < _dataListeners.size();) {
			final WeakReference<DataListener> listenerRef = _dataListeners
					.elementAt(i);
			final DataListener dlTemp = listenerRef.get();
			if (dlTemp == null) {
				_dataListeners.removeElementAt(i);
			} else {
				try{
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dlTemp.onUpdateData(dataType, operationType, data);
						}
					});
				} catch(Exception e){
					e.printStackTrace();
				}
				i++;
			}
		}
	}
	
	/**
	 * onReleaseListener runs synchronously on the calling thread, unlike onUpdateData; later
	 * notifications reach no one until listeners register again.
	 */
	public void clear(){
		if(_dataListeners != null && _dataListeners.size() > 0){
			for(WeakReference<DataListener> dataListener : _dataListeners){
				DataListener listener = dataListener.get();
				if (listener != null) {
					listener.onReleaseListener();
				}
			}
		}
		_dataListeners.clear();
	}
}
