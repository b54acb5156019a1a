package com.pelreno.rambooster.util;

/**
 * These fields are static but not final, so any class can reassign them at runtime.
 */
public class NativeAdsConstants {

    // Native Ads position
    public static int NATIVE_ADS_POSITION = 4;
    // How many ads along listview you wanna show
    public static int MAX_ADS_SHOW = 5;

}
