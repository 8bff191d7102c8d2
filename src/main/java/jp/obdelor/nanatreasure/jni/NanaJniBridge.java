/*
 * Java side of the native library NanaTreasure, which the static initializer loads when the class
 * is first initialized; if the library cannot be loaded, class initialization fails. NanaGameView
 * calls the instance methods on its single static instance for lifecycle, surface, touch, item,
 * mode and save-data traffic. The static JNI_ functions are bound to the same library and need no
 * instance. Every method here is implemented in native code, so the meaning of each argument is
 * set there.
 */
package jp.obdelor.nanatreasure.jni;

import jp.co.galvavik.m777.ParlorBaseAccessor;

public class NanaJniBridge {
    public native void useItem(int itemId, int funcId);

    public static native void JNI_App_AllDelImage();

    public static native void JNI_App_Begin(int param, String text, String text2);

    public static native void JNI_App_End();

    public static native boolean JNI_App_IsGmCountOver();

    public static native void JNI_App_Key_Press(int key);

    public static native void JNI_App_Key_ReleaseAll();

    public static native void JNI_App_MainGame(int value);

    public static native void JNI_App_MainGameInit();

    public static native void JNI_App_MainNeedData(int value, int value2);

    public static native void JNI_App_SetData(int id, byte[] data);

    public static native void JNI_App_SetSettei(int settei);

    public static native void JNI_App_autoPlayCancel();

    public static native boolean JNI_App_chkSlotWait();

    public static native int JNI_App_getButtonInfo(int value, int value2);

    public static native int JNI_App_getLoadImage();

    public static native int JNI_App_getReelSpin();

    public static native void JNI_App_setDeleteImage(int image);

    public static native void JNI_App_setLoadImage(int image);

    public static native void JNI_App_setMenuButton(int button, int state);

    public static native void JNI_App_setOptParam(int[] params, int[] values);

    public static native int JNI_CheckAutoMode();

    public static native int JNI_CheckChangeAutoMode();

    public static native boolean JNI_CheckChangeMenuStatus();

    public static native boolean JNI_CheckJksResetFlg();

    public static native int JNI_ChkSelfJks(int value);

    public static native int JNI_ChkSelfJksDebug(int value);

    public static native boolean JNI_GetCreateSlotFlg();

    public static native int JNI_GetSetteiNum();

    public static native boolean JNI_GetTrgDemoPlayEnd();

    public static native int JNI_GetTrgRecovery();

    public static native void JNI_LoadStrTexture();

    public static native void JNI_Pause(boolean paused);

    public static native void JNI_Resume();

    public static native void JNI_RndShuffle();

    public static native void JNI_SetAutoMode();

    public static native void JNI_SetAutoModeHigh();

    public static native void JNI_SetDycMenberCheck(boolean check);

    public static native void JNI_SetSelfJks(int value, boolean flag);

    public static native void JNI_SetSlotStartFlg(boolean flag);

    public static native void JNI_SetSoundResumeNum(int value, int value2, int value3);

    public static native void JNI_SetTrialFlg(boolean flag);

    public static native void JNI_Slot_End();

    public static native void JNI_Touch_DCounter();

    public static native int JNI_debugInfo(int[] info);

    public static native int[] JNI_getGameData();

    public static native int[] JNI_getGameHistory();

    public static native void JNI_nativeInitialize(int value, String text, String text2);

    public static native void JNI_nativeRender();

    public static native void JNI_nativeSetSize(int width, int height, float value1, float value2, float value3, float value4, float value5);

    public static native void JNI_setDycSlotGmLimit(int limit);

    public static native void JNI_setOpenGL(int[] params);

    public native boolean canUseItem(int itemId);

    /**
     * NanaGameView treats null as no save data; otherwise it gzips and Base64-encodes the bytes
     * into the ssd field.
     */
    public native byte[] getAppSaveData();

    /**
     * Polled every frame with types 1, 2 and 4; the results drive the GameFragment.updateState
     * reports.
     */
    public native int getItemUse(int type);

    public native int getNowMode();

    public native void onAnyButton();

    /**
     * Called from each NanaGameView constructor, before setParlorBaseAccessor.
     */
    public native void onCreate();

    public native void onDrawFrame();

    public native void onFinishUsingItem(int itemId);

    public native void onPause();

    public native void onResume();

    public native void onStart();

    public native void onSurfaceChanged(int width, int height);

    public native void onSurfaceCreated();

    public native void onSurfaceDestroyed();

    /**
     * Receives the raw MotionEvent action and the position truncated to int.
     */
    public native void onTouchEvent(int action, int x, int y);

    /**
     * Called from UpdateFrameTask after onUpdate posts it to the view's handler.
     */
    public native void onUpdateFrame();

    /**
     * Receives the decompressed ssd bytes from setDisplayText, or a new two-byte array when the
     * stored string is rejected.
     */
    public native void setAppSavedData(byte[] data);

    public native void setParlorBaseAccessor(ParlorBaseAccessor parlorBaseAccessor);

    /**
     * Set at the start of every onUpdate, before any item value is read.
     */
    public native void setReelWait(boolean wait);

    static {
        // The name is mapped to the platform library file, for example libNanaTreasure.so on
        // Android.
        System.loadLibrary("NanaTreasure");
    }
}
