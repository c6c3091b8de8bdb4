/*
 * Uploads an image as the raw request body, either as an avatar or as a comment photo.
 */
package com.valdavik.model.api;

import com.squareup.okhttp.RequestBody;
import com.valdavik.model.bean.CommentPhoto;
import com.valdavik.model.bean.HeadImage;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/** 上传图片: 请求体就是图片本身 */
public interface FileUploadApiService {
    @POST("v1/upload/avatar")
    Call<HeadImage> upload(@Body RequestBody body);

    /**
     * The caller builds the RequestBody and sets its media type.
     */
    @POST("v1/upload/comment_photo")
    Call<CommentPhoto> uploadCommentPhoto(@Body RequestBody body);
}
