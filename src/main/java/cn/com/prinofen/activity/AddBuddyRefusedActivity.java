/*
 * Friend-request screen driven by intent extras. When "type" is false the user writes an optional
 * reason and submits it through a title-bar button, which broadcasts a process-add-request action
 * and finishes. When "type" is true it only shows the other side's refusal text. In both modes the
 * sender's 96-pixel portrait is shown from a local PNG cache and, when the session is online with
 * a credential, refreshed from the portrait server, and the result is written back to that file.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.fetionyh.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class AddBuddyRefusedActivity extends BaseActivity {
	private EditText refuedResonEditText;
	private ImageView useImg;
	private TextView nickTextView;
	private TextView contentTextView;
	private Button mButtonSubmitView;
	private View viewReason;
	private View viewResult;
	private TextView tvResult;
	private TextView desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_buddy_refused);
		useImg = (ImageView) findViewById(R.id.use_img);
		nickTextView = (TextView) findViewById(R.id.nick);
		contentTextView = (TextView) findViewById(R.id.content);
		refuedResonEditText = (EditText) findViewById(R.id.refued_reson);
		viewReason = findViewById(R.id.layout_reject_reason);
		viewResult = findViewById(R.id.layout_reject_result);
		tvResult = (TextView) findViewById(R.id.textview_reject_result);
		desc = (TextView) findViewById(R.id.content_desc);
		// The submit button is inflated on its own, not from the layout. It is placed in the
		// window title later by updateTitleUI.
		mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(R.layout.widget_style_button, null);
		Intent intent = getIntent();
		String senderIdentifier = intent.getStringExtra("msg_sender_identifier");
		String content = intent.getStringExtra("msg_content");
		String senderImg = intent.getStringExtra("msg_sender_uri");
		String senderDisplayName = intent.getStringExtra("msg_title");
		String messageId = intent.getStringExtra("msg_id");
		boolean isRefuedByOther = intent.getBooleanExtra("type", false);
		// Mode switch: false shows the reason editor and submit button, and true hides them and
		// shows the received refusal text.
		if (!isRefuedByOther){
			viewResult.setVisibility(View.GONE);
			mButtonSubmitView.setVisibility(View.VISIBLE);
			mButtonSubmitView.setText("确定");
			contentTextView.setText("想添加你为好友");
			contentTextView.setVisibility(View.GONE);
			desc.setVisibility(View.GONE);
			String tip = getString(R.string.prinofen_user_add_buddy_tip,senderDisplayName);
			desc.setText(tip);
		}else {
			viewReason.setVisibility(View.GONE);
			mButtonSubmitView.setVisibility(View.GONE);
			contentTextView.setText("拒绝了我的好友请求");
			contentTextView.setVisibility(View.VISIBLE);
			// A missing or empty refusal text is shown as "(无)" in gray. "".equals(null) is false,
			// so a null content still reaches the null check.
			if("".equals(content) || content == null){
				content = "(无)";
				//设置字体颜色
		    	tvResult.setTextColor(getResources().getColor(R.color.gray_7d7d7d));
			}
			tvResult.setText(content);
			desc.setVisibility(View.GONE);
		}
		nickTextView.setText(senderDisplayName);
		// Must run after the button is inflated and configured above, because it attaches the
		// click listener and places the button in the title bar.
		updateTitleUI(messageId,senderIdentifier);
		loadBigBitmap(senderIdentifier,senderImg);
		refuedResonEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the reason at 30 characters. For example, typing a 31st character shows a
				// toast, resets the text to the first 30 and moves the cursor to position 30. The
				// setText call fires this watcher again, but the length is then 30, so it does not
				// loop.
				if (s.toString().length() > 30) {
					ToastHelper.makeToast(AddBuddyRefusedActivity.this,R.string.refued_reson_limit, Toast.LENGTH_SHORT).show();
					String truncated = s.subSequence(0, 30).toString();
					refuedResonEditText.setText(truncated);
					refuedResonEditText.setSelection(truncated.length());
				}
			}
		});
	}

	private void updateTitleUI(final String messageId, final String senderIdentifier) {
        setTitle("好友请求");
        mButtonSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String noteString =  refuedResonEditText.getText().toString().trim();
            	// Checked again after trimming. The watcher already caps the raw text at 30, so
            	// this branch guards only text that reaches the field in another way.
            	if(noteString.length() > 30){
            		ToastHelper.makeToast(AddBuddyRefusedActivity.this,R.string.refued_reson_limit, Toast.LENGTH_SHORT).show();
            	}else{
            		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
    				// The request ids arrive as strings and are sent as Integers. A non-numeric
    				// value makes Integer.valueOf throw NumberFormatException, and a null one is
    				// skipped.
    				intent.putExtra("accept", 2);
    				if(messageId != null)
    					intent.putExtra("messageId", Integer.valueOf(messageId));
    				if(senderIdentifier != null)
    					intent.putExtra("userId", Integer.valueOf(senderIdentifier));
    				intent.putExtra("msg_content", noteString);
    				intent.putExtra("msg_sender_identifier", 
    						getIntent().getStringExtra("msg_sender_identifier"));
    				ToastHelper.makeToast(AddBuddyRefusedActivity.this, R.string.apply_open, Toast.LENGTH_SHORT).show();
    				sendAction(intent);
    				// The same intent is broadcast through sendAction and also returned to the
    				// calling activity as its result.
    				setResult(RESULT_OK, intent);
    				finish();
            	}
            }
        });
        requestWindowTitle(true, mButtonSubmitView);
    }
	
	private void loadBigBitmap(String senderIdentifier,String uri) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// The cache file name is the sender identifier plus the PNG suffix, so each sender has at
		// most one cached portrait.
		final File file = new File(PrinofenStore.getPublicDir(PrinofenStore.portrait96Dir), senderIdentifier + PrinofenStore.pngSuffix);
		// Skips loading entirely if the resolved file path falls outside the portrait directory,
		// for example when the identifier contains "../" segments.
		if (!isInsideDir(file, new File(PrinofenStore.getPublicDir(PrinofenStore.portrait96Dir), ""))) {
			return;
		}
		// Shows the cached portrait at once when it exists. The network refresh below may then
		// replace it.
		if (file.exists()) {
			Bitmap bitmap = asyncImageLoader.loadFile(file);
			if (bitmap != null) {
				useImg.setImageBitmap(bitmap);
			}
		}
		// The download needs an online session, a portrait URI and a non-empty credential. Without
		// any of them the cached image, if any, is all that is shown.
		if (!AccountSession.isOnline() || TextUtils.isEmpty(uri) || TextUtils.isEmpty(AccountSession.getCredential()))
			return;
		StringBuilder sb = new StringBuilder();
		sb.append(ServerConfig.getValue(AddBuddyRefusedActivity.this, AccountSession.getLoginName(), "portrait-url", null));
		sb.append("hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s");
		// Fills the template with the sender URI, the size 96 and the URL-encoded credential,
		// after the portrait base URL read from ServerConfig.
		String url = String.format(sb.toString(), uri, 96, URLEncoder.encode(AccountSession.getCredential()));
		asyncImageLoader.loadUrl(url,useImg, new AsyncImageLoader.Builder().setImageListener(new AsyncImageLoader.ImageListener() {
							@Override
							public void onImageLoaded(ImageView imageView, final Bitmap bitmap) {
								useImg.setImageBitmap(bitmap);
							}
						}).setLoadListener(new AsyncImageLoader.LoadListener() {
							@Override
							public void onLoaded(String imageUrl, Bitmap bitmap) {
								 if (bitmap != null) {
									// A non-null downloaded bitmap overwrites the cache file, so
									// the next opening shows it without waiting.
									BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, file);
								}
							}
						}));
	}

	private static boolean isInsideDir(File file, File dir) {
		try {
			String dirPath = dir.getCanonicalPath();
			// Adds a trailing separator so that a sibling such as "portrait96x" cannot pass the
			// prefix test for "portrait96". Canonical paths resolve "..", and any IOException
			// counts as outside.
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
