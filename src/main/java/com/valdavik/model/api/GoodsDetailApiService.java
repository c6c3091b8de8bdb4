/*
 * Goods detail calls: the detail and the comments by goods_id, plus an update to favorites sent as
 * a JSON string field.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Comment;
import com.valdavik.model.bean.GoodsDetail;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GoodsDetailApiService {
    @GET("v1/goods/detail")
    Call<GoodsDetail> getGoodsDetail(@Query("goods_id") String goodsId);

    /**
     * Comments come back in one Comment bean; no paging parameter is sent.
     */
    @GET("v1/goods/comments")
    Call<Comment> getComments(@Query("goods_id") String goodsId);

    /** collection_info: {"collection_type":"1"|"2","related_type":"1","related_id":"a,b"} */
    @FormUrlEncoded
    @POST("v1/favorites/update")
    Call<Base> createFavorite(@Field("collection_info") String json);
}
