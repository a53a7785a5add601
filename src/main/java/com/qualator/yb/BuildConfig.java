package com.qualator.yb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
