/*
 * Gson model for a shipment's company name, waybill and the list of tracking entries. The list
 * starts empty when the key is absent.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Logistics extends Base{
    @SerializedName("company_name")
    private String companyName;

    @SerializedName("waybill")
    private String waybill;

    /**
     * Order is kept as it appears in the JSON array.
     */
    @SerializedName("logistics")
    private ArrayList<LogisticsItem> items = new ArrayList<>();

    public String getCompanyName() {
        return companyName;
    }

    public String getWaybill() {
        return waybill;
    }

    public ArrayList<LogisticsItem> getItems() {
        return items;
    }
}
