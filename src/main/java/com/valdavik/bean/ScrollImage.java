/*
 * One carousel image. Its id and url are either set through the setters or read from a JSON object
 * in setResult, together with the middle-page flag and the commodity text.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.application.BaseApplication;
import com.valdavik.utils.BaseItemMap;

import org.json.JSONObject;

/**
 * 轮播图的一张: 新接口由代码填 id/url, 旧接口(ScrollImageList)从 JSON 读
 */
public class ScrollImage extends BaseItemMap {
    private String id;
    private String url;
    private String ifMiddlePage;
    private String commodityText;

    public ScrollImage() {
        // The no-argument form passes the application instance and a null url to the base class.
        super(BaseApplication.getInstance(), null);
    }

    public ScrollImage(Context context, String url) {
        super(context, url);
    }

    @Override
    protected void setResult(JSONObject json) {
        id = json.optString("Id");
        url = json.optString("ImgView");
        ifMiddlePage = json.optString("IfMiddlePage");
        commodityText = json.optString("CommodityText");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIfMiddlePage() {
        return ifMiddlePage;
    }

    public String getCommodityText() {
        return commodityText;
    }
}
