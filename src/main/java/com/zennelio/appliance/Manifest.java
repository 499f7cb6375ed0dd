/*
 * Exposes the app's custom permission name as a constant for code to reference.
 */
package com.zennelio.appliance;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限
         */
        public static final String appliance="getui.permission.GetuiService."+"com.zennelio.appliance";
    }
}
