/*
 * Declares the app's custom permission name for JPush messages as a constant.
 */
package com.tordarex.xiangyi;

public final class Manifest {
    
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.tordarex.xiangyi.permission.JPUSH_MESSAGE";
    }
}
