/*
 * Gson-mapped member profile returned by the server: id, name, avatar, level, session id, cart
 * count, coupon value, birthday and sex, with read-only getters.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends Base {

    @SerializedName("member_id")
    private String memberId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("member_avatar")
    private String memberAvatar;
    @SerializedName("member_level")
    private String memberLevel;
    @SerializedName("session_id")
    private String sessionId;
    /**
     * The cart count comes as an int, while the coupon value below stays a string exactly as sent.
     */
    @SerializedName("cart_item_count")
    private int cartCount;
    @SerializedName("coupon_sum_value")
    private String couponValue;
    @SerializedName("birthday")
    private String birth;
    @SerializedName("sex")
    private String sex;

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getBirth() {
        return birth;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Both overrides return the status and message fields inherited from Base unchanged.
     */
    @Override
    public String getStatus() {
        return status;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public int getCartCount() {
        return cartCount;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getCouponValue() {
        return couponValue;
    }
}
