package cn.veltazo.chinesehandcopy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.veltazo.chinesehandcopy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XiaoMi";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.9.2";
}
