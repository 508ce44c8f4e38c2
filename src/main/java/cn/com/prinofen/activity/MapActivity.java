/*
 * Shows a map screen in one of two modes, chosen from the launching intent. If both LONGITUDE and
 * LATITUDE extras are present, the screen only displays that point with a marker and an address
 * popup, and the title button opens the point in another map app. Otherwise the location SDK gets
 * one fix, the map centers on it, and each drag-and-release re-reads the map center after 500 ms.
 * Each new point is reverse geocoded through showAddress. Only a successful address enables the
 * title button, which returns the address and coordinates as the activity result. A one-minute
 * timeout shows a failure dialog unless an address arrives first, and mGeoPoint and mAddress carry
 * the current point between all these callbacks.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.fetionyh.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** 地图定位Activity */
public class MapActivity extends BaseActivity {

    // =================传递参照变量 start=================
    public static final String ADDRESS          = "ADDRESS";
    /**
     * Float extras in decimal degrees, used both for the incoming point and for the result that
     * back() returns.
     */
    public static final String LONGITUDE        = "LONGITUDE";
    public static final String LATITUDE         = "LATITUDE";
    /** 反地址编译接口（指定坐标系为百度坐标系） */
    public static final String MAP_GEOCODER_URL = "http://api.map.baidu.com/geocoder?coord_type=bd09ll&output=html&location=%1$s,%2$s";
    // =================传递参照变量 end=================

    // =================内部使用变量 start=================
    // 调试变量
    private final String       fTag             = "MapActivity";

    // 入口变量
    /** 是否查看 */
    private boolean            mIsOnlyShow;
    /** 是否是left Button按钮触发back */
    private boolean            mIsLeftBack;

    // UI相关
    private TextView           mTextView;
    private Button             mButton;
    private View               mProgressBar, mViewShow, mMarker;

    // 百度地图API相关
    private String             mAddress;
    /**
     * Passed to BMapManager.init; if init reports failure, onCreate shows a toast and skips all
     * map setup, leaving mMapView null.
     */
    private final String       fKey             = "YOUR_BAIDU_MAP_KEY";
    private BMapManager        mMapManager;
    private MapView            mMapView;
    private View               mPopView;
    private Drawable           mMarkerDrawable;
    /**
     * Only used as the z parameter of the geo URI sent to another app; the map itself starts at
     * zoom 14.
     */
    private final int          MAP_SCALE        = 16;
    /**
     * Current point in microdegrees (E6 ints), taken from the extras in view mode, or from the
     * location fix or map center in pick mode; showAddress, back() and the title button all read
     * it.
     */
    private GeoPoint           mGeoPoint;

    // 过程相关
    private Handler            mHandler;
    /**
     * Failure timeout: dismisses the progress dialog and shows an alert whose OK button finishes
     * the activity.
     */
    private Runnable           mRunnable;
    /**
     * 1 * 60 * 1000 = 60000 ms before the failure dialog appears.
     */
    private final long         fLocationTimeout = 1 * 60 * 1000;
    private ProgressDialogF    mProgressDialog;
    /**
     * Posted 500 ms after the finger lifts from the map; re-reads the map center and reverse
     * geocodes it.
     */
    private Runnable           mCenterRunnable;
    /**
     * True while a mCenterRunnable post is outstanding, so onResume can post it again after
     * onPause removed it.
     */
    private boolean            mCenterPending;

    // 百度定位SDK相关
    public LocationClient      mLocationClient  = null;
    /**
     * Created in the constructor so it already exists when onCreate registers it with the location
     * client.
     */
    public MyLocationListener  mMyLocationListener;

    // =================内部使用变量 end=================

    public MapActivity() {
        super();
        mLocationClient = null;
        mMyLocationListener = new MyLocationListener();
    }

    // ============生命周期 start============

