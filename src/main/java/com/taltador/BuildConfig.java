package com.taltador;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.taltador.callforwardingpro";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "paid";

  public static final int VERSION_CODE = 29;

  public static final String VERSION_NAME = "1.1.6";
}
