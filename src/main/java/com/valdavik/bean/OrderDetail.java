/*
 * Holds one order's full detail and builds the requests that read or create orders. setResult
 * copies flat string fields, rebuilds the pay and goods lists, and fills the shared CouponItem.
 * queryOrderDetail asks for one order by id through get. gotoInsert posts goods ids with an
 * optional coupon. insertOrder packs address, delivery, price, goods and coupon into one JSON
 * string and posts it as a single parameter.
 */
package com.valdavik.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetail extends BaseItemMap{
    private String collectPerson;		
    private String collectAddress;		
    private String collectTel ;			
    private String distribution;
    private String distributionName;
    private String deliverCost;			//运费
    private String deliverType;			//配送方式
    private String createTime;			//下单时间
    private String deliverTime;			//发货时间
    private String price;				//订单总价
    private String orderId;				//订单号
    private String orderStatus;			//订单状态
    private String status;				//订单查询结果
    private String message;
    private String goodsPrice;
    private String promtionValue;
    private ArrayList<PayWay> payList = new ArrayList<PayWay>();
    private ArrayList<GoodsList> goodsList = new ArrayList<GoodsList>();
    private String count;				
    private String limitWeight;	
    private String freeCost;
    private String free;
    /**
     * This instance is never replaced. setResult only calls setCouponItem on it, and only when the
     * response carries a "coupon" object.
     */
    private CouponItem couponItem = new CouponItem();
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
    /**
     * Returns the same orderId field as getOrderId.
     */
    public String getUuid() {
        return orderId;
    }
    public String getDistributionName(){
        return  distributionName;
    }
    public ArrayList<PayWay> getPayList() {
        return payList;
    }
    public ArrayList<GoodsList> getGoodsList() {
        return goodsList;
    }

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
    public String getPromtionValue(){
        return promtionValue;
    }
    public CouponItem getCouponItem(){
        return couponItem;
    }
    public OrderDetail(Context context,String ip){
        super(context,ip);
    }
    @Override
    protected void setResult(JSONObject object){
        collectPerson = object.optString("collect_person");
        collectAddress = object.optString("collect_address");
        collectTel = object.optString("collect_tel");
        distribution = object.optString("distribution");
        distributionName = object.optString("distribution_name");
        deliverCost = object.optString("deliver_cost");
        deliverType = object.optString("deliver_type");
        deliverTime = object.optString("deliver_time");
        createTime = object.optString("create_time");
        price = object.optString("price");
        goodsPrice = object.optString("goods_price");
        orderStatus = object.optString("order_status");
        promtionValue = object.optString("promtion_value");
        JSONArray array = object.optJSONArray("pay_list");
        // A missing pay_list keeps the previous entries. A present array clears the list and
        // refills it.
        if(null != array){
            payList.clear();
            for(int i = 0;i<array.length();i++){
            	// PayWay is built with a null context and ip and is only used here to parse one
            	// array element.
            	PayWay item= new PayWay(null, null);
                item.setResult(array.optJSONObject(i));
                payList.add(item);
            }
        }
        array = object.optJSONArray("goods");
        // The goods list follows the same rule: it is replaced only when the response has a
        // "goods" array.
        if(null != array){
            goodsList.clear();
            for(int i = 0;i<array.length();i++){
                GoodsList item = new GoodsList();
                item.setGoods(array.optJSONObject(i));
                goodsList.add(item);
            }
        }
        count = object.optString("count");
        limitWeight = object.optString("limit_weight");
        freeCost = object.optString("free_cost");
        free = object.optString("free");
        JSONObject jsonObject = object.optJSONObject("coupon");
        // Without a "coupon" object the coupon keeps whatever it held before.
        if(null != jsonObject){
            couponItem.setCouponItem(jsonObject);
        }
        // orderId, message and status are read last, after the nested lists.
        orderId = object.optString("order_id");
        message = object.optString("message");
        status = object.optString("status");
    }

    public void gotoInsert(String goodIds,String coupenId){
        HashMap<String , String > map = new HashMap<String,String >(2);
        map.put("goods", goodIds);
        // A null coupenId leaves coupon_id out, so only "goods" is posted. The goodIds string is
        // passed through unchanged.
        if(null != coupenId){
            map.put("coupon_id", coupenId);
        }
        post(map);
    }
    public void queryOrderDetail(String orderId){
        HashMap<String  , String > map = new HashMap<String ,String >(1);
        map.put("id", orderId);

        get(map);
    }
    public void insertOrder(String name,String address,String tel,String deliverType,
                            String distribution,String price,
                            String deliverCost,ArrayList<GoodsList> list,CouponItem item){
        // pmap carries only the final goods_info string. omap collects the order fields that Gson
        // turns into that string.
        HashMap<String  , String > pmap = new HashMap<String ,String >();
        HashMap<String,Object> omap = new HashMap<String, Object>();
        omap.put("collect_person", name);
        omap.put("collect_address", address);
        omap.put("collect_tel", tel);
        omap.put("deliver_type", deliverType);
        omap.put("price", price);
        omap.put("deliver_cost", deliverCost);
        omap.put("distribution", distribution);
        // login_type is always the fixed value "android", whatever the caller passes.
        omap.put("login_type", "android");
        // list and item must be non-null, since list.size() and item.convertToMap() are called on
        // them. With two goods, data holds two maps and "goods" serialises as a two-element JSON
        // array.
        ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String, String>>(list.size());
        for(int i = 0;i<list.size();i++){
            data.add(list.get(i).convertToMap());
        }
        omap.put("goods", data);
        omap.put("coupons",item.convertToMap());
        Gson gson = new Gson();
        // Example: name "A" and one goods entry give a string like
        // {"collect_person":"A","goods":[{...}],"coupons":{...},...}, which is posted under
        // goods_info.
        String json = gson.toJson(omap);
        pmap.put("goods_info", json);
        post(pmap);
    }
}
