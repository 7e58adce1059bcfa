package com.solrivex.accessoryshop;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
