/*
 * Sends the address-book requests through the AddressApiService taken from the shared RestClient.
 * Each method builds its request arguments, enqueues the call asynchronously and returns the Call
 * so the caller can cancel it. Results go to the listener wrapped in a RestCallBack together with
 * the caller's tag, so one listener can tell replies apart. The listener is read when each call is
 * enqueued, so setListener must come first; changing it later does not redirect calls already in
 * flight.
 */
package com.valdavik.model.service;

import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.AddressApiService;
import com.valdavik.model.bean.Address;
import com.valdavik.model.bean.Base;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;

public class AddressService {
    private AddressApiService addressApiService;
    private ResponseListener listener;

    public AddressService() {
        addressApiService = RestClient.getInstance().getAddressApiService();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public Call<Address> getAddressFromServer(final String tag) {
        Call<Address> call = addressApiService.getAddresses();
        call.enqueue(new RestCallBack<Address>(listener, tag));
        return call;
    }

    /**
     * Parameters map to server keys as man to collect_person, address to collect_address, mobile
     * to collect_tel and area to area.
     */
    public Call<Address> createAddress(String man, String area, String address, String mobile, final String tag) {
        Map<String, String> map = new HashMap<String, String>(4);
        map.put("collect_person", man);
        map.put("collect_address", address);
        map.put("collect_tel", mobile);
        map.put("area", area);
        Call<Address> call = addressApiService.createAddress(map);
        call.enqueue(new RestCallBack<Address>(listener, tag));
        return call;
    }


    /**
     * Uses the same keys as createAddress plus address_id. It resolves to a plain Base rather than
     * an Address, so the listener gets no refreshed list.
     */
    public Call<Base> updateAddress(String id, String man, String area, String address, String mobile, final String tag) {
        Map<String, String> map = new HashMap<String, String>(5);
        map.put("address_id", id);
        map.put("collect_person", man);
        map.put("collect_address", address);
        map.put("collect_tel", mobile);
        map.put("area", area);
        Call<Base> call = addressApiService.updateAddress(map);
        call.enqueue(new RestCallBack<Base>(listener, tag));
        return call;
    }

    public Call<Base> deleteAddress(String id, final String tag) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("address_id", id);
        Call<Base> call = addressApiService.deleteAddress(map);
        call.enqueue(new RestCallBack<Base>(listener, tag));
        return call;
    }

    /**
     * The id is passed straight to the API method instead of through a form map.
     */
    public Call<Base> setDefaultAddress(String id, final String tag) {
        Call<Base> call = addressApiService.setDefaultAddress(id);
        call.enqueue(new RestCallBack<Base>(listener, tag));
        return call;
    }
}
