/*
 * Carries one entry made of text, title and three integers through an Android Parcel, with a
 * getter and setter for each field. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order: text, title, type, count, index.
 */
package cn.com.prinofen.parse.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 短信小百科
 * 
 */
public class SmsBibleMsg implements Parcelable {
	/**短信小百科节点*/
	private String text;
	/**短信小百科节点*/
	private String title;
	/**短信小百科节点*/
	private int type;
	/**短信小百科节点*/
	private int count;
	/**短信小百科节点*/
	private int index;

	public static final Parcelable.Creator<SmsBibleMsg> CREATOR = new Parcelable.Creator<SmsBibleMsg>() {
		public SmsBibleMsg createFromParcel(Parcel in) {
			
			SmsBibleMsg msgInfo = new SmsBibleMsg();
			// Reads must follow the write order exactly; a mismatch would shift every later field.
			msgInfo.text = in.readString();
			msgInfo.title = in.readString();
			msgInfo.type = in.readInt();
			msgInfo.count = in.readInt();
			msgInfo.index = in.readInt();

			return msgInfo;
		}

		public SmsBibleMsg[] newArray(int size) {
			return null;
		}
	};
	
	public final String getText() {
		return text;
	}
	public final void setText(final String text) {
		this.text = text;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(final String title) {
		this.title = title;
	}
	public final int getType() {
		return type;
	}
	public final void setType(final int type) {
		this.type = type;
	}
	public final int getCount() {
		return count;
	}
	public final void setCount(final int count) {
		this.count = count;
	}
	public final int getIndex() {
		return index;
	}
	public final void setIndex(final int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(text);
		parcel.writeString(title);
		parcel.writeInt(type);
		parcel.writeInt(count);
		parcel.writeInt(index);
	}
}
