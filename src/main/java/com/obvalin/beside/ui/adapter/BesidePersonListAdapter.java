/*
 * Backs a list of people, binding each PersonGroupData to the same row layout the group adapter
 * inflates but with person fields: portrait, sex icon, distance, constellation, age, mood and a
 * friend badge. Taps on the portrait and on its right-hand area come back to onClick, which
 * reports an event and opens the person through UISwitch, picking the flag from the item's cached
 * friend state. GetStatusRelation queries the contact provider for the person last stored in
 * mPersonGroupData. It writes the result back through updateOneDataById and then opens the person,
 * so it depends on a tap having set that field first.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds.Drawable2;
import cn.com.prinofen.ResourceIds.Id;
import cn.com.prinofen.ResourceIds.Layout2;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.util.List;

public class BesidePersonListAdapter extends BaseAdapter implements View.OnClickListener {

    /** Activity */
    private Activity mActivity;

    /** 列表数据 */
    private List<PersonGroupData> mDataList;

    /** 切换到名片或会话的实现类 */
    private UISwitch mUISwitch;

    /** ImageFetcher */
    private ImageFetcher mImageFetcher;

    /**
     * Item of the last tap; GetStatusRelation reads it, so a later tap changes which person that
     * task checks.
     */
    private PersonGroupData mPersonGroupData = null;

    /**
     * Constructor - 构造函数
     * 
     * @param activity
     * @param dataList
     */
    public BesidePersonListAdapter(Activity activity, List<PersonGroupData> dataList) {
        mActivity = activity;
        mDataList = dataList;
        mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
    }

    /**
     * @category 更新一条数据的好友状态
     * @return void
     */
    private void updateOneDataById(long user_id, int isfriend) {
        // Sets the flag on every item with this user id, so duplicates all change.
        // notifyDataSetChanged is not called, so the badge changes on the next redraw.
        int size = getCount();
        for (int i = 0; i < size; i++) {
            PersonGroupData personData = mDataList.get(i);
            if (personData.getUserid() == user_id) {
                personData.setIsFriend(isfriend);
            }
        }
    }

    /**
     * refresh list data
     */
    public void refreshListAdapter(List<PersonGroupData> dataList) {
        // Keeps the given list reference and redraws every visible row.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        if (mDataList == null || mDataList.isEmpty()) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null || mDataList.isEmpty()) {
            return null;
        }
        // Positions past the end give null instead of throwing.
        if (position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for a new row, so every field below is set again on each
        // call to overwrite a recycled row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(Layout2.beside_item_besideperson, null);
            holder.portrait = (ImageView) convertView.findViewById(Id.item_besideperson_portrait_id);
            holder.portraitRightView = convertView.findViewById(Id.item_besideperson_portrait_right_view_id);
            holder.sex = (ImageView) convertView.findViewById(Id.item_besideperson_sex_id);
            holder.nickname = (TextView) convertView.findViewById(Id.item_besideperson_nickname_id);
            holder.distance = (TextView) convertView.findViewById(Id.item_besideperson_distance_id);
            holder.members = (TextView) convertView.findViewById(Id.item_besideperson_members_id);
            holder.moodphrase = (TextView) convertView.findViewById(Id.item_besideperson_moodphrase_id);
            holder.friend = (ImageView) convertView.findViewById(Id.item_besideperson_friend_id);
            holder.age = (TextView) convertView.findViewById(Id.item_besideperson_age_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonGroupData m = (PersonGroupData) getItem(position);
        /* 加载用户头像 */
        mImageFetcher.loadImage(m.getPortraituri(), holder.portrait, Drawable2.beside_contact_default,
                ImageData.ImageSource.INTERNET, null);

        holder.sex.setVisibility(View.VISIBLE);
        // Any sex text other than these two literals gets the unknown icon.
        if (m.getSex().equals("男")) {
            holder.sex.setImageResource(Drawable2.beside_person_sex_male);
        } else if (m.getSex().equals("女")) {
            holder.sex.setImageResource(Drawable2.beside_person_sex_female);
        } else {
            holder.sex.setImageResource(Drawable2.beside_person_sex_unknown);
        }
        holder.members.setVisibility(View.VISIBLE);
        // The members view holds the constellation in person rows.
        holder.members.setText(m.getConstellation());
        holder.distance.setVisibility(View.VISIBLE);
        holder.distance.setText(m.getDistance());
        // The badge shows only when isFriend is 1; any other value hides it.
        holder.friend.setVisibility(m.getIsFriend() == 1 ? View.VISIBLE : View.GONE);
        holder.portraitRightView.setOnClickListener(this);
        holder.portraitRightView.setTag(m);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setTag(m);
        holder.nickname.setText(m.getNickname());
        // The age text gets the 岁 suffix unless it is empty.
        String age = String.valueOf(m.getAge());
        if (age != null && (!age.equals(""))) {
            age = age + "岁";
        }
        holder.age.setText(age);
        holder.moodphrase.setText(m.getMood());

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // A portrait tap always opens the person with the flag true.
        if (view.getId() == Id.item_besideperson_portrait_id) {// 点击人头像
            if (mUISwitch == null) {
                mUISwitch = new UISwitch();
            }
            mPersonGroupData = (PersonGroupData) view.getTag();
            BesideInitUtil.reportWrapper(3270000007L);
            mUISwitch.lookupOrConversationPersonData(mActivity, true, mPersonGroupData.getUserid());
        } else if (view.getId() == Id.item_besideperson_portrait_right_view_id) {// 点击右边头像区域
            if (mUISwitch == null) {
                mUISwitch = new UISwitch();
            }
            mPersonGroupData = (PersonGroupData) view.getTag();
            BesideInitUtil.reportWrapper(3270000003L);
            // A friend (isFriend 1) gets false and anyone else true; GetStatusRelation applies the
            // same rule to its query result.
            if (mPersonGroupData.getIsFriend() == 1) {
                mUISwitch.lookupOrConversationPersonData(mActivity, false, mPersonGroupData.getUserid());
            } else {
                mUISwitch.lookupOrConversationPersonData(mActivity, true, mPersonGroupData.getUserid());
            }
        }
    }

    /**
     * Looks up friend status off the UI thread; its Boolean parameters are not read.
     */
    class GetStatusRelation extends AsyncTask<Boolean, Void, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {
            Uri uri = Uri.parse("content://cn.com.prinofen.provider/contact");
            // Matches contact rows on user_id. The result is 1 if any matching row has
            // contact_status 1, and 0 otherwise, including when no row matches.
            String selection = "user_id"
                    + " = "
                    + mPersonGroupData.getUserid();
            Cursor cursor = mActivity.getContentResolver().query(uri, null, selection, null,
                    null);
            int isFriend = 0; // 0 非好友
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("contact_status")) == 1) {
                    isFriend = 1; // 已是好友
                }
            }
            cursor.close();
            return isFriend;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread: stores the result on matching items, then opens the person, a
            // result of 1 giving false and 0 giving true.
            updateOneDataById(mPersonGroupData.getUserid(), result);
            mUISwitch.lookupOrConversationPersonData(mActivity, result == 1 ? false : true, mPersonGroupData.getUserid());
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycling skips findViewById.
     */
    class ViewHolder {
        ImageView portrait;
        View portraitRightView;
        TextView nickname;
        ImageView sex;
        TextView distance;
        TextView members;
        TextView moodphrase;
        TextView age;
        ImageView friend;
    }

}
