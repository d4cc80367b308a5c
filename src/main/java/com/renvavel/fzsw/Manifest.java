/*
 * Exposes the app's custom message permission name as a string constant.
 */
package com.renvavel.fzsw;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.qjy.qingniu.permission.JPUSH_MESSAGE";
  }
}
