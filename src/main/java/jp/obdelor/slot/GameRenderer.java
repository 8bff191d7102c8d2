/*
 * Drives a GLSurfaceView as its EGL config chooser, context factory and renderer, passing each GL
 * callback on to native code through NanaJniBridge. The platform calls onSurfaceCreated, then
 * onSurfaceChanged, then onDrawFrame repeatedly. onSurfaceChanged computes the fitted scale and
 * offsets handed to native, and it allocates the bitmap, canvas, pixel buffer and line array that
 * onDrawFrame later needs. Each frame, while holding canvas.lock, the renderer may redraw a debug
 * text overlay into that bitmap, applies pending pause or resume requests, renders natively and
 * copies button info back into canvas. The string tables turn numeric state from SharedTables into
 * labels for that overlay.
 */
package jp.obdelor.slot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;

import com.ralterel.dycush.SharedTables;
import com.ralterel.dycush.canvas;

import java.math.BigDecimal;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import jp.obdelor.nanatreasure.jni.NanaJniBridge;
import jp.obdelor.slot.lite.R;

/**
 * All state lives in static fields, so every instance and every other class reading them share one
 * copy. Each run of the constructor overwrites bridge, activity, gameCanvas and paint.
 */
public final class GameRenderer
        implements GLSurfaceView.EGLConfigChooser,
        GLSurfaceView.EGLContextFactory,
        GLSurfaceView.Renderer {

    private static NanaJniBridge bridge;
    public static Activity activity;
    public static canvas gameCanvas;
    /**
     * Surface size in pixels, as last received by onSurfaceChanged.
     */
    public static int surfaceWidth;
    public static int surfaceHeight;
    /**
     * Fitted uniform scale, truncated to three decimals. Once onSurfaceChanged returns, it holds
     * the value for the 640x1136 base, not the 480x854 one.
     */
    public static float viewScale;
    /**
     * Half of the spare surface space along each axis. Shifting by it centres the scaled base
     * image, so it is 0 on an axis the image fills exactly.
     */
    public static float offsetX;
    public static float offsetY;
    /**
     * Fraction of the surface width or height covered by the scaled base. It is near 1 on the axis
     * the image fills and below 1 on the letterboxed axis.
     */
    public static float scaleX;
    public static float scaleY;
    /**
     * The one Paint the overlay is drawn with. onDrawFrame also reads its ascent to place each
     * text baseline.
     */
    public static Paint paint;
    /**
     * Set true during onSurfaceChanged, right after the first, 480x854-based layout has been
     * stored.
     */
    public static boolean surfaceReady;
    public static int unusedCounter;
    public static long lastTickMillis;
    /**
     * Surface-sized ARGB_8888 bitmap holding the debug overlay. Every onSurfaceChanged replaces
     * it.
     */
    public static Bitmap screenBitmap;
    /**
     * Draws into screenBitmap. It stays null until the first onSurfaceChanged, so the overlay
     * branch of onDrawFrame depends on that call having run.
     */
    public static Canvas debugCanvas;
    /**
     * Reused destination for readScreenPixels, holding one int per bitmap pixel.
     */
    public static int[] pixelBuffer;
    /**
     * Count of debugLines filled in the current redraw, which is also the index the next line is
     * written to.
     */
    public static int debugLineCount;
    /**
     * Name of the selected debug mode, appended to the 現在の選択モード line when the menu flag is 1.
     */
    public static String debugModeText;
    /**
     * Fixed 50-slot line buffer. Each redraw resets every slot to a single space before refilling
     * from index 0.
     */
    public static String[] debugLines;
    public static long startTimeMillis;

    static String[] modeNames = new String[] {
            "通常時", "リプレイ中", "BB一般遊技",
            "dummy", "RB中", "BB中SRB中"
    };

    static String[] bonusNames = new String[] {
            "なし", "BB中", "RB(JAC)中"
    };

    static String[] bonusEventNames = new String[] {
            "なし", "dummy", "dummy", "dummy", "dummy", "dummy",
            "BB内当", "BB当選", "RB内当", "RB当選", "BB中RB内当", "BB中RB当選"
    };

    /**
     * Indexed through labelWithIndex by SharedTables.stateValues[22] for the 入賞役 line in debug
     * mode 1. With 22 entries, values 0 to 21 print a name and any other value prints the raw
     * number.
     */
    static String[] prizeNames = new String[] {
            "Empty", "Replay", "Bell", "Suika", "Cherry", "Reg", "Big", "K_Suika",
            "K_Bell", "K_Cherry", "J_Hazure_Reg", "J_Hazure_Big", "AddReg", "AddReg_3G", "AddBig",
            "AddBig_1G", "Hazure", "ReplayA", "ReplayB", "ReplayC", "ReplayE", "ReplayF"
    };

    /**
     * Indexed by stateValues[1] on the sound-test screen (debug mode 2), so the array position is
     * the sound number. The blank entries keep each later name at its own index. For example,
     * value 10 gives "サウンド名 [10]:通常スタート音".
     */
    static String[] soundNames = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "通常停止音",
            "通常スタート音",
            "通常ウェイト音",
            "通常投入音",
            "ピラフラ音",
            "高確率中予告音2_0214",
            "高確率中予告音_0618",
            "",
            "予告音1_0424",
            "",
            "JAC15枚音_0211",
            "",
            "高確率中15枚音_0205",
            "15枚通常音_0211",
            "ベル高確音_0107",
            "ベル通常音_0218",
            "チェリー高確音_0107",
            "チェリー高確音_0211",
            "高確率中リプレイ_0211",
            "リプレイ通常音_0107",
            "GODテンパイ_0107",
            "7テンパイ_0106",
            "",
            "高確率中スタート音_0305",
            "高停止音_0605",
            "特別高確率開始音_0225",
            "通常高確開始音_1229",
            "BB中目出現音_0219",
            "",
            "",
            "壁画小役告知開始_0219",
            "壁画1出現音_0113",
            "壁画2出現音_0113",
            "壁画3出現_0214",
            "壁画4出現音_0113",
            "BB中MUSIC_1224",
            "RB_0220",
            "おばけR1_0214",
            "おばけR2_0214",
            "おばけルーレット3_0116",
            "新シャッタR_0225",
            "ドラゴンBGM_0214",
            "トロッコ連動MUSIC1_1226",
            "トロッコ2G_0214",
            "プレミアBB_0214",
            "プレミア親父BGM_0214",
            "ポチっと1G_0218",
            "ポチっと2G_0218",
            "マーヤ登場_0218",
            "メカレオン_0227",
            "岩BGM_0214",
            "床BGM_0214",
            "",
            "通常高確率_0211",
            "特別高確率_0214",
            "地図BGM_0214",
            "明るくなる音_1229",
            "お祈り中音_1229",
            "ドクロ音_0213",
            "ダイヤ音_0213",
            "目出現音_1229",
            "ビッグヘッドレオン",
            "",
            "チャルメラ_0106",
            "メカレオン追っかけ音_1229",
            "メカレオン吐き出し音_1229",
            "ドラゴンカットインA_0106",
            "ドラゴンカットインB_0106",
            "コンチ音",
            "壁迫り音_0301",
            "おばけR発見音_0204",
            "シャッタ閉まる音_0106",
            "液晶シャッタ閉まる_0106",
            "持ち上げ音_0105",
            "持ち上げ前BGM",
            "消灯音_0224",
            "消灯予告音_0219",
            "配列落下音_0219",
            "おばけR発見音声_0213",
            "カーブカットイン_0213",
            "シャッタ開く音_0106",
            "ドラゴンレーザー_0305",
            "ドラゴンレーザー前_0303",
            "トラップウェイト音1",
            "トラップウェイト音2",
            "トラップ失敗音_0219",
            "トロッコ失敗音_0219",
            "",
            "岩落下A_0226",
            "床揺れ音A_0106",
            "衝突音_0106",
            "シャッタR決定音_0224",
            "爆発音",
            "シャッタ失敗_0202",
            "BB終了0107の2",
            "RB入賞_0301",
            "あぐり落下音_0107",
            "クレア継続音_0211",
            "キャラ着地音_0107",
            "シャッタ左開音_0301",
            "シャッタ右開うわっ",
            "シャッタ開始音_0107",
            "クレアお願い_0214",
            "セクシーシャロン出現音_0107",
            "セクシーシャロン着地音_0107",
            "ハルトマーヤ落下音_0107",
            "告知出現音_0211",
            "カットインシャロン_0108",
            "ゴゴゴ2_0301",
            "RB確定_0214",
            "BB確定_0108",
            "ドカバキ_0109",
            "",
            "トロッコ失敗確定音_0106",
            "BB入賞_0302",
            "吹出しクレア_0113",
            "おやじ出現音_0214",
            "",
            "",
            "おばけ回転音_0113",
            "おばけ2段階停止_0113",
            "ドラゴンウェイト_0224",
            "トラップ発見3_0204",
            "岩転がり音_0113",
            "トロッコジャンプ成功_0219",
            "ドラゴン追っかけ_0211",
            "トラップ発見1",
            "トラップ発見2",
            "トラップ連動キメ_0114",
            "トラップウェイト_0218",
            "トロッコジャンプ_0224",
            "メカレオンキメ_0227",
            "岩追っかけ音_0114",
            "トラップクリア_0220",
            "床追っかけ音_0114",
            "％再落下_0224",
            "％落下_0224",
            "カーブ発見音_0225",
            "？？？",
            "メカレオン登場_0226",
            "レール切れ目出現音_0219",
            "いきなりおばけ1_0116",
            "",
            "いきなりおばけ3_0116",
            "",
            "シャロン小役当たり_0214",
            "プレミアBB終了_0218",
            "ポチっとな押し返し成功_0220",
            "",
            "ブラック_0211",
            "イエロー_0218",
            "グリーン_0211",
            "レッド_0218",
            "チャンスなのか？_0214",
            "そうだ_0214",
            "鉄板_0214",
            "熱過ぎなのか？_0214",
            "否1_0218",
            "",
            "否2_0214",
            "シャロンばあ_0218",
            "カーブ成功_0214",
            "クレアがんばって_0225",
            "シャロンあっちあっち_0213",
            "シャロンはあい_0213",
            "シャロンふせて_0213",
            "ポチっと二人落下_0219",
            "シャロン告知開始_0213",
            "セクシーシャうっふん_0218",
            "",
            "ドラゴン逃げ声_0213",
            "ドラゴン発見音声_0219",
            "レオンうおお",
            "トロッコ発見_0214",
            "ポチっとなハルト_0218",
            "ハルトマーヤうししし_0214",
            "ハルトマーヤ横取り_0304",
            "ハルトマーヤ逃げ去り_0212",
            "ハルト横取り_0218",
            "ハルト逃げ去り_0212",
            "ビームやられる_0219",
            "ふんばり声_0202",
            "マーヤ横取り_0212",
            "マーヤ高笑い_0212",
            "マーヤ逃げ去り_0212",
            "レオンいくぜ_0219",
            "レオンおとうさん_0219",
            "レオン地図およ？_0202",
            "ポチレオンシャロン着地_0202",
            "",
            "レオン高確入り口発見_0202",
            "レオン壁迫る音声_0219",
            "床クリア_0219",
            "岩逃げ声_0219",
            "岩クリア_0219",
            "床成功音_0119の2",
            "床逃げ声_0213",
            "シャロンん？_0213",
            "地図負ける_0219",
            "地図勝ち音_0218",
            "地図当たりうひょー",
            "地図発見音_0119",
            "",
            "高メダル投入音_0120",
            "地震キャラ着地音_0122",
            "図柄着地音_0122",
            "レオン転ぶ音_0212",
            "レーザーおりゃあ_0305",
            "両開き_0122",
            "スーパートロッコ発見_0214",
            "第一段階停止音_0129",
            "2段階確定音_0129",
            "はずれ決定音_0129",
            "あたり決定音_0129",
            "ガイコツかぶり音",
            "再始動音_0129",
            "",
            "クレアこっちにきて_0212",
            "ジャンプ失敗_0129の2",
            "レーザーよける_0305",
            "レオンリベンジ_0209",
            "プレミア1アンク",
            "プレミア234狂熱",
            "岩落下B_0218",
            "高確中プレミア3V_0214",
            "床落下音_0129",
            "壁失敗音_0225",
            "高確中プレ2ミニメカレ_0214",
            "BB中リプ予告音_0214",
            "BB中ベル告知_0226",
            "BB中スイカ告知_0226",
            "おばけ通過音_0219",
            "高確プレミア4おばけ_0214",
            "JACイン_0203",
            "サボ-T落下_0219",
            "Mrハニー落下_0219",
            "サボハニ同時落下_0219",
            "おやじ「息子よ」",
            "",
            "ハハハ泣くな_0218",
            "にがすか_0211",
            "",
            "おーあたりー_0218",
            "",
            "シャッタR_0211",
            "床落っこちる_0227"
    };

    /**
     * Indexed by stateValues[5] in debug mode 4 under the label 単発名. A value of -1 there shows the
     * fixed 未設定 text instead of a lookup.
     */
    static String[] singleNames = new String[] {
            "<単発>通常デモ",
            "<単発>通常以外デモ",
            "<単発>通常デモ復帰",
            "<単発>通常以外デモ復帰",
            "<単発>電断復帰：通常デフォルト再設定",
            "<単発>電断復帰：高確デフォルト再設定",
            "<単発>電断復帰：赤高確デフォルト再設定",
            "<単発>電断復帰：BBデフォルト再設定",
            "<単発>電断復帰：特殊BBデフォルト再設定",
            "<単発>電断復帰：RBデフォルト再設定",
            "<単発>電断復帰：通常デモ再設定",
            "<単発>電断復帰：高確デモ再設定",
            "<単発>電断復帰：赤高確デモ再設定",
            "<単発>BB中デモ再設定",
            "<単発>電断復帰：特殊BB中デモ再設定",
            "<単発>電断復帰：RB中デモ再設定",
            "<単発>初期化演出",
            "<単発>サブ制御異常演出",
            "<単発>設定変更開始演出",
            "<単発>設定変更開始演出（音声なし）",
            "<単発>設定変更終了演出",
            "<単発>エラー発生：CJ",
            "<単発>エラー発生：CE",
            "<単発>エラー発生：CG",
            "<単発>エラー発生：HE",
            "<単発>エラー発生：HJ",
            "<単発>エラー発生：HG",
            "<単発>エラー発生：HF",
            "<単発>エラー発生：rE",
            "<単発>エラー発生：PE",
            "<単発>エラー発生：CI",
            "<単発>RAMエラー終了演出",
            "<単発>通常キャンセル",
            "<単発>高確キャンセル",
            "<単発>赤高確キャンセル",
            "<単発>BBキャンセル",
            "<単発>特殊BBキャンセル",
            "<単発>SRB（RB）中キャンセル",
            "<単発>ボーナス告知後メダル投入",
            "<単発>トラップ床クリア後キャンセル",
            "<単発>トラップ岩クリア後キャンセル",
            "<単発>トロッコ開始(のりのり)",
            "<単発>トラップリベンジ",
            "<単発>トロッコリベンジ",
            "<単発>トラップリベンジ(レバー)",
            "<単発>トロッコリベンジ(レバー)",
            "<単発>BB入賞",
            "<単発>RB入賞",
            "<単発>高確演出スタート",
            "<単発>赤高確演出スタート",
            "<単発>Warning演出スタート",
            "<単発>まだまだ～高確演出再スタート",
            "<単発>まだまだ赤高確演出再スタート",
            "<単発>ボーナス告知",
            "<単発>BB告知",
            "<単発>RB告知",
            "<単発>RB中",
            "<単発>BB中",
            "<単発>特殊BB中",
            "<単発>SRB中",
            "<単発>BB終了",
            "<単発>特殊BB終了",
            "<単発>RB終了",
            "<単発>Jacはずれ"
    };

    static String[] specialRtNames = new String[] {
            "特殊RTなし", "特殊RT中"
    };

    /**
     * Key/value pairs for eglChooseConfig, ended by 12344. chooseConfig reads back the first eight
     * keys to score each candidate, so a key changed here should also be changed there.
     */
    private static final int[] eglConfigAttribs = new int[] {
            12324, 5, 12323, 6, 12322, 5, 12321, 0,
            12325, 16, 12326, 0, 12338, 0, 12337, 0,
            12352, 4, 12344
    };
    /**
     * A single key/value pair with value 2, followed by the same 12344 terminator, passed as is to
     * eglCreateContext.
     */
    private static final int[] eglContextAttribs = new int[] {
            12440, 2,
            12344
    };

    public static int[] clearColor = new int[] { 0, 0, 0, 255 };

    /**
     * Stores its arguments in the shared static fields so the renderer callbacks can reach them.
     * It also creates the anti-aliased, 16-pixel text Paint that onDrawFrame draws overlay lines
     * with.
     */
    public GameRenderer(NanaJniBridge bridge0, Activity activity0, canvas canvas0)
    {
        bridge = bridge0;
        activity = activity0;
        gameCanvas = canvas0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(16.0f);
    }

    /**
     * Returns a uniform scale that fits an imgW x imgH image inside the view, with the first
     * candidate chosen by comparing the two orientations. Example: a 1080x1920 view with a
     * 640x1136 image first tries 1920/1136 ≈ 1.690. That makes the width 640 × 1.690 ≈ 1081.7,
     * which truncates to 1081 > 1080, so the scale falls back to 1080/640 = 1.6875.
     */
    private static float fitScale(int viewW, int viewH, int imgW, int imgH)
    {
        float scale;
        if (viewW < viewH) {
            if (imgW < imgH) {
                scale = (float) viewH / (float) imgH;
                // The scaled width is cast to int before comparing, so less than one pixel of
                // overflow is ignored. For example, a scaled width of 1080.7 in a 1080-wide view
                // keeps the height-based scale.
                if ((int)(scale * (float) imgW) > viewW)
                    scale = (float) viewW / (float) imgW;
            } else {
                // Portrait view, landscape or square image: the width-based scale leaves a scaled
                // height of at most the view width, which is below the view height, so no second
                // check is needed.
                scale = (float) viewW / (float) imgW;
            }
        } else {
            if (imgW < imgH) {
                // Landscape or square view, portrait image: the height-based scale leaves a scaled
                // width below the view height, which is at most the view width, so it always fits.
                scale = (float) viewH / (float) imgH;
            } else {
                // Landscape in both. The code fits the width first and falls back to the height
                // only if the scaled height exceeds the view, this time comparing in float.
                // Example: 1920x1080 with 854x480 gives 2.248, and 480 × 2.248 ≈ 1079.1 fits.
                scale = (float) viewW / (float) imgW;
                if (scale * (float) imgH > (float) viewH)
                    scale = (float) viewH / (float) imgH;
            }
        }
        return scale;
    }

    /**
     * Builds "label:name" when index lies inside names, and "label:index" otherwise, so negative
     * or oversized values still print. For example, index 25 with the 22-entry prizeNames gives "
     * 入賞役:25".
     */
    private static String labelWithIndex(String label, String[] names, int index)
    {
        return index < 0 || names.length <= index ? label + ":" + String.valueOf(index) : label + ":" + names[index];
    }

    /**
     * Copies the whole overlay bitmap into pixelBuffer, using the bitmap width as the row stride.
     * It returns that same array every time, so the next call overwrites what a caller holds.
     * onSurfaceChanged must have run first, since it creates both objects with matching sizes.
     */
    public static int[] readScreenPixels()
    {
        int width = screenBitmap.getWidth();
        int height = screenBitmap.getHeight();
        screenBitmap.getPixels(pixelBuffer, 0, width, 0, 0, width, height);
        return pixelBuffer;
    }

    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay eglDisplay)
    {
        EGLConfig chosen = null;
        // Room for 16 results. count[0] tells how many EGL filled, and only those are scored.
        EGLConfig[] configs = new EGLConfig[16];
        int[] count = new int[1];
        egl.eglChooseConfig(eglDisplay, eglConfigAttribs, configs, 16, count);
        // Start value above any normal score, so a config can win only with a total below 99999.
        int bestScore = 99999;
        int[] temp = new int[1];
        int configCount = count[0];
        for (int index = 0; index < configCount; ++index) {
            EGLConfig cfg = configs[index];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12324, temp);
            int weight = temp[0] + 0;
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12323, temp);
            weight += temp[0];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12322, temp);
            weight += temp[0];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12321, temp);
            weight += temp[0];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12325, temp);
            weight += temp[0];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12326, temp);
            weight += temp[0];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12338, temp);
            // temp is reused by every query, so the sample-buffer value is saved here before the
            // next call overwrites it.
            int sampleBuffers = temp[0];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12337, temp);
            // This term multiplies rather than adds, so a multisampled config pays its size sum
            // again for each sample. Sizes summing to 32 with 1 buffer and 4 samples score 32 + 1
            // × 32 × 4 = 160, while the same sizes without sample buffers stay at 32.
            weight += sampleBuffers * weight * temp[0];
            egl.eglGetConfigAttrib(eglDisplay, cfg, 12327, temp);
            // Any value other than 12344 for this attribute adds 9999, which puts such a config
            // behind every config that has it. For example, 32 becomes 10031.
            if (temp[0] != 12344) {
                weight += 9999;
            }
            if (weight < bestScore) {
                bestScore = weight;
                chosen = cfg;
            }
        }
        return chosen;
    }

    @Override
    public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
        // Creates a context that shares with no other context, using eglContextAttribs.
        // destroyContext releases it on the same display.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, eglContextAttribs);
    }

    @Override
    public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
    {
        egl.eglDestroyContext(display, context);
    }

    @Override
    public final void onDrawFrame(GL10 gl)
    {
        // Frame count and time of this frame, read by canvas's frame-rate measurement.
        unusedCounter++;
        lastTickMillis = System.currentTimeMillis();
        // An exception anywhere inside is caught and discarded, and every step after the throwing
        // point is skipped for this frame. A failure before JNI_nativeRender therefore also skips
        // that frame's render and button update.
        try {
        synchronized (canvas.lock) {
            int mainScene = canvas.getMainScene();
            int[] scene = canvas.getScene();

            // The overlay is rebuilt only in main scenes 16, 8 and 144, and only while
            // SharedTables.mapCount is positive. mapCount is reset to 0 after the upload, so each
            // positive value requests exactly one redraw. Scene 144 adds no lines, so there the
            // redraw just uploads a cleared bitmap.
            if ((mainScene == 16 || mainScene == 8 || mainScene == 144) && SharedTables.mapCount > 0) {
                // Colour 0 with CLEAR mode wipes the bitmap to fully transparent, so text from the
                // previous redraw never shows through.
                debugCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                debugLineCount = 0;
                debugModeText = "";
                for (int line = 0; line < 50; ++line) {
                    debugLines[line] = " ";
                }
                // The selected debug mode and the menu flag come from these two SharedTables
                // counters. Mode 0 adds no detail lines.
                int debugMode = SharedTables.spriteCount;
                int menuFlag = SharedTables.soundCount;
                if (mainScene == 8) {
                    // Scene 8 gets only this version line, because the menu and detail lines below
                    // are limited to scene 16.
                    debugLines[debugLineCount++] = "ver.1.0.3";
                }
                if (mainScene == 16) {
                    // With the menu flag at 1, the header, the selected mode name and, for mode 2
                    // only, the raw stateValues[11] are listed before the details.
                    if (menuFlag == 1) {
                        debugLines[debugLineCount++] = "デバッグメニュー ";
                        debugLines[debugLineCount++] = "上部赤エリアタッチで指定デバッグ発動";
                        if (debugMode == 0) {
                            debugModeText = "デバッグ非表示";
                        } else if (debugMode == 1) {
                            debugModeText = "強制役";
                        } else if (debugMode == 2) {
                            debugModeText = "サウンドテスト";
                            debugLines[debugLineCount++] = "現在のモード(伝説モード状態): " + SharedTables.stateValues[11];
                        } else if (debugMode == 3) {
                            debugModeText = "強制DISセット";
                        } else if (debugMode == 4) {
                            debugModeText = "強制単発セット";
                        }
                        debugLines[debugLineCount++] = "現在の選択モード:" + debugModeText;
                    }
                    // At most 12 lines are written in one redraw: 3 header lines plus the 9 of
                    // mode 1 in the worst case. The 50-slot buffer therefore never fills.
                    if (debugMode != 0) {
                        if (debugMode == 1) {
                            String string = "dbJks: [-1:ﾗﾝﾀﾞﾑ]";
                            String string2 = "Detail: ( - )";
                            // A positive stateValues[0] selects a specific entry, while 0 keeps
                            // the random text. The number printed is stateValues[0] - 1, so 0
                            // shows as -1. For example, 15 prints "dbJks:  14 / 182" and "Detail:
                            // No.14: BB-A / [BB]". The modulo keeps the table index inside
                            // detailNames even when the printed number exceeds 25.
                            if (debugMode == 1 && SharedTables.stateValues[0] > 0) {
                                string = "dbJks: ";
                                string2 = "Detail: " + detailNames[(SharedTables.stateValues[0] - 1) % detailNames.length];
                            }
                            debugLines[debugLineCount++] = string + " " + (SharedTables.stateValues[0] - 1) + " / 182";
                            debugLines[debugLineCount++] = string2;
                            // The setting value is stored from 0 and shown from 1, so a stored 5
                            // prints "設定値 : 6".
                            debugLines[debugLineCount++] = "設定値 : " + (SharedTables.stateValues[6] + 1) + " / ModeG : " + SharedTables.stateValues[14] + " , " + SharedTables.stateValues[15] + " , " + SharedTables.stateValues[16] + " / RT : " + SharedTables.stateValues[13];
                            debugLines[debugLineCount++] = " ストック : BB(" + SharedTables.stateValues[7] + ") RB(" + SharedTables.stateValues[8] + ")";
                            String modeLine;
                            // Values 1 to 3 of stateValues[11] name the three legend modes. Any
                            // other value, including negatives, prints the normal mode.
                            switch (SharedTables.stateValues[11]) {
                                case 1: {
                                    modeLine = "モード: 伝説モード(ショート)";
                                    break;
                                }
                                case 2: {
                                    modeLine = "モード: 伝説モード(ロング)";
                                    break;
                                }
                                case 3: {
                                    modeLine = "モード: 伝説モード(レジェンド)";
                                    break;
                                }
                                default: {
                                    modeLine = "モード: 通常モード";
                                    break;
                                }
                            }
                            debugLines[debugLineCount++] = modeLine;
                            debugLines[debugLineCount++] = " RT1 : " + SharedTables.stateValues[9];
                            debugLines[debugLineCount++] = " RT2 : " + SharedTables.stateValues[10];
                            debugLines[debugLineCount++] = labelWithIndex(" 入賞役", prizeNames, SharedTables.stateValues[22]);
                            debugLines[debugLineCount++] = " 引き込み番号:" + SharedTables.stateValues[23] + " / 通知演出: " + SharedTables.stateValues[31];
                        } else if (debugMode == 2) {
                            String string = "サウンド名 : No-1:未設定";
                            // -1 marks that no sound is chosen. Any other value, including one
                            // past the table, goes through labelWithIndex, so it still prints its
                            // number.
                            if (SharedTables.stateValues[1] != -1) {
                                string = labelWithIndex("サウンド名 [" + SharedTables.stateValues[1] + "]", soundNames, SharedTables.stateValues[1]);
                            }
                            debugLines[debugLineCount++] = string;
                            debugLines[debugLineCount++] = "";
                            debugLines[debugLineCount++] = "上段 : +1 +10 +100 停止";
                            debugLines[debugLineCount++] = "下段 : -1 -10 -100 実行";
                        } else if (debugMode == 3) {
                            String string = "DIS番号 [-1] 未設定";
                            // The same -1 convention applies to the DIS number in stateValues[2],
                            // which is named from performNames.
                            if (SharedTables.stateValues[2] != -1) {
                                string = labelWithIndex("DIS名 [" + SharedTables.stateValues[2] + "]", performNames, SharedTables.stateValues[2]);
                            }
                            debugLines[debugLineCount++] = string;
                            debugLines[debugLineCount++] = "拡張コマンド [-1] 設定なし";
                            debugLines[debugLineCount++] = "";
                            debugLines[debugLineCount++] = "上段 : +1 +10 +100 デモ";
                            debugLines[debugLineCount++] = "中段 : -1 -10 -100 実行";
                            debugLines[debugLineCount++] = "下段 : 拡+1 拡-1";
                        } else if (debugMode == 4) {
                            String string = "SINGLE番号 [-1] 未設定";
                            // The same -1 convention applies to the single-shot number in
                            // stateValues[5], which is named from singleNames.
                            if (SharedTables.stateValues[5] != -1) {
                                string = labelWithIndex("単発名 [" + SharedTables.stateValues[5] + "]", singleNames, SharedTables.stateValues[5]);
                            }
                            debugLines[debugLineCount++] = string;
                            debugLines[debugLineCount++] = "";
                            debugLines[debugLineCount++] = "上段 : +1 +10 +100 リセット";
                            debugLines[debugLineCount++] = "下段 : -1 -10 -100 実行";
                        }
                    }
                }
                for (int line = 0; line < debugLineCount; ++line) {
                    String string = debugLines[line];
                    debugCanvas.drawText(string, 0.0f, (int)(line * 26 - paint.ascent()), paint);
                }
                // Called only after every line is drawn, so the native side picks up the finished
                // bitmap. Clearing mapCount afterwards stops the overlay being rebuilt every
                // frame.
                NanaJniBridge.JNI_LoadStrTexture();
                SharedTables.mapCount = 0;
            }
            // Resume is held back only while main scene 144 shows sub-scene 2 or 6, and it also
            // needs fSuspend to differ from 1. A blocked resume stays pending in fCoSubPause and
            // is retried on a later frame.
            if (mainScene != 144 || scene[1] != 2 && scene[1] != 6) {
                if (canvas.fSuspend != 1 && canvas.fCoSubPause == canvas.eCosubFlg_Resume) {
                    NanaJniBridge.JNI_Resume();
                    // Clearing the flag makes the resume a one-shot request. Without it,
                    // JNI_Resume would run on every frame.
                    canvas.fCoSubPause = canvas.eCosubFlg_NONE;
                }
            }
            // Pause is checked after resume and is not gated by the scene. Clearing the flag again
            // keeps it one-shot.
            if (canvas.fCoSubPause == canvas.eCosubFlg_Pause) {
                NanaJniBridge.JNI_Pause(false);
                canvas.fCoSubPause = canvas.eCosubFlg_NONE;
            } else {
                int fCoSubPause = canvas.fCoSubPause;
            }
            // Rendering comes after the pause and resume handling, so a request picked up this
            // frame already applies to this frame's render.
            NanaJniBridge.JNI_nativeRender();
            // After rendering, copies a 31 × 4 grid from native into canvas.buttonInfo, one JNI
            // call per cell (124 in all). Java-side readers therefore get the values of the frame
            // just drawn.
            for (int button = 0; button < 31; ++button) {
                for (int field = 0; field < 4; ++field) {
                    canvas.buttonInfo[button][field] = NanaJniBridge.JNI_App_getButtonInfo(button, field);
                }
            }
        }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height)
    {
        surfaceWidth = width;
        surfaceHeight = height;
        viewScale = (float)new BigDecimal(String.valueOf((double) GameRenderer.fitScale(width, height, 480, 854))).setScale(3, 1).doubleValue();
        scaleX = viewScale * 480.0f / surfaceWidth;
        scaleY = viewScale * 854.0f / surfaceHeight;
        offsetX = (surfaceWidth - 480.0f * viewScale) / 2.0f;
        offsetY = (surfaceHeight - 854.0f * viewScale) / 2.0f;
        // Set while the fields still hold the 480x854 layout. The assignments that follow replace
        // those values within this same call.
        GameRenderer.surfaceReady = true;
        // The native side receives the layout for the 640x1136 base resolution
        viewScale = (float)new BigDecimal(String.valueOf((double) GameRenderer.fitScale(width, height, 640, 1136))).setScale(3, 1).doubleValue();
        // Example: a 1080x2340 surface gives viewScale 1.687 and scaleX = 1.687 × 640 / 1080 ≈
        // 0.9997. It also gives scaleY = 1.687 × 1136 / 2340 ≈ 0.819 and offsetX ≈ 0.16. offsetY =
        // (2340 − 1916.4) / 2 ≈ 211.8 is the band left above and below the image.
        scaleX = viewScale * 640.0f / surfaceWidth;
        scaleY = viewScale * 1136.0f / surfaceHeight;
        offsetX = (surfaceWidth - 640.0f * viewScale) / 2.0f;
        offsetY = (surfaceHeight - 1136.0f * viewScale) / 2.0f;
        // The debug text overlay is drawn into a surface-sized bitmap and handed to native
        // through readScreenPixels.
        screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        debugCanvas = new Canvas(screenBitmap);
        pixelBuffer = new int[width * height];
        // A new bitmap, canvas, buffer and line array are created on every size change, so
        // onDrawFrame always draws into the current surface size.
        debugLines = new String[50];
        // Called last, once every value it passes and every overlay buffer is in place.
        NanaJniBridge.JNI_nativeSetSize(width, height, viewScale, scaleX, scaleY, offsetX, offsetY);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // A glextensionsNum of 0 means the extension string has not been read yet. Setting it to 2
        // makes later surface creations skip the query.
        if (canvas.glextensionsNum == 0) {
            // 7939 is GL_EXTENSIONS
            canvas.glextensionsStr = gl.glGetString(7939);
            canvas.glextensionsNum = 2;
        }

        // Native setup receives a drawable resource id and the two directories held by canvas.
        // glCreatedOn is set only after this call returns.
        NanaJniBridge.JNI_nativeInitialize(R.drawable.img_main_0000, canvas.externalDir, canvas.localDir);
        canvas.glCreatedOn = true;
    }

    static String[] chanceNames = new String[] {
            "チャンスorたらいor風呂敷", "リプレイ", "ベル", "チェリー", "スイカ"
    };

    static String[] pairNames = new String[] {
            "無し-無し", "リプレイ-リプレイ", "リプレイ-ベル",
            "リプレイ-チェリー", "リプレイ-スイカ", "ベル-リプレイ",
            "ベル-ベル", "ベル-チェリー", "ベル-スイカ",
            "チェリー-リプレイ", "チェリー-ベル", "チェリー-チェリー",
            "チェリー-スイカ", "スイカ-リプレイ", "スイカ-ベル",
            "スイカ-チェリー", "スイカ-スイカ"
    };

    /**
     * Indexed by stateValues[2] in debug mode 3. The array index is the number shown in brackets
     * beside each name, so inserting or removing an entry shifts every later label.
     */
    static String[] performNames = new String[] {
            "<演セ>通常:演出無し",
            "<演セ>通常:遅れ",
            "<演セ>壁画:A出現",
            "<演セ>壁画:B出現",
            "<演セ>壁画:C出現",
            "<演セ>壁画:D出現",
            "<演セ>壁画:E出現",
            "<演セ>壁画:F出現",
            "<演セ>壁画:失敗",
            "<演セ>壁画:フライングC出現",
            "<演セ>シャッタ:第1、右、リプ",
            "<演セ>シャッタ:第1、右、ベル",
            "<演セ>シャッタ:第1、右、スイカ",
            "<演セ>シャッタ:第1、右、シャロン",
            "<演セ>シャッタ:第1、左、リプ",
            "<演セ>シャッタ:第1、左、ベル",
            "<演セ>シャッタ:第1、左、スイカ",
            "<演セ>シャッタ:第1、左、シャロン",
            "<演セ>シャッタ:第1、両、リプ",
            "<演セ>シャッタ:第1、両、ベル",
            "<演セ>シャッタ:第1、両、スイカ",
            "<演セ>シャッタ:第1、両、シャロン",
            "<演セ>シャッタ:第2、右、リプ",
            "<演セ>シャッタ:第2、右、ベル",
            "<演セ>シャッタ:第2、右、スイカ",
            "<演セ>シャッタ:第2、右、シャロン",
            "<演セ>シャッタ:第2、左、リプ",
            "<演セ>シャッタ:第2、左、ベル",
            "<演セ>シャッタ:第2、左、スイカ",
            "<演セ>シャッタ:第2、左、シャロン",
            "<演セ>シャッタ:第2、両、リプ",
            "<演セ>シャッタ:第2、両、ベル",
            "<演セ>シャッタ:第2、両、スイカ",
            "<演セ>シャッタ:第2、両、シャロン",
            "<演セ>シャッタ:第3、右、リプ",
            "<演セ>シャッタ:第3、右、ベル",
            "<演セ>シャッタ:第3、右、スイカ",
            "<演セ>シャッタ:第3、右、シャロン",
            "<演セ>シャッタ:第3、左、リプ",
            "<演セ>シャッタ:第3、左、ベル",
            "<演セ>シャッタ:第3、左、スイカ",
            "<演セ>シャッタ:第3、左、シャロン",
            "<演セ>シャッタ:第3、両、リプ",
            "<演セ>シャッタ:第3、両、ベル",
            "<演セ>シャッタ:第3、両、スイカ",
            "<演セ>シャッタ:第3、両、シャロン",
            "<演セ>シャッタ:第3、右、RB",
            "<演セ>シャッタ:第3、右、BB",
            "<演セ>シャッタ:第3、右、高確",
            "<演セ>シャッタ:第3、左、RB",
            "<演セ>シャッタ:第3、左、BB",
            "<演セ>シャッタ:第3、左、高確",
            "<演セ>シャッタ:第1、右、セクシーシャロン",
            "<演セ>シャッタ:第2、左、セクシーシャロン",
            "<演セ>シャッタ:第3、両、セクシーシャロン",
            "<演セ>シャッタ:第1、失敗",
            "<演セ>シャッタ:第2、失敗",
            "<演セ>シャッタ:フライング第1、両、シャロン",
            "<演セ>シャッタ:フライング第2、右、ベル",
            "<演セ>地震:第1、リプレイ落下",
            "<演セ>地震:第3、リプレイ落下",
            "<演セ>地震:第1、ベル落下",
            "<演セ>地震:第3、ベル落下",
            "<演セ>地震:レバー、スイカ落下",
            "<演セ>地震:第1、スイカ落下",
            "<演セ>地震:第2、スイカ落下",
            "<演セ>地震:第3、スイカ落下",
            "<演セ>地震:レバー、シャロン落下",
            "<演セ>地震:第1、シャロン落下",
            "<演セ>地震:第3、シャロン落下",
            "<演セ>地震:第3、ヨシムネ雑魚落下",
            "<演セ>地震:第2、失敗",
            "<演セ>シャロン:ドクロ",
            "<演セ>シャロン:ダイヤ",
            "<演セ>シャロン:RB",
            "<演セ>シャロン:BB",
            "<演セ>シャロン:高確",
            "<演セ>シャロン:ラーメン",
            "<演セ>シャロン:フライングダイヤ",
            "<演セ>地図:ハルト登場→負け",
            "<演セ>地図:マーヤ登場→負け",
            "<演セ>地図:ハルト＆マーヤ登場→負け",
            "<演セ>地図:ハルト登場→勝ち→チャンス",
            "<演セ>地図:マーヤ登場→勝ち→チャンス",
            "<演セ>地図:ハルト＆マーヤ登場→勝ち→チャンス",
            "<演セ>地図:ハルト登場→勝ち→高確",
            "<演セ>地図:マーヤ登場→勝ち→高確",
            "<演セ>地図:ハルト＆マーヤ登場→勝ち→高確",
            "<演セ>ポチッ:第1、失敗",
            "<演セ>ポチッ:第1、成功",
            "<演セ>ポチッ:第2、失敗",
            "<演セ>ポチッ:第2、成功",
            "<演セ>ポチッ:第3、失敗",
            "<演セ>ポチッ:第3、成功",
            "<演セ>ポチッ：3消灯、失敗",
            "<演セ>ポチッ：3消灯、成功",
            "<演セ>おばけR:壁画A→①（×）",
            "<演セ>おばけR:壁画A→⑥（×）",
            "<演セ>おばけR:壁画C→③（×）",
            "<演セ>おばけR:壁画C→⑥（×）",
            "<演セ>おばけR:壁画E→⑥（×）",
            "<演セ>おばけR:壁画E→⑧（×）",
            "<演セ>おばけR:シャッタ、第1、右→③（×）",
            "<演セ>おばけR:シャッタ、第2、右→①（×）",
            "<演セ>おばけR:シャッタ、第2、右→⑥（×）",
            "<演セ>おばけR:シャッタ、第3、右→③（×）",
            "<演セ>おばけR:シャッタ、第3、右→⑧（×）",
            "<演セ>おばけR:シャッタ、第1、両→③（×）",
            "<演セ>おばけR:シャッタ、第1、両→⑥（×）",
            "<演セ>おばけR:シャッタ、第2、両→⑥（×）",
            "<演セ>おばけR:シャッタ、第3、両→⑧（×）",
            "<演セ>おばけR:壁画A→⑦（高確）",
            "<演セ>おばけR:壁画C→②（高確）",
            "<演セ>おばけR:壁画C→⑦（高確）",
            "<演セ>おばけR:壁画D→⑦（高確）",
            "<演セ>おばけR:壁画E→⑦（高確）",
            "<演セ>おばけR:壁画E→⑨（高確）",
            "<演セ>おばけR:壁画E→⑪（高確）",
            "<演セ>おばけR:シャッタ、第2、右→⑦（高確）",
            "<演セ>おばけR:シャッタ、第3、右→⑦（高確）",
            "<演セ>おばけR:シャッタ、第3、右→⑨（高確）",
            "<演セ>おばけR:シャッタ、第1、左→⑦（高確）",
            "<演セ>おばけR:シャッタ、第1、両→⑦（高確）",
            "<演セ>おばけR:シャッタ、第2、両→②（高確）",
            "<演セ>おばけR:シャッタ、第2、両→⑨（高確）",
            "<演セ>おばけR:シャッタ、第3、両→⑪（高確）",
            "<演セ>おばけR:壁画C→④（RB）",
            "<演セ>おばけR:壁画E→⑩（RB）",
            "<演セ>おばけR:壁画E→⑫（BB）",
            "<演セ>おばけR:シャッタ、第3、右→⑩（RB）",
            "<演セ>おばけR:シャッタ、第2、両→④（RB）",
            "<演セ>おばけR:シャッタ、第3、両→⑤（BB）",
            "<演セ>おばけR:地震、第1→⑥（×）",
            "<演セ>おばけR:地震、第3→⑧（×）",
            "<演セ>おばけR:地震、第1→⑦（高確）",
            "<演セ>おばけR:地震、第3→⑨（高確）",
            "<演セ>おばけR:3消灯、第3→⑧（×）",
            "<演セ>おばけR:3消灯、第3→⑨（高確）",
            "<演セ>シャッタR:壁画A→配列1→①",
            "<演セ>シャッタR:壁画A→配列2→⑤",
            "<演セ>シャッタR:壁画C→配列1→①",
            "<演セ>シャッタR:壁画C→配列3→⑩",
            "<演セ>シャッタR:壁画E→配列2→⑤",
            "<演セ>シャッタR:壁画E→配列4→⑬",
            "<演セ>シャッタR:シャッタ、第1、右→配列1→①",
            "<演セ>シャッタR:シャッタ、第1、右→配列4→⑬",
            "<演セ>シャッタR:シャッタ、第2、右→配列2→③",
            "<演セ>シャッタR:シャッタ、第2、右→配列2→⑤",
            "<演セ>シャッタR:シャッタ、第3、右→配列1→①",
            "<演セ>シャッタR:シャッタ、第3、右→配列3→⑩",
            "<演セ>シャッタR:シャッタ、第3、右→配列4→⑬",
            "<演セ>シャッタR:シャッタ、第1、両→配列2→⑤",
            "<演セ>シャッタR:シャッタ、第2、両→配列4→⑬",
            "<演セ>シャッタR:シャッタ、第3、両→配列3→⑩",
            "<演セ>シャッタR:壁画A→配列2→⑥",
            "<演セ>シャッタR:壁画B→配列1→②",
            "<演セ>シャッタR:壁画C→配列3→⑨",
            "<演セ>シャッタR:壁画C→配列3→⑪",
            "<演セ>シャッタR:壁画D→配列5→⑮",
            "<演セ>シャッタR:壁画E→配列2→④",
            "<演セ>シャッタR:壁画E→配列4→⑭",
            "<演セ>シャッタR:シャッタ、第1、右→配列4→⑭",
            "<演セ>シャッタR:シャッタ、第2、右→配列2→⑥",
            "<演セ>シャッタR:シャッタ、第3、右→配列3→⑪",
            "<演セ>シャッタR:シャッタ、第3、右→配列4→⑭",
            "<演セ>シャッタR:シャッタ、第2、左→配列3→⑨",
            "<演セ>シャッタR:シャッタ、第1、両→配列5→⑮",
            "<演セ>シャッタR:シャッタ、第1、両→配列2→④",
            "<演セ>シャッタR:シャッタ、第2、両→配列4→⑭",
            "<演セ>シャッタR:シャッタ、第2、両→配列3→⑨",
            "<演セ>シャッタR:シャッタ、第3、両→配列1→②",
            "<演セ>シャッタR:シャッタ、第3、両→配列3→⑪",
            "<演セ>シャッタR:壁画C→配列4→⑫",
            "<演セ>シャッタR:壁画E→配列3→⑦",
            "<演セ>シャッタR:壁画E→配列3→⑧",
            "<演セ>シャッタR:シャッタ、第3、右→配列4→⑫",
            "<演セ>シャッタR:シャッタ、第2、両→配列3→⑦",
            "<演セ>シャッタR:シャッタ、第3、両→配列3→⑧",
            "<演セ>シャッタR:地震、第1→配列3→⑩",
            "<演セ>シャッタR:地震、第3→配列4→⑬",
            "<演セ>シャッタR:地震、第1→配列3→⑨",
            "<演セ>シャッタR:地震、第3→配列4→⑭",
            "<演セ>シャッタR:地震、第3→配列5→⑮",
            "<演セ>シャッタR:3消灯、第3→配列4→⑬",
            "<演セ>シャッタR:3消灯、第3→配列4→⑭",
            "<演セ>レバーR：×",
            "<演セ>レバーR：BAR",
            "<演セ>レバーR：BB",
            "<演セ>レバーR：高確率",
            "<演セ>トラップ:壁画B→2G目失敗→A",
            "<演セ>トラップ:壁画B→3G目失敗→AA",
            "<演セ>トラップ:壁画B→4G目失敗→AAA",
            "<演セ>トラップ:壁画D→3G目失敗→AA",
            "<演セ>トラップ:壁画D→4G目失敗→AAA",
            "<演セ>トラップ:壁画E→4G目失敗→AAA",
            "<演セ>トラップ:シャッタ、第1、左→2G目失敗→A",
            "<演セ>トラップ:シャッタ、第1、左→3G目失敗→AA",
            "<演セ>トラップ:シャッタ、第1、左→4G目失敗→AAA",
            "<演セ>トラップ:シャッタ、第2、左→3G目失敗→AA",
            "<演セ>トラップ:シャッタ、第2、左→4G目失敗→AAA",
            "<演セ>トラップ:シャッタ、第3、左→2G目失敗→A",
            "<演セ>トラップ:シャッタ、第3、左→4G目失敗→AAA",
            "<演セ>トラップ:シャッタ、第1、両→3G目失敗→AA",
            "<演セ>トラップ:シャッタ、第1、両→4G目失敗→AAA",
            "<演セ>トラップ:シャッタ、第2、両→4G目失敗→AAA",
            "<演セ>トラップ:シャッタ、第3、両→4G目失敗→AAA",
            "<演セ>トラップ:壁画B→3G目失敗→BA",
            "<演セ>トラップ:壁画B→4G目失敗→ABA",
            "<演セ>トラップ:壁画D→3G目失敗→AB",
            "<演セ>トラップ:壁画D→4G目失敗→BAA",
            "<演セ>トラップ:壁画D→4G目失敗→AAB",
            "<演セ>トラップ:シャッタ、第1、左→2G目失敗→B",
            "<演セ>トラップ:シャッタ、第1、左→4G目失敗→AAB",
            "<演セ>トラップ:シャッタ、第2、左→3G目失敗→BA",
            "<演セ>トラップ:シャッタ、第3、左→2G目失敗→B",
            "<演セ>トラップ:シャッタ、第3、左→4G目失敗→ABA",
            "<演セ>トラップ:シャッタ、第1、両→4G目失敗→BAA",
            "<演セ>トラップ:壁画D→いきなり敵2G目失敗→A",
            "<演セ>トラップ:シャッタ、第3、左→いきなり敵2G目失敗→A",
            "<演セ>トラップ:地震、第1→4G目失敗→BAA",
            "<演セ>トラップ:地震、第3→4G目失敗→ABA",
            "<演セ>トラップ:3消灯→3G目失敗→AA",
            "<演セ>トラップ:3消灯→4G目失敗→AAA",
            "<演セ>トラップ:壁画C→4G目成功→AAA",
            "<演セ>トラップ:壁画D→4G目成功→AAA",
            "<演セ>トラップ:壁画E→4G目成功→AAA",
            "<演セ>トラップ:シャッタ、第2、右→4G目成功→AAA",
            "<演セ>トラップ:シャッタ、第1、左→4G目成功→AAA",
            "<演セ>トラップ:シャッタ、第2、左→4G目成功→AAA",
            "<演セ>トラップ:シャッタ、第3、左→4G目成功→AAA",
            "<演セ>トラップ:シャッタ、第1、両→4G目成功→AAA",
            "<演セ>トラップ:シャッタ、第2、両→4G目成功→AAA",
            "<演セ>トラップ:シャッタ、第3、両→4G目成功→AAA",
            "<演セ>トラップ:壁画B→4G目成功→ABA",
            "<演セ>トラップ:壁画B→4G目成功→BBA",
            "<演セ>トラップ:壁画D→4G目成功→BAA",
            "<演セ>トラップ:壁画D→4G目成功→AAB",
            "<演セ>トラップ:壁画E→4G目成功→ABA",
            "<演セ>トラップ:シャッタ、第3、右→4G目成功→BAB",
            "<演セ>トラップ:シャッタ、第1、左→4G目成功→AAB",
            "<演セ>トラップ:シャッタ、第3、左→4G目成功→ABA",
            "<演セ>トラップ:シャッタ、第3、左→4G目成功→ABB",
            "<演セ>トラップ:シャッタ、第1、両→4G目成功→BAA",
            "<演セ>トラップ:シャッタ、第3、両→4G目成功→BBA",
            "<演セ>トラップ:壁画D→いきなり敵2G目成功→A",
            "<演セ>トラップ:シャッタ、第3、左→いきなり敵2G目成功→A",
            "<演セ>トラップ:シャッタ、第3、左→いきなり敵2G目成功→B",
            "<演セ>トラップ:壁画D→4G目リベンジ成功→AA",
            "<演セ>トラップ:壁画D→5G目リベンジ成功→AAB",
            "<演セ>トラップ:シャッタ、第1、両→5G目リベンジ成功→BAA",
            "<演セ>トラップ:シャッタ、第3、左→5G目リベンジ成功→AAA",
            "<演セ>トラップ:壁画B→4G目プレミア→BA",
            "<演セ>トラップ:シャッタ、第1、左→4G目プレミア→AA",
            "<演セ>トラップ:地震、第1→5G目リベンジ成功→BAA",
            "<演セ>トラップ:地震、第3→4G目成功→ABA",
            "<演セ>トラップ:地震、第3→4G目プレミア→AA",
            "<演セ>トラップ:3消灯→4G目成功→AAA",
            "<演セ>トラップ:3消灯→5G目リベンジ成功→AAA",
            "<演セ>トロッコ:壁画B→2G目失敗",
            "<演セ>トロッコ:壁画B→3G目失敗",
            "<演セ>トロッコ:壁画D→2G目失敗",
            "<演セ>トロッコ:壁画D→3G目失敗",
            "<演セ>トロッコ:壁画E→3G目失敗",
            "<演セ>トロッコ:シャッタ、第1、左→2G目失敗",
            "<演セ>トロッコ:シャッタ、第1、左→3G目失敗",
            "<演セ>トロッコ:シャッタ、第2、左→2G目失敗",
            "<演セ>トロッコ:シャッタ、第2、左→3G目失敗",
            "<演セ>トロッコ:シャッタ、第3、左→2G目失敗",
            "<演セ>トロッコ:シャッタ、第3、左→3G目失敗",
            "<演セ>トロッコ:シャッタ、第1、両→2G目失敗",
            "<演セ>トロッコ:シャッタ、第2、両→3G目失敗",
            "<演セ>トロッコ:シャッタ、第3、両→3G目失敗",
            "<演セ>トロッコ:地震→3G目失敗",
            "<演セ>トロッコ:壁画B→いくぜ→3G目失敗",
            "<演セ>トロッコ:壁画D→いくぜ→3G目失敗",
            "<演セ>トロッコ:シャッタ、第3、左→いくぜ→3G目失敗",
            "<演セ>トロッコ:シャッタ、第1、両→いくぜ→3G目失敗",
            "<演セ>トロッコ:壁画D→Sトロッコ→3G目失敗",
            "<演セ>トロッコ:シャッタ、第2、左→Sトロッコ→3G目失敗",
            "<演セ>トロッコ:地震、第1→いくぜ→3G目失敗",
            "<演セ>トロッコ:地震、第3→Sトロッコ→3G目失敗",
            "<演セ>トロッコ:3消灯→3G目失敗",
            "<演セ>トロッコ：シャッタ、第3、左→3G目いくぜ→3G目失敗",
            "<演セ>トロッコ：シャッタ、第3、左→2、3G目いくぜ→3G目失敗",
            "<演セ>トロッコ：地震、第3→3G目いくぜ→3G目失敗",
            "<演セ>トロッコ：地震、第3→2、3G目いくぜ→3G目失敗",
            "<演セ>トロッコ:壁画A→3G目成功",
            "<演セ>トロッコ:壁画D→3G目成功",
            "<演セ>トロッコ:壁画E→3G目成功",
            "<演セ>トロッコ:シャッタ、第1、右→3G目成功",
            "<演セ>トロッコ:シャッタ、第3、右→3G目成功",
            "<演セ>トロッコ:シャッタ、第3、左→3G目成功",
            "<演セ>トロッコ:シャッタ、第1、両→3G目成功",
            "<演セ>トロッコ:シャッタ、第2、両→3G目成功",
            "<演セ>トロッコ:シャッタ、第3、両→3G目成功",
            "<演セ>トロッコ:地震→3G目成功",
            "<演セ>トロッコ:壁画B→いくぜ→3G目成功",
            "<演セ>トロッコ:シャッタ、第2、右→いくぜ→3G目成功",
            "<演セ>トロッコ:シャッタ、第3、左→いくぜ→3G目成功",
            "<演セ>トロッコ:シャッタ、第2、両→いくぜ→3G目成功",
            "<演セ>トロッコ:壁画D→Sトロッコ→3G目成功",
            "<演セ>トロッコ:シャッタ、第3、左→Sトロッコ→3G目成功",
            "<演セ>トロッコ:シャッタ、第1、両→Sトロッコ→3G目成功",
            "<演セ>トロッコ:壁画B→Sトロッコ→いくぜ→3G目成功",
            "<演セ>トロッコ:壁画D→いくぜ→リベンジ→4G目成功",
            "<演セ>トロッコ:シャッタ、第3、左→リベンジ→4G目成功",
            "<演セ>トロッコ:シャッタ、第3、両→いくぜ→リベンジ→3G目成功",
            "<演セ>トロッコ:壁画B→3G目プレミア成功",
            "<演セ>トロッコ:地震、第1→いくぜ→リベンジ→3G目成功",
            "<演セ>トロッコ:地震、第3→Sトロッコ→3G目成功",
            "<演セ>トロッコ:地震、第3→Sトロッコ→いくぜ→3G目成功",
            "<演セ>トロッコ:3消灯→3G目成功",
            "<演セ>トロッコ:3消灯→リベンジ→4G目成功",
            "<演セ>トロッコ：シャッタ、第3、左→3G目いくぜ→3G目成功",
            "<演セ>トロッコ：シャッタ、第3、左→2、3G目いくぜ→3G目成功",
            "<演セ>トロッコ：地震、第3→3G目いくぜ→3G目成功",
            "<演セ>トロッコ：地震、第3→2、3G目いくぜ→3G目成功",
            "<演セ>トロッコ：シャッタ、第3、左→3G目いくぜ→リベンジ→4G目成功",
            "<演セ>トロッコ：シャッタ、第3、左→2、3Ｇ目いくぜ→リベンジ→4G目成功",
            "<演セ>トロッコ：地震、第3→3G目いくぜ→リベンジ→4G目成功",
            "<演セ>トロッコ：地震、第3→2、3G目いくぜ→リベンジ→4G目成功",
            "<演セ>トロッコ：地震、第3→Sトロッコ→3G目いくぜ→3G目成功",
            "<演セ>トロッコ：地震、第3→Sトロッコ→2、3G目いくぜ→3G目成功",
            "<演セ>ユラーリ:白",
            "<演セ>ユラーリ:青",
            "<演セ>ユラーリ:黄",
            "<演セ>ユラーリ:赤",
            "<演セ>ユラーリ:緑",
            "<演セ>ユラーリ:黒",
            "<演セ>ユラーリ:シェイク天使群",
            "<演セ>目出現",
            "<演セ>プレミア1（アンク4隅点滅）",
            "<演セ>プレミア2（クレア吹き出し）",
            "<演セ>プレミア3（デフォルト｢熱｣）",
            "<演セ>プレミア4（デフォルト｢激熱｣）",
            "<演セ>プレミア5（デフォルトサボ）",
            "<演セ>プレミア6（デフォルトハニ）",
            "<演セ>プレミア7（デフォルトサボハニ）",
            "<演セ>プレミア8（デフォルトBIGHEAD）",
            "<演セ>消灯音→0消灯",
            "<演セ>消灯音→1消灯",
            "<演セ>消灯音→2消灯",
            "<演セ>消灯音→3消灯",
            "<演セ>予告音",
            "<演セ>コンチ音→RED！",
            "<演セ>コンチ音→GREEN！",
            "<演セ>コンチ音→YELLOW！",
            "<演セ>コンチ音→BLACK！",
            "<演セ>SP予告音こっちにおいで",
            "<演セ>演出無し（高確率）",
            "<演セ>遅れ（高確率）",
            "<演セ>高確シャロン:ドクロ",
            "<演セ>高確シャロン:ダイヤ",
            "<演セ>高確シャロン:RB",
            "<演セ>高確シャロン:BB",
            "<演セ>高確シャロン:ラーメン",
            "<演セ>高確シャロン:フライングダイヤ",
            "<演セ>クレア→1％",
            "<演セ>クレア→10％",
            "<演セ>クレア→20％",
            "<演セ>クレア→30％",
            "<演セ>クレア→50％",
            "<演セ>クレア→80％",
            "<演セ>クレア→100％",
            "<演セ>クレア→10％→30％",
            "<演セ>クレア→10％→50％",
            "<演セ>クレア→10％→80％",
            "<演セ>フライングクレア→10％",
            "<演セ>フライングクレア→30％",
            "<演セ>クレア→10％→30％→50％",
            "<演セ>クレア→10％→20％→30％→50％→80％→100％",
            "<演セ>クレア→30％→50％",
            "<演セ>クレア→ハルト＆マーヤ落下",
            "<演セ>チャンス",
            "<演セ>激アツ",
            "<演セ>鉄板",
            "<演セ>おやじ再会",
            "<演セ>予告音1",
            "<演セ>フライング予告音1",
            "<演セ>予告音2",
            "<演セ>アグリー普通",
            "<演セ>アグリー白",
            "<演セ>アグリー紫",
            "<演セ>アグリー黒",
            "<演セ>プレミア1",
            "<演セ>プレミア2",
            "<演セ>プレミア3",
            "<演セ>プレミア4",
            "<演セ>プレミア5",
            "<演セ>アグリー普通（赤高確）",
            "<演セ>アグリー白（赤高確）",
            "<演セ>アグリー紫（赤高確）",
            "<演セ>アグリー黒（赤高確）",
            "<演セ>プレミア1（赤高確）",
            "<演セ>プレミア2（赤高確）",
            "<演セ>プレミア3（赤高確）",
            "<演セ>プレミア4（赤高確）",
            "<演セ>プレミア5（赤高確）",
            "<演セ>1G目発動 第1",
            "<演セ>1G目発動 第2",
            "<演セ>1G目発動 第3",
            "<演セ>1G目発動 3消灯",
            "<演セ>2G目 成功",
            "<演セ>2G目 失敗",
            "<演セ>壁画A出現→トラップ",
            "<演セ>壁画B出現→トラップ",
            "<演セ>壁画C出現→トラップ",
            "<演セ>壁画D出現→トラップ",
            "<演セ>壁画E出現→トラップ",
            "<演セ>シャッタ第1、右、シャロン→トラップ",
            "<演セ>シャッタ第1、左、シャロン→トラップ",
            "<演セ>シャッタ第1、両、シャロン→トラップ",
            "<演セ>シャッタ第2、右、シャロン→トラップ",
            "<演セ>シャッタ第2、左、シャロン→トラップ",
            "<演セ>シャッタ第2、両、シャロン→トラップ",
            "<演セ>シャッタ第3、右、シャロン→トラップ",
            "<演セ>シャッタ第3、左、シャロン→トラップ",
            "<演セ>シャッタ第3、両、シャロン→トラップ",
            "<演セ>地震 第1、シャロン→トラップ",
            "<演セ>地震 第3、シャロン→トラップ",
            "<演セ>消灯 3消灯→トラップ",
            "<演セ>床出現A→失敗",
            "<演セ>床出現B→失敗",
            "<演セ>床出現A→失敗（継続）",
            "<演セ>床出現B→失敗（継続）",
            "<演セ>床出現A→成功",
            "<演セ>床出現B→成功",
            "<演セ>床出現A→成功（継続）",
            "<演セ>床出現B→成功（継続）",
            "<演セ>岩出現A→失敗",
            "<演セ>岩出現B→失敗",
            "<演セ>岩出現A→失敗（継続）",
            "<演セ>岩出現B→失敗（継続）",
            "<演セ>岩出現A→成功",
            "<演セ>岩出現B→成功",
            "<演セ>岩出現A→成功（継続）",
            "<演セ>岩出現B→成功（継続）",
            "<演セ>敵出現A→失敗",
            "<演セ>敵出現B→失敗",
            "<演セ>敵出現A→失敗（継続）",
            "<演セ>敵出現B→失敗（継続）",
            "<演セ>敵出現A→成功（確定）",
            "<演セ>敵出現B→成功（確定）",
            "<演セ>敵出現A→成功（継続）",
            "<演セ>敵出現B→成功（継続）",
            "<演セ>岩出現A→失敗（リベンジ）",
            "<演セ>岩出現B→失敗（リベンジ）",
            "<演セ>敵出現A→失敗（リベンジ）",
            "<演セ>敵出現B→失敗（リベンジ）",
            "<演セ>敵出現プレミア→成功",
            "<演セ>リベンジ敵出現A→成功",
            "<演セ>リベンジ敵出現A→成功（継続）",
            "<演セ>リベンジ敵出現A→成功（前回リプレイ時のリベンジ）",
            "<演セ>壁画A出現→トロッコ",
            "<演セ>壁画B出現→トロッコ",
            "<演セ>壁画C出現→トロッコ",
            "<演セ>壁画D出現→トロッコ",
            "<演セ>壁画E出現→トロッコ",
            "<演セ>シャッタ第1、右、シャロン→トロッコ",
            "<演セ>シャッタ第1、左、シャロン→トロッコ",
            "<演セ>シャッタ第1、両、シャロン→トロッコ",
            "<演セ>シャッタ第2、右、シャロン→トロッコ",
            "<演セ>シャッタ第2、左、シャロン→トロッコ",
            "<演セ>シャッタ第2、両、シャロン→トロッコ",
            "<演セ>シャッタ第3、右、シャロン→トロッコ",
            "<演セ>シャッタ第3、左、シャロン→トロッコ",
            "<演セ>シャッタ第3、両、シャロン→トロッコ",
            "<演セ>地震 第1、シャロン→トロッコ",
            "<演セ>消灯 3消灯→トロッコ",
            "<演セ>壁画B出現→Sトロッコ",
            "<演セ>壁画D出現→Sトロッコ",
            "<演セ>シャッタ第1、両、シャロン→Sトロッコ",
            "<演セ>シャッタ第2、左、シャロン→Sトロッコ",
            "<演セ>シャッタ第3、左、シャロン→Sトロッコ",
            "<演セ>地震 第3、シャロン→Sトロッコ",
            "<演セ>カーブ失敗",
            "<演セ>カーブ成功",
            "<演セ>いくぜ→カーブ失敗",
            "<演セ>いくぜ→カーブ成功",
            "<演セ>ジャンプ→失敗",
            "<演セ>ジャンプ→成功",
            "<演セ>ジャンプ→プレミア→成功",
            "<演セ>カーブ失敗（リベンジ）",
            "<演セ>ジャンプ→失敗（リベンジ）",
            "<演セ>いくぜ→カーブ失敗（リベンジ）",
            "<演セ>ジャンプ→成功（前回リプレイ時のリベンジ）",
            "<演セ>いくぜ→ジャンプ失敗",
            "<演セ>いくぜ→ジャンプ成功",
            "<演セ>いくぜ→ジャンプ失敗（リベンジ）",
            "<演セ>地震 第3　シャロン→トロッコ",
            "<演セ>BB中-なにもなし",
            "<演セ>BB中-リプレイ持ち上げ",
            "<演セ>BB中-ベル持ち上げ",
            "<演セ>BB中-スイカ持ち上げ",
            "<演セ>BB中-目出現",
            "<演セ>BB中-スイカ→目出現",
            "<演セ>BB中-なにもなし→目出現",
            "<演セ>BB中-スイカ持ち上げ→目出現",
            "<演セ>RB中-なにもなし"
    };

    /**
     * Twenty-six entries, read in debug mode 1 as detailNames[(stateValues[0] - 1) % 26]. For
     * example, stateValues[0] = 30 prints 29 and picks entry 29 % 26 = 3, the "No.3" line.
     */
    static String[] detailNames = new String[] {
            "No.0 : 再遊技A / [NG]",
            "No.1 : 再遊技B / [弱G]",
            "No.2 : 再遊技C / [強G]",
            "No.3 : フルーツ1C / [BBチャンススイカ<高確抽選>]",
            "No.4 : チェリーB / [BBチャンスチェリー<高確抽選>]",
            "No.5 : 役物当たりなし / [JACハズレ<高確抽選>]",
            "No.6 : BB当たりなしA / [BB強ハズレ<高確抽選>]",
            "No.7 : BB当たりなしB / [BBハズレ]",
            "No.8 : 当たりなし",
            "No.9 : 再遊技D / [リプレイ]",
            "No.10: 再遊技E / [チャンスリプレイ]",
            "No.11: 再遊技F / [RT中ハズレ]",
            "No.12: BB-C / [BB純ハズレ]",
            "No.13: RB-C / [RB純ハズレ]",
            "No.14: BB-A / [BB]",
            "No.15: RB-A / [RB]",
            "No.16: BB-B / [BBストック1加算。（ストックなし→RT1：5G）]",
            "No.17: RB-B / [RBストック1加算。（ストックなし→RT1：1200G）]",
            "No.18: フルーツ2A / [ベル]",
            "No.19: フルーツ2B / [ガセベル]",
            "No.20: フルーツ2C / [チャンスベル]",
            "No.21: フルーツ1A / [スイカ]",
            "No.22: フルーツ1B / [チャンススイカ]",
            "No.23: チェリーA / [チェリー]",
            "No.24: 役物 / [JAC]",
            "No.25: SRB / [SRB]"
    };

    static String[] zoneNames = new String[] {
            "A",
            "B",
            "天国"
    };
}