    // =================可选入口参数 longitude latitude address=================
    // =================若没有传递经纬度为选点状态 反之只查看=================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.PrinofenTheme);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // 初始化尽早执行
        mMapManager = new BMapManager(this);
        // Init runs before setContentView inflates the layout that holds the MapView; its result
        // is only checked after the title bar is built, so the title and button appear even when
        // init fails.
        boolean tInitStatus = mMapManager.init(fKey, new MKGeneralListener() {

            @Override
            public final void onGetNetworkState(int iError) {
                // Shows the network hint for any error code passed in.
                ToastHelper.makeToast(MapActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
                        .show();
                ActionStatistics.record(410010003);
            }

            @Override
            public final void onGetPermissionState(int iError) {
                if (iError == 300) {
                    // 授权Key错误：
                    ToastHelper.makeToast(MapActivity.this, R.string.activity_map_key_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        setContentView(R.layout.activity_map);

        // 初始化视图控件
        mMarker = findViewById(R.id.imageview);
        mViewShow = findViewById(R.id.framelayout_map_pop);
        mTextView = (TextView) findViewById(R.id.textview_map_pop);
        mProgressBar = findViewById(R.id.progressbar_map_pop);
        setLeftTitleEnable(true);
        mTitleTextView.setText(getTitle());
        // The button is inflated on its own and placed in the title bar by requestWindowTitle; its
        // text and click action depend on mIsOnlyShow.
        mButton = (Button) (LayoutInflater.from(this).inflate(R.layout.widget_style_button, null));
        mButton.setText(R.string.activity_map_send);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsOnlyShow) {
                    try {
                        // Example: latitudeE6 39915000 / 1e6 gives 39.915, so the URI reads
                        // "geo:39.915,<lon>?z=16"; if no app can handle it, the exception is
                        // caught and a toast is shown instead.
                        Uri uri = Uri.parse("geo:" + (float) (mGeoPoint.getLatitudeE6() / 1e6) + ","
                                + (float) (mGeoPoint.getLongitudeE6() / 1e6) + "?z=" + MAP_SCALE);
                        Intent tIntent = new Intent(Intent.ACTION_VIEW, uri);
                        MapActivity.this.startActivity(tIntent);
                    } catch (Exception e) {
                        ToastHelper.makeToast(MapActivity.this, R.string.map_more_no_appliaction, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Pick mode returns the chosen point; the button is only clickable once an
                    // address has been resolved.
                    back();
                }
                ActionStatistics.record(410010005);
            }
        });
        requestWindowTitle(true, mButton);

        // 检查初始化结果
        if (!tInitStatus) {
            ToastHelper.makeToast(this, R.string.activity_map_init_failed, Toast.LENGTH_SHORT).show();
        } else {
            // 根据入口参数初始化控件
            Intent tIntent = this.getIntent();
            mAddress = tIntent.getStringExtra(ADDRESS);
            // -1 marks a missing extra, and view mode needs both values to differ from it, so a
            // coordinate passed as exactly -1 counts as absent.
            float tLongitude = tIntent.getFloatExtra(LONGITUDE, -1f);
            float tLatitude = tIntent.getFloatExtra(LATITUDE, -1f);
            mIsOnlyShow = tLongitude != -1f && tLatitude != -1f;
            mMapView = (MapView) this.findViewById(R.id.mapview);
            mMapView.regMapViewListener(mMapManager, new MKMapViewListener() {

                @Override
                public final void onMapMoveFinish() {
                }

                @Override
                public final void onMapAnimationFinish() {
                }

                @Override
                public final void onGetCurrentMap(Bitmap arg0) {
                }

                @Override
                public final void onClickMapPoi(MapPoi arg0) {
                }

            });
            mMapView.setBuiltInZoomControls(true);
            // 设定放大级别
            mMapView.getController().setZoom(14);

            if (mIsOnlyShow) {
                // 设置mButton按钮的文本为“更多”，点击后调用系统地图，查看地址信息
                mButton.setText(R.string.map_more_info);
                // 从传递过来的经纬度得到位置标记点
                mMarkerDrawable = this.getResources().getDrawable(R.drawable.map_marker);
                mMarkerDrawable.setBounds(0, 0, mMarkerDrawable.getIntrinsicWidth(), mMarkerDrawable.getIntrinsicHeight());
                // 根据经纬度确定显示位置
                mGeoPoint = new GeoPoint((int) (tLatitude * 1e6), (int) (tLongitude * 1e6));
                OverlayItem tOverlayItem = new OverlayItem(mGeoPoint, mAddress, mAddress);
                // 在地图视图上放置标记点
                ItemizedOverlay<OverlayItem> tItemizedOverlay = new ItemizedOverlay<OverlayItem>(mMarkerDrawable, mMapView);
                tItemizedOverlay.addItem(tOverlayItem);
                mMapView.getController().setCenter(mGeoPoint);
                mMapView.setVisibility(View.VISIBLE);
                mMapView.getController().animateTo(mGeoPoint, null);
                mMapView.getOverlays().add(tItemizedOverlay);

                // 根据经纬度实现定位到具体位置,并显示地址文本信息views
                mPopView = getLayoutInflater().inflate(R.layout.widget_map_pop, null);
                mTextView = (TextView) mPopView.findViewById(R.id.textview_map_pop);
                // The popup is anchored at mGeoPoint with bottom/center gravity, so it sits above
                // the marker point.
                mMapView.addView(mPopView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, mGeoPoint, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                mMapView.refresh();
                mPopView.setVisibility(View.VISIBLE);

                // 根据经纬度显示具体位置信息
                if (TextUtils.isEmpty(mAddress)) {
                    showAddress();
                } else {
                    mTextView.setText(mAddress);
                }
            } else {
                // 发送位置信息
                mHandler = new Handler();
                mRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        new AlertDialogF.Builder(MapActivity.this).setTitle(R.string.activity_map_location_failed_title)
                                .setMessage(R.string.activity_map_location_failed_description)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        MapActivity.this.finish();
                                        ActionStatistics.record(410010004);
                                    }
                                }).show();
                    }
                };
                // Restarts the one-minute timeout for the new point, disables the button until the
                // new address arrives, and reverse geocodes the current map center.
                mCenterRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        mCenterPending = false;
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, fLocationTimeout);
                        mGeoPoint = mMapView.getMapCenter();
                        mButton.setClickable(false);
                        showAddress();
                    }
                };
                // 若未传递经纬度,给出定位一分钟之后的弹出窗
                mHandler.postDelayed(mRunnable, fLocationTimeout);
                // 显示标记剪头
                mMarker.setVisibility(View.VISIBLE);
                // 禁用发送按钮
                mButton.setClickable(false);
                // 显示等待弹出窗
                mProgressDialog = new ProgressDialogF(this);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(R.string.activity_map_waiting);
                // Cancelling the waiting dialog leaves the screen with no result set.
                DialogInterface.OnCancelListener tCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        MapActivity.this.finish();
                    }
                };
                mProgressDialog.setOnCancelListener(tCancelListener);
                mProgressDialog.show();
                // 实例化定位SDK
                mLocationClient = new LocationClient(this);
                // 注册监听函数
                mLocationClient.registerLocationListener(mMyLocationListener);
                // 设置相关参数
                LocationClientOption option = new LocationClientOption();
                // 返回的定位结果包含地址信息
                option.setAddrType("detail");
                // 设置坐标类型, 返回百度经纬度坐标系 ：bd09ll
                option.setCoorType("bd09ll");
                // 设置返回定位结果时间间隔
                option.setScanSpan(5000);
                mLocationClient.setLocOption(option);
                // 调用定位服务：设置参数，并调用start()方法，可以异步获取定位结果。 定位结果通过注册百度定位监听函数BDLocationListener返回
                mLocationClient.start();
                // 调用定位服务：该方法为立即定位，服务将会马上发起一次定位请求
                mLocationClient.requestLocation();

                // MOVE clears and hides the popup while dragging. UP shows the popup with its
                // spinner and debounces recentering: any pending mCenterRunnable is removed before
                // a new one is posted 500 ms later. Returning false lets the MapView still handle
                // the panning itself.
                mMapView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            mMarker.startAnimation(AnimationUtils.loadAnimation(MapActivity.this, R.anim.translate_up));
                            mViewShow.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.VISIBLE);
                            mHandler.removeCallbacks(mCenterRunnable);
                            mCenterPending = true;
                            mHandler.postDelayed(mCenterRunnable, 500);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mTextView.setText(null);
                            mViewShow.setVisibility(View.GONE);
                            break;
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Creates a new MKSearch each call and reverse geocodes mGeoPoint, so every caller must set
     * mGeoPoint first. Only a zero error with a non-empty address updates the UI: it dismisses the
     * progress dialog, shows the text, enables the button, cancels the timeout and stops the
     * location client. Any other result leaves the spinner showing and the timeout pending.
     */
    private void showAddress() {
        final MKSearch tMKSearch = new MKSearch();
        tMKSearch.init(mMapManager, new MKSearchListener() {
            @Override
            public final void onGetPoiDetailSearchResult(int arg0, int arg1) {
            }

            @Override
            public final void onGetAddrResult(MKAddrInfo addrInfo, int error) {
                // A non-zero error changes nothing, so in pick mode the timeout dialog eventually
                // appears.
                if (error == 0) {
                    mViewShow.setVisibility(View.VISIBLE);
                    mAddress = addrInfo.strAddr;
                    if (!TextUtils.isEmpty(mAddress)) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (mGeoPoint != null) {
                            mTextView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(mAddress)) {
                                mTextView.setText(mGeoPoint.getLongitudeE6() / 1e6 + ", " + mGeoPoint.getLatitudeE6() / 1e6);
                            } else {
                                mTextView.setText(mAddress);
                            }
                        }
                        mButton.setClickable(true);
                        if (mHandler != null && mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                        // Stops the location client so a later fix cannot recenter the map after
                        // an address was shown.
                        if (mLocationClient != null && mMyLocationListener != null) {
                            mLocationClient.stop();
                            mLocationClient.unRegisterLocationListener(mMyLocationListener);
                        }
                    }
                }
            }

            @Override
            public final void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
            }

            @Override
            public final void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
            }

            @Override
            public final void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
            }

            @Override
            public final void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
            }

            @Override
            public final void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
            }

            @Override
            public final void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
            }

        });
        tMKSearch.reverseGeocode(mGeoPoint);
    }

    @Override
    protected void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        mMapManager.start();
        // Re-posts the recentering that onPause cancelled; the runnable then restarts the timeout
        // itself.
        if (mHandler != null && mCenterRunnable != null && mCenterPending) {
            mHandler.postDelayed(mCenterRunnable, 500);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        mMapManager.stop();
        // Both runnables are set together in pick mode, so one null check covers removing both;
        // mCenterPending is left unchanged for onResume.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacks(mCenterRunnable);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mMapView != null) {
            mMapView.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops the location client so no fix arrives after the map is destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        // Exceptions from tearing down the map are only logged, so super.onDestroy() still runs.
        try {
            if (mMapView != null) {
                mMapView.destroy();
            }
            mMapManager.destroy();
        } catch (Exception e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.error(fTag, e.getMessage());
            }
        }
        super.onDestroy();
    }

    // ============生命周期 end============

    private void back() {
        // View mode does nothing here. Pick mode returns degrees as floats, e.g. longitudeE6
        // 116404000 / 1e6f gives 116.404f.
        if (!mIsOnlyShow) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Intent tIntent = new Intent();
            tIntent.putExtra(ADDRESS, mAddress);
            tIntent.putExtra(LONGITUDE, mGeoPoint.getLongitudeE6() / 1e6f);
            tIntent.putExtra(LATITUDE, mGeoPoint.getLatitudeE6() / 1e6f);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(fTag, "mAddress = " + mAddress + ", mLongitude = " + mGeoPoint.getLongitudeE6() / 1e6
                        + ", mLatitude = " + mGeoPoint.getLatitudeE6() / 1e6);
            }
            this.setResult(Activity.RESULT_OK, tIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // mIsLeftBack is set by onTitleBackPressed before it delegates to the base class, and is
        // cleared here.
        if (mIsLeftBack) {
            mIsLeftBack = false;
        }
        super.onBackPressed();
        ActionStatistics.record(410010002);
    }

    @Override
    protected void onTitleBackPressed() {
        mIsLeftBack = true;
        super.onTitleBackPressed();
        ActionStatistics.record(410010001);
    }

    /**
     * 实现实位回调监听
     */
    final class MyLocationListener implements BDLocationListener {
        /**
         * Ignores null results. The first real fix unregisters the listener and stops the client,
         * so only one fix is used. It is converted to microdegrees (latitude first), centered on,
         * and reverse geocoded.
         */
        @Override
        public final void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location == null) {
                return;
            }
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
            mMapView.refresh();
            mGeoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
            mMapView.getController().setCenter(mGeoPoint);
            mMapView.getController().animateTo(mGeoPoint);
            mMapView.setVisibility(View.VISIBLE);
            showAddress();
        }

        @Override
        public final void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
