package com.ralrovel.blueapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
