// Stand-in for Fresco's com.facebook.drawee.controller.ControllerListener.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

    /**
     * Only this callback exists here; Fresco's interface also has onSubmit, onFailure, onRelease
     * and others.
     */
    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);
}
