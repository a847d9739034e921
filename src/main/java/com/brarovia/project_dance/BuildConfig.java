package com.brarovia.project_dance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
