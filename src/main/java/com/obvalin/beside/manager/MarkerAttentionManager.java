package com.obvalin.beside.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.utils.network.GetData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 关注的地标：本地保存一份，每次读取时向服务器刷新；附近的地标；关注／取消关注
 */
public class MarkerAttentionManager {

	private Context mContext;

	/**
	 * The followed landmarks as last loaded.
	 */
	private List<Marker> mAttentionMarkers = new ArrayList<Marker>();

	public MarkerAttentionManager() {
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Returns the landmarks known so far and reloads them from the server; the fresh list (or
	 * the IOException) follows as DataMonitor DATA_TYPE_NOTIFY_ATTENTION_MARKER_LISTVIEW /
	 * ACT_TYPE_OPERATION_UPDATE.
	 */
	public List<Marker> getAttentionMarkers() {
		List<Marker> known = new ArrayList<Marker>(mAttentionMarkers);
		new GetAttentionMarkers().execute();
		return known;
	}

	/**
	 * Looks up the landmarks around a position; the nearest (or null) follows as DataMonitor
	 * DATA_TYPE_NOTIFY_AROUND_MARKER_LIST / ACT_TYPE_OPERATION_UPDATE.
	 */
	public void getAroundMakers(double longitude, double latitude) {
		new GetAroundMarkers(longitude, latitude).execute();
	}

	/**
	 * Follows an unfollowed landmark or unfollows a followed one (status 1 = followed); the new
	 * status follows as DataMonitor DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST /
	 * ACT_TYPE_OPERATION_UPDATE.
	 */
	public void signLandMark(Marker marker) {
		new SignLandMark(marker).execute();
	}

	public void clearMyAttentionMarker() {
		mAttentionMarkers.clear();
	}

	class GetAttentionMarkers extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				MarkerResponse response = new GetData(mContext).getAttentionMarkerList();
				if (response == null) {
					return new IOException("null");
				}
				if (response.status != 200) {
					return new IOException(String.valueOf(response.status));
				}
				return response.data == null ? new ArrayList<Marker>()
						: new ArrayList<Marker>(Arrays.asList(response.data));
			} catch (IOException e) {
				return e;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof List) {
				mAttentionMarkers = (List<Marker>) result;
			}
			DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_ATTENTION_MARKER_LISTVIEW, DataMonitor.ACT_TYPE_OPERATION_UPDATE, result);
		}
	}

	class GetAroundMarkers extends AsyncTask<Void, Void, Marker> {

		private double longitude;

		private double latitude;

		GetAroundMarkers(double longitude, double latitude) {
			this.longitude = longitude;
			this.latitude = latitude;
		}

		@Override
		protected Marker doInBackground(Void... params) {
			try {
				MarkerResponse response = new GetData(mContext).getMyAroundMakerList(longitude, latitude);
				if (response != null && response.status == 200 && response.data != null
						&& response.data.length > 0) {
					return response.data[0];
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Marker result) {
			DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_AROUND_MARKER_LIST, DataMonitor.ACT_TYPE_OPERATION_UPDATE, result);
		}
	}

	class SignLandMark extends AsyncTask<Void, Void, Boolean> {

		private Marker marker;

		private int status;

		SignLandMark(Marker marker) {
			this.marker = marker;
			this.status = marker.status == 1 ? 0 : 1;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				MarkerResponse response = new GetData(mContext).signLandMark(String.valueOf(marker.id),
						String.valueOf(status));
				return response != null && response.status == 200;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				return;
			}
			marker.status = status;
			for (int i = mAttentionMarkers.size() - 1; i >= 0; i--) {
				if (mAttentionMarkers.get(i).id == marker.id) {
					mAttentionMarkers.remove(i);
				}
			}
			if (status == 1) {
				mAttentionMarkers.add(marker);
			}
			DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST, DataMonitor.ACT_TYPE_OPERATION_UPDATE, status);
		}
	}
}
