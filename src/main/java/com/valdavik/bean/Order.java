/*
 * Parses a list-of-orders response and issues order actions. setResult reads status and message
 * and turns each element of the "orders" array into an OrderItem. queryMyOrder passes an
 * order-status filter to the inherited get. cancelOrder and finishOrder pass an order id to the
 * inherited post. All calls share the same fields, so the getters show whatever response was
 * parsed last.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order extends BaseItemMap{
    private ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
    public ArrayList<OrderItem> getOrderItems (){
        return this.orderItems;
    }
    public Order(Context context,String ip){
        super(context,ip);
    }

    @Override
    protected void setResult(JSONObject object) {
        status = object.optString("status");
        message = object.optString("message");
        JSONArray array = object.optJSONArray("orders");
        // When "orders" is missing or not an array, the earlier list is kept. Only a present
        // array, even an empty one, clears and refills it.
        if(null != array){
            orderItems.clear();
            for(int i = 0;i<array.length();i++){
                OrderItem item = new OrderItem();
                item.setOrderItem(array.optJSONObject(i));
                orderItems.add(item);
            }
        }
    }
    public void queryMyOrder(String orderStatus){
        HashMap<String ,String> map = new HashMap<String ,String>(1);
        map.put("order_status", orderStatus);

        get(map);
    }
    public void cancelOrder(String orderId){
        HashMap<String , String > map = new HashMap<String, String>(1);
        map.put("order_id",orderId);

        post(map);
    }
    public void finishOrder(String orderId){
        // Delegates to cancelOrder, so it sends the identical single order_id parameter.
        cancelOrder(orderId);
    }

}
