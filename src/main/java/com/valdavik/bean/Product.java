/*
 * Represents one product record that can also be used as a request object. ProductList creates
 * instances with a null ip to parse its list entries. setResult maps capitalised JSON keys through
 * the setters, reads status and message, and rebuilds productItems from a "goods" array of
 * ProductItem. Only setResult writes status, message and productItems; the other fields also have
 * public setters.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product extends BaseItemMap {
	private String id;
	private String countryUrl;
	private String countryTitle;
	private String productUrl;
	private String counts;
	private String name;
	private String foreignPrice;
	private String price;
	private String otherPrice;
	private String restTime;
	private String discount;
	private String FormetDate;
	/**
	 * "10" lasts only until setResult or setStock runs. setResult replaces it with the response's
	 * Stock value, or "0" when that key is missing.
	 */
	private String Stock="10";
	
	private String domesticPrice;
	private String abbreviation;
	private String alert;
	
	private String status;
	private String message;
	private ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
	
	
	public Product(Context context,String ip){
		super(context, ip);
	}

	public String getStock() {
		return Stock;
	}

	public void setStock(String stock) {
		Stock = stock;
	}

	public String getFormetDate() {
		return FormetDate;
	}

	public void setFormetDate(String formetDate) {
		FormetDate = formetDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCountryUrl() {
		return countryUrl;
	}
	public void setCountryUrl(String url) {
		this.countryUrl = url;
	}
	public String getCountryTitle() {
		return countryTitle;
	}
	public void setCountryTitle(String text) {
		this.countryTitle = text;
	}
	public String getProductUrl() {
		return productUrl;
	}
	public void setProductUrl(String url) {
		this.productUrl = url;
	}
	public String getCounts() {
		return counts;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getForeignPrice() {
		return foreignPrice;
	}
	public void setForeignPrice(String foreignPrice) {
		this.foreignPrice = foreignPrice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOtherPrice() {
		return otherPrice;
	}
	public void setOtherPrice(String otherPrice) {
		this.otherPrice = otherPrice;
	}
	public String getRestTime() {
		return restTime;
	}
	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}
	public String getDiscount(){
		return this.discount;
	}
	public void setDiscount(String discount){
		this.discount = discount;
	}
	public String getDomesticPrice(){
		return domesticPrice;
	}
	public String getAbbreviation(){
		return abbreviation;
	}
	public String getAlert(){
		return alert;
	}
	public void setDomesticPrice(String domesticPrice){
		this.domesticPrice = domesticPrice;
	}
	public void setAbbreviation(String abbreviation){
		this.abbreviation = abbreviation;
	}
	public void setAlert(String alert){
		this.alert = alert;
	}
	@Override
	protected void setResult(JSONObject object) {
		// The keys here are capitalised ("GoodsId", "Price"), unlike the snake_case keys that
		// ProductItem reads from the nested goods array.
		setId(object.optString("GoodsId"));
		setCountryUrl(object.optString("CountryImg"));
		setCountryTitle(object.optString("CountryName"));
		setProductUrl(object.optString("ImgView"));
		setCounts(object.optString("BuyCount"));
		setName(object.optString("Title"));
		setForeignPrice(object.optString("ForeignPrice"));
		setPrice(object.optString("Price"));
		setOtherPrice(object.optString("OtherPrice"));
		setRestTime(object.optString("RestTime"));
		setDiscount(object.optString("Discount"));
		setFormetDate(object.optString("FormetDate"));
		// Stock is the only field with an explicit fallback. A missing Stock becomes "0", while
		// every other missing key becomes "".
		setStock(object.optString("Stock","0"));
		setDomesticPrice(object.optString("DomesticPrice"));
		setAbbreviation(object.optString("Abbreviation"));
		setAlert(object.optString("Alert"));
		status = object.optString("status");
		message = object.optString("message");
		// The list is cleared before the array is checked, so a response without "goods" leaves
		// productItems empty instead of keeping old entries.
		productItems.clear();
		JSONArray array = object.optJSONArray("goods");
		if(null != array){
			for(int i = 0 ;i<array.length();i++){
				ProductItem item = new ProductItem();
				// Each element gets a fresh ProductItem, so entries from earlier parses are never
				// reused.
				item.setProductItem(array.optJSONObject(i));
				
				productItems.add(item);
			}
		}
	}
	public String getStatus(){
		return status;
	}
	public String getMessage(){
		return message;
	}
	public ArrayList<ProductItem> getProductItems(){
		return productItems;
	}
}
