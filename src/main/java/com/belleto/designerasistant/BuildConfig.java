package com.belleto.designerasistant;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
