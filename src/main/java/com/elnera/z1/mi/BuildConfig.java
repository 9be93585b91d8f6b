package com.elnera.z1.mi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
