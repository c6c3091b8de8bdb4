/*
 * Callback that receives either a parsed body or a failure, each labelled with the caller's tag.
 */
package com.valdavik.model;

import com.valdavik.model.bean.Base;

/**
 * 接口回调: tag 区分是哪一个请求
 */
public interface ResponseListener {
    void onResponse(Base base, String tag);

    void onFailure(String tag);
}
