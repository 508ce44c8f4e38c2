package com.obvalin.beside.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable rather than a BaseData subclass, so it declares its own _id and is not Serializable.
 */
public class NoticeData implements Parcelable {
	public long _id;
	/**
	 * 用户ID
	 */
	public long userid;
	
	/**      
	 * 消息类型
	 * 
	 *   1、	(BE1) 我关注人发表新广播   					摘要：	昵称1同你有新广播，快去看看吧。    内部数据：	
	 *   2、	(BE2) 微显中我关注的人       					摘要：	昵称1赞了你的微显。    内部数据：
	 *   3、	(BE3) 发布对我的赞                        	摘要：	昵称1赞了你的微显。    内部数据：
	 *   4、	(BE4) 发布对我的赞操作取消              		摘要：	昵称1取消赞了你的微显       内部数据：	
	 *   5、	(BE5) 其它用户关注我操作                    	摘要：	昵称1关注了你。        内部数据：
	 *   6、	(BE6) 其它用户取消关注我操作              		摘要：	昵称1取消关注了你。     内部数据：
	 *   7、	(BE7) 发布对我的评论         					摘要：	昵称1评论了你的微显。   内部数据：
	 *   8、	(BE8) 有人对我操作（其它用户关注人+取消关）	摘要：	昵称1和其它人关注了你。 内部数据：	
	 *   9、	(BE9) 有人对我操作（群互动）          		摘要：	群组昵称有新的动向，来看看吧。  内部数据：	
	 *   10、	(BE10) 我关注的名望发表新广播         		 摘要：	昵称1发表了一条新广播       内部数据：	
	 *   11、	(BE11)  赞我关注名望                 		摘要：	昵称1赞了你关注的名望，快去看看吧。内部数据：	
	 *   12、	(BE12) 我赞过的名望取消点赞           		摘要：	昵称1取消赞了你赞过的名望，快去看看吧。内部数据：	 
	 *   13、	(BE13) 其它用户关注的名望(自定义包)    		摘要：	昵称1关注了你你关注的名望，快去看看吧。内部数据：	 
	 *   14、	(BE14) (自定义包)我的名望新广播(自定义包)       摘要：	昵称1发了条关于名望XX的新广播。内部数据：	
	 *   15、	(BE15) (自定义包)名望新人加入(自定义包)     		摘要：	昵称1加入了你关注的名望。内部数据：	 	
	 *   16、	(BE16) 群内评论					  			 摘要：	昵称1评论了你群组中的微显    
	 *   17、   (BE17) 群内取消点赞							摘要：  昵称1赞了你群组中的微显        
	 *   18、   (BE18) 群内点赞								摘要：  昵称1取消赞了你群组中的微显        
	 *   19、	(BE19) (自定义包)群組申請功能 			摘要：	昵称1申请加入群组YYYY。内部数据：		                                  
	 * */   
	public int subtype;
	
	/**
	 * 广播ID
	 */
	public long postid;
	
	/**
	 * 点ID
	 */
	public long markid;
	
	/**
	 * 通知内容
	 */
	public String content;
	
	/**
	 * 消息author
	 */
	public String author;
	
	/**
	 * 消息源标题
	 */
	public String mtitle;	
	
	/**
	 * 消息源author id
	 */
	public long mauthorid;
	/**
	 * 群ID
	 */
	public long groupId;
	
	/**
	 * 消息源标记名称
	 */
	public String mmarkname;

	/**
	 * 消息源内容
	 */
	public String msourcecontent;

	/**
	 * 消息源的发布时间
	 */
	public long mposttime;
	
	/**
	 * 消息源的头像
	 */
	public String mportraiturl;
	/**
	 * 消息状态：1标示是未读状态  0表示已读状态
	 */
	public int notice_status;
	/**
	 * No file descriptors are written into the parcel, so this returns 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the wire format. readFromParcel and CREATOR read the same fields in the
	 * same order. Any field added, removed or reordered must be changed in all three places, or
	 * every later field is read wrongly.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(_id);
		out.writeLong(userid);
		out.writeInt(subtype);
		out.writeLong(postid);
		out.writeLong(markid);
		out.writeString(content);
		out.writeString(author);
		out.writeString(mtitle);
		out.writeLong(mauthorid);
		out.writeString(mmarkname);
		out.writeString(msourcecontent);
		out.writeLong(mposttime);
		out.writeString(mportraiturl);
		out.writeInt(notice_status);
		// groupId is written last even though it is declared earlier; both readers expect it last.
		out.writeLong(groupId);
	}
	
	/**
	 * Convenience overload. The two-argument writer ignores flags anyway.
	 */
	public void writeToParcel(Parcel out){
		writeToParcel(out,0);
	}
	
	/**
	 * Fills an existing instance from a parcel written by writeToParcel, using the same read
	 * sequence as CREATOR.
	 */
	public void readFromParcel(Parcel in) {
		_id = in.readLong();
		userid = in.readLong();
		subtype = in.readInt();
		postid = in.readLong();
		markid = in.readLong();
		content = in.readString();
		author = in.readString();
		mtitle = in.readString();
		mauthorid = in.readLong();
		mmarkname  = in.readString();
		msourcecontent = in.readString();
		mposttime = in.readLong();
		mportraiturl = in.readString();
		notice_status= in.readInt();
		groupId = in.readLong();
	}
	
	public static final Parcelable.Creator<NoticeData> CREATOR = new Parcelable.Creator<NoticeData>() {
	    // Same read sequence as readFromParcel; keep the two identical.
	    public NoticeData createFromParcel(Parcel in) {
	    	NoticeData data = new NoticeData();
	    	data._id = in.readLong();
			data.userid = in.readLong();
			data.subtype = in.readInt();
			data.postid = in.readLong();
			data.markid = in.readLong();
			data.content = in.readString();
			data.author = in.readString();
			data.mtitle = in.readString();
			data.mauthorid = in.readLong();
			data.mmarkname = in.readString();
			data.msourcecontent = in.readString();
			data.mposttime = in.readLong();
			data.mportraiturl = in.readString();
			data.notice_status= in.readInt();
			data.groupId = in.readLong();
			return data;
	    }

	    public NoticeData[] newArray(int size) {
	        return new NoticeData[size];
	    }
	};
	
	@Override
	public String toString() {
		return "NoticeData [_id=" + _id + ", userid=" + userid + ", subtype="
				+ subtype + ", postid=" + postid + ", markid=" + markid
				+ ", content=" + content + ", author=" + author + ", mtitle="
				+ mtitle + ", mauthorid=" + mauthorid + ", mmarkname="
				+ mmarkname + ", msourcecontent=" + msourcecontent
				+ ", mposttime=" + mposttime + ", mportraiturl="
				+ mportraiturl + ", notice_status=" + notice_status
				+ ", groupId=" + groupId + "]";
	}
	
	

}
