/*
 * Binds one conversation row's views to a message. A MessageViewBinder is built around a row's
 * ViewHolder and a Context, and stores both in static fields of the outer class. Its chained
 * setters then change visibility, text, colours and images on that holder. Because the holder is
 * static, every binder method works on whichever row was bound most recently, so one row's calls
 * must finish before the next binder is constructed. For HTML messages whose inline images are not
 * yet in the sessionImage folder, one background download is started per distinct URL. Once the
 * file is moved into place, reset() notifies the message view URI so lists rebind and the next
 * decode finds the file.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.EmotionLoader;
import cn.com.prinofen.view.LinkClickableSpan;
import cn.com.prinofen.view.gif.EmojiFormatter;
import cn.com.prinofen.media.MediaMsg;
import cn.com.fetionyh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ConversationViewHelper
{
    /**
     * Every MessageViewBinder constructor overwrites this. reset() and the download threads read
     * it later, so they use whichever Context was passed most recently.
     */
    static Context context;

    /** 消息内容布局ViewHolder */
    static BaseConversationAdapter.ViewHolder holder;

    /**
     * 消息控件辅助类
     * 
     */
    public final static class MessageViewBinder
    {
        /**
         * Shared by all binders and only incremented inside the debug log call for text types 1
         * and 3, so it advances only while PrinofenLog.enabled is true.
         */
        static int messageTypeIndex = 0;

        /**
         * Returns no drawable for any source. The HTML case in setMessageContent passes its own
         * getter to Html.fromHtml rather than this one.
         */
        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {

                return null;
            }
        };

        /**
         * Points the shared static holder and context at this row. It also hides contentLayout,
         * which stays hidden until setMessageContent shows it again at its end.
         */
        public MessageViewBinder(BaseConversationAdapter.ViewHolder viewHolder, Context context) {

            ConversationViewHelper.holder = viewHolder;
            ConversationViewHelper.context = context;

            holder.contentLayout.setVisibility(View.GONE);

            // loadingImages is static, so only the first binder creates it. Later binders share
            // the same list and whatever URLs are still pending in it.
            if (loadingImages == null) {
                loadingImages = new ArrayList<String>();
            }

        }

        /**
         * 应用气泡风格
         * 
         * @param direction 聊天方向 "0" 为发出，其余为接收
         * @param contentType 聊天内容类型
         * @return any MessageViewBinder
         */
        public MessageViewBinder applyBubbleStyle(String direction, int contentType) {

            // Outgoing rows: content types 7 and 8 swap the text bubble for the video-call layout,
            // each with its own outgoing icon. Every other type gets the right-hand bubble.
            if ("0".equals(direction)) {

                if (contentType == 7) {

                    // 设置显示视频呼叫
                    holder.msgLayout.setVisibility(android.view.View.GONE);
                    holder.videoChatLayout.setVisibility(android.view.View.VISIBLE);
                    holder.videoIcon.setBackgroundResource(R.drawable.icon_video_record_out);
                }
                else if (contentType == 8)
                {
                    // 设置显示视频呼叫
                    holder.msgLayout.setVisibility(android.view.View.GONE);
                    holder.videoChatLayout.setVisibility(android.view.View.VISIBLE);
                    holder.videoIcon.setBackgroundResource(R.drawable.call_out);
                }

                else {
                    // This must run before setMessageContent. The emoji path there makes
                    // msgContentLayout's background transparent, and calling this afterwards would put
                    // the bubble back.
                    holder.msgContentLayout.setBackgroundResource(R.drawable.chat_bubble_right_selector);
                    holder.contentLayout.setGravity(Gravity.RIGHT);
                    holder.msgLayout.setVisibility(android.view.View.VISIBLE);
                    holder.videoChatLayout.setVisibility(android.view.View.GONE);
                    // The outgoing layout shows the send-side photo frame and hides the sender
                    // name and leftView. The incoming branch below does the reverse.
                    holder.sendPhotoFrame.setVisibility(View.VISIBLE);
                    holder.receivePhotoFrame.setVisibility(View.GONE);
                    holder.senderText.setVisibility(View.GONE);
                    holder.messageText.setTextColor(context.getResources().getColor(
                            R.color.msg_text_content_color));
                    holder.openApiOtherTitleText.setTextColor(context.getResources().getColor(
                            R.color.msg_text_content_color));
                    // Only the description view is null-checked. The other views set in this
                    // method must exist in every row layout bound through it.
                    if (holder.openApiOtherDescText != null) {
                        holder.openApiOtherDescText.setTextColor(context.getResources().getColor(
                                R.color.msg_text_content_color));
                    }

                    // leftView is GONE here but INVISIBLE for incoming rows, so only incoming rows
                    // keep leftView's space in the layout.
                    holder.leftView.setVisibility(View.GONE);
                }
            }
            else {

                // Incoming rows treat only type 7 as a video call. An incoming type 8 falls
                // through to the ordinary left bubble, unlike the outgoing branch.
                if (contentType == 7) {

                    // 设置显示视频呼叫
                    holder.msgLayout.setVisibility(android.view.View.GONE);
                    holder.videoChatLayout.setVisibility(android.view.View.VISIBLE);
                    holder.videoIcon.setBackgroundResource(R.drawable.icon_video_record_in);

                }

                else {

                    holder.msgContentLayout.setBackgroundResource(R.drawable.chat_bubble_left_selector);
                    holder.contentLayout.setGravity(Gravity.LEFT);
                    holder.msgLayout.setVisibility(android.view.View.VISIBLE);
                    holder.videoChatLayout.setVisibility(android.view.View.GONE);
                    holder.sendPhotoFrame.setVisibility(View.GONE);
                    holder.receivePhotoFrame.setVisibility(View.VISIBLE);
                    // messageText gravity is set only in this branch. The outgoing branch leaves
                    // whatever gravity the view already had.
                    holder.messageText.setGravity(Gravity.LEFT);
                    holder.messageText.setTextColor(android.graphics.Color.BLACK);
                    holder.openApiOtherTitleText.setTextColor(android.graphics.Color.BLACK);
                    if (holder.openApiOtherDescText != null) {
                        holder.openApiOtherDescText.setTextColor(android.graphics.Color.BLACK);
                    }

                    // Incoming rows hide both the sending indicator and the failure marker.
                    // sendSmsIcon is left as it was.
                    holder.sendFailedView.setVisibility(View.GONE);
                    holder.themeView.setVisibility(View.GONE);

                    holder.senderText.setVisibility(View.VISIBLE);
                    holder.leftView.setVisibility(View.INVISIBLE);
                }
            }

            return this;
        }

        /**
         * 设置时间
         * 
         * @param timeText 时间文本
         * @return any MessageViewBinder
         */
        public MessageViewBinder setTimeText(String timeText, int visibility) {

            // visibility goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
            holder.sendTimeText.setVisibility(visibility);

            // When hidden, the text is not updated, so the view keeps its earlier time string
            // until a later visible call replaces it.
            if (visibility == View.GONE) {
                return this;
            }
            holder.sendTimeText.setText(timeText);

            return this;
        }

        public MessageViewBinder setSendStatus(int sendStatus, int messageType) {

            // sendStatus 1 is sent, 2 sending and 3 failed. Any other value is handled like sent but
            // never shows the SMS icon.
            switch (sendStatus) {
                case 1:// 发送成功
                    // messageType 6 is the only case that shows the SMS icon, and only once the
                    // status is sent.
                    if (messageType == 6) // 发送SMS
                    {
                        holder.sendSmsIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.sendSmsIcon.setVisibility(View.GONE);
                    }

                    // themeView is INVISIBLE rather than GONE once sent, so it keeps its space.
                    // Only the sending state makes it VISIBLE.
                    holder.themeView.setVisibility(View.INVISIBLE);
                    holder.sendFailedView.setVisibility(View.GONE);
                    break;
                case 2:// 正在发送
                    holder.themeView.setVisibility(View.VISIBLE);
                    holder.sendFailedView.setVisibility(View.GONE);
                    holder.sendSmsIcon.setVisibility(View.GONE);
                    break;
                case 3:// 发送失败

                    holder.sendFailedView.setVisibility(View.VISIBLE);
                    holder.themeView.setVisibility(View.GONE);
                    holder.sendSmsIcon.setVisibility(View.GONE);
                    break;
                default:
                    holder.themeView.setVisibility(View.INVISIBLE);
                    holder.sendFailedView.setVisibility(View.GONE);
                    holder.sendSmsIcon.setVisibility(View.GONE);
                    break;
            }

            return this;
        }

        /**
         * Holds URLs of HTML inline images whose download thread is still running, and is guarded
         * by synchronizing on the list. Each thread removes its URL when it ends, whether or not
         * the download succeeded, so a later bind can try again.
         */
        private static List<String> loadingImages = null;

        /**
         * 设置文本内容
         * 
         * @param messageCategory 为 4 时按 HTML 内容显示
         * @param messageType 消息类型
         * @param contentType 内容类型
         * @param text 文本内容
         * @return any MessageViewBinder
         */
        public MessageViewBinder setMessageContent(int messageCategory, int messageType, int contentType, String text) {

            // Cleared first because the emoji path may set a drawable as messageText's background.
            // Without this, a previous message's picture would stay behind this one.
            holder.messageText.setBackgroundDrawable(null);

            // messageCategory 4 renders text as HTML. Here messageType values other than 1 and 2
            // change nothing but contentLayout's visibility.
            if (messageCategory == 4) {

                // Category 4 with type 1 is HTML. Its img tags are resolved against files in the
                // local sessionImage folder.
                switch (messageType) {
                    case 1: {

                        // Html.fromHtml calls this getter once for each img tag while parsing, on
                        // the calling thread. So any file lookup here runs during binding.
                        Spanned spannable = Html.fromHtml(text, new Html.ImageGetter() {

                            @Override
                            public Drawable getDrawable(final String source) {

                                Drawable drawable = null;

                                // Only the last path segment is kept: a source of a/b/pic.png is
                                // looked up as sessionImage/pic.png. A source with no slash gives
                                // lastIndexOf -1, so the whole string is used. Two URLs ending in
                                // the same name map to one file.
                                String filePath = source.substring(source.lastIndexOf("/") + 1);

                                // decodeFile gives null both when the file is missing and when it
                                // cannot be decoded. Both cases take the download path.
                                Bitmap bitmap = BitmapFactory.decodeFile(PrinofenStore.getPublicDir(PrinofenStore.rootDir) + "/sessionImage/" + filePath);

                                if (bitmap == null) {

                                    boolean isHasThread = false;

                                    // The list is scanned under its lock so that a second row
                                    // showing the same image does not start a second thread while
                                    // the first is running.
                                    synchronized (loadingImages) {
                                    for (String urlPath : loadingImages) {

                                        if (urlPath.equals(source)) {

                                            isHasThread = true;

                                            break;
                                        }
                                    }
                                    }

                                    if (!isHasThread) {

                                        synchronized (loadingImages) {

                                            loadingImages.add(source);

                                        }

                                        // The thread writes the file and calls reset(). The
                                        // picture appears on the next bind, when this getter
                                        // decodes the file; it is not pushed into the current
                                        // text.
                                        ImageDownloadThread thread = new ImageDownloadThread();
                                        thread.setUrl(source);
                                        thread.start();

                                    }

                                    // No drawable is returned for now, so this text is shown
                                    // without the loaded picture until the rebind.
                                    return null;
                                }
                                else {
                                    // Bounds are set to the bitmap's pixel size, so a 120x80 file
                                    // gives a 120x80 box. A drawable without bounds would have
                                    // zero size in the text.
                                    drawable = new BitmapDrawable(bitmap);
                                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                }

                                return drawable;
                            }
                        }, null);

                        holder.messageText.setText(spannable);
                        // LinkMovementMethod makes the anchors in the HTML respond to taps.
                        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.messageText.setVisibility(android.view.View.VISIBLE);
                        holder.richMsgLayout.setVisibility(android.view.View.GONE);
                        holder.msgImage.setVisibility(android.view.View.GONE);
                        holder.mediaMessageLayout.setVisibility(android.view.View.GONE);
                    }
                        break;
                    // Image messages hide the text, rich and media views first, then let
                    // setImageContent show the view that contentType calls for.
                    case 2: {
                        holder.messageText.setVisibility(android.view.View.GONE);
                        holder.richMsgLayout.setVisibility(android.view.View.GONE);
                        holder.msgImage.setVisibility(android.view.View.GONE);
                        holder.mediaMessageLayout.setVisibility(android.view.View.GONE);
                        setImageContent(contentType, text);
                    }
                        break;
                }

            }
            else {

                // These link settings apply to every non-HTML type, including types that hide
                // messageText. The auto-link mask takes effect on each later setText.
                holder.messageText.setAutoLinkMask(Linkify.ALL);
                holder.messageText.setLinksClickable(true);
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());

                switch (messageType) {
                    case 5: {
                        // A null parse result still shows mediaMessageLayout, with its inner views left
                        // as the last message set them.
                        MediaMsg mediaMsg = MediaMsg.parse(text);

                        if (mediaMsg != null) {

                            switch (mediaMsg.type) {

                                // Type 2 shows an image thumbnail decoded from the bytes carried
                                // in the message. With no bytes, it shows a default app icon.
                                case 2:

                                    holder.locationLayout.setVisibility(View.GONE);
                                    holder.openApiOtherLayout.setVisibility(View.GONE);

                                    holder.openApiImageLayout.setVisibility(View.VISIBLE);
                                    holder.openApiImageThumb.setVisibility(View.VISIBLE);

                                    if (mediaMsg != null && mediaMsg.thumbnails != null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(
                                                mediaMsg.thumbnails, 0, mediaMsg.thumbnails.length);
                                        holder.openApiImageThumb
                                                .setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    }
                                    else {
                                        holder.openApiImageThumb
                                                .setBackgroundResource(R.drawable.ams_app_default);
                                    }

                                    break;
                                // Type 8 shows the location layout, with the description as its
                                // address text.
                                case 8:
                                    holder.locationLayout.setVisibility(View.VISIBLE);
                                    holder.openApiOtherLayout.setVisibility(View.GONE);

                                    holder.openApiImageLayout.setVisibility(View.GONE);

                                    holder.locationAddressText.setText(mediaMsg.description);

                                    break;

                                // Any other media type shows only the content text in
                                // openApiOtherLayout. Its image and title views are hidden.
                                default:
                                    holder.locationLayout.setVisibility(View.GONE);
                                    holder.openApiOtherLayout.setVisibility(View.VISIBLE);

                                    holder.openApiImageLayout.setVisibility(View.GONE);
                                    holder.openApiOtherImageLayout.setVisibility(View.GONE);
                                    holder.openApiOtherTitleText.setVisibility(View.GONE);

                                    holder.openApiOtherDescText.setText(mediaMsg.content);
                                    break;
                            }
                        }

                        holder.mediaMessageLayout.setVisibility(View.VISIBLE);
                        holder.messageText.setVisibility(android.view.View.GONE);
                        holder.richMsgLayout.setVisibility(android.view.View.GONE);
                        holder.msgImage.setVisibility(android.view.View.GONE);
                    }
                        break;
                    // This is the same handling as the HTML category's image case.
                    case 2: // IMAGE
                    { // IMAGE
                        holder.messageText.setVisibility(android.view.View.GONE);
                        holder.richMsgLayout.setVisibility(android.view.View.GONE);
                        holder.msgImage.setVisibility(android.view.View.GONE);
                        holder.mediaMessageLayout.setVisibility(android.view.View.GONE);
                        setImageContent(contentType, text);
                    }
                        break;
                    // Plain setText is used, but the Linkify.ALL mask set above still turns URLs,
                    // emails, phone numbers and map addresses in this text into links.
                    case 6: {
                        holder.messageText.setText(text);
                        holder.messageText.setVisibility(android.view.View.VISIBLE);
                        holder.richMsgLayout.setVisibility(android.view.View.GONE);
                        holder.msgImage.setVisibility(android.view.View.GONE);
                        holder.mediaMessageLayout.setVisibility(android.view.View.GONE);
                    }
                        break;
                    case 1:
                    case 3: { // TEXT
                        holder.messageText.setBackgroundDrawable(null);
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug("ConversationView", "setMessageType index "
                                    + messageTypeIndex++);
                        }

                        // Links are found on a copy of the text. Each URLSpan found is then
                        // overlaid with a LinkClickableSpan over the same range, which carries the
                        // link's URL and the Context.
                        SpannableStringBuilder value = new SpannableStringBuilder(text);

                        Linkify.addLinks(value, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
                                | Linkify.PHONE_NUMBERS);
                        // text.length() bounds the span search. The builder has the same length,
                        // because addLinks adds spans without changing characters.
                        URLSpan[] urlSpans = value.getSpans(0, text.length(), URLSpan.class);

                        for (URLSpan urlSpan : urlSpans) {
                            int start = value.getSpanStart(urlSpan);
                            int end = value.getSpanEnd(urlSpan);
                            value.setSpan(new LinkClickableSpan(urlSpan.getURL(), context), start,
                                    end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }

                        // When an emoji pattern is found, a non-null drawable from the formatter
                        // replaces the text entirely and becomes messageText's background. The bubble
                        // itself is made transparent.
                        if (EmotionLoader.containsPattern(text, context)) {

                            EmojiFormatter formatter = EmojiFormatter.getInstance(context.getApplicationContext());
                            final Drawable drawble = formatter.loadDynamicSpan(value,
                                    1, holder.messageText);

                            holder.msgContentLayout.setBackgroundResource(android.R.color.transparent);

                            if (drawble != null) {
                                holder.messageText.setText("");
                                holder.messageText.setBackgroundDrawable(drawble);
                            }
                            else {
                                holder.messageText.setText(value);
                            }
                        }
                        else {
                            EmojiFormatter.getInstance(context.getApplicationContext()).setEmojiSpans(
                                    value, holder.messageText, 1);

                            holder.messageText.setText(value);
                        }

                        // videoMessageText receives the same spanned value even for text messages.
                        holder.videoMessageText.setText(value);
                        holder.messageText.setVisibility(android.view.View.VISIBLE);

                        // If the formatter left a GIF drawable on messageText, it is prepared once
                        // if not ready, and its animation is started on every bind.
                        if (holder.messageText.getGifDrawable() != null) {

                            if (!holder.messageText.getGifDrawable().isReady()) {

                                holder.messageText.getGifDrawable().prepare();

                            }

                            holder.messageText.startGifAnimation();
                        }

                        holder.richMsgLayout.setVisibility(android.view.View.GONE);
                        holder.msgImage.setVisibility(android.view.View.GONE);
                        holder.mediaMessageLayout.setVisibility(android.view.View.GONE);
                    }
                        break;
                    // A trailing '-' marks a call record that can be tapped. The marker is
                    // stripped before display: "abc-" shows "abc" and makes videoChatLayout
                    // clickable.
                    case 7:
                    {
                        
                        holder.msgLayout.setVisibility(android.view.View.GONE);
                        holder.videoChatLayout.setVisibility(android.view.View.VISIBLE);
                        
                        if (text.endsWith("-")) {
                            holder.videoChatLayout.setClickable(true);
                            
                            text = text.substring(0, text.length() - 1);
                            holder.videoMessageText.setText(text);
                        } else {
                            
                            holder.videoChatLayout.setClickable(false);
                            holder.videoMessageText.setText(text);
                        }
                        
                        break;
                    }
                    // Type 8 call records are never clickable, and their text is shown as it is.
                    case 8:
                    {
                        holder.msgLayout.setVisibility(android.view.View.GONE);
                        holder.videoChatLayout.setVisibility(android.view.View.VISIBLE);
                        holder.videoChatLayout.setClickable(false);
                        holder.videoMessageText.setText(text);
                        break;
                    }

                }
            }
            // Reached for every category and type, undoing the constructor's GONE. A type no case
            // matches shows its content views exactly as they were last set.
            holder.contentLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Called by a download thread once its image is in sessionImage: the conversation lists
         * query the message view again and bind their rows anew, which decodes the image.
         */
        public static void reset() {
            // Relies on the static context from the most recent binder, so at least one binder
            // must have been constructed before a download finishes.
            context.getContentResolver().notifyChange(ProviderUris.messageViewUri, null);
        }

        /**
         * 系统消息
         * 
         * @param type 消息类型 1 some one join 2 some one exit 3 dg name is
         *            modify
         * @param content 文本内容
         * @return any MessageViewBinder
         */
        public MessageViewBinder setSystemMessage(int type, String content) {

            // The system-message row hides textMessageView and shows a fixed system sender label
            // and photo.
            holder.textMessageView.setVisibility(android.view.View.GONE);

            // Resources come from messageText's own context, not from the static context field.
            Resources resources = holder.messageText.getContext().getResources();

            holder.senderText.setText(R.string.activity_dg_conversation_system_message);
            holder.receivePhoto.setImageResource(R.drawable.system_message);

            String text;

            // Types 1 to 3 format content into a join, exit or rename string; for example, type 2
            // puts the member name into the exit template. Any other type shows content as it is.
            if (1 == type) {
                text = resources.getString(R.string.activity_dg_conversation_someone_join, content);
            }
            else if (2 == type) {
                text = resources.getString(R.string.activity_dg_conversation_someone_exit, content);
            }
            else if (3 == type) {
                text = resources.getString(R.string.activity_dg_conversation_dgname_modified,
                        content);
            }
            else {
                text = content;
            }

            holder.messageText.setText(text);
            return this;
        }

        /**
         * 设置语音长度
         * 
         * @param icon 是否有新语音标记
         * @param duration 语音长度
         * @param isInLocationMsg 是否是接收的目的地消息
         */
        public MessageViewBinder setVoiceDuration(View icon, String duration,
                boolean isInLocationMsg) {

            // Incoming location messages write to the left duration label and may hide the given
            // icon. All other messages write to the right label.
            if (isInLocationMsg) {

                // A duration of "0" hides the icon, but the label still reads 0" because the
                // string is not empty.
                if ("0".equals(duration)) {

                    icon.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(duration)) {
                    // A duration of "12" is shown as 12" with a double-quote mark for seconds. A
                    // null or empty duration clears the label.
                    holder.audioLengthLeftText.setText(duration + "\"");
                }
                else {
                    holder.audioLengthLeftText.setText("");
                }

            }
            else {
                if (!TextUtils.isEmpty(duration)) {
                    holder.audioLengthRightText.setText(duration + "\"");
                }
                else {
                    holder.audioLengthRightText.setText("");
                }
            }
            return this;
        }

        /**
         * Works only on the static holder. Content type 2 is a local image file and type 3 shows
         * the rich layout. Any other type leaves every image view as the caller already hid it.
         */
        private static void setImageContent(int contentType, String text) {

            switch (contentType) {
                case 2:

                    // The path must start with the message image directory's absolute path. A
                    // null, empty or other path leaves msgImage hidden.
                    if (!TextUtils.isEmpty(text)
                            && text.startsWith(PrinofenStore.getPublicDir(
                                    PrinofenStore.messageImageDir).getAbsolutePath())) {

                        File imgFile = new File(text);

                        // A path under the folder whose file is gone shows the default image icon,
                        // and msgImage is still made visible below.
                        if (!imgFile.exists()) {
                            holder.msgImage
                                    .setImageResource(R.drawable.conversation_image_message_icon_default);
                        }
                        else {

                            Bitmap bitmap = BitmapUtil.decodeFile(imgFile);
                            if (bitmap != null) {

                                // 缩放为 193x193 的缩略图
                                Bitmap scaledBitmap;
                                if (bitmap == null) {
                                    scaledBitmap = null;
                                }
                                else {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    Matrix matrix = new Matrix();
                                    // Each axis is scaled on its own, so every picture becomes
                                    // exactly 193x193. A 386x193 image is scaled by 0.5 across and
                                    // 1.0 down.
                                    matrix.postScale(193.0F / width, 193.0F / height);
                                    scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                                            matrix, true);
                                }
                                holder.msgImage.setImageBitmap(scaledBitmap);
                            }
                            else {
                                // A file that exists but cannot be decoded shows the failure icon
                                // instead.
                                holder.msgImage
                                        .setImageResource(R.drawable.conversation_image_mesage_icon_fail);
                            }
                        }

                        // Made visible for the thumbnail and both placeholder icons alike.
                        holder.msgImage.setVisibility(android.view.View.VISIBLE);

                    }
                    else {
                        holder.msgImage.setVisibility(android.view.View.GONE);
                    }
                    break;

                case 3:

                    // Type 3 only reveals the rich layout. Its contents are not set here.
                    holder.richMsgLayout.setVisibility(android.view.View.VISIBLE);

                    break;

                default:

                    break;
            }

        }

        /**
         * 设置提示文本
         * 
         * @param text 提示
         * @return any MessageViewBinder
         */
        public MessageViewBinder setTipText(String text) {
            // senderText holds tips as well as the sender name that the incoming bubble style
            // shows.
            holder.senderText.setText(text);
            return this;
        }

        /**
         * 隐藏提示文本
         * 
         * @return any MessageViewBinder
         */
        public MessageViewBinder hideTip() {
            // Hiding the tip also hides any sender name, since both share senderText.
            holder.senderText.setVisibility(View.GONE);
            return this;
        }

        /**
         * Downloads one image URL into sessionImage_old, moves it into sessionImage, where the
         * HTML getter reads, and asks lists to rebind. Whatever the outcome, it then drops its URL
         * from loadingImages.
         */
        private final class ImageDownloadThread extends Thread
        {
            private String url = null;

            public ImageDownloadThread() {

            }

            /**
             * Must be called before start(), because run() dereferences url at once.
             */
            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public void run() {

                InputStream input = null;
                FileOutputStream output = null;

                try {

                    // Uses the same last-segment file name as the HTML getter, so the moved file
                    // lands where the getter looks.
                    String filePath = url.substring(url.lastIndexOf("/") + 1);
                    File cacheBackgroundFile = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir),
                            "/sessionImage_old/" + filePath);

                    // On first use, the parent folder is created and an empty file made. An
                    // existing file is reused, and the output stream below truncates it.
                    if (!cacheBackgroundFile.exists()) {

                        String filePath1 = cacheBackgroundFile.getCanonicalPath();
                        if (filePath1.lastIndexOf(File.separator) >= 0) {

                            // Directory filePath
                            String directoryPath = filePath1.substring(0,
                                    filePath1.lastIndexOf(File.separator));

                            File fileDirectory = new File(directoryPath);

                            if (!fileDirectory.exists()) {

                                fileDirectory.mkdirs();

                            }

                        }

                        cacheBackgroundFile.createNewFile();

                    }

                    URL imageUrl = new URL(url);

                    HttpURLConnection urlConnection = (HttpURLConnection)imageUrl.openConnection();

                    urlConnection.setRequestMethod("GET");

                    urlConnection.setDoOutput(false);

                    urlConnection.connect();

                    output = new FileOutputStream(cacheBackgroundFile);

                    input = urlConnection.getInputStream();

                    byte data[] = new byte[1024];

                    int byteCount = 0;

                    // read returns -1 at the end of the stream, which ends the loop. Each chunk is
                    // at most 1024 bytes.
                    while ((byteCount = input.read(data)) > 0) {
                        output.write(data, 0, byteCount);
                    }

                    // The file keeps its name in the folder the HTML getter decodes from.
                    BitmapUtil.moveFile(cacheBackgroundFile, new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir),
                            "/sessionImage/" + filePath));

                    // Triggers the rebind that lets the getter find and decode the new file.
                    MessageViewBinder.reset();

                }
                catch (Exception e) {
                    // Any failure, such as a malformed URL or an HTTP error status that makes
                    // getInputStream throw, is only logged. The URL is still released below, so a
                    // later bind starts a fresh download.
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error("ConversationView", e.toString());
                    }
                }
                finally {
                    if (input != null) {
                        try {
                            input.close();
                        }
                        catch (IOException e1) {
                            if (PrinofenLog.enabled) {
                                PrinofenLog.error("ConversationView", e1.toString());
                            }
                        }
                    }
                    if (output != null) {

                        try {
                            output.close();
                        }
                        catch (IOException e2) {
                            if (PrinofenLog.enabled) {
                                PrinofenLog.error("ConversationView", e2.toString());
                            }
                        }
                    }
                }

                // Removes every copy of this URL. The index advances only when nothing was
                // removed, since each removal shifts the next item into position i.
                synchronized (loadingImages) {

                    int i = 0;
                    while (i < loadingImages.size()) {
                        String path = loadingImages.get(i);

                        if (url.equals(path)) {
                            loadingImages.remove(i);
                            continue;
                        }
                        i++;
                    }
                }

            }
        }

    }
}
