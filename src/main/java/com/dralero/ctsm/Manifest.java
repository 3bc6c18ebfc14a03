package com.dralero.ctsm;

/**
 * Permission name is prefixed with the application id com.dralero.ctsm.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dralero.ctsm.permission.JPUSH_MESSAGE";
  }
}
