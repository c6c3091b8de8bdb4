/*
 * Goods review response on top of Base, holding the CommentItem entries from the "comments" key.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 商品评论类
 * 
 * 
 */
public class Comment extends Base {
	@SerializedName("comments")
	private ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();

	public ArrayList<CommentItem> getCommentItems() {
		return commentItems;
	}
}
