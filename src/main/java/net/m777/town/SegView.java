/*
 * Shows a number in a bundled segment font over a row of dark-gray 8s. Two stacked TextViews use
 * the same font. The 8s view sets the width of the field, and the value view is drawn on top,
 * aligned to the right and kept at that width. applyValue and SegTextView.onSizeChanged both copy
 * that width. setMaxLength sets how many 8s appear and caps values at that many nines. The font
 * loads once per process and is shared.
 */
package net.m777.town;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import jp.co.galvavik.m777.R;

/**
 * セグメント表示ビュー.
 */
public class SegView extends FrameLayout {

    /** 桁幅計測用のビュー. */
    TextView measureView;

    /** 値表示用のビュー. */
    TextView valueView;

    /**
     * Zero means no cap; otherwise it holds the largest value that may be shown.
     */
    private long maxValue = 0;

    /**
     * ビューを作成.
     * @param context コンテキスト
     */
    public SegView(final Context context) {
        super(context);
        createValueView(context);
        createMeasureView(context);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);

        // The measure view is added first, so the value view draws over the 8s.
        addView(measureView);
        addView(valueView);
    }

  /**
   * ビューを作成.
   * @param context コンテキスト
   * @param attrs 属性
   */
    public SegView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        createValueView(context);
        createMeasureView(context);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);

        // Attributes are read with no namespace. A resource reference for seg_color wins over a
        // literal value, and a missing or zero color ends up transparent.
        int color = attrs.getAttributeIntValue(null, "seg_color", 0);
        final int colorResId = attrs.getAttributeResourceValue(null, "seg_color", 0);
        if (colorResId != 0) {
            color = context.getResources().getColor(colorResId);
        } else if (color == 0) {
            color = Color.TRANSPARENT;
        }

        // The value is set while maxValue is still 0, so it is not capped. For example, text 12345
        // with max_length 3 shows 12345 over "88888", and only later values are capped at 999.
        setValue(attrs.getAttributeIntValue(null, "text", 0));
        setTextColor(color);
        // A missing size attribute gives a text size of 0.
        setTextSize(attrs.getAttributeIntValue(null, "size", 0));
        setMaxLength(attrs.getAttributeIntValue(null, "max_length", 0));
        addView(measureView);
        addView(valueView);
    }

    private static Object typefaceLock = new Object();
    /**
     * Shared by all instances and filled lazily by loadTypeface.
     */
    private static Typeface typeface;

    private static Typeface loadTypeface(final Context context) {
        // Checked both outside and inside the lock so only one caller loads the font. A failed
        // load leaves null, and the next call tries again.
        if (typeface == null) {
            synchronized (typefaceLock) {
                if (typeface == null) {
                    typeface = createTypefaceFromResource(context, R.raw.segment);
                }
            }
        }
        return typeface;
    }

    /**
     * フォントからTypefaceインスタンスを作成.
     *
     * 一度キャッシュディレクトリへ書き出してから読み込む
     *
     * @param context コンテキスト
     * @param rawId res/raw内のフォントファイルのID
     * @return 作成したTypefaceインスタンス
     */
    private static Typeface createTypefaceFromResource(final Context context,
            final int rawId) {
        //フォントファイル読み込み
        InputStream stream = null;
        // A missing resource leaves stream null, so the copy below throws and the method returns
        // null.
        try {
            stream = context.getResources().openRawResource(rawId);
        } catch (final Resources.NotFoundException e) {
        }
        // キャッシュに格納
        final String rawPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";
        try {
            // The buffer is sized from available(), and the loop copies until read returns 0 or
            // less.
            final byte[] temp = new byte[stream.available()];
            final BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(rawPath));
            while (true) {
                final int len = stream.read(temp);
                if (len <= 0) {
                    break;
                }
                os.write(temp, 0, len);
            }
            // The file is closed before Typeface.createFromFile reads it, so it holds all the
            // written bytes.
            os.close();

            // 保存したファイルから読み込み
            final Typeface typeface = Typeface.createFromFile(rawPath);
            // 保存ファイルを消去
            final File raw = new File(rawPath);
            raw.delete();
            return typeface;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Length 4 sets the text to "8888", which fixes the width of the field.
     */
    private void fillMeasureText(final int length) {
        final StringBuilder sb =  new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("8");
        }
        measureView.setText(sb.toString());
    }

    private void createValueView(final Context context) {
        valueView = new TextView(context);
        valueView.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
        // Right gravity keeps the digits against the right edge of the 8s.
        valueView.setGravity(Gravity.RIGHT);
        valueView.setMaxLines(1);
        valueView.setTypeface(loadTypeface(context));
    }

    private void createMeasureView(final Context context) {
        // SegTextView gets this view so it can resize valueView after its own layout changes.
        measureView = new SegTextView(this, context);
        measureView.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
        measureView.setTextColor(0xff3e3e3e);
        measureView.setTypeface(loadTypeface(context));
    }

    /**
     * 表示値を整形.
     * @param value 設定したい値
     */
    private void applyValue(final long value) {
        // A value is capped only when a cap is set: with maxValue 999, 1234 shows "999". Negative
        // values pass through, and the minus sign counts as a character.
        final String newValue = Long.valueOf(maxValue > 0 && value > maxValue ? maxValue : value).toString();
        valueView.setText(newValue);
        // The 8s grow to fit a longer value but never shrink here.
        if (measureView.getText().length() < newValue.length()) {
            fillMeasureText(newValue.length());
        }

        // Before layout both widths can still be 0. SegTextView.onSizeChanged copies the width
        // again once the measure view is sized.
        if (measureView.getWidth() != valueView.getWidth()) {
            valueView.setWidth(measureView.getWidth());
        }
    }

    /** 描画用のペイント. */
    protected Paint paint = null;

    /**
     * 背景と矩形を描画.
     */
    @Override
    protected void onDraw(final android.graphics.Canvas canvas) {
        // Fills white, then draws a red 200 by 200 pixel square at the top left.
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
            canvas.drawRect(0, 0, 200, 200, paint);
        }
    }

    /**
     * サイズ変更時は何もしない.
     * @param width 新しい幅
     * @param height 新しい高さ
     * @param oldw 以前の幅
     * @param oldh 以前の高さ
     */
    @Override
    protected void onSizeChanged(final int width, final int height,
            final int oldw, final int oldh) {
        // note: do nothing
    }

    /**
     * 最大桁数を設定する.
     * @param maxLength 最大桁数
     */
    public void setMaxLength(final int maxLength) {
        // The field keeps at least as many digits as the current text. For example, text "123"
        // with maxLength 2 keeps "888" and sets maxValue to 99.
        final int newLength = maxLength < valueView.getText().length()
                ? valueView.getText().length() : maxLength;
        fillMeasureText(newLength);

        if (maxLength > 0) {
            // maxLength 3 gives 999. Above 18 digits the double is past the long range, so the
            // cast saturates at Long.MAX_VALUE before 1 is subtracted.
            this.maxValue = (long) Math.pow(10, maxLength) - 1;
        } else {
            this.maxValue = 0;
        }
    }

    /**
     * 色を設定.
     * @param color 色の値
     */
    public void setTextColor(final int color) {
        // Only the value view changes color, and the 8s stay dark gray.
        valueView.setTextColor(color);
    }
    /**
     * 色リストを設定.
     * @param colors 色リスト
     */
    public void setTextColor(final ColorStateList colors) {
        valueView.setTextColor(colors);
    }
    /**
     * 文字サイズ設定.
     * @param size 適用したい文字サイズ
     */
    public void setTextSize(final float size) {
        // Both views take the size in dip, whatever unit the caller had in mind.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        // 計測用ビューにも同じ文字サイズを設定する
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * TextView相当の処理.
     * @param value 値
     */
    public void setValue(final long value) {
        applyValue(value);
    }
}
