package com.bradenia.jiting.jwzt;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
