package com.lanvivan.lengtoocao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
