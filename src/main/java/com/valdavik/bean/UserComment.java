/*
 * Holds comment data for one order line and sends new comments. queryUserComment asks by goods id
 * through get. setResult reads order, price, name and image fields plus a scoreopinions array,
 * which it turns into CommentScore objects. insertUserComment posts a title, the content, the
 * current user's id and one numbered Key entry per score.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.application.DataCenter;
import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserComment extends BaseItemMap {
    private String orderId;
    private String orderTime;
    private String price;
    private String goodsName;
    private String imgUrl;
    private ArrayList<CommentScore> scoreopinions = new ArrayList<CommentScore>();
    private String result;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<CommentScore> getScoreopinions() {
        return scoreopinions;
    }

    public String getResult() {
        return result;
    }

    public UserComment(Context context, String ip) {
        super(context, ip);
    }

    @Override
    protected void setResult(JSONObject object) {
        orderId = object.optString("OrderId");
        orderTime = object.optString("OrderTime");
        price = object.optString("Price");
        goodsName = object.optString("GoodsName");
        imgUrl = object.optString("ImgView");
        JSONArray array = object.optJSONArray("scoreopinions");
        // A missing scoreopinions array keeps the previous scores. A present one clears the list
        // and refills it.
        if (null != array) {
            scoreopinions.clear();
            for (int i = 0; i < array.length(); i++) {
                CommentScore temp = new CommentScore();
                // Each CommentScore is filled by its getCommentScore method, which takes the JSON
                // element.
                temp.getCommentScore(array.optJSONObject(i));
                scoreopinions.add(temp);
            }
        }
        // result is read after the scores and does not depend on them.
        result = object.optString("result");
    }

    public void queryUserComment(String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("id", goodsId);
        get(map);
    }

    public void insertUserComment(String goodsId, String title, String content, ArrayList<CommentScore> list) {
        // DataCenter must hold a user, since getUserId is called without a check.
        User user = DataCenter.getInstance(this.context).getUser();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Title", title);
        map.put("GoodsID", goodsId);
        map.put("CreatePerson", user.getUserId());
        map.put("Content", content);
        // Keys count from 1 in list order. Ids 3 and 7 with scores 5 and 4 give Key1 = "3,5" and
        // Key2 = "7,4". An empty list sends no Key entries, and list must be non-null.
        for (int i = 0; i < list.size(); i++) {
            map.put("Key" + (i + 1), list.get(i).getId() + "," + list.get(i).getScore());
        }
        post(map);
    }
}
