/*
 * One comment, filled from a JSON object by setCommentItem. It is written to and read from a
 * Parcel in the order title, content, memberName, isEssence, score.
 */
package com.valdavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CommentItem implements Parcelable {
    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            CommentItem commentItem = new CommentItem();
            commentItem.title = in.readString();
            commentItem.content = in.readString();
            commentItem.memberName = in.readString();
            commentItem.isEssence = in.readString();
            // The read order must match writeToParcel, with the double read last.
            commentItem.score = in.readDouble();
            return commentItem;
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
    private String title;
    private String content;
    private String memberName;
    /**
     * Kept as the raw string; isEssence() is true only for exactly "1", so values such as "true"
     * or "01" count as false.
     */
    private String isEssence;
    private double score;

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
        return "1".equals(isEssence) ? true : false;
    }

    public double getScore() {
        return score;
    }

    public void setCommentItem(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        content = jsonObject.optString("content");
        memberName = jsonObject.optString("member_name");
        isEssence = jsonObject.optString("is_essence");
        String str = jsonObject.optString("score");
        try {
            // A missing score arrives as an empty string and fails to parse, as does any
            // non-numeric text, so the score falls back to 5; "4.5" gives 4.5.
            score = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            score = 5;
        }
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
    }
}
