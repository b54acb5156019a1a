package com.pelreno.rambooster;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("false");
}
