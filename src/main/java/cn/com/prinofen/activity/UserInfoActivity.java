/*
 * Shows the signed-in user's profile page. It reads one user row from the content provider into
 * the nickname, signature (impresa), number, gender, birthday and region views, and a content
 * observer refills them whenever that row changes. Each refill also runs downloadPhoto again.
 * downloadPhoto re-initialises the shared image loader with a disk cache beside the user's
 * portrait file and uses the row's need_sync_photo flag to pick loader options; a finished or
 * failed load writes a new flag value back to the row. Edits reach other screens through activity
 * results, or go out as ACTION_SET_USERINFO intents through sendAction. Each resume also fetches
 * up to three recent-activity images on a worker thread and adds them as thumbnails on the main
 * thread.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.ImageLoaderHelper;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringUtil;
import cn.com.prinofen.util.UtilException;
import cn.com.prinofen.view.PrinofenDatePicker;
import cn.com.fetionyh.R;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * user-information page.
 */
public class UserInfoActivity extends BaseActivity implements
        View.OnClickListener
{

    /**
     * Log tag used with PrinofenLog.
     */
    private final String TAG = "UserInfoActivity";

    /**
     * Request code for the crop/preview screen; its result reloads the portrait from the user
     * file.
     */
    public static final int REQUEST_CODE_CUT_PHOTO_RESULT = 116;

    /**
     * Request code for SelectLocationActivity; its result carries a region code for showLocation.
     */
    public static final int REQUEST_CODE_SELECT_LOCATION_RESULT = 117;

    /**
     * Request code for EditImpresaActivity; its result replaces both the shown signature and the
     * mImpresa baseline.
     */
    public static final int REQUEST_CODE_EDIT_IMPRESA_RESULT = 118;

    /**
     * Gender labels loaded in onCreate. The integer gender column and the gender dialog's choice
     * position both index straight into this array.
     */
    private String[] STR_SEX = null;

    /**
     * Items of the photo-mode dialog; choosePhotoMode treats position 0 as gallery and 1 as
     * camera.
     */
    private String[] SET_PHOTO_MODE = null;

    private final static int BIRTHDAY_MIN_YEAR = 1901;

    /**
     * Date.getYear counts from 1900, so adding 1900 gives the calendar year; being static, it is
     * computed once when the class loads.
     */
    private final static int BIRTHDAY_MAX_YEAR = new Date().getYear() + 1900;

    private final boolean mIsHeadIcon = false;

    /**
     * Kept in a field so the dialog's own OK listener can cancel it after sending the request.
     */
    private Dialog mEditSexDialog;

    /**
     * Gender choice as a decimal string ("0", "1" or "2"), seeded from the shown label and changed
     * by the dialog; it is the content sent in the gender request.
     */
    private String mSexSelectedGroupId;

    /**
     * Created in initData on the main thread, so content observer callbacks, and the UI updates
     * they make, run there.
     */
    private Handler mHandler;

    /**
     * The user's row. It is managed by the activity, requeried on each change notification and
     * closed in onDestroy.
     */
    private Cursor mCursor;

    private ImageView mPortraitImageView;

    private ImageView mImageViewVip;

    private RelativeLayout mUserImageView_layout;

    private TextView mTextViewBirth;

    private TextView mTextViewRegion;

    private TextView mUserNameTextView;

    private ImageView mEditPenImageView;

    private LinearLayout mEditUserNickNameImageView;

    private LinearLayout mEditUserBirthdayImageView;

    private LinearLayout mEditUserProvinceImageView;

    private LinearLayout mEditUserGenderImageView;
    
    private LinearLayout mEditUserImpresaImageView;
    
    private LinearLayout mEditUserMyselfTrends;

    private TextView mPrinofenNumber;

    private TextView mMobileNumber;
    
    private TextView mImpresaShowTextView;

    private TextView mTextViewSex;

    private ImageView mLevel;

    /**
     * Row _id of the user. It is passed to the nickname editor, used for the recent-image query
     * and sent to the personal page.
     */
    private int mId;

    /**
     * Nickname as last loaded from the row; the baseline that isNicknameChanged compares against.
     * After a load it is never null.
     */
    private String mNickName;

    /**
     * Signature as last loaded, or as returned by the impresa editor; the baseline for
     * isImpresaChanged.
     */
    private String mImpresa;

    /**
     * Birthday being set. It is assigned before the request is sent and rolled back to the shown
     * text by showEditGenderResult when the request fails.
     */
    private String mBirth;

    private String mRegion;

    private byte[] mPortraitData;

    /**
     * Value of the row's uri column, refreshed on each row load.
     */
    private String mUri;

    /**
     * Position last picked in the photo-mode dialog; choosePhotoMode acts on it.
     */
    private int indexPhotoMode;

    /**
     * Dialog id for the photo-mode chooser built in onCreateDialog.
     */
    private final static int DIALOG_SET_USER_PHOTO = 5;

    /**
     * Dialog id for the combined nickname/signature editor built in onCreateDialog.
     */
    private final static int DIALOG_SET_NAME_IMPRESA = 6;

    /**
     * Position of the gallery entry in SET_PHOTO_MODE.
     */
    private final int fListDialogItemIndexBrowseImage = 0;

    /**
     * Position of the camera entry in SET_PHOTO_MODE.
     */
    private final int fListDialogItemIndexCreateImage = 1;

    /**
     * Request code for picking an image through ACTION_GET_CONTENT.
     */
    private final int REQUEST_CODE_BROWSEIMAGE = 111;

    /**
     * Request code for the camera capture.
     */
    private final int REQUEST_CODE_CAMERA = 112;

    /**
     * Bundle key for mCameraPicturePath. The activity can be recreated while the camera app runs,
     * and the path is needed when the capture result comes back.
     */
    private final static String CAMERA_PICTURE_PATH = "camera_picture_path";

    /**
     * Path of the file the camera was told to write into; set just before launch and restored from
     * the saved state.
     */
    private String mCameraPicturePath;

    private File mCameraPicture;

    /**
     * Built in loadPhoto; on the cache-login action it repeats the portrait download.
     */
    private BroadcastReceiver mReceiver;
    
    /**
     * Read when the crop screen returns, together with the existence of the user file.
     */
    private boolean isNeedDownloadPhoto;
    
    /**
     * Value put into the Size slot of the portrait URL.
     */
    private final int fPortraitSize = 96;
    
    /**
     * Container for the recent-activity thumbnails; emptied on every resume before new ones are
     * added.
     */
    private LinearLayout image_body_layout;
    /**
     * Replaced by a fresh loader for each thumbnail request.
     */
    private AsyncImageLoader mAsyncImageLoader = null;
    
    private final String mPortraitUrl = null;
    
    /**
     * String form of mId, checked for digits before it is parsed into the personal-page intent.
     */
    private String mUserId;
    
    /**
     * Process-wide loader singleton, destroyed and re-initialised on every downloadPhoto pass that
     * finds the row.
     */
    private ImageLoader mImageloader;
    
    /**
     * Inflates the page, restores the camera path, binds views and click listeners, and starts the
     * first portrait pass. Row data is filled later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.user_info_title);

        // The camera path is restored only when the activity is being recreated and the field is
        // still unset.
        if (mCameraPicturePath == null && savedInstanceState != null)
        {
            mCameraPicturePath = savedInstanceState
                    .getString(CAMERA_PICTURE_PATH);
        }

        // Both label arrays must be loaded before any row is read, because updateUserInfoInTime
        // indexes STR_SEX.
        STR_SEX = getResources().getStringArray(R.array.str_gender);
        SET_PHOTO_MODE = getResources().getStringArray(R.array.set_photo_mode);

        mPortraitImageView = (ImageView) findViewById(R.id.imageview_userinfo_portrait);

        mImageViewVip = (ImageView) findViewById(R.id.imageview_userinfo_vip);
        // VIP badge visibility is decided once from the session state when the page is created.
        if (AccountSession.isVip())
        {
            mImageViewVip.setVisibility(View.VISIBLE);
        }
        else
        {
            mImageViewVip.setVisibility(View.GONE);
        }

        mUserImageView_layout = (RelativeLayout) findViewById(R.id.relativelayout_top);
        mUserImageView_layout.setOnClickListener(this);
        mUserNameTextView = (TextView) findViewById(R.id.textview_userinfo_nickname);
        mEditUserNickNameImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_nickname_id);
        mEditUserNickNameImageView.setOnClickListener(this);
        
        mEditUserImpresaImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_impresa_id);
        mEditUserImpresaImageView.setOnClickListener(this);
        
        mImpresaShowTextView = (TextView) findViewById(R.id.textview_userinfo_impresa);

        mPrinofenNumber = (TextView) findViewById(R.id.textview_userinfo_fetionid);

        mMobileNumber = (TextView) findViewById(R.id.textview_userinfo_mobilenumber);

        mTextViewSex = (TextView) findViewById(R.id.textview_userinfo_gender);
        mEditUserGenderImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_gender_id);
        mEditUserGenderImageView.setOnClickListener(this);

        mTextViewBirth = (TextView) findViewById(R.id.textview_userinfo_birthday);
        mEditUserBirthdayImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_birthday_id);
        mEditUserBirthdayImageView.setOnClickListener(this);

        mTextViewRegion = (TextView) findViewById(R.id.textview_userinfo_province);
        mEditUserProvinceImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_province_id);
        mEditUserProvinceImageView.setOnClickListener(this);
        
        mEditUserMyselfTrends = (LinearLayout) findViewById(R.id.item_myself_trends);
        image_body_layout = (LinearLayout) findViewById(R.id.image_body_layout);
        mEditUserMyselfTrends.setOnClickListener(this);
        
        mImpresaShowTextView.setSelected(true);
        
        // Runs the first portrait pass and builds the cache-login receiver.
        loadPhoto();
    }

    /**
     * Every resume opens a new user cursor with a new observer and rebuilds the thumbnail strip.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        initData();
        //加载个人动态保存的图片
        initPersonlDymic();
    }

    /**
     * Downloads the portrait once, then creates a receiver that repeats the download when the
     * cache-login broadcast action arrives.
     */
    private void loadPhoto()
    {
        downloadPhoto();

        mReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent)
            {
                if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent
                        .getAction()))
                {
                    PrinofenLog.debug(TAG, "-------receive cache login broadcast,"
                            + "sync photo--");
                    downloadPhoto();
                }
            }
        };
    }

    /**
     * Loads the user's portrait into mPortraitImageView. It builds the portrait URL from server
     * config, session state and the user row, then picks downloader options from the
     * need_sync_photo flag. It returns at once when no user id is available or the row is missing.
     */
    private void downloadPhoto()
    {
    	
    	// -1 is the fallback value and is treated as not logged in.
    	final int userId = getUserId(-1);
        // The user's portrait file. Its parent directory becomes the disk-cache root and its name
        // is sent as generator_key in the URL.
        final File targetFile = PrinofenStore.UserPreferences.getUserFile();
        
        if (userId == -1)
        {
            if (PrinofenLog.enabled)
            {
                PrinofenLog.debug(TAG, "---no login,don't download user photo---");
            }
            return;
        }
        Cursor c = null;
        try
        {
        	
			// Only the uri and need_sync_photo columns of this user's row are read.
			c = getContentResolver().query(
					ContentUris.withAppendedId(ProviderUris.userUri, userId),
					new String[] { "uri",
							"need_sync_photo" }, null, null, null);
            if (c != null && c.moveToFirst())
            {
                // URL template with three positional slots: the user uri, the size, and the
                // credential.
                final String defaultUrl = ServerConfig.getValue(this,
                		AccountSession.getLoginName(), "portrait-url",
                		null) + "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
                final int needSyncPhoto = c.getInt(c
                        .getColumnIndex("need_sync_photo"));
                
                final String uri = c.getString(c
                        .getColumnIndex("uri"));
                mImageloader = ImageLoader.getInstance();
				
				ImageLoaderConfiguration config = ImageLoaderHelper
						.createLoaderConfig(this)
						.discCache(
								new UnlimitedDiscCache(targetFile
										.getParentFile(),
										ImageLoaderHelper.getKeyGenerator()))
						.build();
				
				// The library will not re-initialise an inited loader, so it is destroyed first to
				// make this pass's cache configuration take effect.
				if (mImageloader.isInited())
				{
					mImageloader.destroy();
				}
				mImageloader.init(config);
				
				String displayDefaultUrl = null;
				
                // The credential goes into the URL only when online with a non-empty uri and
                // credential. Example: uri u, size 96, credential "a b" gives
                // ...Uri=u&Size=96&c=a+b, followed by &isdownload=true when the flag is 1 (false
                // for 0 or 3) and &generator_key= with the file name.
                if (AccountSession.isOnline()
            			&& !TextUtils.isEmpty(uri)
            			&& !TextUtils.isEmpty(AccountSession.getCredential()))
                {
                	String portraitUrlCredential;
                	portraitUrlCredential = String.format(defaultUrl, uri,
            				Integer.valueOf(fPortraitSize), URLEncoder.encode(
            						AccountSession.getCredential()));
                	displayDefaultUrl = portraitUrlCredential + "&isdownload="
                			+ (needSyncPhoto == 1) + "&generator_key="
            				+ targetFile.getName();
                }
                else
                {
                	String portraitUrlCredential;
                	// Otherwise the c slot is left empty. An empty uri is formatted in as empty as
                	// well.
                	portraitUrlCredential = String.format(defaultUrl, uri,
            				Integer.valueOf(fPortraitSize), "");
                	displayDefaultUrl = portraitUrlCredential + "&isdownload="
                			+ (needSyncPhoto == 1) + "&generator_key="
            				+ targetFile.getName();
                }
                
                // Base options: memory and disk caching, the default contact drawable for failures
                // and empty URIs, and power-of-two downsampling.
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .showImageOnFail(R.drawable.contact_default)
                .showImageForEmptyUri(R.drawable.contact_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        		
        		DisplayImageOptions options = null;
        		
        		// All three branches start from a copy of the base options through one shared
        		// builder.
        		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
        		.cloneFrom(defaultOptions);
        		
        		// The extra passed to the configured downloader is chosen per flag: 3 gives false
        		// plus a stub image; 0 with an existing file gives false; 1, or 0 with the file
        		// missing, gives true.
        		if (needSyncPhoto == 3)
        		{
        			options = builder.showImageOnFail(R.drawable.contact_default)
            				.showStubImage(R.drawable.contact_default)
            				.extraForDownloader(false)
            				.build();
        		}
        		else if (needSyncPhoto == 0
        				&& targetFile.exists())
        		{
        			options = builder.extraForDownloader(false)
        					.build();
        		}
        		else
        		{
        			options = builder.extraForDownloader(true)
        					.build();
        		}
        		
        		// An empty credential forces the extra to false whatever the flag. Because the
        		// builder is reused, anything the branch above set, such as the flag-3 stub image,
        		// is kept.
        		if (TextUtils.isEmpty(AccountSession.getCredential()))
        		{
        			options = builder.extraForDownloader(false).build();
        		}
                

                mImageloader.displayImage(displayDefaultUrl, mPortraitImageView,
                		options,new SimpleImageLoadingListener() {
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// Only failures caused by UtilException mark the row with flag 3,
								// so the next pass uses the stub image and a false extra; other
								// failures leave the flag as it was.
								if (failReason != null)
								{
									final Throwable cause = failReason.getCause();
									if (cause instanceof UtilException)
									{
										ContentValues cv = new ContentValues();
										cv.put("need_sync_photo",
												Integer.valueOf(3));
										getContentResolver().update(
												ContentUris
														.withAppendedId(
																ProviderUris.userUri,
																userId), cv, null,
														null);
									}
								}
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								
								// A successful load resets the flag to 0. Later passes then reuse
								// the cached file as long as it still exists. Writing a 0 that is
								// stored already would change the row again and reload the portrait.
								if (needSyncPhoto == 0)
								{
									return;
								}
								// Flags 1 and 3 are reset to 0 after a successful load.
								ContentValues cv = new ContentValues();
									cv.put("need_sync_photo",
									Integer.valueOf(0));
								getContentResolver().update(
										ContentUris.withAppendedId(
												ProviderUris.userUri,
												userId), cv, null, null);
							}
						});
            }
        }
        finally
        {
            // The cursor is closed on every path, including when the query or loader setup throws.
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Opens the managed user cursor, registers an observer that requeries and refills the views on
     * each change, and fills them once immediately.
     */
    private void initData()
    {
        mHandler = new Handler();

        // The row is addressed by the stored user id appended to the user URI as a path segment.
        mCursor = getContentResolver().query(
                Uri.withAppendedPath(ProviderUris.userUri,
                        String.valueOf(AccountSession.getStoredUserId())),
                null, null, null, null);
        // Hands the cursor's deactivate/requery lifecycle to the activity.
        startManagingCursor(mCursor);
        mCursor.registerContentObserver(new ContentObserver(mHandler)
        {
            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange);
                // The check lets a late notification after onDestroy do nothing.
                if (mCursor != null && !mCursor.isClosed())
                {
                    mCursor.requery();
                    updateUserInfoInTime(mCursor);
                }
            }
        });
        // The initial fill; without it the views would stay empty until the first change
        // notification.
        updateUserInfoInTime(mCursor);
    }

    /**
     * Copies the first row into the views and fields and then runs the portrait pass again. An
     * empty or null cursor leaves everything as it was.
     */
    private void updateUserInfoInTime(Cursor cursor)
    {
        if (cursor != null && cursor.moveToFirst())
        {
            mNickName = cursor.getString(cursor
                    .getColumnIndex("nick_name"));
            // Replacing null with an empty string keeps the baseline safe for the equals call in
            // isNicknameChanged; the signature gets the same treatment below.
            mNickName = StringUtil.nullToEmpty(mNickName);
            mUserNameTextView.setText(mNickName);
            mImpresa = cursor.getString(cursor
                    .getColumnIndex("impresa"));
            mImpresa = StringUtil.nullToEmpty(mImpresa);
            mImpresaShowTextView.setText(mImpresa);
            mPrinofenNumber.setText(cursor.getString(cursor
                    .getColumnIndex("sid")));
            mMobileNumber.setText(cursor.getString(cursor
                    .getColumnIndex("mobile_no")));
            // The stored gender number is used directly as an index, so it must lie within the
            // STR_SEX array.
            mTextViewSex.setText(STR_SEX[cursor.getInt(cursor
                    .getColumnIndex("gender"))]);

            mUri = cursor.getString(cursor.getColumnIndex("uri"));
            mId = cursor.getInt(cursor.getColumnIndex("_id"));

            mBirth = cursor.getString(cursor
                    .getColumnIndex("birth_date"));
            mTextViewBirth.setText(mBirth);

            mRegion = cursor.getString(cursor
                    .getColumnIndex("user_region"));
            // The stored region code is resolved to a name, or to a placeholder.
            showLocation(mRegion);

            // Every refresh, including those caused by the portrait flag writes, starts another
            // portrait pass.
            downloadPhoto();
        }
    }

    /**
     * Routes taps on the editable rows: the portrait, nickname, signature, birthday, region,
     * gender and the personal-activity row. Each opens an editor and records a statistics id.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.relativelayout_top:
            	// Custom dialog with a camera row and a gallery row. Each row dismisses the dialog
            	// before launching its picker.
            	final View fvCustomView = getLayoutInflater().inflate(R.layout.dialog_userphone, null);
                // Declared final so the row listeners below can dismiss it.
                final Dialog mPhotoImageTypeDialog = new AlertDialogF.Builder(this)
                		.setTitle(R.string.activity_userinfo_edit_photo_title)
                		.setCustomView(fvCustomView).create();
                fvCustomView.findViewById(R.id.relativelayout_bycamere_id).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mPhotoImageTypeDialog.isShowing())
						{
							mPhotoImageTypeDialog.dismiss();
						}
						startActivityCamera();
					}
				});
                fvCustomView.findViewById(R.id.relativelayout_byfileselect_id).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mPhotoImageTypeDialog.isShowing())
						{
							mPhotoImageTypeDialog.dismiss();
						}
						startActivityGallery();
					}
				});
                mPhotoImageTypeDialog.show();

                ActionStatistics
                        .record(418010003);
                break;

            case R.id.imageview_edit_userinfo_nickname_id:
                // Passes the shown nickname and the row id. It is started without a result
                // request, so no result reaches onActivityResult.
                Intent intent_nickname = new Intent();
                intent_nickname.setClass(UserInfoActivity.this,
                        EditUserNameActivity.class);
                intent_nickname.putExtra("username",
                		mUserNameTextView.getText());
                intent_nickname.putExtra(
                        "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mId);
                startActivity(intent_nickname);

                ActionStatistics
                        .record(418010004);
                break;
                
            case R.id.imageview_edit_userinfo_impresa_id:
                // The edited signature comes back through REQUEST_CODE_EDIT_IMPRESA_RESULT.
                Intent intent_impresa = new Intent();
                intent_impresa.setClass(UserInfoActivity.this,
                		EditImpresaActivity.class);
                intent_impresa.putExtra("impresa",
                		mImpresaShowTextView.getText());
                startActivityForResult(intent_impresa,
                        REQUEST_CODE_EDIT_IMPRESA_RESULT);
                ActionStatistics
                .record(418010009);
                break;

            case R.id.imageview_edit_userinfo_birthday_id:
                final PrinofenDatePicker datePicker = new PrinofenDatePicker(
                        UserInfoActivity.this, null, 0);

                // The picker starts from the birthday now shown, if there is one.
                final String oldDateString = mTextViewBirth.getText()
                        .toString();
                if (!TextUtils.isEmpty(oldDateString))
                {
                    datePicker.setDate(oldDateString);
                }
                final Dialog dateDialog = new AlertDialogF.Builder(this)
                        .setTitle(R.string.activity_userinfo_edit_birthday_title)
                        .setCustomView(datePicker)
                        .setPositiveButton(R.string.btn_register_done,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which)
                                    {
                                        final String newDate = datePicker
                                                .getDate();
                                        // An empty date from the picker shows a toast and sends
                                        // nothing.
                                        if (TextUtils.isEmpty(newDate))
                                        {
                                            Toast.makeText(
                                                    UserInfoActivity.this,
                                                    R.string.activity_userinfo_edit_birthday_out,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            // The new date is stored before the request so
                                            // showEditGenderResult can show it on success or roll
                                            // it back on failure; type 4 marks a birthday update.
                                            UserInfoActivity.this.mBirth = newDate;
                                            Intent intent_birthday = new Intent(
                                                    "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
                                            intent_birthday
                                                    .putExtra(
                                                            "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT",
                                                            newDate);
                                            intent_birthday
                                                    .putExtra(
                                                            "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE",
                                                            4);
                                            sendAction(intent_birthday,
                                                    new ActionCallback() {
                                                        public void onActionResult(
                                                                Intent intent)
                                                        {
                                                            showEditGenderResult(intent);
                                                        }
                                                    });
                                        }

                                        // The keyboard is hidden after either outcome.
                                        NetworkUtils.hideKeyboard(
                                                UserInfoActivity.this,
                                                datePicker);
                                    }
                                }).create();
                dateDialog.show();
                ActionStatistics
                        .record(418010013);
                break;

            case R.id.imageview_edit_userinfo_province_id:
                Intent intent_location = new Intent();
                intent_location.setClass(UserInfoActivity.this,
                        SelectLocationActivity.class);
                startActivityForResult(intent_location,
                        REQUEST_CODE_SELECT_LOCATION_RESULT);

                ActionStatistics
                        .record(418010014);
                break;

            case R.id.imageview_edit_userinfo_gender_id:
                // Maps the shown label back to its index. A label matching none keeps the previous
                // choice; if there is none, the dialog checks item 0.
                final String sexString = (String) mTextViewSex.getText();
                if (STR_SEX[0].equals(sexString))
                {
                    mSexSelectedGroupId = "0";
                }
                else if (STR_SEX[1].equals(sexString))
                {
                    mSexSelectedGroupId = "1";
                }
                else if (STR_SEX[2].equals(sexString))
                {
                    mSexSelectedGroupId = "2";
                }
                mEditSexDialog = new AlertDialogF.Builder(this)
                        .setTitle(R.string.activity_editgender_title)
                        .setSingleChoiceItems(
                                STR_SEX,
                                mSexSelectedGroupId == null ? 0
                                        : Integer.valueOf(mSexSelectedGroupId),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                        // The choice is kept until OK; Cancel discards nothing
                                        // explicitly but sends nothing either.
                                        mSexSelectedGroupId = which + "";
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                    }
                                })
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                        // Type 3 marks a gender update; the reply goes through the
                                        // same handler as the birthday.
                                        Intent intent_sex = new Intent(
                                                "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
                                        intent_sex
                                                .putExtra(
                                                        "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT",
                                                        mSexSelectedGroupId);
                                        intent_sex
                                                .putExtra(
                                                        "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE",
                                                        3);
                                        sendAction(intent_sex,
                                                new ActionCallback() {
                                                    public void onActionResult(
                                                            Intent intent)
                                                    {
                                                        showEditGenderResult(intent);
                                                    }
                                                });

                                        mEditSexDialog.cancel();
                                    }
                                }).create();
                mEditSexDialog.show();

                ActionStatistics
                        .record(418010012);
                break;
            // Opens the personal activity page for this user's id.
            case R.id.item_myself_trends://跳转到个人动态页面
            	
            	final Intent intent = new Intent("com.prinofen.beside.personal.page");
            	mUserId = String.valueOf(mId);
            	// The id is checked before Long.parseLong; a negative id such as "-5" fails
            	// isDigitsOnly, so nothing is started, though the statistic is still recorded.
            	if (!TextUtils.isEmpty(mUserId) && TextUtils.isDigitsOnly(mUserId)) {
        			intent.putExtra("extra_userid",
        							Long.parseLong(mUserId));
        			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        			startActivity(intent);
    			}
            	
            	 ActionStatistics
                 .record(418010008);
            	 break;
        }
    }

    /**
     * Builds the dialogs for the legacy dialog ids: the photo-mode chooser and the combined
     * nickname/signature editor. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case DIALOG_SET_USER_PHOTO:
                // Item 0 is checked at first, to match the gallery choice.
                dialog = new AlertDialogF.Builder(this)
                        .setTitle(R.string.set_user_photo)
                        .setSingleChoiceItems(SET_PHOTO_MODE, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                        indexPhotoMode = which;
                                    }
                                })
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                        // Acts on the position last picked.
                                        choosePhotoMode();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {

                                    }
                                }).create();
                break;
            case DIALOG_SET_NAME_IMPRESA:
                
                View nameImpresaDialogView = LayoutInflater.from(
                        UserInfoActivity.this).inflate(
                        R.layout.alertdialog_edit_text, null);

                // Both fields are prefilled with the values last loaded from the row.
                final EditText editUserName = (EditText) nameImpresaDialogView
                        .findViewById(R.id.edittext_username_edit);
                editUserName.setText(mNickName);
                final EditText editImpresa = (EditText) nameImpresaDialogView
                		.findViewById(R.id.edittext_impresa_edit);
                editImpresa.setText(mImpresa);
                
                dialog = new AlertDialogF.Builder(this)
                        .setTitle(R.string.user_info_setting_name_impresa)
                        .setCustomView(nameImpresaDialogView)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                    	// OK only copies the edits into the views; saveUserInfo
                                    	// sends them later, when back is pressed.
                                    	mUserNameTextView.setText(
                                    			editUserName.getText());
                                    	mImpresaShowTextView.setText(
                                    			editImpresa.getText());
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                    }
                                }).create();;
                                break;
        }
        return dialog;
    }
    /**
     * Launches the gallery for position 0 or the camera for position 1; any other value does
     * nothing.
     */
    private void choosePhotoMode()
    {
        switch (indexPhotoMode)
        {
            case fListDialogItemIndexBrowseImage:
                startActivityGallery();
                break;
            case fListDialogItemIndexCreateImage:
                startActivityCamera();
                break;
        }
    }
    /**
     * Builds a nickname/signature update from the shown texts, using the change checks against the
     * loaded baselines.
     */
    private void saveUserInfo()
    {
        String nickName = null;
        String impresa = null;
        if (isNicknameChanged())
        {
            nickName = mUserNameTextView.getText().toString();
        }
        if (isImpresaChanged())
        {
            impresa = mImpresaShowTextView.getText().toString();
        }

        // The update is sent when the nickname or the impresa differs from the loaded values; an
        // unchanged one goes as null.
        if (nickName != null || impresa != null)
        {
            final Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA", impresa);
            sendAction(intent);
        }
    }
    /**
     * Determines if the nickname field has been changed.
     */
    private boolean isNicknameChanged()
    {
        boolean hasChanges = false;
        // Needs mCursor from initData; a cursor with no row reports no change.
        if (mCursor.moveToFirst())
        {
            String old = mNickName;
            String newNickname = mUserNameTextView.getText().toString();
            // An empty field never counts as a change, so clearing the nickname sends nothing.
            // Example: baseline "Ann" and view "Ann " gives true.
            if (!"".equals(newNickname))
            {
                hasChanges = !old.equals(newNickname);
            }
        }
        return hasChanges;
    }
    private boolean isImpresaChanged()
    {
        boolean hasChanges = false;
        // Same rule as for the nickname: no row, or an empty field, means no change.
        if (mCursor.moveToFirst())
        {
            String old = mImpresa;
            String newImpresa = mImpresaShowTextView.getText().toString();
            if (!"".equals(newImpresa))
            {
                hasChanges = !old.equals(newImpresa);
            }
        }
        return hasChanges;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The pending edits are sent before the superclass handles back and finishes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            saveUserInfo();
            ActionStatistics.record(418010001);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation; onCreate reads it back.
        outState.putString(CAMERA_PICTURE_PATH, mCameraPicturePath);
    }

    /**
     * Continues each picker flow. Gallery and camera images go to the crop screen; the crop result
     * reloads the portrait; location and signature results update their views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Intent intent;
        switch (requestCode)
        {
            case REQUEST_CODE_BROWSEIMAGE:
                // Only a successful pick that carries data is used. A path that cannot be resolved
                // shows the unsupported-format toast.
                if (resultCode == RESULT_OK && data != null && data.getData() != null)
                {
                    final String imagePath = BitmapUtil.getImagePath(
                            UserInfoActivity.this, data);
                    if (!TextUtils.isEmpty(imagePath))
                    {
	                    intent = new Intent(this, ShowPhotoImageActivity.class);
	                    // Image type 2 marks a gallery source; the camera branch sends type 1 with
	                    // the saved capture path.
	                    intent.putExtra("cn.com.prinofen.activity.ShowPhotoImageActivity.DATA", imagePath);
	                    intent.putExtra("cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE",
	                            2);
	                    startActivityForResult(intent,
	                            REQUEST_CODE_CUT_PHOTO_RESULT);
                    }
                    else
                    {
                        ToastHelper
                                .makeToast(UserInfoActivity.this,
                                        R.string.toast_conversation_send_picture_format,
                                        Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case REQUEST_CODE_CAMERA:
                // The path comes from mCameraPicturePath, which survives recreation through the
                // saved state.
                if (resultCode == RESULT_OK)
                {
                    intent = new Intent(this, ShowPhotoImageActivity.class);
                    intent.putExtra("cn.com.prinofen.activity.ShowPhotoImageActivity.DATA",
                            mCameraPicturePath);
                    intent
                            .putExtra("cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE",
                                    1);
                    startActivityForResult(intent,
                            REQUEST_CODE_CUT_PHOTO_RESULT);
                }                
                break;
            case REQUEST_CODE_CUT_PHOTO_RESULT:
            		// Runs for any result code and loads the user's portrait file straight into
            		// the view.
            		final File target = PrinofenStore.UserPreferences.getUserFile();
            		final AsyncImageLoader async = new AsyncImageLoader();
            		if (!isNeedDownloadPhoto || target.exists())
                	{
                	    mPortraitImageView.setImageBitmap(async.loadFile(target));
                	}   
            	break;
                
            case REQUEST_CODE_SELECT_LOCATION_RESULT:
                if (resultCode == RESULT_OK && data != null
                        && data.getExtras() != null)
                {
                    // The location code travels in ACTIVITY_RESULT_LOCATION_CODE and is resolved
                    // by showLocation.
                    showLocation(data
                            .getStringExtra("ACTIVITY_RESULT_LOCATION_CODE"));
                }
                break;
            case REQUEST_CODE_EDIT_IMPRESA_RESULT:
            	if (resultCode == RESULT_OK && data != null
                        && data.getExtras() != null)
                {
            		// This also moves the signature baseline, so isImpresaChanged will not resend
            		// the same text on back.
            		mImpresa = data.getStringExtra(
                            "ACTIVITY_RESULT_EDIT_IMPRESA");
            		mImpresaShowTextView.setText(mImpresa);
                }
            	break;
        }
    }

    /**
     * Asks any app that can provide an image. When none exists, the error is only logged.
     */
    private void startActivityGallery()
    {
        try
        {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_BROWSEIMAGE);

        }
        catch (ActivityNotFoundException e)
        {
            if (PrinofenLog.enabled)
            {
                PrinofenLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Launches the camera to write into a new file in the public portrait directory. It needs
     * mounted external storage and enough free space; otherwise a toast explains why.
     */
    private void startActivityCamera()
    {
        if (NetworkUtils.isSdcardMounted())
        {
            if (NetworkUtils.hasEnoughSpace())
            {
                try
                {
                    final Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is the current time in milliseconds plus the JPEG suffix,
                    // which keeps it distinct from earlier captures.
                    final String fileName = System.currentTimeMillis()
                            + PrinofenStore.jpgSuffix;
                    mCameraPicture = new File(PrinofenStore
                            .getPublicDir(PrinofenStore.portraitDir), fileName);
                    // The file is created before launch and passed as EXTRA_OUTPUT, so the camera
                    // writes the full image there.
                    FileUtil.createFile(mCameraPicture);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(mCameraPicture));
                    // The path is stored before launch so onSaveInstanceState can keep it while
                    // the camera runs.
                    mCameraPicturePath = mCameraPicture.getPath();
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
                catch (ActivityNotFoundException e)
                {
                    ToastHelper
                            .makeToast(UserInfoActivity.this, getString(R.string.setting_open_camera_fail),
                                    Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                ToastHelper.makeToast(UserInfoActivity.this,
                        R.string.toast_space_not_enough,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            ToastHelper.makeToast(UserInfoActivity.this,
                    R.string.toast_nosdcard_alert,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the name of the province according to the province code.
     */
    public static String getProvinceNameByProvinceCode(Context context,
            String provinceCode)
    {
        // Null input gives an empty name rather than an exception.
        if (context == null || provinceCode == null)
        {
            return "";
        }

        final String[] provinceCodeArray = context.getResources()
                .getStringArray(R.array.province_code_array);
        final String[] provinceNameArray = context.getResources()
                .getStringArray(R.array.province_name_array);
        // Codes and names are parallel arrays, matched by index; an unknown code gives "".
        for (int i = 0; i < provinceCodeArray.length; i++)
        {
            if (provinceCodeArray[i].equals(provinceCode))
            {
                return provinceNameArray[i];
            }
        }

        return "";
    }

    /**
     * Returns the name of the city according to the city telcode.
     */
    public static String getCityNameByCityTelCode(Context context,
            String provinceCode, String cityTelCode)
    {
        if (context == null || provinceCode == null || cityTelCode == null)
        {
            return "";
        }

        // The city telcodes of the province. An unknown province falls back to the first one.
        String[] cityTelcodeArray = getCityTelcodeArray(context, provinceCode);
        int i;
        // When nothing matches, the loop ends with i equal to the array length.
        for (i = 0; i < cityTelcodeArray.length; i++)
        {
            if (cityTelcodeArray[i].equals(cityTelCode))
            {
                break;
            }
        }

        // A telcode not found in a province of three cities leaves i at 3, so index 0 is used and
        // the first city's name is returned.
        return getCityNameArray(context, provinceCode)[(i < cityTelcodeArray.length) ? i
                : 0];
    }

    /**
     * Resolves a province code to its telcode array through an array of per-province resource ids.
     * The suppression covers the lint check on these resource-id arrays.
     */
    @SuppressWarnings("ResourceType")
    private static String[] getCityTelcodeArray(Context context,
            String provinceCode)
    {
        // Unlike the public lookups, null input here throws; the callers check for null first.
        if (context == null || provinceCode == null)
        {
            throw new IllegalArgumentException();
        }

        final String[] provinceCodeArray = context.getResources()
                .getStringArray(R.array.province_code_array);
        // an unknown province code falls back to the first province
        int provinceIndex = 0;
        for (int i = 0; i < provinceCodeArray.length; i++)
        {
            if (provinceCodeArray[i].equals(provinceCode))
            {
                provinceIndex = i;
                break;
            }
        }

        if (provinceIndex < 0)
        {
            return new String[0];
        }

        // Holds one resource id per province, in the same order as province_code_array; a missing
        // entry gives 0.
        final TypedArray typedArray = context.getResources()
                .obtainTypedArray(R.array.province_city_telcode_array_ids);
        final int arrayId = typedArray.getResourceId(provinceIndex, 0);

        // Recycled as soon as the id has been read.
        typedArray.recycle();
        return context.getResources().getStringArray(arrayId);
    }

    /**
     * Same lookup as getCityTelcodeArray, but over the city-name id array. The two per-province
     * arrays must line up index for index for getCityNameByCityTelCode to work.
     */
    @SuppressWarnings("ResourceType")
    private static String[] getCityNameArray(Context context, String provinceCode)
    {
        if (context == null || provinceCode == null)
        {
            throw new IllegalArgumentException();
        }

        final String[] provinceCodeArray = context.getResources()
                .getStringArray(R.array.province_code_array);
        // an unknown province code falls back to the first province
        int provinceIndex = 0;
        for (int i = 0; i < provinceCodeArray.length; i++)
        {
            if (provinceCodeArray[i].equals(provinceCode))
            {
                provinceIndex = i;
                break;
            }
        }
        final TypedArray typedArray = context.getResources()
                .obtainTypedArray(R.array.province_city_name_array_ids);
        final int arrayId = typedArray.getResourceId(provinceIndex, 0);

        typedArray.recycle();
        return context.getResources().getStringArray(arrayId);
    }

    /**
     * Handles replies to birthday and gender requests. Status 200 shows the pending birthday; any
     * other code, including a missing extra read as -1, rolls mBirth back to the shown text and
     * shows a failure toast.
     */
    private void showEditGenderResult(Intent intent)
    {
        int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        switch (statusCode)
        {
            case 200:
                mTextViewBirth.setText(mBirth);
                break;
            default:
                mBirth = mTextViewBirth.getText().toString();
                ToastHelper.makeToast(
                        UserInfoActivity.this,
                        R.string.activity_editusername_toast_fail,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Resolves a region code to a display name, passing the special-province label to
     * NetworkUtils; an empty result shows the placeholder string.
     */
    private void showLocation(String region)
    {
        String regionName = NetworkUtils.getRegionName(this, region,
                getString(R.string.activity_select_province_special));
        if (TextUtils.isEmpty(regionName))
        {
            mTextViewRegion.setText(R.string.activity_editusername_region);
        }
        else
        {
            mTextViewRegion.setText(regionName);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The field is cleared so the observer's check ignores later notifications.
        if (mCursor != null)
        {
            mCursor.close();
            mCursor = null;
        }
        
        super.onDestroy();
    }
    
    /**
     * Rebuilds the recent-activity strip. A worker thread fetches up to three image URLs for mId,
     * and a main-thread handler adds one thumbnail per URL.
     */
    private void initPersonlDymic()
    {
    	// Old thumbnails are removed first because this runs on every resume.
    	if (image_body_layout.getChildCount() > 0) {
			image_body_layout.removeAllViews();
		}
    	
    	// Created on the main thread during onResume, so handleMessage adds views on that thread.
    	final Handler imagehandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
                final PersonalImageHolder holder = (PersonalImageHolder) msg.obj;
                
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each thumbnail is 50dp square with a 5dp left margin, and shows the default
				// image until its download finishes.
				lp.leftMargin = dip2px(UserInfoActivity.this, 5);
				lp.height = dip2px(UserInfoActivity.this, 50);
				lp.width = dip2px(UserInfoActivity.this, 50);
				final ImageView iv = holder.imageView;
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(R.drawable.personal_default);
				iv.setLayoutParams(lp);
				image_body_layout.addView(iv);
				loadImagePersol(holder.imageUrl, iv);
			}
		};
		
		final PrinofenBesideChannel channel = PrinofenBesideChannel.getChannelInstance();
		// The channel query runs off the main thread; only messages cross back to the UI.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final List<String> urls = channel.getRecentNewsImg(mId);
				if (urls != null && urls.size() > 0) {
					// i <= 2 caps the strip at three images (indices 0, 1 and 2), even when more
					// URLs come back.
					for (int i = 0; i < urls.size() && i <= 2; i++) {
						final ImageView iv = new ImageView(UserInfoActivity.this);
						final Message msg = Message.obtain();
						PersonalImageHolder holder = new PersonalImageHolder();
						holder.imageView = iv;
						holder.imageUrl = urls.get(i);
						msg.obj = holder;
						// One message per image is posted, so the thumbnails are added in URL
						// order.
						imagehandler.sendMessage(msg);
					}
				}
			}
		}).start();
    }
    
    /**
     * Pairs a thumbnail view with its URL for one handler message.
     */
    final class PersonalImageHolder
	{
		ImageView imageView;
		
		String imageUrl;
	}
    
    /**
     * Downloads one thumbnail asynchronously. A null bitmap restores the default image; the load
     * listener does nothing.
     */
    private void loadImagePersol(String url, ImageView iv)
	{
    	mAsyncImageLoader = new AsyncImageLoader();
		AsyncImageLoader.Builder builder = new AsyncImageLoader.Builder().setImageListener(new AsyncImageLoader.ImageListener() {
			
			@Override
			public void onImageLoaded(ImageView imageView, Bitmap bitmap)
			{
				if (bitmap != null)
				{
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.personal_default);
				}
			}
		}).setLoadListener(new AsyncImageLoader.LoadListener() {

			@Override
			public void onLoaded(String path, Bitmap bitmap)
			{

			}
		});
		mAsyncImageLoader.loadUrl(url, iv, builder);
	}
    
    /**
     * Simply converts item size specified in dip to Pixels based on display
     * density.
     * 
     * @param dipValue Item size in dip
     */
    public int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 50dp at density 1.5 gives 75.5,
        // which becomes 75; 5dp at density 2.75 gives 14.25, which becomes 14.
        return (int) (dipValue * scale + 0.5f);
    }
}
