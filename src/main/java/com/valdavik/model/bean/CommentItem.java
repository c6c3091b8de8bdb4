/*
 * Holds one goods review as Gson maps it, and is also Parcelable so it can be passed between
 * Android components. writeToParcel and createFromParcel handle all eight fields in the same order
 * and with matching types, so they must change together.
 */
package com.valdavik.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 商品评论项类
 * 
 * 
 */
public class CommentItem implements Parcelable {
	@SerializedName("title")
	private String title;
	@SerializedName("content")
	private String content;
	@SerializedName("member_name")
	private String memberName;
	/**
	 * Kept as the raw string. isEssence treats only the exact value "1" as true, so null, "0" or
	 * anything else reads as false.
	 */
	@SerializedName("is_essence")
	private String isEssence;
	@SerializedName("score")
	private double score;
	@SerializedName("icon_avatar_url")
	private String avatar;
	/**
	 * Neither photo list has an initializer, so each stays null when the JSON lacks its key.
	 */
	@SerializedName("photo_urls")
	private ArrayList<String> urls;
	@SerializedName("large_photo_urls")
	private ArrayList<String> largePhotoUrls;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getMemberName() {
		return memberName;
	}

	public boolean isEssence() {
		return "1".equals(isEssence);
	}

	public double getScore() {
		return score;
	}

	public String getAvatar() {
		return avatar;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public ArrayList<String> getLargePhotoUrls() {
		return largePhotoUrls;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(memberName);
		dest.writeString(isEssence);
		dest.writeDouble(score);
		// writeList stores each element together with its type, which lets readArrayList rebuild
		// the string lists.
		dest.writeList(urls);
		dest.writeList(largePhotoUrls);
		dest.writeString(avatar);
	}

	public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {
		@Override
		public CommentItem createFromParcel(Parcel source) {
			CommentItem commentItem = new CommentItem();
			commentItem.title = source.readString();
			commentItem.content = source.readString();
			commentItem.memberName = source.readString();
			commentItem.isEssence = source.readString();
			commentItem.score = source.readDouble();
			// String elements are decoded without a class loader, so passing null works for these
			// lists.
			commentItem.urls = source.readArrayList(null);
			commentItem.largePhotoUrls = source.readArrayList(null);
			// avatar is written last, after the two lists, so it must also be read last.
			commentItem.avatar = source.readString();

			return commentItem;
		}

		@Override
		public CommentItem[] newArray(int size) {
			return new CommentItem[size];
		}
	};
}
