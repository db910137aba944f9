package com.cyderix.cyderix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
