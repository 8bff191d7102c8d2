/*
 * Switches the ViewPager to the tab the user picks. On Lollipop and later it also raises the
 * chosen tab's elevation by one and lowers the other tab's.
 */
package jp.co.galvavik.m777.item;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

final class ItemTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final ItemListActivity activity;

    final TabLayout tabLayout;

    final ViewPager viewPager;

    ItemTabSelectedListener(ItemListActivity mainActivity, TabLayout tabLayout, ViewPager viewPager) {
        this.activity = mainActivity;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The TabLayout's first child is taken as the LinearLayout holding the tab views, which
        // are indexed by tab position.
        LinearLayout currentTab = (LinearLayout) tabLayout.getChildAt(0);
        View selectedTabView = currentTab.getChildAt(position);
        // setTranslationZ exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedTabView.setTranslationZ(selectedTabView.getTranslationZ() + 1);

            // 反対側のTabViewから「手前感」を消す
            View unselectedTabView = currentTab.getChildAt(1 - position);
            unselectedTabView.setTranslationZ(unselectedTabView.getTranslationZ() - 1);
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
