// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController.
package com.facebook.drawee.interfaces;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public interface DraweeController {

    /** Attaches the controller to a view's hierarchy and starts loading; null detaches it. */
    void setHierarchy(GenericDraweeHierarchy hierarchy);
}
