// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an ImageView that loads and shows its uri.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchy(this);
    private DraweeController mController;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    /**
     * Here the attributes reach only ImageView; Fresco also reads its placeholder, fade and
     * scale-type attributes into the hierarchy.
     */
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setOldController(mController).setUri(uri).build());
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    public DraweeController getController() {
        return mController;
    }

    public void setController(DraweeController controller) {
        if (controller == mController) {
            return;
        }
        if (mController != null) {
            mController.setHierarchy(null);
        }
        mController = controller;
        if (controller != null) {
            controller.setHierarchy(mHierarchy);
        } else {
            mHierarchy.reset();
        }
    }
}
