/*
 * Hosts the account screens (login, registration, password and phone changes, favorites) as one
 * swapped fragment, and runs the network requests those screens trigger. Fragments call the public
 * methods here. Each method shows a progress dialog, stores its pending call in a slot that blocks
 * duplicates, and enqueues the call with a string tag. The shared listener routes every response
 * or failure by that tag: it updates the stored user and account status, notifies the current
 * fragment found under the tag "fragment", clears the slot and dismisses the dialog. After a login
 * or registration, items in the local cart are sent to the server before the activity closes, and
 * third-party login runs authorization, then a profile fetch, then the social login request.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.activity.fragments.UserBindPhoneFragment;
import com.valdavik.activity.fragments.UserChangePswFragment;
import com.valdavik.activity.fragments.UserChangeTelFragment;
import com.valdavik.activity.fragments.UserFavoriteFragment;
import com.valdavik.activity.fragments.UserFindPswFragment;
import com.valdavik.activity.fragments.UserLoginFragment;
import com.valdavik.activity.fragments.UserRegisterFragment;
import com.valdavik.activity.fragments.UserSetPwdFragment;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.CartItemLocal;
import com.valdavik.bean.User;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.UserInfoApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Cart;
import com.valdavik.model.bean.Status;
import com.valdavik.model.bean.UserInfo;
import com.valdavik.model.service.CartService;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;

public class UserActivity extends AppCompatActivity {

	/**
	 * Values of the int extra "user" that onCreate switches on to pick the first fragment; any
	 * other value, including the default 0 when the extra is absent, leaves the container empty.
	 */
	public final static int FAVORITE = 1000;
	public final static int LOGIN = 1001;
	public final static int REG = 1002;
	public final static int CHANGE_PASSWORD = 1004;
	public final static int CHANGE_TELEPHONE = 1005;
	public final static int BIND_TELEPHONE = 1006;
	public final static int SET_PASSWORD = 1007;

	/**
	 * Shared user object from DataCenter; the login, register and phone handlers write onto it,
	 * and loginSuccess re-reads it before copying the server fields.
	 */
	private User user;

	/**
	 * Single slot for the visible progress dialog: each request method overwrites it, and the
	 * listener dismisses and nulls it after handling a result.
	 */
	private ProgressDialog progressDialog;
	private UserInfoApiService userInfoApiService;
	/**
	 * Non-null while a login, code login, register or social login request is pending; those
	 * methods do nothing until the listener clears it.
	 */
	private Call<UserInfo> userInfoCall;
	/**
	 * Shared pending slot for every Base-typed request (code, password and phone steps), so only
	 * one of them runs at a time and later calls are ignored until the response or failure handler
	 * clears it.
	 */
	private Call<Base> baseCall;
	private UMShareAPI umShareAPI;

	private CartService cartService;
	/**
	 * syncCart starts a new sync only while this is null; the failure handler resets it.
	 */
	private Call<Cart> syncCartCall;

	/**
	 * Number passed to changeTelephone or bindPhone, kept so the success handler can write it to
	 * the user and the account status.
	 */
	private String telephone;

	/**
	 * A non-null value means a third-party authorization is under way, and the login buttons are
	 * ignored meanwhile. It is cleared on auth or profile error or cancel, when the profile cannot
	 * be parsed, and after the parsed profile is sent.
	 */
	private String socialType = null;
	/**
	 * Profile values parsed by socialLogin(Map) and passed to the request; token is assigned only
	 * in the sina branch, and the other branches pass the field as it stands.
	 */
	private String openId;
	private String name;
	private String gender;
	private String imgUrl;
	private String token;
	/**
	 * Coupon value returned by a social login or registration; when non-empty the activity leaves
	 * through finish2MyFragment, which forwards it to MainActivity.
	 */
	private String couponValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);

		// Fetched first because every request method below writes to user or calls the API
		// service.
		user = DataCenter.getInstance(this).getUser();
		userInfoApiService = RestClient.getInstance().getUserInfoApiService();

		Intent i = getIntent();
		int screen = i.getIntExtra("user", 0);

		switch (screen) {
			case FAVORITE:
				UserFavoriteFragment favoriteFragment = new UserFavoriteFragment();
				showFragment(favoriteFragment);
				break;
			case LOGIN:
				UserLoginFragment loginFragment = new UserLoginFragment();
				showFragment(loginFragment);
				break;
			case REG:
				UserRegisterFragment registerFragment = new UserRegisterFragment();
				showFragment(registerFragment);
				break;
			case CHANGE_PASSWORD:
				UserChangePswFragment changePswFragment = new UserChangePswFragment();
				showFragment(changePswFragment);
				break;
			case CHANGE_TELEPHONE:
				UserChangeTelFragment changeTelFragment = new UserChangeTelFragment();
				showFragment(changeTelFragment);
				break;
			case BIND_TELEPHONE:
				UserBindPhoneFragment bindPhoneFragment = new UserBindPhoneFragment();
				showFragment(bindPhoneFragment);
				break;
			case SET_PASSWORD:
				UserSetPwdFragment setPwdFragment = new UserSetPwdFragment();
				showFragment(setPwdFragment);
				break;
		}

		// The share SDK instance is needed by the platform login methods and by onActivityResult.
		// The indeterminate dialog is handed to the SDK through a static config field, which
		// onDestroy sets back to null.
		umShareAPI = UMShareAPI.get(this);

		android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		com.umeng.socialize.Config.dialog = progressDialog;
	}

	/**
	 * Replaces the container content without adding a back-stack entry. The tag "fragment" must
	 * stay as is, because the response listener finds the current screen with
	 * findFragmentByTag("fragment").
	 */
	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "fragment").commit();
	}

	/**
	 * Same replacement with enter and exit animations; used by the goto methods.
	 */
	private void showFragmentWithAnimation(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit)
				.replace(R.id.fragment_container, fragment, "fragment").commit();
	}

	/**
	 * Selects tab 4 through MainActivity's static field and relaunches it with
	 * FLAG_ACTIVITY_CLEAR_TOP; when MainActivity is already in the task, that flag also closes
	 * this activity, since no finish() is called here. The coupon rides along as the
	 * "coupon_value" extra only when non-empty.
	 */
	private void finish2MyFragment() {
		MainActivity.current = 4;
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(!StringUtil.isEmpty(couponValue))
			i.putExtra("coupon_value", "" + couponValue);
		startActivity(i);
	}

	/**
	 * Copies the server reply onto the shared user (the session id goes into the password field),
	 * saves the user with DBManager and then raises the changeFavorite and changeCart flags. On a
	 * DBException it shows a toast and returns false; fields already set in memory stay changed,
	 * and callers then neither sync the cart nor finish.
	 */
	private boolean loginSuccess(UserInfo userInfo) {
		try {
			user = DataCenter.getInstance(getApplicationContext()).getUser();
			user.setUserId(userInfo.getMemberId());
			user.setUserName(userInfo.getMemberName());
			user.setCartCounts(userInfo.getCartCount());
			user.setUserType(userInfo.getMemberLevel());
			user.setUserPsw(userInfo.getSessionId());

			DBManager dbManager = DBManager.getInstance(new Config(UserActivity.this));
			dbManager.insertOrUpdate(user, null, null);

			SharedPreferenceUtil.setSharedBooleanData(getApplicationContext(), "changeFavorite", true);
			SharedPreferenceUtil.setSharedBooleanData(getApplicationContext(), "changeCart", true);
		} catch (DBException e) {
			e.printStackTrace();
			showToast("更新数据库失败, 登录失败");
			return false;
		}
		return true;
	}

	/**
	 * Sends the local cart to the server after a login. Items are joined as id,count pairs
	 * separated by '#': items (12, 2) and (7, 1) give "12,2#7,1" once the trailing '#' is removed,
	 * and an empty cart gives "". The login dialog is replaced by a sync dialog, and the reply is
	 * handled in the listener's "sync_cart" case.
	 */
	private void syncCart() {
		if (syncCartCall == null) {
			if (progressDialog != null) {
				progressDialog.dismissAllowingStateLoss();
				progressDialog = null;
			}
			StringBuilder builder = new StringBuilder();
			for (CartItemLocal cartItemLocal : CartHelper.getInstance(this).getCartItemLocals()) {
				builder.append(cartItemLocal.goods_id).append(",")
						.append(cartItemLocal.goods_count).append("#");
			}
			if (builder.length() > 0)
				builder.deleteCharAt(builder.length() - 1);

			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "同步购物车...");
			// Created once and bound to the same listener, so its replies go through the tag
			// switch.
			if (cartService == null) {
				cartService = new CartService();
				cartService.setListener(listener);
			}
			syncCartCall = cartService.syncCart(builder.toString(), "sync_cart");
		}
	}

	/**
	 * The account name is set on the user before the request, so it is already in place when
	 * loginSuccess saves the user.
	 */
	public void login(String username, String password) {
		if (userInfoCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "登录中...");
			user.setUserAccount(username);
			userInfoCall = userInfoApiService.login(username, password);
			userInfoCall.enqueue(new RestCallBack<UserInfo>(listener, "login"));
		}
	}

	/**
	 * Uses the "socialLogin" tag, so a code login is handled like a social one: the avatar URL is
	 * saved and a returned coupon can route to MainActivity.
	 */
	public void loginWithCode(String username, String code) {
		if (userInfoCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "登录中...");
			user.setUserAccount(username);
			userInfoCall = userInfoApiService.loginWithCode(username, code);
			userInfoCall.enqueue(new RestCallBack<UserInfo>(listener, "socialLogin"));
		}
	}

	/**
	 * First step shared by several screens. The "register1" handler passes the code-sent callback
	 * to whichever of the register, login, bind-phone or set-password fragments is showing. The
	 * type argument goes to the service unchanged.
	 */
	public void startRegister(String telephone, String type) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "获取验证码...");
			baseCall = userInfoApiService.registerStep1(telephone, type);
			baseCall.enqueue(new RestCallBack<Base>(listener, "register1"));
		}
	}

	/**
	 * On success the new account is logged in through loginSuccess, just as in a password login.
	 */
	public void register(String telephone, String password, String captha) {
		if (userInfoCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "正在注册...");
			user.setUserAccount(telephone);
			userInfoCall = userInfoApiService.register(telephone, password, captha);
			userInfoCall.enqueue(new RestCallBack<UserInfo>(listener, "register"));
		}
	}

	/**
	 * On success the find-password fragment is told the code was sent; on failure a fixed message
	 * is shown instead of the server's.
	 */
	public void startFindPassword(String telephone) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "获取验证码...");
			baseCall = userInfoApiService.findPasswordStep1(telephone);
			baseCall.enqueue(new RestCallBack<Base>(listener, "findPsw1"));
		}
	}

	/**
	 * Final step of password recovery; success finishes the activity.
	 */
	public void findPassword(String telephone, String password, String code) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "设置密码...");
			baseCall = userInfoApiService.findPassword(telephone, password, code);
			baseCall.enqueue(new RestCallBack<Base>(listener, "findPsw"));
		}
	}

	/**
	 * First step of a password change; on success the change-password fragment moves to its next
	 * step.
	 */
	public void startChangePassword(String oldPassword) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "获取验证码...");
			baseCall = userInfoApiService.changePasswordStep1(oldPassword);
			baseCall.enqueue(new RestCallBack<Base>(listener, "changePsw1"));
		}
	}

	public void changePassword(String captha, String password) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "修改密码...");
			baseCall = userInfoApiService.changePassword(captha, password);
			baseCall.enqueue(new RestCallBack<Base>(listener, "changePsw"));
		}
	}

	/**
	 * Phone change runs in three calls in order: this one, changeTelephoneStep2, then
	 * changeTelephone. All three share baseCall, so each must be answered before the next is
	 * accepted.
	 */
	public void changeTelephoneStep1(String telephone) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "获取验证码...");
			baseCall = userInfoApiService.changeTelephoneStep1(telephone);
			baseCall.enqueue(new RestCallBack<Base>(listener, "changeTel1"));
		}
	}

	/**
	 * On success the change-phone fragment is moved on with nextStep(2).
	 */
	public void changeTelephoneStep2(String telephone, String captha) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "获取新手机验证码...");
			baseCall = userInfoApiService.changeTelephoneStep2(telephone, captha);
			baseCall.enqueue(new RestCallBack<Base>(listener, "changeTel2"));
		}
	}

	/**
	 * The new number is kept in the telephone field for the success handler.
	 */
	public void changeTelephone(String telephone, String oldCode, String newCode) {
		if (baseCall == null) {
			this.telephone = telephone;
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "设置新手机...");
			baseCall = userInfoApiService.changeTelephone(telephone, oldCode, newCode);
			baseCall.enqueue(new RestCallBack<Base>(listener, "changeTel"));
		}
	}

	/**
	 * On success the number is stored and the account status is marked so that a password can now
	 * be set.
	 */
	public void bindPhone(String telephone, String captha) {
		if (baseCall == null) {
			this.telephone = telephone;
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "绑定中...");
			baseCall = userInfoApiService.bindPhone(telephone, captha);
			baseCall.enqueue(new RestCallBack<Base>(listener, "bindPhone"));
		}
	}

	/**
	 * On success the status flips: canChangePwd becomes "Y" and canSetPwd becomes "N".
	 */
	public void setPassword(String password, String captha) {
		if (baseCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "设置密码...");
			baseCall = userInfoApiService.setPassword(password, captha);
			baseCall.enqueue(new RestCallBack<Base>(listener, "setPwd"));
		}
	}

	/**
	 * Handles every reply by its tag, and the tag also decides the cast, so a tag must only be
	 * used with calls of the matching body type (UserInfo for login, socialLogin and register,
	 * Cart for sync_cart). Each case clears its pending slot, and the dialog is dismissed after
	 * the switch unless a case returned early.
	 */
	private ResponseListener listener = new ResponseListener() {
		@Override
		public void onResponse(Base response, String tag) {
			switch (tag) {
				case "login":
					UserInfo userInfo = (UserInfo) response;
					if (StringUtil.isEquals(userInfo.getStatus(), "success")) {
						showToast("登录成功");
						DataCenter.getInstance(UserActivity.this).setNeedRefresh();
						if (loginSuccess(userInfo)) {
							// With local cart items the handler returns here, leaving userInfoCall
							// set so further logins are ignored while the sync runs; the sync
							// handler then closes the activity.
							if (CartHelper.getInstance(UserActivity.this).getCartItemLocals().size() > 0) {
								// the cart sync keeps its own progress dialog open
								syncCart();
								return;
							}
							// If loginSuccess returned false, the activity stays open for another
							// try.
							finish();
						}
					} else {
						showToast(userInfo.getMessage());
					}
					userInfoCall = null;
					break;
				case "socialLogin":
					UserInfo socialUserInfo = (UserInfo) response;
					if (StringUtil.isEquals(socialUserInfo.getStatus(), "success")) {
						showToast("登录成功");
						DataCenter.getInstance(UserActivity.this).setNeedRefresh();
						if (loginSuccess(socialUserInfo)) {
							// The avatar URL goes to preferences, and couponValue is kept so the
							// sync handler can pick the exit route after a cart sync.
							SharedPreferenceUtil.setSharedStringData(getApplicationContext(), "profile_image_url", socialUserInfo.getMemberAvatar());
							couponValue = socialUserInfo.getCouponValue();
							if (CartHelper.getInstance(UserActivity.this).getCartItemLocals().size() > 0) {
								syncCart();
								return;
							}
							// No coupon means a plain finish; a coupon sends the user to
							// MainActivity with it.
							if (StringUtil.isEmpty(socialUserInfo.getCouponValue()))
								finish();
							else
								finish2MyFragment();
						}
					} else {
						showToast(socialUserInfo.getMessage());
					}
					userInfoCall = null;
					break;
				case "register1":
					// On success only the four listed fragment types are notified; on
					// "error_telephone_exists" only the register fragment is.
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment");
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						if (fragment instanceof UserRegisterFragment) {
							((UserRegisterFragment) fragment).sendCodeSuccess();
						} else if (fragment instanceof UserLoginFragment) {
							((UserLoginFragment) fragment).sendCodeSuccess();
						} else if (fragment instanceof UserBindPhoneFragment) {
							((UserBindPhoneFragment) fragment).sendCodeSuccess();
						} else if (fragment instanceof UserSetPwdFragment) {
							((UserSetPwdFragment) fragment).sendCodeSuccess();
						}
					} else if (StringUtil.isEquals(response.getStatus(), "error_telephone_exists")) {
						if (fragment instanceof UserRegisterFragment) {
							((UserRegisterFragment) fragment).telephoneExists();
						}
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "register":
					UserInfo registerUserInfo = (UserInfo) response;
					if (StringUtil.isEquals(registerUserInfo.getStatus(), "success")) {
						// Reports a new-user event to the analytics agent. Without cart items, a
						// new account exits to MainActivity even when no coupon came back.
						TCAgent.onEvent(UserActivity.this, "新用户");
						showToast("注册成功");
						DataCenter.getInstance(UserActivity.this).setNeedRefresh();
						if (loginSuccess(registerUserInfo)) {
							couponValue = registerUserInfo.getCouponValue();
							if (CartHelper.getInstance(UserActivity.this).getCartItemLocals().size() > 0) {
								syncCart();
								return;
							}
							finish2MyFragment();
						}
					} else {
						showToast(registerUserInfo.getMessage());
					}
					userInfoCall = null;
					break;
				case "findPsw":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						showToast("密码已修改");
						finish();
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "findPsw1":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						showToast("已发送验证码");
						// The fragment is looked up only on success, because only the
						// find-password screen reacts.
						fragment = getSupportFragmentManager().findFragmentByTag("fragment");
						if (fragment instanceof UserFindPswFragment) {
							((UserFindPswFragment) fragment).sendCodeSuccess();
						}
					} else {
						showToast("未能发送验证码");
					}
					baseCall = null;
					break;
				case "changePsw1":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						fragment = getSupportFragmentManager().findFragmentByTag("fragment");
						if (fragment instanceof UserChangePswFragment) {
							((UserChangePswFragment) fragment).nextStep();
						}
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "changePsw":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						showToast("密码已修改");
						finish();
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "changeTel1":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						fragment = getSupportFragmentManager().findFragmentByTag("fragment");
						if (fragment instanceof UserChangeTelFragment) {
							((UserChangeTelFragment) fragment).sendCodeSuccess();
						}
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "changeTel2":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						fragment = getSupportFragmentManager().findFragmentByTag("fragment");
						if (fragment instanceof UserChangeTelFragment) {
							((UserChangeTelFragment) fragment).nextStep(2);
						}
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "changeTel":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						showToast("已设置新手机号码");
						// Uses the number saved by changeTelephone; this case updates the user
						// object and DataCenter status without a DBManager write.
						user.setUserAccount(telephone);
						DataCenter.getInstance(UserActivity.this).getStatus().setTelephone(telephone);
						finish();
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "bindPhone":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						showToast("已绑定手机号码");
						user.setUserAccount(telephone);
						// The status is updated so that after binding a phone the account may set
						// a password.
						Status status = DataCenter.getInstance(UserActivity.this).getStatus();
						status.setTelephone(telephone);
						status.setCanSetPwd("Y");
						finish();
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "setPwd":
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						showToast("已设置密码");
						Status pwdStatus = DataCenter.getInstance(UserActivity.this).getStatus();
						pwdStatus.setCanChangePwd("Y");
						pwdStatus.setCanSetPwd("N");
						finish();
					} else {
						showToast(response.getMessage());
					}
					baseCall = null;
					break;
				case "sync_cart":
					Cart cart = (Cart) response;
					// On success the server's cart count replaces the user's, the user is saved (a
					// DB failure is only logged) and the local cart is emptied.
					if (StringUtil.isEquals(response.getStatus(), "success")) {
						showToast("同步成功");
						user.setCartCounts(cart.getShoppingCartCount());

						try {
							DBManager dbManager = DBManager.getInstance(new Config(UserActivity.this));
							dbManager.insertOrUpdate(user, null, null);
						} catch (DBException e) {
							e.printStackTrace();
						}

						// remove all items.
						CartHelper.getInstance(UserActivity.this).clear();
					} else {
						showToast(cart.getMessage());
					}
					// Reached whether or not the sync succeeded, since the login was already
					// stored; the coupon decides the exit route.
					if (StringUtil.isEmpty(couponValue))
						finish();
					else
						finish2MyFragment();
					break;
			}
			// Runs after every case that did not return early, so the dialog from the finished
			// request never stays on screen.
			if (progressDialog != null) {
				progressDialog.dismissAllowingStateLoss();
				progressDialog = null;
			}
		}

		@Override
		public void onFailure(String tag) {
			// Clears only the matching slot so the user can retry; a failed cart sync closes the
			// activity because the login was already stored. Every failure ends with the same
			// network toast.
			switch (tag) {
				case "login":
				case "socialLogin":
				case "register":
					userInfoCall = null;
					break;
				case "register1":
				case "changePsw1":
				case "changePsw":
				case "findPsw1":
				case "findPsw":
				case "changeTel1":
				case "changeTel":
				case "changeTel2":
				case "bindPhone":
				case "setPwd":
					baseCall = null;
					break;
				case "sync_cart":
					syncCartCall = null;
					finish();
					break;
			}
			if (progressDialog != null) {
				progressDialog.dismissAllowingStateLoss();
				progressDialog = null;
			}
			showToast("请检查网络连接~");
		}
	};

	/**
	 * The goto methods switch screens with an animation; since no back-stack entry is added, Back
	 * does not return to the previous screen.
	 */
	public void gotoLogin() {
		UserLoginFragment loginFragment = new UserLoginFragment();
		showFragmentWithAnimation(loginFragment);
	}

	public void gotoRegister() {
		UserRegisterFragment registerFragment = new UserRegisterFragment();
		showFragmentWithAnimation(registerFragment);
	}

	public void gotoFindPassword() {
		UserFindPswFragment findPswFragment = new UserFindPswFragment();
		showFragmentWithAnimation(findPswFragment);
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the form fields for the social login request. It is guarded by userInfoCall like the
	 * other login calls, and its reply is handled under "socialLogin".
	 */
	private void socialLogin(String socialOpenid, String socialType, String screenName, String gender, String profileImageUrl, String access_token) {
		if (userInfoCall == null) {
			progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "登录中...");
			HashMap<String, String> map = new HashMap<>();
			map.put("social_openid", socialOpenid);
			map.put("social_type", socialType);
			map.put("screen_name", screenName);
			map.put("gender", gender);
			map.put("profile_image_url", profileImageUrl);
			map.put("access_token", access_token);
			userInfoCall = userInfoApiService.socialLogin(map);
			userInfoCall.enqueue(new RestCallBack<UserInfo>(listener, "socialLogin"));
		}
	}

	/**
	 * On success the profile is requested next, with socialType still set so the parser knows the
	 * platform; error or cancel clears it so the login buttons work again.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			umShareAPI.getPlatformInfo(UserActivity.this, share_media, umPlatformInfoListener);
			showToast("第三方平台授权成功");
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			socialType = null;
			showToast("第三方平台授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			socialType = null;
		}
	};

	/**
	 * Each platform method starts authorization only when no other one is running, and the
	 * socialType value chosen here selects the key names read in socialLogin(Map).
	 */
	public void loginSina() {
		if (socialType == null) {
			socialType = "sina";
			umShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);

			Log.d("Login", "sina");
		}
	}

	public void loginQQ() {
		if (socialType == null) {
			socialType = "qq";
			umShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
		}
	}

	public void loginWX() {
		if (socialType == null) {
			socialType = "wechat";
			umShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
		}
	}

	/**
	 * Profile callbacks: a completed fetch goes to the parser; error or cancel ends the attempt by
	 * clearing socialType.
	 */
	private UMAuthListener umPlatformInfoListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			socialLogin(map);
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			socialType = null;
			showToast("获取第三方平台信息失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			socialType = null;
		}
	};

	/**
	 * Reads platform-specific keys. QQ gives gender as text, mapped to "1" for "男" and "0"
	 * otherwise; Sina's gender and WeChat's "sex" pass through unchanged. A missing QQ gender
	 * throws and lands in the catch, which clears socialType and shows a parse error. Any other
	 * socialType, including null, returns without sending.
	 */
	private void socialLogin(Map<String, String> map) {
		try {
			if ("qq".equals(socialType)) {
				openId = map.get("openid");
				name = map.get("screen_name");
				gender = map.get("gender").equals("男") ? "1" : "0";
				imgUrl = map.get("profile_image_url");
			} else if ("sina".equals(socialType)) {
				openId = map.get("uid");
				name = map.get("screen_name");
				gender = map.get("gender");
				imgUrl = map.get("profile_image_url");
				token = map.get("access_token");
			} else if ("wechat".equals(socialType)) {
				openId = map.get("openid");
				name = map.get("nickname");
				gender = map.get("sex");
				imgUrl = map.get("headimgurl");
			} else
				return;

			// socialType is cleared once the request is handed off, even when the overload skipped
			// it because another UserInfo call was pending.
			socialLogin(openId, socialType, name, gender, imgUrl, token);

			socialType = null;

		} catch (Exception e) {
			socialType = null;
			showToast("解析平台信息失败");
		}
	}

	/**
	 * Forwarding to the share SDK lets authorizations started with doOauthVerify deliver their
	 * results to the listeners above.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		umShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Page start and end are reported to the analytics agent in pairs under the same page name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, "UserActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, "UserActivity");
	}

	/**
	 * Clears the static dialog set in onCreate so the SDK config no longer holds this activity's
	 * dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		com.umeng.socialize.Config.dialog = null;
	}
}
