/*
 * Keeps DebugInfo's page state in step with the pager. onPageScrolled works out the page being
 * moved toward from how far the current page has shifted, and refreshes the text. When the scroll
 * settles, the indicator dot moves to that page. When the scroll goes idle, the pager's item
 * becomes currentPage and pendingPage goes back to -1.
 */
package jp.co.galvavik.m777.dialog2;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;

import jp.co.galvavik.m777.util.Checks;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewPager pager;

    PageChangeListener(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int curPage = pager.getCurrentItem();
            if (DebugInfo.currentPage != curPage) {
                DebugInfo.currentPage = curPage;
                // Checks.check receives whether the page the pager landed on matches the page
                // predicted during the scroll.
                Checks.check(null, curPage == DebugInfo.pendingPage);
            }
            DebugInfo.pendingPage = -1;
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            int curPage = pager.getCurrentItem();
            if (DebugInfo.currentPage != curPage) {
                // Moves the dot to the predicted page before the scroll ends, only when the
                // pager's item differs from currentPage.
                DebugInfo.indicator.selected = DebugInfo.pendingPage;
                DebugInfo.indicator.invalidate();
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Rect rect = new Rect(0, 0, 0, 0);
        Point point = new Point(0, 0);
        // point receives the current page's offset inside the pager; zero means it has not moved.
        DebugInfo.pager.getChildVisibleRect(DebugInfo.pageLayouts[DebugInfo.currentPage], rect, point);
        if (point.x != 0) {
            // Starts one page away in the direction of the shift, then adds one page for each
            // whole page width moved. Example: width 720 and x -200 from page 0 give 1 + 0 = 1.
            int amt = point.x < 0 ? 1 : -1;
            DebugInfo.pendingPage = DebugInfo.currentPage + amt;
            int width = DebugInfo.pageLayouts[0].getWidth();
            amt = -point.x / width;
            DebugInfo.pendingPage = DebugInfo.pendingPage + amt;
            // Corrects an exact multiple. Example: x -720 gives 1 + 1 = 2, and the remainder 0
            // then subtracts 1, giving 1.
            if (point.x % width == 0) {
                amt = amt < 0 ? 1 : -1;
                DebugInfo.pendingPage = DebugInfo.pendingPage + amt;
            }
            // Checks.check receives whether the result is 0 or 1.
            Checks.check(null, (DebugInfo.pendingPage >= 0)
                    && (DebugInfo.pendingPage < 2));
            DebugInfo.refreshText(false);
        }
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
