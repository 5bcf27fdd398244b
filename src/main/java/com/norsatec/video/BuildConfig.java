package com.norsatec.video;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
