package com.talsavia;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
