package com.galrebex.volunteer;

public final class BuildConfig {
       public static final boolean DEBUG = true;
}
