/*
 * One cart entry, a goods id and its quantity, stored as JSON.
 */
package com.valdavik.bean;

public class CartItemLocal {
    public String goods_id ;
    public int goods_count ;
}
