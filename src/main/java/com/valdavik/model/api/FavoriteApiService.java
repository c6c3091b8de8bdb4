/*
 * Lists favorite goods for the session user, parsed into a Product bean.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Product;

import retrofit.Call;
import retrofit.http.GET;

public interface FavoriteApiService {
    @GET("v1/favorites")
    Call<Product> getFavorite();
}
