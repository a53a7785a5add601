package com.qualator.yb;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.qualator.yb.permission.JPUSH_MESSAGE";
    }
}
