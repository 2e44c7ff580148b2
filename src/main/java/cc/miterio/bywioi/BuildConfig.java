package cc.miterio.bywioi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cc.miterio.byzj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhijia";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "3.9.2";
}
