package jp.co.galvavik.m777;

/** 動作モード. */
public final class DisplayMode {

  /** 現在の動作モード. */
  private static int mode = ModeKind.NORMAL;

  /**
   * モードを変更する.
   *
   * @param newMode 新モード
   */
  public static void setMode(int newMode) {
    // Any int is accepted. A value other than PACHINKO or SLOT counts as neither.
    mode = newMode;
  }

  /**
   * パチンコモードか否か.
   *
   * @return パチンコならtrue
   */
  public static boolean isPachinko() {
    // The mode is static and process-wide. It stays NORMAL until StartActivity sets it.
    return mode == ModeKind.PACHINKO;
  }

  /**
   * スロットモードか否か.
   *
   * @return スロットならtrue
   */
  public static boolean isSlot() {
    return mode == ModeKind.SLOT;
  }

  /**  モード種別定義. */
  public static final class ModeKind {

    protected ModeKind() {}

    /** 通常. */
    public static final int NORMAL = 1;

    /** パチンコ. */
    public static final int PACHINKO = 2;

    /** スロット. */
    public static final int SLOT = 3;

    /** 全モード種別. */
    private static final int [] MODES ={ NORMAL, PACHINKO, SLOT,  };
  }
}
