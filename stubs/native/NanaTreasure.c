/*
 * Stand-in for libNanaTreasure.so, the slot's native engine and GLES2 renderer (loaded by
 * jp.obdelor.nanatreasure.jni.NanaJniBridge). The engine is not rebuilt: every native method that
 * NanaJniBridge declares is defined here with a neutral result that lets the Java side run. It
 * draws nothing, plays no sound and spins no reels; the machine always waits for play. The only
 * state kept is the image-load counter (set/get pair) and the auto-play mode (set/cancel/check),
 * so that the Java scene machine and the footer's auto buttons can move between their states.
 */
#include <jni.h>

#define BRIDGE(name) Java_jp_obdelor_nanatreasure_jni_NanaJniBridge_##name

static jint load_image = 0; /* JNI_App_setLoadImage / JNI_App_getLoadImage */
static jint auto_mode = 0;  /* 0 off, 1 auto, 3 high-speed auto */

/* ---- static natives ---- */
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1AllDelImage)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1Begin)(JNIEnv *e, jclass c, jint base, jstring dir, jstring model) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1End)(JNIEnv *e, jclass c) {}
JNIEXPORT jboolean JNICALL BRIDGE(JNI_1App_1IsGmCountOver)(JNIEnv *e, jclass c) { return JNI_FALSE; }
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1Key_1Press)(JNIEnv *e, jclass c, jint key) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1Key_1ReleaseAll)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1MainGame)(JNIEnv *e, jclass c, jint t) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1MainGameInit)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1MainNeedData)(JNIEnv *e, jclass c, jint scene, jint pressed) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1SetData)(JNIEnv *e, jclass c, jint id, jbyteArray data) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1SetSettei)(JNIEnv *e, jclass c, jint settei) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1autoPlayCancel)(JNIEnv *e, jclass c) { auto_mode = 0; }
/* The idle machine waits for play, so canvas.isAutoPlay reads auto play off unless it is set. */
JNIEXPORT jboolean JNICALL BRIDGE(JNI_1App_1chkSlotWait)(JNIEnv *e, jclass c) { return JNI_TRUE; }
/* 65535 marks a button slot as unused. */
JNIEXPORT jint JNICALL BRIDGE(JNI_1App_1getButtonInfo)(JNIEnv *e, jclass c, jint b, jint f) { return 65535; }
JNIEXPORT jint JNICALL BRIDGE(JNI_1App_1getLoadImage)(JNIEnv *e, jclass c) { return load_image; }
/* 0: reels idle. */
JNIEXPORT jint JNICALL BRIDGE(JNI_1App_1getReelSpin)(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1setDeleteImage)(JNIEnv *e, jclass c, jint image) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1setLoadImage)(JNIEnv *e, jclass c, jint image) { load_image = image; }
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1setMenuButton)(JNIEnv *e, jclass c, jint b, jint s) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1App_1setOptParam)(JNIEnv *e, jclass c, jintArray p, jintArray v) {}
JNIEXPORT jint JNICALL BRIDGE(JNI_1CheckAutoMode)(JNIEnv *e, jclass c) { return auto_mode; }
JNIEXPORT jint JNICALL BRIDGE(JNI_1CheckChangeAutoMode)(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT jboolean JNICALL BRIDGE(JNI_1CheckChangeMenuStatus)(JNIEnv *e, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL BRIDGE(JNI_1CheckJksResetFlg)(JNIEnv *e, jclass c) { return JNI_FALSE; }
JNIEXPORT jint JNICALL BRIDGE(JNI_1ChkSelfJks)(JNIEnv *e, jclass c, jint n) { return 0; }
JNIEXPORT jint JNICALL BRIDGE(JNI_1ChkSelfJksDebug)(JNIEnv *e, jclass c, jint n) { return 0; }
/* The slot is always "created", so loading finishes at once. */
JNIEXPORT jboolean JNICALL BRIDGE(JNI_1GetCreateSlotFlg)(JNIEnv *e, jclass c) { return JNI_TRUE; }
JNIEXPORT jint JNICALL BRIDGE(JNI_1GetSetteiNum)(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT jboolean JNICALL BRIDGE(JNI_1GetTrgDemoPlayEnd)(JNIEnv *e, jclass c) { return JNI_FALSE; }
JNIEXPORT jint JNICALL BRIDGE(JNI_1GetTrgRecovery)(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT void JNICALL BRIDGE(JNI_1LoadStrTexture)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1Pause)(JNIEnv *e, jclass c, jboolean p) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1Resume)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1RndShuffle)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1SetAutoMode)(JNIEnv *e, jclass c) { auto_mode = 1; }
JNIEXPORT void JNICALL BRIDGE(JNI_1SetAutoModeHigh)(JNIEnv *e, jclass c) { auto_mode = 3; }
JNIEXPORT void JNICALL BRIDGE(JNI_1SetDycMenberCheck)(JNIEnv *e, jclass c, jboolean f) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1SetSelfJks)(JNIEnv *e, jclass c, jint n, jboolean f) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1SetSlotStartFlg)(JNIEnv *e, jclass c, jboolean f) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1SetSoundResumeNum)(JNIEnv *e, jclass c, jint a, jint b, jint d) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1SetTrialFlg)(JNIEnv *e, jclass c, jboolean f) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1Slot_1End)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1Touch_1DCounter)(JNIEnv *e, jclass c) {}
JNIEXPORT jint JNICALL BRIDGE(JNI_1debugInfo)(JNIEnv *e, jclass c, jintArray info) { return 0; }
/* Game data: at least 9 ints (games, bonuses, balls in/out, rate), all zero. */
JNIEXPORT jintArray JNICALL BRIDGE(JNI_1getGameData)(JNIEnv *e, jclass c) { return (*e)->NewIntArray(e, 9); }
/* Bonus history: 20 (games, kind) pairs, all empty. */
JNIEXPORT jintArray JNICALL BRIDGE(JNI_1getGameHistory)(JNIEnv *e, jclass c) { return (*e)->NewIntArray(e, 40); }
JNIEXPORT void JNICALL BRIDGE(JNI_1nativeInitialize)(JNIEnv *e, jclass c, jint base, jstring ext, jstring local) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1nativeRender)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1nativeSetSize)(JNIEnv *e, jclass c, jint w, jint h, jfloat s, jfloat sx, jfloat sy, jfloat ox, jfloat oy) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1setDycSlotGmLimit)(JNIEnv *e, jclass c, jint limit) {}
JNIEXPORT void JNICALL BRIDGE(JNI_1setOpenGL)(JNIEnv *e, jclass c, jintArray p) {}

