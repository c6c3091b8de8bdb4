/*
 * Loads the comments for one goods entry. getComments sends goods_id by GET to the URL given at
 * construction, and setResult fills status, message and the CommentItem list from the reply.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment extends BaseItemMap {
    private String status;
    private String message;
    private ArrayList<CommentItem> commentItems = new ArrayList<>();

    public Comment(Context context, String url) {
        super(context, url);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CommentItem> getCommentItems() {
        return commentItems;
    }

    @Override
    protected void setResult(JSONObject jsonObject) {
        status = jsonObject.optString("status");
        message = jsonObject.optString("message");
        JSONArray jsonArray = jsonObject.optJSONArray("comments");
        // The list is cleared before parsing, so a reply without a comments array leaves it empty.
        // The list returned by the getter is refilled in place.
        commentItems.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentItem commentItem = new CommentItem();
                commentItem.setCommentItem(jsonArray.optJSONObject(i));
                commentItems.add(commentItem);
            }
        }
    }

    public void getComments(String goodId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodId);
        get(params);
    }
}
