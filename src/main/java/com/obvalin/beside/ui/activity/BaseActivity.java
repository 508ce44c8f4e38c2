/*
 * Base activity that puts each subclass layout inside a shared frame with a title bar, records the
 * screen size, registers with the data monitor and offers a one-shot Baidu location lookup.
 * Subclasses must call requestWindowNoTitle before setContentView, because that flag decides
 * whether the bar is shown and whether the title views are looked up. requestLocation starts a
 * client whose listener stops it after the first non-null fix, stores the values and calls
 * useLocationDoSomething for subclasses to override. onDestroy unregisters from the monitor and
 * stops any running client.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvalin.beside.center.DataListener;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.prinofen.Account;

public class BaseActivity extends Activity implements DataListener
{

	protected Context mContext;

	private boolean mIsNoTitle;

	public final String BESIDE_PERFERENCE = "beside_perference";
	public final String FIRST_TIME_USE = "first_time_use_beside";
	
	/**
	 * Loaded in setContentView from FIRST_TIME_USE; true when the key has not been stored yet.
	 */
	public boolean mIsFirstUsed;
	
	public int mScreenWidth;
	
	public int mScreenHeight;
	
	public SharedPreferences mSharedPreferences;

	protected View mTitleViewLeft;

	protected TextView mTitleTextView;
	
	protected View mTitleBarView;
	protected LinearLayout mTitleRightView;
	protected ImageView mTitleRightItemView;
	
	public double getLongitude()
	{
		return longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	private double longitude;
	
	private double latitude;
	
	private float derect;
	
	private float radius;
	
	public LocationClient mLocationClient = null;

	/**
	 * One listener instance is reused for every client, so it can be unregistered by reference.
	 */
	public MyLocationListener mMyLocationListener = new MyLocationListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Config.initBaseUrl(this, String.valueOf(Account.getUserId()));

		// 注册数据中心的数据监听器
		DataMonitor.getInstance().registerDataListener(this);
		
		// Set only here, so these hold the pixel size of the display at creation.
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        mScreenWidth = dm.widthPixels;   
        mScreenHeight = dm.heightPixels;
		
	}
	
	/**
	 * Starts a Baidu location request; the result is delivered to
	 * useLocationDoSomething once a location arrives.
	 * */
	protected void requestLocation() 
	{
		// A previous client is detached and stopped first, so repeated calls don't leave two
		// clients feeding the same listener.
		if (mLocationClient != null)
		{
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mMyLocationListener); 
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("detail");
		option.setCoorType("bd09ll");// 设置坐标类型
		// The 5000 ms scan span would repeat, but the listener stops the client after the first
		// non-null fix.
		option.setScanSpan(5000);// for 5s
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}


	@Override
	public void setContentView(int layoutResID)
	{		
		// The base frame replaces the requested layout, which is inflated into the frame's
		// container, so subclass findViewById calls find both.
		super.setContentView(ResourceIds.Layout2.beside_activity_base);
		getLayoutInflater().inflate(layoutResID, (ViewGroup)findViewById(ResourceIds.Id.beside_linearlayout_base));
	
		mTitleBarView = findViewById(ResourceIds.Id.beside_layout_widget_title_bar);
		mTitleRightView = (LinearLayout)mTitleBarView.findViewById(ResourceIds.Id.beside_view_title_right_id);
		mTitleRightItemView = (ImageView)mTitleBarView.findViewById(ResourceIds.Id.beside_view_title_right_item_id);
		
		// mIsNoTitle is read here; calling requestWindowNoTitle afterwards does not change the
		// bar.
		mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
		
		mSharedPreferences = getSharedPreferences(BESIDE_PERFERENCE, Context.MODE_PRIVATE);
		mIsFirstUsed = mSharedPreferences.getBoolean(FIRST_TIME_USE, true);
		
		// Title text and back area are looked up only when the bar is shown; setTitle skips
		// mTitleTextView when it is hidden.
		if (!mIsNoTitle)
		{
			mTitleTextView = (TextView)this.findViewById(ResourceIds.Id.beside_textview_title);
			
			mTitleViewLeft = this.findViewById(ResourceIds.Id.beside_linearlayout_left);
			mTitleViewLeft.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0)
				{
					onTitleBackPressed();
				}
			});
			mTitleViewLeft.setVisibility(View.VISIBLE);
		}
	
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Without this the monitor singleton would keep delivering updates to the destroyed
		// activity.
		DataMonitor.getInstance().unregisterListener(this);
		if (mLocationClient != null)
		{
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}

	protected void requestWindowNoTitle(boolean isNoTitle)
	{
		mIsNoTitle = isNoTitle;
	}
	
	protected void requestWindowNoRightTitle()
	{
		// Needs setContentView to have run first, since mTitleRightView is assigned there.
		mTitleRightView.setVisibility(View.INVISIBLE);
	}
	
	protected void setTitleRightView(View ...views)
	{
		// Replaces any earlier right-side views; each new one is added at wrap_content size.
		if (!mIsNoTitle && null != views)
		{
			mTitleRightView.removeAllViews();
			for (View tempView : views)
			{
				mTitleRightView.addView(tempView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}


	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		
		// With the bar shown, this needs setContentView to have run, since mTitleTextView is
		// assigned there.
		if (!mIsNoTitle)
		{
			mTitleTextView.setText(title);
		}
	}
	
	protected void setBackgroundRightView(int id)
	{
		if (null != mTitleRightItemView)
		{
			// 修改右侧背景图片
			mTitleRightItemView.setImageResource(id);
		}
		
	}

	@Override
	public void setTitle(int titleId)
	{	
		super.setTitle(titleId);
		// Routes through the CharSequence overload so the custom title text is updated too.
		setTitle(getText(titleId));
	}

	protected void onTitleBackPressed()
	{
		// 模拟键盘返回事件
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A down then up back key is dispatched, so the normal back handling runs as if the
		// hardware key were pressed.
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
	
	@Override
	public void onUpdateData(int dataType,int operationType, Object data) {
		
	}

	@Override
	public void onReleaseListener() {
		// 数据中心销毁
	}
	
	class MyLocationListener implements BDLocationListener 
	{ 
		@Override 
		public void onReceiveLocation(BDLocation location)
		{ 
			// Null results are ignored, and the client keeps running until a real fix arrives.
			if (location != null) 
			{
				// Stopping here makes each request one-shot; the fields are set before the
				// callback, so the getters return the same values.
				mLocationClient.unRegisterLocationListener(mMyLocationListener);
				mLocationClient.stop();
				
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				derect = location.getDerect();
				radius = location.getRadius();
				
				useLocationDoSomething(longitude,latitude,derect,radius);
			}
		}
			
		@Override 
		public void onReceivePoi(BDLocation poiLocation)
		{ 
		}
	}

	/**
	 * Empty by default; subclasses override it to use the fix delivered by the listener.
	 */
	public void useLocationDoSomething(double longitude,double latitude,float derect,float radius)
	{

	}

}
