/*
 * Names permission strings as constants so code can refer to them.
 */
package com.pelreno.rambooster;

public final class Manifest {
  public static final class permission {
    public static final String FORCE_STOP_PACKAGES="android.permission.FORCE_STOP_PACKAGES";
    public static final String rambooster="com.pelreno.rambooster";
  }
}
