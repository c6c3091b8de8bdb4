/*
 * Account endpoints: password, code and social login, registration, password reset and change,
 * phone change and binding, and profile read and write. Many flows take two steps: a code endpoint
 * sends an SMS code, and a second call submits that code with the new value. Login, registration
 * and the profile read return UserInfo; the others return only Base. Calls made after login carry
 * the session_id header added by RestClient.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.UserInfo;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface UserInfoApiService {
    @FormUrlEncoded
    @POST("v1/users/login")
    Call<UserInfo> login(@Field("login_name") String loginName, @Field("password") String password);

    /**
     * Code login sends the phone number with the SMS code instead of a password.
     */
    @FormUrlEncoded
    @POST("v1/users/login_code")
    Call<UserInfo> loginWithCode(@Field("telephone") String telephone, @Field("code") String code);

    /**
     * The caller's map supplies the social login fields.
     */
    @FormUrlEncoded
    @POST("v1/users/social_login")
    Call<UserInfo> socialLogin(@FieldMap Map<String, String> map);

    /** 发短信验证码; type 为空是注册, 另有 auth / bind_telephone / set_pass */
    @FormUrlEncoded
    @POST("v1/users/code")
    Call<Base> registerStep1(@Field("telephone") String telephone, @Field("type") String type);

    /**
     * Registration submits the phone number, password and the code sent by registerStep1 with an
     * empty type.
     */
    @FormUrlEncoded
    @POST("v1/users/register")
    Call<UserInfo> register(@Field("telephone") String telephone, @Field("password") String password,
                            @Field("code") String code);

    /**
     * Find-password works by phone number for a user who is not logged in, unlike changePassword,
     * which sends no phone number.
     */
    @FormUrlEncoded
    @POST("v1/users/find_password_code")
    Call<Base> findPasswordStep1(@Field("telephone") String telephone);

    @FormUrlEncoded
    @POST("v1/users/find_password")
    Call<Base> findPassword(@Field("telephone") String telephone, @Field("password") String password,
                            @Field("code") String code);

    /**
     * Step one of a password change sends only the old password. changePassword then sends the
     * code and the new password.
     */
    @FormUrlEncoded
    @POST("v1/users/change_password_code")
    Call<Base> changePasswordStep1(@Field("password") String oldPassword);

    @FormUrlEncoded
    @POST("v1/users/change_password")
    Call<Base> changePassword(@Field("code") String code, @Field("password") String password);

    /** telephone 为空时发到当前手机号 */
    @FormUrlEncoded
    @POST("v1/users/change_telephone_code")
    Call<Base> changeTelephoneStep1(@Field("telephone") String telephone);

    /**
     * Submits a phone number with its code to the verify path, ahead of the change itself.
     */
    @FormUrlEncoded
    @POST("v1/users/change_telephone_verify")
    Call<Base> changeTelephoneStep2(@Field("telephone") String telephone, @Field("code") String code);

    /**
     * The final phone change posts the new number with two codes, old_code and new_code.
     */
    @FormUrlEncoded
    @POST("v1/users/change_telephone")
    Call<Base> changeTelephone(@Field("new_telephone") String telephone, @Field("old_code") String oldCode,
                               @Field("new_code") String newCode);

    /**
     * Binding posts a phone number with its code; the matching code request uses the
     * bind_telephone type.
     */
    @FormUrlEncoded
    @POST("v1/users/bind_telephone")
    Call<Base> bindPhone(@Field("telephone") String telephone, @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/users/set_password")
    Call<Base> setPassword(@Field("password") String password, @Field("code") String code);

    /**
     * GET and POST share the v1/users/info path: this GET reads the profile, and the next method
     * posts name, sex and birthday.
     */
    @GET("v1/users/info")
    Call<UserInfo> getUserInfo();

    @FormUrlEncoded
    @POST("v1/users/info")
    Call<Base> postUserInfo(@Field("member_name") String name, @Field("sex") String sex,
                            @Field("birthday") String birthday);
}
