/*
 * Collects permission names as string constants in a nested class, so other code can refer to them
 * without repeating the literal strings.
 */
package cn.veltazo.chinesehandcopy;

public final class ManifestPermissions {
    public static final class PermissionNames { 
    	public static final String INTERNET = "android.permission.INTERNET";
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        public static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
        public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        public static final String WAKE_LOCK = "android.permission.WAKE_LOCK";
        /**
         * Unlike the other constants, this name is not under android.permission but under this
         * app's own package name.
         */
        public static final String C2D_MESSAGE = "cn.veltazo.chinesehandcopy.permission.C2D_MESSAGE";
    }
}
