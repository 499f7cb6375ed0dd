package com.zennelio.appliance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
