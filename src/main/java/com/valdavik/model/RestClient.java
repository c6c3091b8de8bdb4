/*
 * Builds and caches one Retrofit client for the current server address and hands out API service
 * proxies from it. getInstance re-reads the address on each call and rebuilds the client,
 * including a new OkHttp Cache object, when the address changes. An interceptor adds the
 * session_id header from the stored user to each request. Responses go through a 10 MB disk cache
 * under the app cache directory. Bodies are converted with Gson into the bean types declared by
 * the service interfaces.
 */
package com.valdavik.model;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valdavik.application.BaseApplication;
import com.valdavik.application.DataCenter;
import com.valdavik.constant.Interfaces;
import com.valdavik.model.api.AddressApiService;
import com.valdavik.model.api.CartApiService;
import com.valdavik.model.api.CategoryApiService;
import com.valdavik.model.api.CommentApiService;
import com.valdavik.model.api.CouponApiService;
import com.valdavik.model.api.ExploreApiService;
import com.valdavik.model.api.FavoriteApiService;
import com.valdavik.model.api.FeedbackApiService;
import com.valdavik.model.api.FileUploadApiService;
import com.valdavik.model.api.GoodsDetailApiService;
import com.valdavik.model.api.HomeApiService;
import com.valdavik.model.api.HotKeywordApiService;
import com.valdavik.model.api.LogisticsApiService;
import com.valdavik.model.api.OrderApiService;
import com.valdavik.model.api.ProductListApiService;
import com.valdavik.model.api.StatusApiService;
import com.valdavik.model.api.UserInfoApiService;

import java.io.File;
import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * 接口客户端: 地址取 Interfaces.getDOMAIN() (地址变了就重建), 每个请求带上 session_id 头
 */
public class RestClient {
    private static RestClient instance;
    /**
     * The address this client was built with; getInstance compares it to detect a change.
     */
    private final String domain;
    private final Cache cache;
    private final Retrofit retrofit;

    private RestClient(String domain) {
        this.domain = domain;
        // 10 * 1024 * 1024 = 10485760 bytes, in a folder named http inside the cache directory; a
        // rebuilt client opens a new Cache on the same folder.
        cache = new Cache(new File(BaseApplication.getInstance().getCacheDir(), "http"), 10 * 1024 * 1024);
        OkHttpClient client = new OkHttpClient();
        client.setCache(cache);
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The session is read on every request rather than at build time, so login and
                // logout take effect without a rebuild. If getUser() returned null, this line
                // would throw inside the interceptor.
                String session = DataCenter.getInstance(BaseApplication.getInstance()).getUser().getUserPsw();
                Request request = chain.request();
                // A null session leaves the request untouched, so no session header is sent before
                // login.
                if (session != null) {
                    // header() replaces any existing session_id value rather than adding a second
                    // one.
                    request = request.newBuilder().header("session_id", session).build();
                }
                return chain.proceed(request);
            }
        });
        // Relative paths such as v1/addresses in the service interfaces resolve against this base
        // URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so concurrent callers do not build two clients for the same address. The
     * preferences read happens on every call.
     */
    public static synchronized RestClient getInstance() {
        String domain = Interfaces.getDOMAIN();
        // The check compares strings. Switching the saved address, for example from the build
        // default to a debug address, makes the next call build a fresh client, while proxies
        // created earlier keep using the old one.
        if (instance == null || !instance.domain.equals(domain)) {
            instance = new RestClient(domain);
        }
        return instance;
    }

    /**
     * Removes every entry from the HTTP disk cache; an IO failure is only printed.
     */
    public void clearCache() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AddressApiService getAddressApiService() {
        // Each getter creates a new proxy through retrofit.create on every call. The proxy stays
        // bound to the address in use at that moment.
        return retrofit.create(AddressApiService.class);
    }

    public CartApiService getCartApiService() {
        return retrofit.create(CartApiService.class);
    }

    public OrderApiService getOrderApiService() {
        return retrofit.create(OrderApiService.class);
    }

    public HomeApiService getHomeApiService() {
        return retrofit.create(HomeApiService.class);
    }

    public CategoryApiService getCategoryApiService() {
        return retrofit.create(CategoryApiService.class);
    }

    public CommentApiService getCommentApiService() {
        return retrofit.create(CommentApiService.class);
    }

    public CouponApiService getCouponApiService() {
        return retrofit.create(CouponApiService.class);
    }

    public ExploreApiService getExploreApiService() {
        return retrofit.create(ExploreApiService.class);
    }

    public FavoriteApiService getFavoriteApiService() {
        return retrofit.create(FavoriteApiService.class);
    }

    public FeedbackApiService getFeedbackApiService() {
        return retrofit.create(FeedbackApiService.class);
    }

    public FileUploadApiService getFileUploadApiService() {
        return retrofit.create(FileUploadApiService.class);
    }

    public GoodsDetailApiService getGoodsDetailApiService() {
        return retrofit.create(GoodsDetailApiService.class);
    }

    public HotKeywordApiService getHotKeywordApiService() {
        return retrofit.create(HotKeywordApiService.class);
    }

    public LogisticsApiService getLogisticsApiService() {
        return retrofit.create(LogisticsApiService.class);
    }

    public ProductListApiService getProductListApiService() {
        return retrofit.create(ProductListApiService.class);
    }

    public StatusApiService getStatusApiService() {
        return retrofit.create(StatusApiService.class);
    }

    public UserInfoApiService getUserInfoApiService() {
        return retrofit.create(UserInfoApiService.class);
    }
}
