/*
 * Posts a new goods comment; the form field names and values come from a map the caller builds.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Base;

import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CommentApiService {
    @FormUrlEncoded
    @POST("v1/comments/create")
    Call<Base> createComment(@FieldMap Map<String, String> map);
}
