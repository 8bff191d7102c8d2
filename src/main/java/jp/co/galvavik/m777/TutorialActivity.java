/*
 * Shows a paged tutorial. The "layouts" extra lists layout resources that are inflated into a
 * ViewFlipper, and a "current/total" indicator tracks the page. Four slide animations plus the
 * page fields are shared with separate button, gesture and animation listeners, each holding this
 * activity. Touches reach a private gesture detector as well as the base detectors.
 */
package jp.co.galvavik.m777;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * チュートリアル画面を表示するActivity.
 */
public class TutorialActivity extends M777Activity {

  /** チュートリアルページ. */
  protected ViewFlipper flipper;

  /** 有効かどうか. */
  boolean enabled = true;

  /** トランジションアニメーション用2. */
  Animation enterFromRight;

  /** トランジションアニメーション用4. */
  Animation exitToRight;

  /** トランジションアニメーション用1. */
  Animation enterFromLeft;

  /** トランジションアニメーション用3. */
  Animation exitToLeft;

  /** 現在のページ. */
  int currentPage;

  /** 全ページ数. */
  int pageCount;

  /** ページ表示. */
  TextView pageIndicator;

  /** スライドアニメーションのリスナー. */
  private Animation.AnimationListener animationListener = new TutorialAnimationListener(this);

  /** アニメーションを生成する. */
  private static Animation createSlideAnimation(final int direction) {
    // Codes 0 to 3 set the start or end offset in parent widths. For example, 1 moves from x 1.0
    // to 0, sliding in from the right, and an unknown code gives no movement.
    float startX = 0;
    float endX = 0;
    switch (direction) {
      case 0: // from left
        startX = -1f;
        break;
      case 1: // from right
        startX = 1f;
        break;
      case 2: // to left
        endX = -1f;
        break;
      case 3: // to right
        endX = 1f;
        break;
      default:
        break;
    }
    TranslateAnimation an =
        new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            startX,
            Animation.RELATIVE_TO_PARENT,
            endX,
            Animation.RELATIVE_TO_PARENT,
            0,
            Animation.RELATIVE_TO_PARENT,
            0);
    an.setDuration(200);
    an.setInterpolator(new DecelerateInterpolator());
    return an;
  }

  @Override
  public void onCreate(Bundle icicle) {

    // Set before super.onCreate; the base adds the same flag again.
    setTheme(R.style.Moba7Theme);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    super.onCreate(icicle);

    // Uses the mode set by StartActivity, so the pachinko layout appears only in that mode.
    setContentView(
        DisplayMode.isPachinko() ? R.layout.m777_tutorial_pachinko_main
            : R.layout.m777_tutorial_main);

    flipper = (ViewFlipper) findViewById(R.id.m777_info_flipper);
    pageIndicator = (TextView) findViewById(R.id.pageText);
    Intent startArgs = getIntent();
    List<Integer> layouts = startArgs.getIntegerArrayListExtra("layouts");

    LayoutInflater li = getLayoutInflater();

    // A null extra leaves only the flipper's children from the layout.
    if (layouts != null) {
      for (Integer resId : layouts) {
        flipper.addView(li.inflate(resId, null));
        resId.intValue();
      }
    }

    currentPage = 1;
    // Counts every flipper child after inflation, so three layouts give "1/3", and none give "1/0"
    // unless the layout itself has children.
    pageCount = flipper.getChildCount();
    pageIndicator.setText(currentPage + "/" + pageCount);

    // ANIMATIONS
    enterFromRight = createSlideAnimation(1);
    exitToRight = createSlideAnimation(3);
    enterFromLeft = createSlideAnimation(0);
    exitToLeft = createSlideAnimation(2);
    // Only the exit animations carry the listener, so it fires when the outgoing page finishes
    // sliding.
    exitToRight.setAnimationListener(this.animationListener);
    exitToLeft.setAnimationListener(this.animationListener);

    ((Button) findViewById(R.id.backButton)).setOnClickListener(new PrevButtonClickListener(this));
    ((Button) findViewById(R.id.nextButton)).setOnClickListener(new NextButtonClickListener(this));

    // Kept in a private field rather than the base list, and fed by this class's
    // dispatchTouchEvent.
    gestureDetector = new GestureDetector(this, new TutorialGestureListener(this));
  }

  private GestureDetector gestureDetector = null;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Null until onCreate ends; super still runs the base detectors afterwards.
    if (gestureDetector != null) {
      gestureDetector.onTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }
}
