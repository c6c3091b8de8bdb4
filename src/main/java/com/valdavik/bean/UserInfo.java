/*
 * Holds the signed-in member's profile fields and sends the account requests (verification codes,
 * registration, login, phone and password changes, profile edits, cart and favorites) as form
 * POSTs through the inherited post. Each method only fills a parameter map and posts to whatever
 * url the instance holds at that moment. post sends nothing unless the status is back to normal,
 * so one instance serves one request until resetStatus is called. When a JSON object reply
 * arrives, BaseItemMap passes it to setResult here, which copies the fields that the getters
 * return.
 */
package com.valdavik.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.valdavik.utils.BaseItemMap;

import java.util.HashMap;

import org.json.JSONObject;

public class UserInfo extends BaseItemMap {
	private String name;
	private String sex;
	private String birth;
	private String memberId;
	private String memberName;
	private String memberLevel;
	private String memberAccount;
	private String status;
	private String sessionId;
	private int cartCount;
	private String message;

	public String getMemberAccount() {
		return memberAccount;
	}

	public String getBirth() {
		return birth;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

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

	public String getMessage() {
		return message;
	}

	public UserInfo(Context context, String url) {
		super(context, url);
	}

	/**
	 * Overrides the base version that copies every key into a map, so getHashMap is not filled for
	 * this type. optString gives an empty string and optInt gives 0 for a missing key. name and
	 * memberName both read member_name, so they always hold the same text.
	 */
	protected void setResult(JSONObject json) {
		this.name = json.optString("member_name");
		this.sex = json.optString("sex");
		this.birth = json.optString("birthday");
		this.memberId = json.optString("member_id");
		this.memberName = json.optString("member_name");
		this.memberLevel = json.optString("member_level");
		this.sessionId = json.optString("session_id");
		this.cartCount = json.optInt("cart_item_count");
		this.status = json.optString("status");
		this.message = json.optString("message");
	}

	/**
	 * Shared by the three step-one methods, which differ only in the url the caller has set; the
	 * body carries just the telephone field.
	 */
	private void getCode(String telephone) {
		HashMap<String, String> map = new HashMap<String, String>(1);
		map.put("telephone", telephone);
		post(map);
	}

	/**
	 * 更换手机第一步,获取验证码
	 * 
	 * @param telephone
	 */
	public void changeTelephoneStep1(String telephone) {
		getCode(telephone);
	}

	/**
	 * 更换手机第二步,验证验证码
	 */
	public void changeTelephoneStep2(String telephone, String code) {
		HashMap<String, String> map = new HashMap<String, String>(2);
		map.put("telephone", telephone);
		map.put("code", code);
		post(map);
	}

	/**
	 * 第三步，更换电话
	 * 
	 * @param telephone
	 * @param oldCode
	 * @param newCode
	 */
	public void changeTelephone(String telephone, String oldCode, String newCode) {
		HashMap<String, String> map = new HashMap<String, String>(3);
		map.put("new_telephone", telephone);
		map.put("old_code", oldCode);
		map.put("new_code", newCode);
		post(map);
	}

	/**
	 * 更换密码，第一步
	 * 
	 * @param password
	 */
	public void changePasswordStep1(String password) {
		HashMap<String, String> map = new HashMap<String, String>(1);
		map.put("password", password);
		post(map);
	}

	/**
	 * 更换密码，第二步设置新密码
	 * 
	 * @param code
	 * @param password
	 */
	public void changePassword(String code, String password) {
		HashMap<String, String> map = new HashMap<String, String>(1);
		map.put("code", code);
		map.put("password", password);
		post(map);
	}

	/**
	 * 注册：第一步，获取验证码
	 * 
	 * @param telephone
	 */
	public void registerStep1(String telephone) {
		getCode(telephone);
	}

	/**
	 * 注册，第二步：设置密码
	 * 
	 * @param telephone
	 * @param psw
	 * @param code
	 */
	public void register(String telephone, String psw, String code) {
		// Recorded before posting because setResult does not fill the account from the reply. It
		// stays set even if the request fails or is not sent because the status is not normal.
		this.memberAccount = telephone;
		HashMap<String, String> map = new HashMap<String, String>(3);
		map.put("telephone", telephone);
		map.put("code", code);
		map.put("password", psw);
		post(map);
	}

	/**
	 * 找回密码，第一步，获取验证码
	 * 
	 * @param telephone
	 */
	public void findPasswordStep1(String telephone) {
		getCode(telephone);
	}

	/**
	 * 找回密码，第二步
	 * 
	 * @param telephone
	 * @param psw
	 * @param code
	 */
	public void findPassword(String telephone, String psw, String code) {
		// Sends the same telephone, code and password fields as registration and also records
		// memberAccount; only the url tells the two calls apart.
		register(telephone, psw, code);
	}

	/**
	 * 登录
	 * 
	 * @param account
	 * @param password
	 */
	public void login(String account, String password) {
		// Kept as typed (a phone number or another login name) for getMemberAccount, since
		// setResult never fills it.
		this.memberAccount = account;
		HashMap<String, String> map = new HashMap<String, String>(2);
		map.put("login_name", account);
		map.put("password", password);
		post(map);
	}

	public void addCart(String goodsId) {
		HashMap<String, String> map = new HashMap<String, String>(1);
		map.put("goods_id", goodsId);
		post(map);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param name
	 * @param sexName
	 * @param birth
	 */
	public void postUserInfo(String name, String sexName, String birth) {
		HashMap<String, String> map = new HashMap<String, String>(3);
		map.put("member_name", name);
		map.put("sex", sexName);
		map.put("birthday", birth);
		post(map);
	}

	/**
	 * 更新收藏
	 * 
	 * @param collectionType
	 * @param relatedType
	 * @param relatedId
	 */
	public void updateFavorite(String collectionType, String relatedType,
			String relatedId) {
		// The three favorite fields travel as one form field, collection_info, whose value is the
		// Gson JSON text of a three-key object. For example, type a, related type b and id 7
		// become a single collection_info string holding those three keys.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String json;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("collection_type", collectionType);
		map.put("related_type", relatedType);
		map.put("related_id", relatedId);
		Gson gson = new Gson();
		json = gson.toJson(map);
		hashMap.put("collection_info", json);
		post(hashMap);
	}
}
