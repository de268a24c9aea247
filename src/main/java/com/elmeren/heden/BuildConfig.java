package com.elmeren.heden;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
