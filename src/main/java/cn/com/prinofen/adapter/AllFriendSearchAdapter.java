/*
 * Binds a list of ContactItem search results to rows of the contact item layout and picks each
 * row's look from the item's type string ("0", "1" or "2") and its header flag. getView reuses
 * recycled rows through a view holder and first resets the parts that vary by type. It then fills
 * in the name, mood phrase, avatar and a set of key-indexed tags on the row and its clickable
 * layer. Avatars come from local files through loadLocalBitmap, which falls back to a
 * type-specific default drawable when no bitmap is found.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.App;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.activity.ContactItem;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.fetionyh.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class AllFriendSearchAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ContactItem> mSearchFriendList;
	private final View.OnClickListener mOnClickListener;
	/**
	 * Directory of cached portrait files, named <userId>.png for type "0" rows and <sid>.jpg for
	 * type "1" rows.
	 */
	private final File mPortraitDir;
	private final File mPublicPortraitUrl;
	/**
	 * Format template with three positional placeholders (portrait URI, size, URL-encoded
	 * credential), appended to the server-configured "portrait-url" base.
	 */
	private final String mPortraitUrl;

	public AllFriendSearchAdapter(Context context,
			List<ContactItem> searchFriendList, View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mSearchFriendList = searchFriendList;
		this.mOnClickListener = onClickListener;
		mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
		mPortraitUrl = ServerConfig.getValue(mContext, AccountSession.getLoginName(),
				"portrait-url",
				null) + "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
		mPublicPortraitUrl = PrinofenStore.getPublicDir(PrinofenStore.rootDir);
	}

	@Override
	public int getCount() {
		return mSearchFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchFriendList.get(position);
	}

	/**
	 * Ids are plain positions, so an id refers to a different item once the list changes order or
	 * length.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AllFriendSearchViewHolder holder = null;
		ContactItem item = mSearchFriendList.get(position);

		// Only a freshly inflated row builds a holder; a recycled row returns it from its plain
		// tag, which is stored apart from the keyed setTag(int, Object) values used below.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
			holder = new AllFriendSearchViewHolder();
			holder.separatorView = (TextView) convertView
					.findViewById(R.id.separatorTextView);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.textview_contact_nickname);
			holder.moodPhraseView = (TextView) convertView
					.findViewById(R.id.textview_contact_moodphrase);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.contactImageView);
			holder.layerView = convertView.findViewById(R.id.view_layer);

			holder.optionButton = (Button) convertView
					.findViewById(R.id.button_contact_option);
			holder.optionImageView = (ImageView) convertView
					.findViewById(R.id.imageview_contact_option);
			holder.headerView = ((TextView) convertView.findViewById(R.id.tv_item_contact_header));
			convertView.setTag(holder);
		} else {
			holder = (AllFriendSearchViewHolder) convertView.getTag();
		}

		// A recycled row may still carry state from a row of another type, so the option controls,
		// separator, header and mood text are reset before any branch runs; rows whose type
		// matches no branch get only these resets.
		holder.optionButton.setFocusable(true);
		holder.optionButton.setText("邀请");
		holder.optionButton.setVisibility(View.GONE);
		holder.optionImageView.setFocusable(true);
		holder.optionImageView.setVisibility(View.GONE);
		convertView.findViewById(R.id.separatorTextView).setVisibility(View.GONE);
		holder.headerView.setVisibility(View.GONE);
		holder.moodPhraseView.setText("");

		int cmcc = item.carrierType;
		// Header rows show their header text and set the image-category tag to 2; a matching type
		// branch below then overwrites that tag with its own value.
		if (item.isHeader == 1) {
			holder.headerView.setText(item.headerText);
			holder.headerView.setVisibility(View.VISIBLE);
			holder.layerView.setTag(R.id.contactImageView, 2);
			convertView.setTag(R.id.contactImageView, 2);
		}
		if ("0".equals(item.type)) {
			int userId = item.userId;
			String sid = item.sid;
			String displayName = item.displayName;
			String nickName = item.nickname;
			String moodPhrase = item.moodPhrase;
			String mobileNo = item.mobileNo;
			String portraitUri = item.portraitUri;
			int groupId = item.groupId;
			// Contact status, user id, sid and group id are stored as keyed tags on the row view
			// so code holding the view can read them back without the list.
			convertView.setTag(R.id.contact_status_tag,
					item.contactStatus);
			String nameTemp = "";

			// Name fallback: display name, then nickname, then the mobile number only if it is 11
			// digits starting with 1 and a digit 3 to 8, else sid; e.g. blank display name, null
			// nickname and "13800000000" shows the number, while "12345" shows the sid.
			if(!TextUtils.isEmpty(displayName)
					&& displayName.trim().length() > 0) {
				nameTemp = displayName;
			} else if(!TextUtils.isEmpty(nickName)
					&& nickName.trim().length() > 0) {
				nameTemp = nickName;
			} else if (!TextUtils.isEmpty(mobileNo)
					&& mobileNo.trim().length() > 0
					&& StringCharUtil.regexFind("^[1][3-8]\\d{9}$",
					mobileNo)) {
				nameTemp = mobileNo;
			} else {
				nameTemp = sid;
			}

			holder.nicknameView.setText(nameTemp);

			holder.moodPhraseView.setText(moodPhrase);
			holder.layerView.setOnClickListener(mOnClickListener);
			holder.layerView.setTag(holder.layerView.getId(), position);
			holder.layerView.setTag(R.id.contact_userid_tag, userId);
			convertView.setTag(R.id.contact_userid_tag, userId);
			// Falls back to the mobile number when sid is null, so the sid tag is null only when
			// both are.
			convertView.setTag(R.id.contact_sid_tag,
					sid == null ? mobileNo : sid);
			convertView.setTag(R.id.contact_groupid_tag, groupId);

			holder.layerView.setTag(R.id.contactImageView, 0);
			convertView.setTag(R.id.contactImageView, 0);

			// For user 1024 this reads 1024.png from the portrait directory; with no cached bitmap
			// the default contact icon is shown.
			File portraitFile = new File(mPortraitDir, userId
					+ PrinofenStore.pngSuffix);

			String portraiturl = "";
			if (!TextUtils.isEmpty(AccountSession.getCredential())) {
				portraiturl = String.format(mPortraitUrl, portraitUri, 64,
						URLEncoder.encode(AccountSession.getCredential()));
			}
			loadLocalBitmap(portraitFile, holder.avatarView,
					R.drawable.default_icon_contact);
		} else if ("1".equals(item.type)) {

			// The name is the display name, or the nickname when that is empty; a name that is
			// only spaces falls back to the sid. Both the layer and the row carry the user id and
			// sid tags.
			int userId = item.userId;
			String name = item.displayName;
			if(TextUtils.isEmpty(name)) {
				name = item.nickname;
			}
			String sid = item.sid;
			String portraitUri = item.portraitUri;

			String pulishtemp = "";
			if (!TextUtils.isEmpty(name) && name.trim().length() > 0) {
				pulishtemp = name;
			} else {
				pulishtemp = sid;
			}

			holder.nicknameView.setText(pulishtemp);

			holder.layerView.setOnClickListener(mOnClickListener);
			holder.layerView.setTag(holder.layerView.getId(), position);
			holder.layerView.setTag(R.id.contact_userid_tag, userId);
			holder.layerView.setTag(R.id.contact_sid_tag, sid);
			convertView.setTag(R.id.contact_userid_tag, userId);
			convertView.setTag(R.id.contact_sid_tag, sid);

			holder.layerView.setTag(R.id.contactImageView, 1);
			convertView.setTag(R.id.contactImageView, 1);

			File portraitFile = new File(mPortraitDir, sid + PrinofenStore.jpgSuffix);
			String portraiturl = "";
			if (!TextUtils.isEmpty(AccountSession.getCredential())) {
				portraiturl = String.format(mPortraitUrl, portraitUri, 64,
						URLEncoder.encode(AccountSession.getCredential()));
			}

			// When no <sid>.jpg is cached, the pubimage folder under the root directory is tried
			// instead, using "default" as the file name if sid is empty.
			if (!portraitFile.exists()) {// 没有缓存
				portraitFile = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir).getAbsolutePath()
						+ "/pubimage/", (TextUtils.isEmpty(sid) ? "default"
								: (sid + PrinofenStore.jpgSuffix)));
			}
			loadLocalBitmap(portraitFile, holder.avatarView,
					R.drawable.icon_publicplatform);
		} else if ("2".equals(item.type)) {

			// Only these rows get a visible option image, with its own click listener and tags for
			// position, mobile number (under the user-id key), name and carrier type. The layer
			// gets no listener here.
			String mobileNo = item.mobileNo;

			String name = item.displayName;
			holder.nicknameView.setText(name);

			holder.layerView.setTag(R.id.contactImageView, 2);
			convertView.setTag(R.id.contactImageView, 2);

			holder.optionImageView.setVisibility(View.VISIBLE);
			holder.optionImageView.setOnClickListener(mOnClickListener);

			holder.optionImageView.setTag(holder.optionImageView.getId(), position);
			holder.optionImageView.setTag(R.id.contact_userid_tag, mobileNo);
			holder.optionImageView.setTag(R.id.contact_name_tag, name);
			holder.optionImageView
					.setTag(R.id.contact_cmcc_tag, cmcc);

			holder.optionButton.setVisibility(View.GONE);
			// A carrier type of 1 shows the add icon; any other value shows the invite icon.
			if (cmcc == 1) {
				holder.optionImageView.setImageResource(R.drawable.add_friends);
			} else {
				holder.optionImageView.setImageResource(R.drawable.invite_friends);
			}
			// No portrait file is passed, so the default contact icon shows whenever the
			// cached-bitmap lookup returns nothing.
			loadLocalBitmap(null, holder.avatarView,
					R.drawable.default_icon_contact);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row skips the findViewById calls.
	 */
	static final class AllFriendSearchViewHolder {
		public TextView separatorView;

		public TextView nicknameView;

		public TextView moodPhraseView;

		public ImageView avatarView;

		public View layerView;

		public Button optionButton;

		public ImageView optionImageView;

		public TextView headerView;
	}
	
	/**
	 * Shows the cached bitmap for the file if there is one, else defaultImageId, or the default
	 * contact icon when that id is 0; the background is set in every case.
	 */
	private void loadLocalBitmap(File file, ImageView view, int defaultImageId) {
		mContext.getApplicationContext();
		Bitmap bitmap = App.loadCachedBitmap(file);
		if (bitmap == null) {
			if (defaultImageId != 0) {
				view.setImageResource(defaultImageId);
			} else {
				view.setImageResource(R.drawable.default_icon_contact);
			}
		} else {
			view.setImageBitmap(bitmap);
		}
		view.setBackgroundResource(R.drawable.contact_background_default);
	}


}
