package com.sohu.auto.complain;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
