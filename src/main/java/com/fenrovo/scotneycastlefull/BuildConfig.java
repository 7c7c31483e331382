package com.fenrovo.scotneycastlefull;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
