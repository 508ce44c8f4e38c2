/*
 * Caches feed entries (BroadCastNews) and their comments in two content-provider tables, reading
 * and writing them through HappySQL and the context's content resolver. Each cached entry is
 * tagged with a feed type in broadcastBelong, and each comment with the same type in
 * commentBelong, so one broadid can be cached once per feed type. An entry's attachment lists are
 * stored as four "@"-joined string columns: changeAttarchmentToString builds them before any
 * insert, and changeStringToAttarchment splits them back after a read. cacheDynamic removes the
 * oldest rows before inserting new ones, and the query methods rebuild entries with their comments
 * attached.
 */
package com.obvalin.beside.utils.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.provider.BesideContract.CommentDB;
import com.obvalin.beside.provider.BesideContract.DynamicDB;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicCache {

    /**
     * Log tag for the cache-count and inserted-id messages written below.
     */
    String TAG = "DynamicCache";
    // 刷新最新消息
    public static int REFRESH_NEWEST = 1;
    // 刷新更多 消息
    public static int REFRESH_MORE = 2;
    /**
     * Source of the content resolver used by every query, insert, update and delete in this class.
     */
    private Context mContext;

    public DynamicCache(Context context) {
        super();

        mContext = context;
    }

    /**
     * 缓存动态
     * 
     * @param broadcastNewsList
     */
    public void cacheDynamic(List<BroadCastNews> broadcastNewsList, int newsType,
            long uid) {
        // Nothing is cached unless the account reports a user id above zero.
        if (Account.getUserId() <= 0L)
            return;

        // A null or empty list returns without removing any old rows, so the cache never shrinks
        // on an empty refresh.
        if (broadcastNewsList != null && broadcastNewsList.size() > 0) {

            Cursor cursor = null;
            try {
                // 个人主页的动态按用户过滤
                if (newsType != 21) {
                    // Selects as many of the oldest rows of this feed type as there are incoming
                    // entries, through the limit clause appended to the sort order. With 10
                    // incoming entries, up to the 10 oldest cached rows are chosen for removal, so
                    // the cache grows only while it still has fewer rows than the incoming batch.
                    cursor = mContext.getContentResolver()
                            .query(DynamicDB.CONTENT_URI,
                                    null,
                                    "broadcastBelong=? ",
                                    new String[] {
                                    String.valueOf(newsType)
                                    }, "time ASC limit "
                                            + broadcastNewsList.size());
                } else {
                    // Same oldest-first trim, but limited to rows owned by uid, so only that
                    // user's entries for this type are removed.
                    cursor = mContext.getContentResolver()
                            .query(DynamicDB.CONTENT_URI,
                                    null,
                                    "broadcastBelong=? and userid=? ",
                                    new String[] {
                                            String.valueOf(newsType),
                                            String.valueOf(uid)
                                    }, "time ASC limit "
                                            + broadcastNewsList.size());
                }

                // Each selected row is removed by its _id, and then its comments of the same feed
                // type are removed by its broadid.
                if (cursor != null && cursor.moveToFirst()) {
                    Log.i(TAG, "cache query count==" + cursor.getCount());
                    do {

                        int iBroadId = cursor.getInt(cursor
                                .getColumnIndex("broadid"));
                        int id = cursor.getInt(cursor
                                .getColumnIndex("_id"));
                        // 删除对应的dynamic 缓存
                        mContext.getContentResolver().delete(
                                DynamicDB.CONTENT_URI, "_id=?",
                                new String[] {
                                    String.valueOf(id)
                                });

                        // 删除对应的评论
                        delCommentByBroadId(iBroadId, newsType);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any failure while trimming is only printed, and the insert loop below still
                // runs.
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released even when a delete throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

            Iterator<BroadCastNews> itor = broadcastNewsList.iterator();

            BroadCastNews news = null;
            while (itor.hasNext()) {
                news = itor.next();

                // The URI targets this broadid and the selection narrows it to this feed type. A
                // copy of the same entry cached under another type is left alone, and re-caching
                // an entry replaces its row instead of duplicating it.
                Uri broadCastUri = DynamicDB.buildDynamicUri(String.valueOf(news.broadid));

                // 首先删除对应的记录
                mContext.getContentResolver().delete(broadCastUri,
                        "broadcastBelong=? ",
                        new String[] {
                            String.valueOf(newsType)
                        });

                // 首先删除对应的评论
                delCommentByBroadId(news.broadid, newsType);
                // Stamping the type is what lets queryDynamicCache and the trim above find this
                // row by broadcastBelong.
                news.broadcastBelong = newsType;
                // 1.1 插入动态数据信息
                changeAttarchmentToString(news);
                // The attachment lists were just flattened into the *_all string fields, which are
                // what gets stored. addVO returns the new row id, which is only logged.
                String broadId = HappySQL.addVO(mContext.getContentResolver(),
                        DynamicDB.CONTENT_URI,
                        news);

                // 1.2 插入评论
                ArrayList<Comment> comments = news.commentlist;

                // Each comment gets the feed type and the parent broadid so that
                // delCommentByBroadId and queryCommentByBroadId can match it later.
                if (comments != null && comments.size() > 0) {
                    Iterator<Comment> iterator = comments.iterator();

                    Comment comment = null;
                    // 插入评论
                    while (iterator.hasNext()) {
                        comment = iterator.next();
                        comment.commentBelong = newsType;
                        comment.broadid = news.broadid;
                        String commentId = HappySQL.addVO(
                                mContext.getContentResolver(),
                                CommentDB.CONTENT_URI,
                                comment);

                        Log.i(TAG, "1 insert comment id ==" + commentId);
                    }
                }

                Log.i(TAG, "new dyamic _id==" + broadId);
            }
        }
    }

    /**
     * Flattens videos and then images into four parallel "@"-separated strings, one part per
     * attachment. For one video (v1, s1, m1, type a) followed by one image (i1, s2, m2, type b),
     * datauri_all becomes "v1@i1" and type_all becomes "a@b". With no attachments, all four fields
     * become empty strings. A null field is appended by StringBuffer as the text "null".
     */
    public BroadCastNews changeAttarchmentToString(BroadCastNews news) {
        StringBuffer bId = new StringBuffer();
        StringBuffer sUri = new StringBuffer();
        StringBuffer mUri = new StringBuffer();
        StringBuffer type = new StringBuffer();

        if (news.videos != null && news.videos.size() > 0) {
            Iterator<Attachment> it = news.videos.iterator();
            Attachment attach = null;
            while (it.hasNext()) {
                attach = it.next();
                bId.append(attach.datauri).append("@");
                sUri.append(attach.thumburi_s).append("@");
                mUri.append(attach.thumburi_m).append("@");
                type.append(attach.type).append("@");
            }
        }

        if (news.images != null && news.images.size() > 0) {
            Iterator<Attachment> it = news.images.iterator();
            Attachment attach = null;
            while (it.hasNext()) {
                attach = it.next();
                bId.append(attach.datauri).append("@");
                sUri.append(attach.thumburi_s).append("@");
                mUri.append(attach.thumburi_m).append("@");
                type.append(attach.type).append("@");
            }
        }

        // Drops the trailing separator only when something was appended, because deleteCharAt on
        // an empty buffer would throw.
        if (!TextUtils.isEmpty(bId)) {
            bId.deleteCharAt(bId.length() - 1);
        }

        if (!TextUtils.isEmpty(sUri)) {
            sUri.deleteCharAt(sUri.length() - 1);
        }

        if (!TextUtils.isEmpty(mUri)) {
            mUri.deleteCharAt(mUri.length() - 1);
        }

        if (!TextUtils.isEmpty(type)) {
            type.deleteCharAt(type.length() - 1);
        }

        // The news object is modified in place and also returned, so callers may ignore the return
        // value.
        news.datauri_all = String.valueOf(bId);
        news.thumburi_s_all = String.valueOf(sUri);
        news.thumburi_m_all = String.valueOf(mUri);
        news.type_all = String.valueOf(type);

        return news;
    }

    /**
     * Rebuilds the videos and images lists from the *_all strings. When type_all is null or blank,
     * the news object is returned unchanged with its existing lists.
     */
    public BroadCastNews changeStringToAttarchment(BroadCastNews news) {
        ArrayList<Attachment> videos = null;
        ArrayList<Attachment> images = null;

        if (news.type_all == null || news.type_all.trim().length() <= 0) {
            return news;
        }

        videos = new ArrayList<Attachment>();
        images = new ArrayList<Attachment>();

        String[] dataUris = null;
        String[] thumbSmalls = null;
        String[] thumbMediums = null;

        String[] types = null;

        // Index i of every array must describe the same attachment, which holds when the strings
        // were built by changeAttarchmentToString. The loop runs over types.length, so a shorter
        // array makes it throw ArrayIndexOutOfBoundsException.
        dataUris = news.datauri_all.split("@");
        thumbSmalls = news.thumburi_s_all.split("@");
        thumbMediums = news.thumburi_m_all.split("@");

        types = news.type_all.split("@");

        if (types != null && types.length > 0) {
            int attachmentType = 0;
            Attachment att = null;
            for (int i = 0; i < types.length; i++) {
                att = new Attachment();
                // A part of type_all that is not an integer throws NumberFormatException out of
                // this method.
                attachmentType = Integer.parseInt(types[i]);
                att.type = (byte) attachmentType;
                att.datauri = dataUris[i];
                att.thumburi_s = thumbSmalls[i];
                att.thumburi_m = thumbMediums[i];

                // 2 为视频，1 为图片
                if (attachmentType == Attachment.TYPE_ATTCHMENT_VIDEO) {
                    videos.add(att);
                } else if (attachmentType == Attachment.TYPE_ATTCHMENT_IMAGE) {
                    images.add(att);
                }
            }

            // Both lists are replaced as a whole, and an attachment whose type matches neither
            // constant is dropped.
            news.videos = videos;
            news.images = images;
        }
        return news;
    }

    /**
     * Looks up the row addressed by broadid, also restricted to userid, with the id concatenated
     * into the selection. The attachments are rebuilt before returning, and null is returned when
     * no row matches.
     */
    public BroadCastNews queryOneBroadcastNew(long myuid, long broadid) {
        Object object = HappySQL.sql2VO(mContext.getContentResolver(),
                DynamicDB.buildDynamicUri(String.valueOf(broadid)),
                BroadCastNews.class, null, "userid=" + myuid, null,
                null);
        if (object != null) {
            BroadCastNews broadCastNews = (BroadCastNews) object;
            changeStringToAttarchment(broadCastNews);
            return broadCastNews;
        }
        return null;
    }

    /**
     * 添加单条广播
     * 
     * @param broadcastNews
     */
    public void addOneBroadcastNews(BroadCastNews broadcastNews) {
        // Inserts the entry as given: broadcastBelong is not set here and its comment list is not
        // stored.
        if (broadcastNews == null)
            return;
        changeAttarchmentToString(broadcastNews);
        HappySQL.addVO(mContext.getContentResolver(),
                DynamicDB.CONTENT_URI,
                broadcastNews);
    }

    /**
     * 删除广播
     * 
     * @param broadcastNews
     */
    public void deleteOneBroadcast(BroadCastNews broadcastNews) {
        // Removes every cached row with this broadid whatever its feed type, and leaves its
        // comments in the comment table.
        delCacheDynamcId(broadcastNews);
    }

    /**
     * 添加单条广播评论
     * 
     * @param broadId
     * @param comment
     */
    public void addOneBroadcastComment(long broadId, int commentCount,
            Comment comment) {
        // 首先更新广播评论信息，然后在更新评论信息
        ContentValues values = new ContentValues();
        // Stores commentCount as the new absolute value, not an increment, on every row with this
        // broadid across all feed types.
        values.put("comments", commentCount);

        mContext.getContentResolver().update(
                DynamicDB.CONTENT_URI,
                values,
                "broadid = " + broadId,
                null);
        // The comment is inserted as passed, so the caller must already have set its broadid and
        // commentBelong for the comment lookups to find it.
        HappySQL.addVO(mContext.getContentResolver(),
                CommentDB.CONTENT_URI,
                comment);
    }

    /**
     * 删除单条广播评论
     * 
     * @param broadId
     * @param commentCount
     * @param commentId
     * @param broadcastBelong
     */
    public void deleteOneBroadcastComment(long broadId, int commentCount,
            long commentId, int broadcastBelong) {
        // 首先更新广播评论信息，然后在更新评论信息
        ContentValues values = new ContentValues();
        // As in addOneBroadcastComment, the count is overwritten on all rows with this broadid,
        // while the delete below is limited to one feed type.
        values.put("comments", commentCount);

        mContext.getContentResolver().update(
                DynamicDB.CONTENT_URI,
                values,
                "broadid = " + broadId,
                null);

        // Removes only the comment matching the broadid, commentid and feed type together.
        mContext.getContentResolver().delete(
                CommentDB.CONTENT_URI,
                "broadid =? and commentid =? and commentBelong = ? ",
                new String[] {
                        String.valueOf(broadId), String.valueOf(commentId),
                        String.valueOf(broadcastBelong)
                });
    }

    /**
     * 删除评论
     * 
     * @param broadId
     * @return
     */
    public int delCommentByBroadId(long broadId, int type) {
        // Returns the number of comment rows deleted, which is zero when none matched.
        return mContext.getContentResolver().delete(
                CommentDB.CONTENT_URI,
                "broadid=? and commentBelong = ?",
                new String[] {
                        String.valueOf(broadId), String.valueOf(type)
                });
    }

    /**
     * Does not delete the row: it sets status to 1 on the comment addressed by commentId and
     * returns the number of rows updated.
     */
    public int delCommentByCommentId(long commentId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        return mContext.getContentResolver()
                .update(CommentDB.buildCommentUri(String.valueOf(commentId)),
                        values,
                        null,
                        null);
    }

    /**
     * Returns 0 without touching the provider when bc is null. Otherwise it returns the provider's
     * count of deleted rows.
     */
    public int delCacheDynamcId(BroadCastNews bc) {
        int result = 0;
        if (bc != null) {
            result = mContext.getContentResolver()
                    .delete(DynamicDB.buildDynamicUri(String.valueOf(bc.broadid)),
                            null,
                            null);
            Log.i(TAG, "broad cast del cache count ===" + result);
        }
        return result;
    }

    /**
     * Clears an entire feed type; the comments of the removed entries are kept.
     */
    public int delCacheDynamicByType(int type) {
        return mContext.getContentResolver().delete(DynamicDB.CONTENT_URI,
                "broadcastBelong = ? ",
                new String[] {
                    String.valueOf(type)
                });
    }

    /**
     * Clears one user's entries of a feed type, for example before caching that user's page again.
     */
    public int delCacheDynamicByTypeAndUserId(int type, long uid) {
        return mContext.getContentResolver()
                .delete(DynamicDB.CONTENT_URI,
                        "broadcastBelong = ? and userid = ? ",
                        new String[] {
                                String.valueOf(type), String.valueOf(uid)
                        });
    }

    /**
     * Returns the rows of one feed type newest first, each with its comments of the same type
     * appended through addComment. The attachment lists are not rebuilt here; makeBroadCastNews
     * does that.
     */
    public List queryDynamicCache(int broadcastBelong) {

        List broadCastNewList = HappySQL.sql2VOList(
                mContext.getContentResolver(), DynamicDB.CONTENT_URI,
                BroadCastNews.class, null, "broadcastBelong=? ",
                new String[] {
                    String.valueOf(broadcastBelong)
                }, "time desc");

        if (broadCastNewList != null && broadCastNewList.size() > 0) {

            List tempBroadNewsList = null;
            Iterator<BroadCastNews> iterator = broadCastNewList.iterator();
            BroadCastNews bn = null;
            while (iterator.hasNext()) {
                bn = iterator.next();

                // 查询评论列表
                tempBroadNewsList = queryCommentByBroadId(bn.broadid,
                        broadcastBelong);

                if (tempBroadNewsList != null && tempBroadNewsList.size() > 0) {

                    int commentSize = tempBroadNewsList.size();

                    for (int j = 0; j < commentSize; j++) {
                        bn.addComment((Comment) tempBroadNewsList.get(j));
                    }

                }
            }

        }
        return broadCastNewList;
    }

    /**
     * Same as queryDynamicCache but limited to one user's rows; comments are still matched by
     * broadid and feed type only.
     */
    public List queryPersonPageDynamicCache(int broadcastBelong, long userId) {

        List broadCastNewList = HappySQL.sql2VOList(
                mContext.getContentResolver(), DynamicDB.CONTENT_URI,
                BroadCastNews.class, null,
                "broadcastBelong=? and userid=? ",
                new String[] {
                        String.valueOf(broadcastBelong), String.valueOf(userId)
                }, "time desc");

        if (broadCastNewList != null && broadCastNewList.size() > 0) {

            List tempBroadNewsList = null;
            Iterator<BroadCastNews> iterator = broadCastNewList.iterator();
            BroadCastNews bn = null;
            while (iterator.hasNext()) {
                bn = iterator.next();

                // 查询评论列表
                tempBroadNewsList = queryCommentByBroadId(bn.broadid,
                        broadcastBelong);

                if (tempBroadNewsList != null && tempBroadNewsList.size() > 0) {

                    int commentSize = tempBroadNewsList.size();

                    for (int j = 0; j < commentSize; j++) {
                        bn.addComment((Comment) tempBroadNewsList.get(j));
                    }

                }
            }

        }
        return broadCastNewList;
    }

    public List queryCommentByBroadId(long broadid, int newstype) {
        String where = null;
        String[] whereArgs = null;
        // A type of zero or less matches comments of every feed type for this broadid.
        if (newstype <= 0) {
            where = "broadid=? ";
            whereArgs = new String[] {
                String.valueOf(broadid)
            };
        } else {
            where = "broadid=? and commentBelong=? ";
            whereArgs = new String[] {
                    String.valueOf(broadid), String.valueOf(newstype)
            };
        }

        // Ordered by time with SQL's default ascending order, so the oldest comments come first.
        return HappySQL.sql2VOList(mContext.getContentResolver(),
                CommentDB.CONTENT_URI, Comment.class, null, where, whereArgs,
                "time");

    }

    /**
     * Casts each element to BroadCastNews, rebuilds its attachment lists in place, and collects
     * the results into a new list. Null or empty input gives an empty list, and an element of any
     * other class throws ClassCastException.
     */
    public ArrayList<BroadCastNews> makeBroadCastNews(List data) {
        ArrayList<BroadCastNews> list = new ArrayList<BroadCastNews>();

        if (data != null && data.size() > 0) {
            BroadCastNews news = null;
            for (int i = 0; i < data.size(); i++) {
                news = (BroadCastNews) data.get(i);
                changeStringToAttarchment(news);
                list.add(news);
            }
        }

        return list;
    }

}
