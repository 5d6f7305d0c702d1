package ru.renrotra.kopchenie;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int dk_bg = 0x7f030004;
    public static int dk_cream = 0x7f030005;
    public static int dk_orange = 0x7f030006;
  }

  public static final class drawable {

    private drawable() {}

    public static int ic_notif = 0x7f050007;
    public static int logo_circle = 0x7f050008;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 0x7f090000;
    public static int ic_launcher_foreground = 0x7f090001;
    public static int ic_launcher_round = 0x7f090002;
  }

  public static final class string {

    private string() {}

    public static int app_name = 0x7f0a0001;
  }

  public static final class style {

    private style() {}

    public static int Theme_DK = 0x7f0b000a;
  }
}
