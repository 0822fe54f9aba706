package com.telvazo.universe3d;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
