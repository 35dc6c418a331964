package com.braderel.coreplayer;

public final class R {
  private R() {}

  public static final class string {

    private string() {}

    public static final int app_name = 2131755050;
    public static final int last_android_commit_hash = 2131755428;
    public static final int last_generic_commit_hash = 2131755429;
    public static final int PROVIDER_ID = 2131755011;
    public static final int vogo_version_name = 2131755906;

    public static final int compileSdkVersion = 2131755125;
    public static final int ndk_build_version = 2131755591;
  }
}
