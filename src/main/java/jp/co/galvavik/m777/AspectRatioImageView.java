/*
 * An ImageView that sets its measured height to its measured width times a fixed ratio, so the
 * image keeps its proportions whatever height the parent offers.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.widget.ImageView;

/**
 * <p> アスペクト比が崩れないように高さを調整するImageView。</p>
 *
 */
final class AspectRatioImageView extends ImageView {

    final BaseGameFragment fragment;
    /**
     * This is height divided by width. For example, 0.5 makes a 300-pixel-wide view 150 pixels
     * tall.
     */
    final float aspectRatio;

    /**
     * コンストラクタ。
     * @param fragment Fragment
     * @param context Context
     * @param aspectRatio アスペクト比
     */
    AspectRatioImageView(BaseGameFragment fragment, Context context, float aspectRatio) {
        super(context);
        this.fragment = fragment;
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so that getMeasuredWidth holds the width the parent allowed. The height
        // it chose is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = this.getMeasuredWidth();
        // The cast truncates toward zero. For example, a width of 101 with a ratio of 0.5 gives
        // 50, not 51.
        int viewHeight = (int) (viewWidth * this.aspectRatio);
        this.setMeasuredDimension(viewWidth, viewHeight);
    }
}
