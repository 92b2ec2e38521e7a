package com.callatra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the manifest declaration; change it there, not here.
     */
    public static final String JPUSH_MESSAGE="com.callatra.permission.JPUSH_MESSAGE";
  }
}
