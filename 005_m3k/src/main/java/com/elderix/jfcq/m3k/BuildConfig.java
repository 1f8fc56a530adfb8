package com.elderix.jfcq.m3k;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
