/*
 * Gson model wrapping the list of home banner entries; the list starts empty.
 */
package com.valdavik.model.bean;

import java.util.ArrayList;

public class HomeBanner extends Base {

    private ArrayList<HomeBannerItem> ads = new ArrayList<>();

    public ArrayList<HomeBannerItem> getAds() {
        return ads;
    }
}
