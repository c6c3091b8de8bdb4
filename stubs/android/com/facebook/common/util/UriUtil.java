// Stand-in for Fresco's com.facebook.common.util.UriUtil (Fresco does not run here).
package com.facebook.common.util;

public class UriUtil {

    /** res:/<resource id> */
    public static final String LOCAL_RESOURCE_SCHEME = "res";
}
