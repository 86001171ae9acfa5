package com.telnoto.leroymerlin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
