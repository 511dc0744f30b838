package org.syratec.RayTracer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
