/*
 * Shows a vertical menu of five ways to add a contact, each row built from the same item layout
 * and leading to its own activity. onCreate sets up the inflater and container before calling
 * setChildView, which customizes and stacks the rows with separators. onClick then maps the tapped
 * row, by object identity, to the activity to start and records a statistic for it.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.fetionyh.R;

public class AddContactCategoryActivity extends BaseActivity implements OnClickListener 
{
	/**
	 * Set in onCreate before setChildView runs, because every row and separator is inflated
	 * through it.
	 */
	private LayoutInflater inflater;
	private LinearLayout mWayViewGoup;
	/**
	 * The row views are kept in fields so onClick can tell which row was tapped by comparing
	 * references.
	 */
	private View mViewAddContact;
	private View mViewSystemContact;
	private View mViewRecommend;
	private View mViewPublicPlatform;
	private View mViewGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_category);
		setTitle(R.string.add_contact_way_title);

		inflater = getLayoutInflater();
		mWayViewGoup = (LinearLayout) findViewById(R.id.layout_way_viewgroup);
		setChildView();
	}

	/**
	 * Each row is a fresh, parentless inflation of item_add_contact, so its root layout attributes
	 * are dropped and the vertical LinearLayout gives it default parameters when added. For every
	 * row the title text is set and made visible, an icon and a coloured icon backing are applied,
	 * and a selector background is chosen by the row's place in its block: top, middle, under or
	 * single.
	 */
	private void setChildView() 
	{
		mViewAddContact = inflater.inflate(R.layout.item_add_contact, null);
		mViewSystemContact = inflater.inflate(R.layout.item_add_contact, null);
		mViewRecommend = inflater.inflate(R.layout.item_add_contact, null);
		mViewPublicPlatform = inflater.inflate(R.layout.item_add_contact, null);
		mViewGroup = inflater.inflate(R.layout.item_add_contact, null);

		// Only these five rows get listeners, so the dotted separators and the spacer never reach
		// onClick.
		mViewAddContact.setOnClickListener(this);
		mViewRecommend.setOnClickListener(this);
		mViewPublicPlatform.setOnClickListener(this);
		mViewSystemContact.setOnClickListener(this);
		mViewGroup.setOnClickListener(this);
		
		TextView mTvAdd = (TextView) mViewAddContact.findViewById(R.id.textview_contact_nickname);
		mTvAdd.setText(R.string.add_by_num);
		mTvAdd.setVisibility(View.VISIBLE);
		ImageView mRootImageViewAdd= (ImageView) mViewAddContact.findViewById(R.id.contactImageView);
		mRootImageViewAdd.setImageResource(R.drawable.icon_contact_search);
		View viewSearch = mViewAddContact.findViewById(R.id.contactImageView_root);
		viewSearch.setBackgroundColor(Color.parseColor("#37B0FF"));
		mViewAddContact.setBackgroundResource(R.drawable.comm_item_top_selector);
		
		TextView mTvGroup = (TextView) mViewGroup.findViewById(R.id.textview_contact_nickname);
		mTvGroup.setText(R.string.add_by_group);
		mTvGroup.setVisibility(View.VISIBLE);
		ImageView mRootImageViewGroup= (ImageView) mViewGroup.findViewById(R.id.contactImageView);
		mRootImageViewGroup.setImageResource(R.drawable.icon_contact_group);
		View viewGroup = mViewGroup.findViewById(R.id.contactImageView_root);
		viewGroup.setBackgroundColor(Color.parseColor("#EEB82F"));
		mViewGroup.setBackgroundResource(R.drawable.comm_item_middle_selector);
		
		TextView mTvPublic = (TextView) mViewPublicPlatform.findViewById(R.id.textview_contact_nickname);
		mTvPublic.setText(R.string.add_public_platform);
		mTvPublic.setVisibility(View.VISIBLE);
		ImageView mRootImageViewPublic= (ImageView) mViewPublicPlatform.findViewById(R.id.contactImageView);
		mRootImageViewPublic.setImageResource(R.drawable.icon_contact_publicplatform);
		View viewPublic = mViewPublicPlatform.findViewById(R.id.contactImageView_root);
		viewPublic.setBackgroundColor(Color.parseColor("#41B660"));
		mViewPublicPlatform.setBackgroundResource(R.drawable.comm_item_under_selector);

		TextView mTvRecommend = (TextView) mViewRecommend.findViewById(R.id.textview_contact_nickname);
		mTvRecommend.setText(R.string.recommend_friends);
		mTvRecommend.setVisibility(View.VISIBLE);
		ImageView mRootImageViewRecommend= (ImageView) mViewRecommend.findViewById(R.id.contactImageView);
		mRootImageViewRecommend.setImageResource(R.drawable.icon_contact_recommend);
		View viewRecommend = mViewRecommend.findViewById(R.id.contactImageView_root);
		viewRecommend.setBackgroundColor(Color.parseColor("#F35A46"));
		mViewRecommend.setBackgroundResource(R.drawable.comm_item_single_selector);
		
		TextView mTvSystem = (TextView) mViewSystemContact.findViewById(R.id.textview_contact_nickname);
		mTvSystem.setText(R.string.add_by_address);
		mTvSystem.setVisibility(View.VISIBLE);
		ImageView mRootImageViewSystem= (ImageView) mViewSystemContact.findViewById(R.id.contactImageView);
		mRootImageViewSystem.setImageResource(R.drawable.icon_contact_system);
		View viewSystem = mViewSystemContact.findViewById(R.id.contactImageView_root);
		viewSystem.setBackgroundColor(Color.parseColor("#60A1DC"));
		mViewSystemContact.setBackgroundResource(R.drawable.comm_item_middle_selector);
		
		// The order here must match the selectors: search, line, address book, line, group, line,
		// public platform, spacer, recommend. Reordering rows without swapping their backgrounds
		// breaks the rounded block edges.
		mWayViewGoup.addView(mViewAddContact);
		mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line, null));
		mWayViewGoup.addView(mViewSystemContact);
		mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line, null));
		mWayViewGoup.addView(mViewGroup);
		mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line, null));
		mWayViewGoup.addView(mViewPublicPlatform);
		// A plain 30-pixel spacer (LayoutParams take raw pixels, not dp) sets the recommend row
		// apart in its own block, which is why that row uses the single-item selector.
		View line = new View(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				30);
		line.setLayoutParams(params);
		mWayViewGoup.addView(line);
		mWayViewGoup.addView(mViewRecommend);
	}

	/**
	 * Compares the tapped view by reference against the stored rows; a view matching none leaves
	 * intent null and nothing starts. The statistic is recorded before the activity is started.
	 */
	@Override
	public void onClick(View view) 
	{
		Intent intent = null;
		if (view == mViewAddContact)
		{
			intent = new Intent(this, AddContactActivity.class);
			ActionStatistics.record(416010003);
		} 
		else if (view == mViewRecommend)
		{
			intent = new Intent(this, RecommendFriendsActivity.class);
			ActionStatistics.record(416010005);
		}
		else if (view == mViewPublicPlatform)
		{
			intent = new Intent(this, AddPublicPlatformActivity.class);
			ActionStatistics.record(416010006);
		} 
		else if (view == mViewSystemContact)
		{
			intent = new Intent(this, SystemContactActivity.class);
			ActionStatistics.record(416010004);
		}
		else if (view == mViewGroup)
		{
			intent = new Intent(this, PGroupSearchListActivity.class);
			ActionStatistics.record(416010007);
		}
		if (intent != null) startActivity(intent);
	}
	
	/**
	 * Back records a statistic, then falls through to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode ==KeyEvent.KEYCODE_BACK)
		{
			ActionStatistics.record(416010001);
		}
		return super.onKeyDown(keyCode, event);
	}
}
