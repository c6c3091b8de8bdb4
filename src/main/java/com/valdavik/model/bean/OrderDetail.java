/*
 * Gson model for an order's full details that also passes between Android components as a
 * Parcelable. Gson fills the annotated fields from JSON, writeToParcel flattens them into a
 * Parcel, and CREATOR.createFromParcel builds a new instance by reading them back in the same
 * order. The inherited status and message are exposed through the overridden getters but are not
 * written to the parcel, so a rebuilt copy holds only what the constructor gives them.
 */
package com.valdavik.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderDetail extends Base implements Parcelable {

    @SerializedName("order_status")
    private String orderStatus;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("collect_address")
    private String collectAddress;

    @SerializedName("collect_person")
    private String collectPerson;

    @SerializedName("collect_tel")
    private String collectTel;

    @SerializedName("deliver_cost")
    private String deliverCost;

    @SerializedName("goods_price")
    private String goodsPrice;

    @SerializedName("price")
    private String price;

    @SerializedName("deliver_time")
    private String deliverTime;

    @SerializedName("create_time")
    private String createTime;

    @SerializedName("distribution")
    private String distribution;

    @SerializedName("distribution_name")
    private String distributionName;

    @SerializedName("deliver_type")
    private String deliverType;

    /**
     * Written with Parcel.writeList, so each element must be a type Parcel can marshal, or
     * writeToParcel throws at runtime.
     */
    @SerializedName("goods")
    private ArrayList<CartItem> cartItems = new ArrayList<>();

    @SerializedName("promotion_value")
    private String promotionValue;

    /**
     * Starts as an empty CouponItem, so getCouponItem is non-null when the JSON has no "coupon"
     * key; after a parcel round trip it holds whatever readParcelable returns.
     */
    @SerializedName("coupon")
    private CouponItem couponItem = new CouponItem();

    /**
     * No initializer, so this stays null when the JSON lacks "default_address".
     */
    @SerializedName("default_address")
    private AddressItem defaultAddress;

    @SerializedName("count")
    private String count;

    @SerializedName("limit_weight")
    private String limitWeight;

    @SerializedName("free_cost")
    private String freeCost;

    @SerializedName("free")
    private String free;

    @SerializedName("coupon_unavail_reason")
    private String unavailReason;

    public String getCollectPerson() {
        return collectPerson;
    }

    public String getCollectAddress() {
        return collectAddress;
    }

    public String getCollectTel() {
        return collectTel;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getDeliverCost() {
        return deliverCost;
    }

    public String getDeliverType() {
        return deliverType;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getDistributionName() {
        return distributionName;
    }

    public ArrayList<CartItem> getCartItems() {
        return cartItems;
    }

    /**
     * Returns the status field inherited from Base; it comes from JSON but is not carried through
     * the parcel.
     */
    @Override
    public String getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public String getLimitWeight() {
        return limitWeight;
    }

    public String getFreeCost() {
        return freeCost;
    }

    /**
     * Returns the inherited message field, which is also left out of the parcel.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public String getFree() {
        return free;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPromotionValue() {
        return promotionValue;
    }

    public CouponItem getCouponItem() {
        return couponItem;
    }

    public String getUnavailReason() {
        return unavailReason;
    }

    public AddressItem getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Reads must follow the exact order and types of the writes in writeToParcel, because a Parcel
     * holds no field names and one read out of step shifts every later value.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.orderStatus = source.readString();
            orderDetail.orderId = source.readString();
            orderDetail.collectAddress = source.readString();
            orderDetail.collectPerson = source.readString();
            orderDetail.collectTel = source.readString();
            orderDetail.deliverCost = source.readString();
            orderDetail.goodsPrice = source.readString();
            orderDetail.price = source.readString();
            orderDetail.deliverTime = source.readString();
            orderDetail.createTime = source.readString();
            // deliverType comes before distribution here, matching the write order rather than the
            // field declaration order.
            orderDetail.deliverType = source.readString();
            orderDetail.distribution = source.readString();
            orderDetail.distributionName = source.readString();
            // The class loader lets the parcel find the CartItem class when it recreates the list
            // elements.
            orderDetail.cartItems = source.readArrayList(CartItem.class.getClassLoader());
            orderDetail.promotionValue = source.readString();
            orderDetail.count = source.readString();
            orderDetail.limitWeight = source.readString();
            orderDetail.freeCost = source.readString();
            orderDetail.free = source.readString();
            orderDetail.couponItem = source.readParcelable(CouponItem.class.getClassLoader());
            orderDetail.defaultAddress = source.readParcelable(AddressItem.class.getClassLoader());
            orderDetail.unavailReason = source.readString();
            return orderDetail;
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderStatus);
        dest.writeString(orderId);
        dest.writeString(collectAddress);
        dest.writeString(collectPerson);
        dest.writeString(collectTel);
        dest.writeString(deliverCost);
        dest.writeString(goodsPrice);
        dest.writeString(price);
        dest.writeString(deliverTime);
        dest.writeString(createTime);
        dest.writeString(deliverType);
        dest.writeString(distribution);
        dest.writeString(distributionName);
        dest.writeList(cartItems);
        dest.writeString(promotionValue);
        dest.writeString(count);
        dest.writeString(limitWeight);
        dest.writeString(freeCost);
        dest.writeString(free);
        // The flags are passed on to the nested parcelables; a null couponItem or defaultAddress
        // is written as a null marker and read back as null.
        dest.writeParcelable(couponItem, flags);
        dest.writeParcelable(defaultAddress, flags);
        dest.writeString(unavailReason);
    }
}
