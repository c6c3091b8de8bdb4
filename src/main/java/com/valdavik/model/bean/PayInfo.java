/*
 * Gson model for a response with two groups of values, read from keys prefixed alipay_ and wx_,
 * plus subject, body and sign. Every value is a string that Gson fills and the getters return
 * unchanged, with no checks or formatting; any key missing from the JSON leaves its field null.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

public class PayInfo extends Base {

    @SerializedName("alipay_partner")
    private String alipayPartner;

    @SerializedName("alipay_seller_id")
    private String alipaySellerId;

    @SerializedName("subject")
    private String subject;

    @SerializedName("body")
    private String body;

    @SerializedName("sign")
    private String sign;

    @SerializedName("wx_appid")
    private String appId;

    @SerializedName("wx_partnerid")
    private String partnerId;

    @SerializedName("wx_prepayid")
    private String prePayId;

    /**
     * Named strPackage because package is a reserved word in Java; the annotation maps it to
     * "wx_package".
     */
    @SerializedName("wx_package")
    private String strPackage;

    @SerializedName("wx_noncestr")
    private String noncestr;

    /**
     * Kept as the JSON string rather than parsed into a number.
     */
    @SerializedName("wx_timestamp")
    private String timestamp;

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getSign() {
        return sign;
    }

    public String getAlipayPartner() {
        return alipayPartner;
    }

    public String getAlipaySellerId() {
        return alipaySellerId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public String getStrPackage() {
        return strPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
