package cn.com.fh21.iask;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
