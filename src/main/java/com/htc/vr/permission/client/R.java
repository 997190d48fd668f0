package com.htc.vr.permission.client;

public final class R {
  private R() {}

  public static final class string {
    public static final int notify_content = 0x7f040014;

    public static final int notify_key = 0x7f040015;

    public static final int notify_title = 0x7f040016;

    private string() {}
  }
}
