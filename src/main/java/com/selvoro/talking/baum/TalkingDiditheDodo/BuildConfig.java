package com.selvoro.talking.baum.TalkingDiditheDodo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
