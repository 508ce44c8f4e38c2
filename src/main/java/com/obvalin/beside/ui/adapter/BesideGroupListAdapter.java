/*
 * Backs a group list whose behaviour depends on a mode flag fixed at construction: the Beside
 * screen, a landmark screen, a multi-select choice screen or a mark-management screen. getView
 * binds each PersonGroupData to a recycled row. It shows a checkbox in choice mode or a mark
 * button in manager mode, and draws a header band above rows picked through a position-to-title
 * map. Choice mode keeps its checked state in a boolean array built by setCheckBoxList, which must
 * run before rows are drawn and before getCheckGroupList reads the array back. Taps on the
 * portrait, its right-hand area and the mark button come back to onClick, which reports an event
 * and then opens the group or forwards to the callbacks set by the owning activity.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds.Drawable2;
import cn.com.prinofen.ResourceIds.Id;
import cn.com.prinofen.ResourceIds.Layout2;
import cn.com.prinofen.ResourceIds.Strings;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.BesideGroupActivity;
import com.obvalin.beside.ui.activity.ChoiceGroupActivity;
import com.obvalin.beside.ui.activity.ManagerGroupActivity;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesideGroupListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * @category Beside界面
     */
    public final static int BESIDE_GROUP_IMAGE_TYPE_BESIDE = 1;

    /**
     * @category 地标界面
     */
    public final static int BESIDE_GROUP_IMAGE_TYPE_LANDMARK = 2;

    /**
     * @category 选择群列表界面
     */
    public final static int BESIDE_GROUP_IMAGE_TYPE_CHOICE = 3;

    /**
     * @category 管理群界面
     */
    public final static int BESIDE_GROUP_IMAGE_TYPE_MANAGER = 4;
    /** Activity */
    private Activity mActivity;
    /** 列表数据 */
    private List<PersonGroupData> mDataList;
    /** 需要绘制HeadView的位置集合 */
    private Map<Integer, String> mNeedHeadViewPosition;
    /** 点击头像切换界面 */
    private UISwitch mUISwitch;
    /** ImageFetcher */
    private ImageFetcher mImageFetcher;

    /** 标记列表状态 */
    private int mChoiceFlag;

    /** 插旗回调接口 */
    private ManagerGroupActivity.OnGetMarknameButtonListener mOnGetMarknameButtonListener;
    /**
     * Installed on every visible header band as its click listener; it may stay null, and then a
     * header tap runs nothing.
     */
    private BesideGroupActivity.OnLandMarkClickListener mOnLandMarkClickListener;
    /**
     * Told about each checkbox tap in choice mode, after the tapped position has been written into
     * mCheckGroup; may stay null.
     */
    private ChoiceGroupActivity.OnCheckGroupListener mOnCheckGroupListener;
    /** checkGroup */
    private boolean[] mCheckGroup;
    /**
     * Length of mCheckGroup, taken from the list given to setCheckBoxList; getCheckGroupList walks
     * only this many items.
     */
    private int mCheckedListSize;
    /**
     * Item of the last portrait or right-area tap; each tap overwrites it.
     */
    private PersonGroupData mPersonGroupData = null;

    /**
     * Constructor - 构造函数
     */
    public BesideGroupListAdapter(Activity activity, List<PersonGroupData> dataList, int flag) {
        mActivity = activity;
        mDataList = dataList;
        mChoiceFlag = flag;
        // Starts empty, so no header bands are drawn until setmNeedHeadViewPosition adds entries.
        mNeedHeadViewPosition = new HashMap<Integer, String>();
        // Image fetcher shared through the app-wide init singleton.
        mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
    }

    /**
     * setmOnGetMarknameButtonListener - 标记按钮回调接口
     * 
     * @param mOnGetMarknameButtonListener OnGetMarknameButtonListener
     */
    public void setmOnGetMarknameButtonListener(ManagerGroupActivity.OnGetMarknameButtonListener mOnGetMarknameButtonListener) {
        this.mOnGetMarknameButtonListener = mOnGetMarknameButtonListener;
    }

    /**
     * setmOnLandMarkClickListener - landMark回到界面回调接口
     * 
     * @param mOnLandMarkClickListener OnLandMarkClickListener
     */
    public void setmOnLandMarkClickListener(BesideGroupActivity.OnLandMarkClickListener mOnLandMarkClickListener) {
        this.mOnLandMarkClickListener = mOnLandMarkClickListener;
    }

    /**
     * setmOnCheckGroupListener - 建群或管理群回调接口
     * 
     * @param mOnCheckGroupListener OnCheckGroupListener
     */
    public void setmOnCheckGroupListener(ChoiceGroupActivity.OnCheckGroupListener mOnCheckGroupListener) {
        this.mOnCheckGroupListener = mOnCheckGroupListener;
    }

    /**
     * @category 获取需选中的数据
     * @return ArrayList<PersonGroupData>
     */
    public ArrayList<PersonGroupData> getCheckGroupList() {
        // Assumes mDataList still lines up index for index with the list given to setCheckBoxList;
        // if that was never called, the size is 0 and the result is empty.
        ArrayList<PersonGroupData> checkGroup = new ArrayList<PersonGroupData>();
        for (int i = 0; i < mCheckedListSize; i++) {
            // Flags [true, false, true] return items 0 and 2.
            if (mCheckGroup[i]) {
                checkGroup.add(mDataList.get(i));
            }
        }

        return checkGroup;
    }

    /**
     * @category 更新一条数据的身份状态
     * @return void
     */
    private void updateOneDataById(long user_id, int isfriend) {
        int size = getCount();
        for (int i = 0; i < size; i++) {
            PersonGroupData personData = mDataList.get(i);
            if (personData.getGroupid() == user_id) {
                personData.setIdentity(isfriend);
            }
        }
    }

    /**
     * @category 设置需要绘制HeadView的位置集合
     * @param map Map<Integer, String>
     * @param clear true：清空集合重新设置 false：在原有基础上添加
     * @return void
     */
    public void setmNeedHeadViewPosition(Map<Integer, String> map, boolean clear) {
        // With clear set, the map is emptied even when the new map is null or empty, so (null,
        // true) removes every header.
        if (clear && !(mNeedHeadViewPosition.isEmpty())) {
            mNeedHeadViewPosition.clear();
        }
        if (map == null || map.isEmpty()) {
            return;
        }
        // Titles for positions already present are replaced by the new ones.
        mNeedHeadViewPosition.putAll(map);
    }

    /**
     * @category 创建链表，复选框赋值
     * @return void
     */
    public void setCheckBoxList(List<PersonGroupData> dataList) {
        // Outside choice mode this does nothing and leaves mCheckGroup as it was.
        if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_CHOICE) {
            mCheckedListSize = dataList.size();
            mCheckGroup = new boolean[mCheckedListSize];
            for (int i = 0; i < mCheckedListSize; i++) {
                // A row starts checked when its marker id is non-zero; marker ids [0, 5] give
                // [false, true].
                mCheckGroup[i] = (dataList.get(i).getMarkerid() != 0);
            }

        }
    }

    /**
     * refresh listview data
     */
    public void refreshListAdapter(List<PersonGroupData> dataList) {
        // In choice mode getView indexes mCheckGroup by position, so setCheckBoxList must be given
        // the new list as well.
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
        // Row ids are positions, not group ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for a new row. A recycled row reuses the holder in its
        // tag, so every branch below resets the visibility and listeners it may have inherited.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(Layout2.beside_item_besideperson, null);
            holder.landmarkView = convertView.findViewById(Id.item_besideperson_landmark_view_id);
            holder.landmarkName = (TextView) convertView.findViewById(Id.item_besidegroup_loadmark_name_id);
            holder.landmarkDistance = (TextView) convertView.findViewById(Id.item_besidegroup_loadmark_distance_id);
            holder.portrait = (ImageView) convertView.findViewById(Id.item_besideperson_portrait_id);
            holder.portraitRightView = convertView.findViewById(Id.item_besideperson_portrait_right_view_id);
            holder.sex = (ImageView) convertView.findViewById(Id.item_besideperson_sex_id);
            holder.nickname = (TextView) convertView.findViewById(Id.item_besideperson_nickname_id);
            holder.distance = (TextView) convertView.findViewById(Id.item_besideperson_distance_id);
            holder.members = (TextView) convertView.findViewById(Id.item_besideperson_members_id);
            holder.moodphrase = (TextView) convertView.findViewById(Id.item_besideperson_moodphrase_id);
            holder.checkboxParent = convertView.findViewById(Id.item_besideperson_flag_parent_id);
            holder.choiceGroup = (CheckBox) convertView.findViewById(Id.item_besideperson_choiceflag_id);
            holder.markGroup = (Button) convertView.findViewById(Id.item_besideperson_markflag_id);
            holder.friend = (ImageView) convertView.findViewById(Id.item_besideperson_friend_id);
            holder.age = (TextView) convertView.findViewById(Id.item_besideperson_age_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonGroupData m = (PersonGroupData) getItem(position);
        /* 加载群头像 */
        mImageFetcher.loadImage(m.getPortraiturl(), holder.portrait, Drawable2.beside_group_default,
                ImageData.ImageSource.INTERNET, null);

        // Group rows hide the person-only sex, distance and friend views of the shared layout, and
        // use members for the formatted member count.
        holder.sex.setVisibility(View.GONE);
        holder.distance.setVisibility(View.GONE);
        holder.friend.setVisibility(View.GONE);
        holder.members.setVisibility(View.VISIBLE);
        holder.members.setText(String.format(mActivity.getResources().getString(Strings.group_member_size),
                String.valueOf(m.getMembers())));

        // Each clickable view carries the row's item in its tag, so onClick can read the item
        // without a position.
        holder.portraitRightView.setOnClickListener(this);
        holder.portraitRightView.setTag(m);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setTag(m);
        holder.nickname.setText(m.getGroupname());
        // The layout's age field shows the group category here.
        holder.age.setText(m.getCategory());
        holder.moodphrase.setText(m.getIntroduction());

        switch (mChoiceFlag) {
            case BESIDE_GROUP_IMAGE_TYPE_BESIDE:
            case BESIDE_GROUP_IMAGE_TYPE_LANDMARK:
                holder.checkboxParent.setVisibility(View.GONE);
                break;
            case BESIDE_GROUP_IMAGE_TYPE_CHOICE:
                holder.checkboxParent.setVisibility(View.VISIBLE);
                holder.choiceGroup.setVisibility(View.VISIBLE);
                holder.markGroup.setVisibility(View.GONE);
                // Checked state comes from mCheckGroup, not from the view, because a recycled
                // checkbox still holds another row's state.
                holder.choiceGroup.setChecked(mCheckGroup[position]);
                // A click listener, unlike a change listener, is not fired by the setChecked call
                // above, so binding never writes back into the array.
                holder.choiceGroup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The captured position is rebound on each getView call, so a recycled
                        // checkbox writes to the row it currently shows.
                        mCheckGroup[position] = ((CheckBox) v).isChecked();
                        // The whole array goes in the tag so the callback can read every row's
                        // state, not only the tapped one.
                        v.setTag(mCheckGroup);
                        if (mOnCheckGroupListener != null) {
                            mOnCheckGroupListener.onClick(v);
                        }
                    }
                });
                break;
            case BESIDE_GROUP_IMAGE_TYPE_MANAGER:
                holder.checkboxParent.setVisibility(View.VISIBLE);
                holder.choiceGroup.setVisibility(View.GONE);
                holder.markGroup.setVisibility(View.VISIBLE);
                // Marker id 0 gets the unmarked drawable and any other id the marked one.
                if (m.getMarkerid() == 0) {
                    holder.markGroup.setBackgroundResource(Drawable2.beside_group_unmark_drawable);
                } else {
                    holder.markGroup.setBackgroundResource(Drawable2.beside_group_mark_drawable);
                }
                holder.markGroup.setOnClickListener(this);
                // The position is stored on the item so the mark callback can find the row from
                // the button's tag.
                m.setPosition(position);
                holder.markGroup.setTag(m);
                break;
            default:
                break;
        }

        if (mNeedHeadViewPosition != null && !mNeedHeadViewPosition.isEmpty()) {
            boolean flag = false; // 是否绘制HeadView
            String title = null; // 标记旗子名称
            // A position with its own entry uses that title, and the title "markhide" suppresses
            // the header.
            if (mNeedHeadViewPosition.containsKey(position)) {
                title = mNeedHeadViewPosition.get(position);
                if (title.equals("markhide")) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                // 回溯一位查询是否也需要绘制HeadView
                if (position == 0) {
                    flag = true;
                    title = mNeedHeadViewPosition.get(-1);
                } else {
                    PersonGroupData mPersonGroupTemp = (PersonGroupData) getItem(Math.max(position - 1, 0));
                    if (mPersonGroupTemp != null && mPersonGroupTemp.getMarkerid() != 0) {
                        flag = true;
                        title = mNeedHeadViewPosition.get(-1);
                    }
                }
            }

            if (flag) {
                holder.landmarkView.setVisibility(View.VISIBLE);
                holder.landmarkName.setText(title);
                // A tap on the header opens the landmark's groups (the beside screen sets it).
                holder.landmarkView.setTag(m);
                holder.landmarkView.setOnClickListener(mOnLandMarkClickListener);
                // Only the Beside mode shows the row's distance next to the header title.
                if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_BESIDE) {
                    holder.landmarkDistance.setText(m.getDistance());
                    holder.landmarkDistance.setVisibility(View.VISIBLE);
                } else {
                    holder.landmarkDistance.setVisibility(View.GONE);
                }
            } else {
                // Hidden here as well, because a recycled row may have shown a header.
                holder.landmarkView.setVisibility(View.GONE);
            }

        } else {
            holder.landmarkView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // In choice mode a portrait tap does nothing. Elsewhere it reports an event code that
        // depends on the mode and opens the group with the flag true.
        if (view.getId() == Id.item_besideperson_portrait_id) {// 点击群详情头像
            // UISwitch is created on the first tap and reused after that.
            if (mUISwitch == null) {
                mUISwitch = new UISwitch();
            }
            mPersonGroupData = (PersonGroupData) view.getTag();
            if (mChoiceFlag != BESIDE_GROUP_IMAGE_TYPE_CHOICE) {// 如果不是复选框状态
                if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_BESIDE) {
                    BesideInitUtil.reportWrapper(91500013L);
                } else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_LANDMARK) {
                    BesideInitUtil.reportWrapper(91500016L);
                } else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_MANAGER) {
                    BesideInitUtil.reportWrapper(91500014L);
                }
                mUISwitch.lookupOrConversationGroupData(mActivity, true, mPersonGroupData);
            }
        } else if (view.getId() == Id.item_besideperson_portrait_right_view_id) {// 点击群详情右边头像区域
            if (mUISwitch == null) {
                mUISwitch = new UISwitch();
            }
            mPersonGroupData = (PersonGroupData) view.getTag();
            if (mChoiceFlag != BESIDE_GROUP_IMAGE_TYPE_CHOICE) {// 如果不是复选框状态
                final boolean isIn;
                // isIn is true for identity 1, 2 or 3, and then false is passed where a portrait
                // tap passes true; every other identity passes true.
                switch (mPersonGroupData.getIdentity()) {
                    case 1:
                    case 2:
                    case 3:
                        isIn = true;
                        break;
                    default:
                        isIn = false;
                        break;
                }
                // A mode outside the four values reports nothing but still opens the group.
                if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_BESIDE) {
                    BesideInitUtil.reportWrapper(91500002L);
                } else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_LANDMARK) {
                    BesideInitUtil.reportWrapper(91500006L);
                } else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_MANAGER) {
                    BesideInitUtil.reportWrapper(91500015L);
                }
                if (isIn) {
                    mUISwitch.lookupOrConversationGroupData(mActivity, false, mPersonGroupData);
                } else {
                    mUISwitch.lookupOrConversationGroupData(mActivity, true, mPersonGroupData);
                }
            }
        } else if (view.getId() == Id.item_besideperson_markflag_id) {// 点击标记按钮
            // The report code depends on whether the item from the button's tag is already marked;
            // the view itself then goes to the callback, which can read that item and its stored
            // position.
            if (((PersonGroupData) view.getTag()).getMarkerid() == 0) {
                BesideInitUtil.reportWrapper(91500010L);
            } else {
                BesideInitUtil.reportWrapper(91500011L);
            }
            if (mOnGetMarknameButtonListener != null) {
                mOnGetMarknameButtonListener.onClick(view);
            }
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycling skips findViewById.
     */
    class ViewHolder {
        View landmarkView;
        TextView landmarkName;
        TextView landmarkDistance;
        ImageView portrait;
        View portraitRightView;
        TextView nickname;
        ImageView sex;
        TextView distance;
        TextView members;
        TextView moodphrase;
        TextView age;
        View checkboxParent;
        CheckBox choiceGroup;
        Button markGroup;
        ImageView friend;
    }
}
