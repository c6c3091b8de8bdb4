/*
 * Submits feedback as three form fields, opinions_type, content and contact, and returns only the
 * Base result.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Base;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface FeedbackApiService {
    @FormUrlEncoded
    @POST("v1/feedbacks")
    Call<Base> createFeedback(@Field("opinions_type") String type, @Field("content") String content,
                              @Field("contact") String contact);
}
