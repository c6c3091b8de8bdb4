/*
 * Keeps the shopping cart as a list of goods id and count entries, loaded once from cart.json in
 * the app files directory and rewritten in full after each change this class makes. getInstance
 * hands out one shared instance built from the application context. Beside the list it keeps an
 * in-memory set of checked goods ids, which is never written to the file, and a needRefresh flag
 * that insertCart2Local sets and callers clear through setNeedRefresh.
 */
package com.valdavik.bean;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdavik.model.bean.CartItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * 购物车本地缓存, 加入进购物车的商品会缓存在这里<br/>
 * 封装了增删改查的相关方法<br/>
 * 
 */
public class CartHelper {
    private ArrayList<CartItemLocal> cartItemLocals = new ArrayList<CartItemLocal>();
    /**
     * Starts true so the first reader refreshes, and is set again on each insert.
     */
    private boolean needRefresh = true;
    private Context context ;
    private static CartHelper cartHelper ;
    private File cartJson ;
    /**
     * Checked goods ids live only in memory and are lost with the process; clear() leaves this set
     * untouched.
     */
    private HashSet<String> checkedId = new HashSet<String>();
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Loads cart.json from the app files directory. A missing or empty file leaves the list empty.
     */
    public CartHelper(Context context) {
        this.context = context;
        File dir = context.getFilesDir();
         cartJson = new File(dir,"cart.json");

        Scanner in = null;
        try {
             in = new Scanner(cartJson);
            // The \\A delimiter makes next() return the whole file as one token; an empty file
            // throws NoSuchElementException, which is caught with a missing file, so the list
            // stays empty.
            String result = in.useDelimiter("\\A").next();
            Gson gson = new Gson();
            cartItemLocals = gson.fromJson(result, new TypeToken<ArrayList<CartItemLocal>>() {
            }.getType());
        }
        catch (FileNotFoundException | NoSuchElementException e){
        }
        finally {
            if (in != null)
                in.close();
        }
    }
    /**
     * Adds one unit: if the id is already cached its count goes up by one (2 becomes 3), otherwise
     * a new entry with count 1 is appended; the id is then marked checked.
     */
    public void insertCart2Local(String id){
        boolean hasGoods = false ;
        for (CartItemLocal cartItemLocal :cartItemLocals){
            if (cartItemLocal.goods_id.equals(id)){
                cartItemLocal.goods_count += 1;
                hasGoods = true ;
                break;
            }
        }
        if (!hasGoods){
            CartItemLocal local = new CartItemLocal();
            local.goods_id = id;
            local.goods_count = 1;
            cartItemLocals.add(local);
        }
        store2File();
        needRefresh = true;
        showToast("已加入购物车~");
        addCheckedGoods(id);
    }
    /**
     * Sets the count on every entry with this id; an id that is not cached adds nothing, though
     * the file is still rewritten.
     */
    public void updateCart2Local(String id, int count){
        for (CartItemLocal cartItemLocal :cartItemLocals){
            if (cartItemLocal.goods_id.equals(id)){
                cartItemLocal.goods_count = count;
            }
        }
        store2File();
    }
    public void deleteLocalCarts(ArrayList<CartItem> cartItems){
        // Removing through the iterator lets the caller's list shrink while it is walked; each
        // checked item also drops its first matching cached entry.
        Iterator<CartItem> iterator = cartItems.iterator();
        while (iterator.hasNext()){
            CartItem item = iterator.next();
            if (item.isChecked()){
                for (int i = 0; i < cartItemLocals.size(); i++) {
                    if (cartItemLocals.get(i).goods_id.equals(item.getGoodsId())){
                        cartItemLocals.remove(i);
                        break;
                    }
                }
                iterator.remove();
            }
        }
        store2File();
        showToast("已删除商品~");
    }

    public void clear(){
        cartItemLocals.clear();
        store2File();
    }

    /**
     * PrintWriter truncates cart.json and writes the whole list; if the file cannot be opened the
     * error is only logged, and memory and file then disagree.
     */
    private void store2File(){
        String result = (new Gson()).toJson(cartItemLocals);
        PrintWriter out = null;
        try {
            out = new PrintWriter(cartJson);
            out.print(result);

        } catch (FileNotFoundException e) {
            Log.d("Cart result","file not found");
        }finally {
            if (out != null)
                out.close();
        }
    }

    private void showToast(String msg){
        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
    }

    public ArrayList<CartItemLocal> getCartItemLocals() {
        return cartItemLocals;
    }

    /**
     * The first caller creates the instance; keeping the application context means the static
     * field holds no activity.
     */
    public static CartHelper getInstance(Context context){
        if (cartHelper == null){
            cartHelper = new CartHelper(context.getApplicationContext());
        }
        return cartHelper ;
    }

    public void addCheckedGoods(String goodsId){
        this.checkedId.add(goodsId);
    }
    public void removeCheckedGoods(String goods_id){
        this.checkedId.remove(goods_id);
    }
    public void clearCheckedGoods(){
        checkedId.clear();
    }
    public boolean containGoods(String goods_id){
        return checkedId.contains(goods_id);
    }
}
