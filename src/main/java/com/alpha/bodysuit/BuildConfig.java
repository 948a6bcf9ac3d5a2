package com.alpha.bodysuit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
