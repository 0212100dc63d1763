package com.valtavio.shaxian;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
