/*
 * Address endpoints: list, create, update, delete and set default. Every write sends a
 * form-encoded body.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Address;
import com.valdavik.model.bean.Base;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface AddressApiService {
    @GET("v1/addresses")
    Call<Address> getAddresses();

    /**
     * Create returns the Address bean, while update and delete return only the Base result.
     */
    @FormUrlEncoded
    @POST("v1/addresses/create")
    Call<Address> createAddress(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/addresses/update")
    Call<Base> updateAddress(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/addresses/delete")
    Call<Base> deleteAddress(@FieldMap Map<String, String> map);

    /**
     * Sends the single address id as the address_id form field.
     */
    @FormUrlEncoded
    @POST("v1/addresses/default")
    Call<Base> setDefaultAddress(@Field("address_id") String addressId);
}
