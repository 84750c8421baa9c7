/*
 * Holds, as a constant, the custom permission string the Baidu location SDK requires.
 */
package com.belleto.designerasistant;

public final class Manifest {
    public static final class permission {
        /**
         * 百度定位SDK需要使用这个权限
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
