/*
 * Fetches the full category list as one Category bean with a GET.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Category;

import retrofit.Call;
import retrofit.http.GET;

public interface CategoryApiService {
    @GET("v1/categories")
    Call<Category> getCategories();
}
