package com.lorrezo.gr_tabascohoy;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
