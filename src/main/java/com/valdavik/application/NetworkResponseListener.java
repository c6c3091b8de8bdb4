/*
 * Receives a request's outcome as a BaseItem, through separate success and error callbacks.
 */
package com.valdavik.application;

import com.valdavik.utils.BaseItem;

public interface NetworkResponseListener {
    public void onResponse(BaseItem baseItem);

    public void onErrorResponse(BaseItem baseItem);
}
