/*
 * Fetches the home screen sections: ads, limited goods, picked goods, new goods, activities and
 * the combined home feed, all from the HomeApiService in the shared RestClient. Every request
 * except limited goods is wrapped in RestCallBack. Limited goods uses its own callback so it can
 * stamp the response's HTTP Date header onto the bean. No method returns its Call, so callers
 * cannot cancel these requests. The listener is read when each reply arrives, so setting it late
 * still receives replies.
 */
package com.valdavik.model.service;

import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.HomeApiService;
import com.valdavik.model.bean.HomeActivity;
import com.valdavik.model.bean.HomeBanner;
import com.valdavik.model.bean.HomeLimit;
import com.valdavik.model.bean.HomeProductNew;
import com.valdavik.model.bean.HomeProductPick;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeService {
    private HomeApiService homeApiService;
    private ResponseListener listener;

    public HomeService() {
        homeApiService = RestClient.getInstance().getHomeApiService();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void getAdsFromServer(final String tag) {
        Call<HomeBanner> call = homeApiService.getHomeAds();
        call.enqueue(new RestCallBack<HomeBanner>(listener, tag));
    }

    public void getLimitFromServer(final String tag) {
        Call<HomeLimit> call = homeApiService.getHomeLimitedGoods();
        // A custom Callback is used here because RestCallBack gives no access to the response
        // headers.
        call.enqueue(new Callback<HomeLimit>() {
            @Override
            public void onResponse(Response<HomeLimit> response, Retrofit retrofit) {
                // body() is null when the response was unsuccessful or empty, and that case is
                // reported as a failure.
                HomeLimit homeLimit = response.body();
                // With no listener set, both success and failure are dropped without notice.
                if (listener != null) {
                    if (homeLimit == null) {
                        listener.onFailure(tag);
                    } else {
                        // Copies the server's Date header string, which may be null if absent,
                        // onto the bean before handing it over.
                        homeLimit.setDate(response.headers().get("Date"));
                        listener.onResponse(homeLimit, tag);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network errors and conversion errors both end up here and are reported by tag
                // only; the Throwable is not passed on.
                if (listener != null) {
                    listener.onFailure(tag);
                }
            }
        });
    }

    public void getPickFromServer(final String tag) {
        Call<HomeProductPick> call = homeApiService.getHomePickedGoods();
        call.enqueue(new RestCallBack<HomeProductPick>(listener, tag));
    }

    public void getNewFromServer(final String tag) {
        Call<HomeProductNew> call = homeApiService.getHomeNewGoods();
        call.enqueue(new RestCallBack<HomeProductNew>(listener, tag));
    }

    public void getActivitiesFromServer(final String tag) {
        Call<HomeActivity> call = homeApiService.getHomeActivities();
        call.enqueue(new RestCallBack<HomeActivity>(listener, tag));
    }

    public void getHomeFromServer(final String tag) {
        Call<HomeActivity> call = homeApiService.getHome();
        call.enqueue(new RestCallBack<HomeActivity>(listener, tag));
    }
}
