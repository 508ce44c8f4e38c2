/*
 * Binds rows of a notification Cursor into list items and routes taps on them. newView inflates
 * the item layout and caches its child views in a ViewHolder tag. bindView turns the current
 * cursor row into a NoticeData, fills text, time and portrait, and attaches that NoticeData as a
 * tag on the clickable views. The enter-click and delete-long-click listeners come from the
 * activity through the two setters, which must run before rows are bound, because bindView
 * attaches whatever the fields hold at that moment. Portrait taps are handled here and open the
 * author's personal page.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.PersonalPageActivity;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;

public class NoticeListAdapter extends CursorAdapter implements View.OnClickListener
{

    private Context mContext;
    /**
     * Shared by every row. A null value passed to setOnClickListener leaves those views with no
     * click handler.
     */
    private BesideNotificationActivity.EnterNoticeItemClick mEnterNoticeItemClick;
    private BesideNotificationActivity.DeleteNoticeItemLongClick mDeleteNoticeItemLongClick;
    private ImageFetcher mImageFetcher;
    private UISwitch mUISwitch = new UISwitch();

    public void setEnterNoticeItemClick(BesideNotificationActivity.EnterNoticeItemClick enterNoticeItemClick)
    {
        this.mEnterNoticeItemClick = enterNoticeItemClick;
    }

    public void setmDeleteNoticeItemLongClick(
        BesideNotificationActivity.DeleteNoticeItemLongClick deleteNoticeItemLongClick)
    {
        this.mDeleteNoticeItemLongClick = deleteNoticeItemLongClick;
    }

    /**
     * Filled once per inflated view in newView, so bindView avoids repeated findViewById calls on
     * recycled views.
     */
    class ViewHolder
    {
        TextView author, replyPrompt, time, sourcecontent, content;
        ImageView portrait;
        LinearLayout linearLayout, replyLayout;
    }

    public NoticeListAdapter(Context context, Cursor c)
    {
        super(context, c);
        mContext = context;
        // The image loader comes from the shared BesideInitUtil instance, not from this adapter.
        mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor)
    {
        // This relies on newView having set the ViewHolder as the tag. A view inflated elsewhere
        // would have no holder.
        ViewHolder holder = (ViewHolder)view.getTag();
        NoticeData data = changeCursorToNoticeData(cursor);

        holder.author.setText(data.author);
        holder.time.setText(UIUtils.getTimeAgo(data.mposttime, context));

        // The default drawable is shown until the portrait URL loads from the internet source.
        mImageFetcher.loadImage(data.mportraiturl, holder.portrait,
            ResourceIds.Drawable2.beside_send_image_default_icon,
            ImageData.ImageSource.INTERNET,
            null);

        // onClick reads this author id back from the tag to open the profile.
        holder.portrait.setTag(data.mauthorid);

        holder.portrait.setOnClickListener(this);

        String replyPrompt = null;

        // Subtypes 3 and 4 show the same prompt string. For any other subtype replyPrompt stays
        // null.
        switch (data.subtype)
        {
        case 1: // 新的贴子
            replyPrompt = context.getString(ResourceIds.Strings.notice_type_new_broadcast);
            break;
        case 2: // response
            replyPrompt = context
                .getString(ResourceIds.Strings.notice_type_boardcast_new_response);
            break;
        case 3:// 评论
            replyPrompt = context.getString(ResourceIds.Strings.notice_type_comment_new_comment);
            break;
        case 4:// 回复
            replyPrompt = context.getString(ResourceIds.Strings.notice_type_comment_new_comment);
        default:
            break;
        }

        // If no prompt was chosen, the replyPrompt view's text is left as it was.
        if (!TextUtils.isEmpty(replyPrompt))
        {
            holder.replyPrompt.setText(replyPrompt);
        }

        // When the source content is null, the source text is hidden. Subtype 1
        // always hides it; other subtypes show it wrapped in the notice_my_dynamic_content format.
        if (null != data.msourcecontent)
        {
            if (data.subtype == 1)
            {
                holder.sourcecontent.setVisibility(View.GONE);
            }
            else
            {
                holder.sourcecontent.setVisibility(View.VISIBLE);
                // The source text is inserted into the notice_my_dynamic_content format string.
                String msg = String.format(
                    context.getString(ResourceIds.Strings.notice_my_dynamic_content),
                    data.msourcecontent);
                holder.sourcecontent.setText(msg);
            }
        }
        else
        {
            holder.sourcecontent.setVisibility(View.GONE);
        }

        holder.content.setText(data.content);

        // The same NoticeData is tagged on three views, so the activity's listener can read the
        // notice whichever view is tapped.
        holder.linearLayout.setTag(data);
        holder.linearLayout.setOnClickListener(mEnterNoticeItemClick);
        holder.replyLayout.setTag(data);
        holder.replyLayout.setOnClickListener(mEnterNoticeItemClick);

        holder.sourcecontent.setTag(data);
        holder.sourcecontent.setOnClickListener(mEnterNoticeItemClick);
        // 长点击进入弹出删除页面
        holder.linearLayout.setOnLongClickListener(mDeleteNoticeItemLongClick);
    }

    /**
     * Columns are looked up by name, so their order in the query does not matter. The cursor must
     * contain all twelve named columns, since getColumnIndex returns -1 for a missing one.
     */
    private NoticeData changeCursorToNoticeData(Cursor cursor)
    {
        NoticeData noticeData = new NoticeData();
        noticeData._id = cursor.getLong(cursor.getColumnIndex("_id"));
        noticeData.author = cursor.getString(cursor.getColumnIndex("author"));
        noticeData.content = cursor.getString(cursor.getColumnIndex("content"));
        noticeData.markid = cursor.getLong(cursor.getColumnIndex("markid"));
        noticeData.mauthorid = cursor.getLong(cursor.getColumnIndex("mauthorid"));
        noticeData.mmarkname = cursor.getString(cursor.getColumnIndex("mmarkname"));
        noticeData.mportraiturl = cursor.getString(cursor.getColumnIndex("mportraiturl"));
        noticeData.mposttime = cursor.getLong(cursor.getColumnIndex("mposttime"));
        noticeData.msourcecontent = cursor.getString(cursor.getColumnIndex("msourcecontent"));
        noticeData.mtitle = cursor.getString(cursor.getColumnIndex("mtitle"));
        noticeData.postid = cursor.getLong(cursor.getColumnIndex("postid"));
        noticeData.subtype = cursor.getInt(cursor.getColumnIndex("subtype"));
        return noticeData;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Only the layout and holder are set up here. All row content is filled in bindView, which
        // CursorAdapter calls after newView.
        View view = LayoutInflater.from(context).inflate(
            ResourceIds.Layout2.beside_item_beside_notification2,
            null);
        ViewHolder holder = new ViewHolder();
        holder.linearLayout = (LinearLayout)view
            .findViewById(ResourceIds.Id.item_beside_about_me_parent_layout_id);
        holder.replyLayout = (LinearLayout)view
            .findViewById(ResourceIds.Id.item_beside_notice_reply_comment_id);
        holder.author = (TextView)view.findViewById(ResourceIds.Id.about_me_reply_my_dynamic_name_id);
        holder.replyPrompt = (TextView)view
            .findViewById(ResourceIds.Id.item_beside_reply_prompt);
        holder.time = (TextView)view.findViewById(ResourceIds.Id.item_beside_notice_time_id);
        holder.portrait = (ImageView)view
            .findViewById(ResourceIds.Id.item_beside_notice_user_portrait_id);
        holder.sourcecontent = (TextView)view
            .findViewById(ResourceIds.Id.item_beside_notice_source_content_id);
        holder.content = (TextView)view.findViewById(ResourceIds.Id.item_beside_notice_content_id);

        // This tag is what bindView casts back to ViewHolder.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // The report is sent for every click, before the view id is checked.
        BesideInitUtil.reportWrapper(92800008L);
        if (v.getId() == ResourceIds.Id.item_beside_notice_user_portrait_id)
        {
            Intent intent = new Intent();
            intent.setClass(mContext, PersonalPageActivity.class);
            // The tag holds the Long author id set in bindView. It is turned into a string and
            // parsed back into a Long for the extra.
            intent.putExtra("extra_userid", Long.valueOf(v.getTag().toString()));
            mContext.startActivity(intent);
        }
    }

}
