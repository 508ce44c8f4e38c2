/*
 * Shows and edits the signed-in user's profile: portrait, nickname, signature text (impresa),
 * gender, birthday and region. onCreate builds the views, then initData opens one cursor on the
 * user's row and fills the fields from it. That cursor stays open until onDestroy, and a content
 * observer refreshes the fields and portrait whenever the row changes. On confirm, each
 * is...Changed method compares one edited value with the cursor's stored value, and sendUserInfo
 * sends only the changed fields in one action intent. Portrait changes go through the camera or
 * gallery, then through ShowPhotoImageActivity, all chained by request codes in onActivityResult.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.PrinofenDatePicker;
import cn.com.fetionyh.R;

import java.io.File;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

  private final String TAG = "EditUserInfoActivity";
  /**
   * Request codes 111, 112, 116 and 117 must stay distinct, because onActivityResult tells the
   * results apart only by these values.
   */
  private final static int REQUEST_CODE_CAMERA = 112;
  private static final String CAMERA_PICTURE_PATH = "camera_picture_path";
  /**
   * 剪切照片后返回照片
   */
  public final static int REQUEST_CODE_CUT_PHOTO_RESULT = 116;
  /**
   * 选择地区后返回信息
   */
  public final static int REQUEST_CODE_SELECT_LOCATION_RESULT = 117;
  /**
   * Id given in code to the title-bar confirm button. Being a final int with a constant
   * initializer, it can serve as a case label in onClick.
   */
  private final int mConfirmBtId = 100;
  private Button mConfirmBt;

  private ImageView mPortraitIV;
  private EditText mNickNameET;
  private EditText mImpresaET;
  private LinearLayout mGenderLayout;
  private TextView mGenderTV;
  private LinearLayout mBirthdayLayout;
  private TextView mBirthdayTV;
  private LinearLayout mAddressLayout;
  private TextView mAddressTV;

  private ProgressDialogF mProgressDialog;

  private String mNickName;
  private String mImpresa;
  private String[] STR_SEX = null;
  /**
   * Index into STR_SEX. It is set from the stored row or by the gender dialog, and compared with
   * the stored value to decide whether gender is sent.
   */
  private int mGenderSelectIndex = 0;
  private String mBirthday;
  /**
   * 区域代码
   */
  private String mAddressCode;

  private Handler mHandler;
  /**
   * Stays open for the whole activity. Every ...Changed check rereads the stored values from it,
   * so it must not be closed before the user confirms.
   */
  private Cursor mCursor;

  private Dialog mGenderEidtDialog;

  private final int REQUEST_CODE_BROWSEIMAGE = 111;

  private File mCameraPicture;
  /**
   * Kept apart from mCameraPicture and saved in onSaveInstanceState, so that the camera result can
   * still find the file if the activity is recreated while the camera app is open.
   */
  private String mCameraPicturePath;
  private PrinofenImageLoader mPrinofenImageloader;

  private boolean isNeedDownloadPhoto;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Restores the camera file path written in onSaveInstanceState. The REQUEST_CODE_CAMERA result
    // depends on it after recreation.
    if (mCameraPicturePath == null && savedInstanceState != null) {
      mCameraPicturePath = savedInstanceState.getString(CAMERA_PICTURE_PATH);
    }

    mPrinofenImageloader = PrinofenImageLoader.getInstance(getApplication());

    // initViews must run before initData. updateUserInfoInTime writes into the views and indexes
    // STR_SEX, and both are null until initViews has run.
    setContentView(R.layout.activity_edit_user_info);
    setTitle(R.string.user_message_update_infor_prompt);
    initViews();
    initData();

    loadPhoto();
  }

  private void loadPhoto() {
    // Loads the portrait straight away, without waiting for any broadcast.
    downloadPhoto();
    new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent.getAction())) {
          PrinofenLog.debug(TAG, "-------receive cache login broadcast,sync photo--");
          downloadPhoto();
        }
      }
    };
  }

  @Override
  protected void onDestroy() {
    // Close the cursor
    try {
      // Nulling the field after closing makes the observer's mCursor != null check skip any late
      // change notification.
      if (mCursor != null) {
        mCursor.close();
        mCursor = null;
      }
    } catch (Exception e) {
      if (PrinofenLog.enabled) {
        PrinofenLog.debug(TAG, e.toString());
      }
    }
    super.onDestroy();
  }

  private void initViews() {
    // Cancelable by back but not by an outside touch. Once cancelled, the result callback in
    // sendUserInfo still runs and only dismisses the dialog if it is showing.
    mProgressDialog = new ProgressDialogF(this);
    mProgressDialog.setIndeterminate(true);
    mProgressDialog.setCancelable(true);
    mProgressDialog.setCanceledOnTouchOutside(false);

    final LayoutInflater inflater = LayoutInflater.from(this);

    // The confirm button is inflated on its own and placed in the window title, not taken from the
    // content layout. It therefore has no XML id and gets mConfirmBtId.
    mConfirmBt = (Button) inflater.inflate(R.layout.widget_style_button, null);
    mConfirmBt.setId(mConfirmBtId);
    mConfirmBt.setText(android.R.string.ok);
    requestWindowTitle(false, mConfirmBt);
    mConfirmBt.setOnClickListener(this);

    mPortraitIV = (ImageView) findViewById(R.id.img_id_user_portrait);
    mPortraitIV.setOnClickListener(this);
    mNickNameET = (EditText) findViewById(R.id.et_id_nick_name);
    mImpresaET = (EditText) findViewById(R.id.et_id_impresa);
    mGenderLayout = (LinearLayout) findViewById(R.id.layout_id_gender);
    mGenderLayout.setOnClickListener(this);
    mGenderTV = (TextView) findViewById(R.id.tv_id_gender);
    STR_SEX = getResources().getStringArray(R.array.str_gender);
    mBirthdayLayout = (LinearLayout) findViewById(R.id.layout_id_birthday);
    mBirthdayLayout.setOnClickListener(this);
    mBirthdayTV = (TextView) findViewById(R.id.tv_id_birthday);
    mAddressLayout = (LinearLayout) findViewById(R.id.layout_id_address);
    mAddressLayout.setOnClickListener(this);
    mAddressTV = (TextView) findViewById(R.id.tv_id_address);
  }

  private void initData() {
    // The handler is created on the main thread, so the observer's onChange, and the view updates
    // it makes, run on the UI thread.
    mHandler = new Handler();
    // Queries the single row of the stored user id under ProviderUris.userUri. If the query
    // returns null, no field is filled and every ...Changed check returns false.
    mCursor = getContentResolver().query(Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(AccountSession.getStoredUserId())), null, null,
        null, null);
    if (mCursor != null) {
      mCursor.registerContentObserver(new ContentObserver(mHandler) {

        @Override
        public final void onChange(boolean selfChange) {
          super.onChange(selfChange);
          // requery reloads the same cursor in place. Each change replaces the edit fields with
          // the stored values, so text typed but not yet sent is overwritten.
          if (mCursor != null && !mCursor.isClosed()) {
            mCursor.requery();
            // 更新刚刚编辑的数据
            updateUserInfoInTime(mCursor);
            // 下载头像
            downloadPhoto();
          }
        }
      });
      updateUserInfoInTime(mCursor);
    }
  }

  /**
   * 更新用户资料数据，并在编辑之后及时更新相应的界面
   */
  private void updateUserInfoInTime(final Cursor cursor) {

    if (cursor == null) {
      return;
    }

    // An empty cursor leaves all fields as they were.
    if (cursor.moveToFirst()) {
      mNickName = cursor.getString(cursor.getColumnIndex("nick_name"));
      // An empty stored nickname leaves the edit text untouched. Otherwise the caret moves to the
      // end of the text.
      if (!TextUtils.isEmpty(mNickName)) {
        mNickNameET.setText(mNickName);
        mNickNameET.setSelection(mNickName.length());
      }
      mImpresa = cursor.getString(cursor.getColumnIndex("impresa"));
      mImpresaET.setText(mImpresa);

      // The gender column holds the index into STR_SEX (0 not set, 1 male, 2 female). If the column
      // cannot be read, the index falls back to 2.
      try {
        mGenderSelectIndex = cursor.getInt(cursor.getColumnIndex("gender"));
      } catch (Exception e) {
        mGenderSelectIndex = 2;
        if (PrinofenLog.enabled) {
          PrinofenLog.error(TAG, e.getMessage());
        }
      }

      // Stored values must stay within 0..STR_SEX.length - 1, or this lookup goes out of range.
      final String genderText = STR_SEX[mGenderSelectIndex];
      mGenderTV.setText(genderText);
      mBirthday = cursor.getString(cursor.getColumnIndex("birth_date"));
      mBirthdayTV.setText(mBirthday);
      // The region column holds a code, not a name. showLocation turns it into display text, and
      // mAddressCode keeps the code for the change check.
      mAddressCode = cursor.getString(cursor.getColumnIndex("user_region"));
      showLocation(mAddressCode);
    }
  }

  /**
   * 下载头像
   */
  private void downloadPhoto() {
    // getUserId(-1) yields -1 when there is no user id, and then no query is made.
    final int userId = getUserId(-1);
    final File userFile = PrinofenStore.UserPreferences.getUserFile();
    if (userId == -1) {
      if (PrinofenLog.enabled) {
        PrinofenLog.debug(TAG, "---no login,don't download user photo---");
      }
    } else {
      Cursor cursor = null;
      try {
        // Reads the portrait's "uri" and its "need_sync_photo" flag for this user. Both are handed
        // to the image loader together with the target ImageView and the user file.
        cursor = getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, userId), new String[] {
            "uri", "need_sync_photo"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          final int needSyncPotrait = cursor.getInt(cursor.getColumnIndex("need_sync_photo"));
          final String uri = cursor.getString(cursor.getColumnIndex("uri"));
          mPrinofenImageloader.load(new PrinofenImageLoader.PortraitRequest( //
              uri, userId, mPortraitIV, needSyncPotrait, userFile, R.drawable.contact_default, R.drawable.contact_default, 0));
        }
      } finally {
        // The cursor is closed in finally, so it is released even if the loader call throws.
        if (cursor != null) {
          cursor.close();
        }
      }
    }
  }

  private void showLocation(String code) {
    // A region code the lookup cannot name gives empty text, and then the generic region
    // placeholder string is shown.
    final String strAddr = NetworkUtils.getRegionName(this, code, getString(R.string.activity_select_province_special));
    if (TextUtils.isEmpty(strAddr)) {
      mAddressTV.setText(R.string.activity_editusername_region);
    } else {
      mAddressTV.setText(strAddr);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    String path = null;
    switch (requestCode) {
      case REQUEST_CODE_BROWSEIMAGE : {
        // Gallery result: the picked content is resolved to a file path. An empty path shows the
        // picture-format toast. Otherwise the image goes to ShowPhotoImageActivity with image type
        // 2, and its result comes back under REQUEST_CODE_CUT_PHOTO_RESULT.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
          path = BitmapUtil.getImagePath(this, data);
          if (TextUtils.isEmpty(path)) {
            ToastHelper.makeToast(this, R.string.toast_conversation_send_picture_format, Toast.LENGTH_SHORT).show();
          } else {
            final Intent i = new Intent(this, ShowPhotoImageActivity.class);
            i.putExtra("cn.com.prinofen.activity.ShowPhotoImageActivity.DATA", path);
            i.putExtra("cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE", 2);
            startActivityForResult(i, REQUEST_CODE_CUT_PHOTO_RESULT);
          }
        }
        break;
      }
      case REQUEST_CODE_SELECT_LOCATION_RESULT : {
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
          // Only the code is stored here. It reaches the server only when sendUserInfo finds it
          // differs from the stored "user_region".
          mAddressCode = data.getStringExtra("ACTIVITY_RESULT_LOCATION_CODE");
          showLocation(mAddressCode);
        }
        break;
      }
      case REQUEST_CODE_CAMERA : {
        // Camera result: the photo was written to mCameraPicturePath through EXTRA_OUTPUT, so that
        // path goes to ShowPhotoImageActivity with image type 1 instead of the returned intent.
        if (resultCode == RESULT_OK) {
          final Intent i = new Intent(this, ShowPhotoImageActivity.class);
          i.putExtra("cn.com.prinofen.activity.ShowPhotoImageActivity.DATA", mCameraPicturePath);
          i.putExtra("cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE", 1);
          startActivityForResult(i, REQUEST_CODE_CUT_PHOTO_RESULT);
        }
        break;
      }
      case REQUEST_CODE_CUT_PHOTO_RESULT : {
        PrinofenStore.UserPreferences.getUserFile();
        break;
      }
      default :
        break;
    }
  }

  private boolean isNicknameChanged() {
    // moveToFirst is repeated because requery or another check may have moved the cursor. Besides
    // comparing, this method copies the edited text into mNickName.
    if (mCursor != null && mCursor.moveToFirst()) {
      mNickName = mNickNameET.getText().toString();
      final String storedNickname = mCursor.getString(mCursor.getColumnIndex("nick_name"));
      // A null stored nickname never equals the edited string, so it counts as changed. For
      // example, stored null and typed "Li" means the nickname is sent.
      return !mNickName.equals(storedNickname);
    }
    return false;
  }

  private boolean isImpresaChanged() {
    if (mCursor != null && mCursor.moveToFirst()) {
      mImpresa = mImpresaET.getText().toString();
      final String storedImpresa = mCursor.getString(mCursor.getColumnIndex("impresa"));
      return !mImpresa.equals(storedImpresa);
    }
    return false;
  }

  private boolean isGenderChanged() {
    if (mCursor != null && mCursor.moveToFirst()) {
      final int storedGender = mCursor.getInt(mCursor.getColumnIndex("gender"));
      // Compares the selected index with the stored int. For example, stored 1 and the dialog set
      // to 2 means gender is sent.
      return mGenderSelectIndex != storedGender;
    }
    return false;
  }

  private boolean isBirthdayChanged() {
    if (mCursor != null && mCursor.moveToFirst()) {
      final String storedBirthday = mCursor.getString(mCursor.getColumnIndex("birth_date"));
      // TextUtils.equals treats two nulls as equal, so an unset birthday that was never picked is
      // not sent.
      return !TextUtils.equals(mBirthday, storedBirthday);
    }
    return false;
  }

  private boolean isAddressChanged() {
    if (mCursor != null && mCursor.moveToFirst()) {
      final String address = mCursor.getString(mCursor.getColumnIndex("user_region"));
      return !TextUtils.equals(mAddressCode, address);
    }
    return false;
  }

  private void sendUserInfo() {
    // Only the changed fields are put into the intent. If nothing changed, no request is made and
    // the activity just finishes.
    boolean isNeedSend = false;
    final Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
    if (isNicknameChanged()) {
      isNeedSend = true;
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mNickNameET.getText().toString());
    }
    if (isImpresaChanged()) {
      isNeedSend = true;
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA", mImpresaET.getText().toString());
    }
    if (isGenderChanged()) {
      isNeedSend = true;
      // Gender is sent as the decimal string of the index, e.g. "1" or "2".
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER", mGenderSelectIndex + "");
    }
    if (isBirthdayChanged()) {
      isNeedSend = true;
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_BIRTH_DATE", mBirthday);
    }
    if (isAddressChanged()) {
      isNeedSend = true;
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", mAddressCode);
    }
    if (isNeedSend) {
      mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
      mProgressDialog.show();
      sendAction(intent, new ActionCallback() {

        @Override
        public final void onActionResult(Intent data) {
          if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
          }
          // Status 200 shows the success toast and closes the screen. Status -101 shows the
          // failure toast and keeps the screen open for retry. Any other status, including -1 when
          // the extra is missing, only dismisses the progress dialog.
          int statue = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
          if (statue == 200) {
            ToastHelper.makeToast(EditUserInfoActivity.this, R.string.user_message_update_success, Toast.LENGTH_SHORT).show();
            EditUserInfoActivity.this.finish();
          } else if (statue == -101) {
            ToastHelper.makeToast(EditUserInfoActivity.this, R.string.user_message_update_fail, Toast.LENGTH_SHORT).show();
          }
        }
      });
    } else {
      finish();
    }
  }

  private void startActivityCamera() {
    // Checks run in order: storage mounted, then free space, then camera launch. Each failure has
    // its own toast.
    if (NetworkUtils.isSdcardMounted()) {
      if (NetworkUtils.hasEnoughSpace()) {

        try {
          final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // The file name is the current time in milliseconds plus the jpg suffix, in the public
          // portrait directory. For example, 1700000000000 gives "1700000000000" followed by the
          // suffix.
          final String filename = String.valueOf(System.currentTimeMillis()) + PrinofenStore.jpgSuffix;

          mCameraPicture = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir), filename);

          // The file exists before the camera app is asked to write to its file URI. Its path is
          // recorded before launch so that onActivityResult and onSaveInstanceState can use it.
          FileUtil.createFile(mCameraPicture); // create file firstly.

          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
          mCameraPicturePath = mCameraPicture.getPath();
          startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
          if (PrinofenLog.enabled) {
            PrinofenLog.debug(TAG, e.toString());
          }
          ToastHelper.makeToast(this, getString(R.string.setting_open_camera_fail), Toast.LENGTH_LONG).show();
        }
      } else {
        ToastHelper.makeToast(this, R.string.toast_space_not_enough, Toast.LENGTH_SHORT).show();
      }
    } else {
      ToastHelper.makeToast(this, R.string.toast_nosdcard_alert, Toast.LENGTH_SHORT).show();
    }
  }

  private void startActivityGallery() {
    try {
      final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, REQUEST_CODE_BROWSEIMAGE);

    } catch (ActivityNotFoundException e) {

      // When no gallery app exists, the failure is only logged and the user sees nothing.
      if (PrinofenLog.enabled) {
        PrinofenLog.error(TAG, e.getMessage());
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Both keyboards are hidden on every click, before any dialog or activity opens.
    NetworkUtils.hideKeyboard(this, mNickNameET);
    NetworkUtils.hideKeyboard(this, mImpresaET);
    switch (id) {
      case mConfirmBtId : {
        final String nickName = mNickNameET.getText().toString();
        // An empty nickname blocks the whole submission, including changes to other fields.
        if (TextUtils.isEmpty(nickName)) {
          ToastHelper.makeToast(EditUserInfoActivity.this, R.string.name_cannot_null, Toast.LENGTH_SHORT).show();
        } else {
          sendUserInfo();
        }

        break;
      }
      case R.id.img_id_user_portrait :
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_userphone, null);
        // A new chooser dialog is built on each portrait tap. Each option dismisses it before
        // starting the camera or the gallery.
        final Dialog mPhotoImageTypeDialog = new AlertDialogF.Builder(this).setTitle(R.string.activity_userinfo_edit_photo_title).setCustomView(view)
            .create();
        view.findViewById(R.id.relativelayout_bycamere_id).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mPhotoImageTypeDialog.isShowing()) {
              mPhotoImageTypeDialog.dismiss();
            }
            startActivityCamera();
          }

        });
        view.findViewById(R.id.relativelayout_byfileselect_id).setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (mPhotoImageTypeDialog.isShowing()) {
              mPhotoImageTypeDialog.dismiss();
            }
            startActivityGallery();
          }
        });

        mPhotoImageTypeDialog.show();
        break;
      case R.id.layout_id_gender :
        // The shown gender is preselected.
        mGenderEidtDialog = new AlertDialogF.Builder(this)
                .setTitle(R.string.activity_editgender_title)
                .setSingleChoiceItems(STR_SEX, mGenderSelectIndex,
                new DialogInterface.OnClickListener() {

                  @Override
                  public final void onClick(final DialogInterface dialog, final int which) {
                    // The choice takes effect at once on the screen, but it reaches the server
                    // only on confirm.
                    mGenderSelectIndex = which;
                    mGenderTV.setText(STR_SEX[which]);
                    mGenderEidtDialog.cancel();
                  }
                }).setNegativeButton(android.R.string.cancel, null).create();
        mGenderEidtDialog.show();
        break;
      case R.id.layout_id_birthday :

        final PrinofenDatePicker datePicker = new PrinofenDatePicker(this, null, 0);
        // The picker starts from the displayed birthday when there is one, and otherwise from its
        // own default.
        final String day = mBirthdayTV.getText().toString();
        if (!TextUtils.isEmpty(day)) {
          datePicker.setDate(day);
        }

        new AlertDialogF.Builder(this).setTitle(R.string.activity_userinfo_edit_birthday_title).setCustomView(datePicker)
            .setPositiveButton(R.string.btn_register_done, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                String birthday = datePicker.getDate();
                // An empty date from the picker shows a toast and keeps the previous birthday.
                if (TextUtils.isEmpty(birthday)) {
                  Toast.makeText(EditUserInfoActivity.this, R.string.activity_userinfo_edit_birthday_out, Toast.LENGTH_SHORT).show();
                } else {
                  mBirthday = birthday;
                  mBirthdayTV.setText(mBirthday);
                }
                NetworkUtils.hideKeyboard(EditUserInfoActivity.this, datePicker);
              }
            }).create().show();
        break;
      case R.id.layout_id_address :
        final Intent i = new Intent();
        i.setClass(EditUserInfoActivity.this, SelectLocationActivity.class);
        // The chosen region comes back in onActivityResult under
        // REQUEST_CODE_SELECT_LOCATION_RESULT.
        startActivityForResult(i, REQUEST_CODE_SELECT_LOCATION_RESULT);
        break;
      default :
      break;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the camera file path so that onCreate can restore it.
    outState.putString(CAMERA_PICTURE_PATH, mCameraPicturePath);
  }

  @Override
  protected void onTitleBackPressed() {
    super.onTitleBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
