/*
 * Process-wide holder of session state: the current user loaded from the local database, the last
 * Status, the chosen address, the pay result and a refresh flag. getInstance creates the single
 * instance under a lock and keeps only the application context. exit logs out by deleting stored
 * users, clearing the shared User in place and reopening MainActivity when it is not in front. The
 * static apk field names the download file that MyReceiver checks and deleteApk removes.
 */
package com.valdavik.application;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.valdavik.activity.MainActivity;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.User;
import com.valdavik.model.bean.AddressItem;
import com.valdavik.model.bean.Status;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class DataCenter {
	private static DataCenter dataCenter = null;
	public static File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "美会说.apk");
	private static final Object lock=new Object();
	Context context;
	private User user = null;
	private Status status=null;
	private AddressItem selectedAddress;
	private int addressCount;
	private boolean needRefresh = true;
	private int payResult = -1;
	private Date date;

	private DataCenter(Context context){
		// Keeps the application context so the long-lived singleton does not hold an activity.
		this.context = context.getApplicationContext();
	}

	// 单例，保证仅建立一个DataCenter实例
	public static DataCenter getInstance(Context context){
		synchronized (lock) {
			if (dataCenter==null){
				dataCenter=new DataCenter(context);
			}
		}
		return dataCenter;
	}

	public User getUser() {
		// Loads once from the database; a missing row or a DBException yields an empty User, so
		// this never returns null.
		if(user==null) {
			try {
				user = DBManager.getInstance(new Config(context)).queryOne(User.class, null, null);
				if (user == null) user = new User();
			} catch (DBException e) {
				user = new User();
			}
		}
		return user;
	}

	// Volley 请求头: 登录后带上 session_id
	public HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		if (!StringUtil.isEmpty(getUser().getUserId())) {
			// The value sent as session_id is the one stored in the user's password field; with no
			// user id the header map is empty.
			header.put("session_id", user.getUserPsw());
		}
		return header;
	}

	public void resetUser(){
		// Clears the existing object rather than replacing it, so every holder of this User sees
		// the logout; user must already have been loaded by getUser.
		user.setUserId(null);
		user.setUserName(null);
		user.setUserAccount(null);
		user.setUserPsw(null);
		user.setUserType(null);
		user.setCartCounts(0);
	}

	public Status getStatus() {
		if(status==null){
			status = new Status();
		}
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
		// A fresh Status clears the refresh flag, and setNeedRefresh sets it again.
		this.needRefresh = false;
	}

	public AddressItem getSelectedAddress() {
		return selectedAddress;
	}

	public void setSelectedAddress(AddressItem selectedAddress) {
		this.selectedAddress = selectedAddress;
	}

	public int getAddressCount() {
		return addressCount;
	}

	public void setAddressCount(int addressCount) {
		this.addressCount = addressCount;
	}

	public void setNeedRefresh() {
		this.needRefresh = true;
	}
	
	public boolean isNeedRefresh(){
		return needRefresh;
	}

	public int getPayResult() {
		return payResult;
	}

	public void setPayResult(int payResult) {
		this.payResult = payResult;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void exit(String alert){
		if (context!=null&&alert!=null) {
			Toast.makeText(context, alert, Toast.LENGTH_LONG).show();
		}
		try {
			DBManager dbManager = DBManager.getInstance(new Config(context));
			dbManager.deleteAll(User.class);
			getInstance(context).resetUser();
			if (!MainActivity.isForeground) {
				MainActivity.current = 0;
				Intent intent=new Intent(context,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Needed because context is the application context, not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
	}

	public static void deleteApk() {
		apk.delete();
		// A new File for the same path replaces the reference after deletion.
		apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "美会说.apk");
	}
}