/* ---- instance natives ---- */
JNIEXPORT void JNICALL BRIDGE(useItem)(JNIEnv *e, jobject o, jint item, jint func) {}
JNIEXPORT jboolean JNICALL BRIDGE(canUseItem)(JNIEnv *e, jobject o, jint item) { return JNI_FALSE; }
/* No save blob: formatHistory leaves "ssd" out. */
JNIEXPORT jbyteArray JNICALL BRIDGE(getAppSaveData)(JNIEnv *e, jobject o) { return NULL; }
JNIEXPORT jint JNICALL BRIDGE(getItemUse)(JNIEnv *e, jobject o, jint type) { return 0; }
JNIEXPORT jint JNICALL BRIDGE(getNowMode)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT void JNICALL BRIDGE(onAnyButton)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onCreate)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onDrawFrame)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onFinishUsingItem)(JNIEnv *e, jobject o, jint item) {}
JNIEXPORT void JNICALL BRIDGE(onPause)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onResume)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onStart)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onSurfaceChanged)(JNIEnv *e, jobject o, jint w, jint h) {}
JNIEXPORT void JNICALL BRIDGE(onSurfaceCreated)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onSurfaceDestroyed)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(onTouchEvent)(JNIEnv *e, jobject o, jint action, jint x, jint y) {}
JNIEXPORT void JNICALL BRIDGE(onUpdateFrame)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL BRIDGE(setAppSavedData)(JNIEnv *e, jobject o, jbyteArray data) {}
JNIEXPORT void JNICALL BRIDGE(setParlorBaseAccessor)(JNIEnv *e, jobject o, jobject accessor) {}
JNIEXPORT void JNICALL BRIDGE(setReelWait)(JNIEnv *e, jobject o, jboolean wait) {}
