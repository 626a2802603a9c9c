/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.bradenia.jiting.jwzt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.bradenia.jiting.jwzt.permission.JPUSH_MESSAGE";
  }
}
