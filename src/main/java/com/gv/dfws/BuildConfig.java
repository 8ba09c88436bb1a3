package com.gv.dfws;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
