/*
 * Hosts three history tabs in a ViewPager tied to a TabLayout: a bonus history fragment whose
 * class comes from the launching intent, the slump graph, and the data details. onCreate sets the
 * theme before super.onCreate, builds the adapter and opens on the third tab. Each lifecycle
 * callback forwards to the matching RalnevanSdk hook after the framework call, and every callback
 * except onCreate also writes a trace log. onPause finishes the activity, so it closes as soon as
 * it leaves the foreground.
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.util.RalnevanSdk;
import jp.co.galvavik.m777.util.TraceLog;

public class HistoryTabActivity extends AppCompatActivity {

    /**
     * Viewを保持する
     */
    private ViewPager viewPager;
    
    private BonusHistoryPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// setTheme has to come before super.onCreate and setContentView so that the inflated views
    	// use this theme.
    	setTheme(R.style.Moba7Theme);
        super.onCreate(savedInstanceState);
    	RalnevanSdk.onRalnevanCreate(this);
    	
        setContentView(R.layout.m777_history);

        // TabLayoutの取得
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // ViewPagerの取得
        viewPager = (ViewPager) findViewById(R.id.pager);

        // 各種FragmentとViewPagerを紐づけるAdapterの作成
        pagerAdapter = new BonusHistoryPagerAdapter(getSupportFragmentManager());

        // PagerAdapterの設定
        viewPager.setAdapter(pagerAdapter);
        // ページ切り替えリスナーの設定
        viewPager.addOnPageChangeListener(new HistoryTabPageListener(this));

        // ViewPagerをTabLayoutに紐づける
        tabLayout.setupWithViewPager(viewPager);
        
        // Index 2 is the details tab, so the screen opens there rather than on the bonus history.
        viewPager.setCurrentItem(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TraceLog.logCallerMethod();

        RalnevanSdk.onRalnevanDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanPause(this);
        // The activity is finished whenever it pauses, so coming back to it needs a new launch
        // with the extras that getItem and BonusHistoryFragment read.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanStop(this);
    }

    /**
     * ViewPagerとFragmentの間をとりもつAdapterクラス
     */
    public final class BonusHistoryPagerAdapter extends FragmentPagerAdapter {

        public BonusHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // This count must match the three branches of getItem and the three titles in
            // getPageTitle.
            return 3;
        }

        @Override
        public final Fragment getItem(int position) {
            if (position == 0) {
                Intent intent = getIntent();
                // The extra must hold the Class of a Fragment subclass; if it is missing, getName
                // throws NullPointerException when the first page is built.
                Class<?> bonusHistoryFragmentClass = (Class<?>) intent.getSerializableExtra("bonus_history_fragment");
                // Fragment.instantiate creates the fragment through its public no-argument
                // constructor.
                return Fragment.instantiate(HistoryTabActivity.this, bonusHistoryFragmentClass.getName());
            } else if (position == 1) {
                return Fragment.instantiate(HistoryTabActivity.this, SlumpGraphFragment.class.getName());
            } else {
                return Fragment.instantiate(HistoryTabActivity.this, DataDetailsFragment.class.getName());
            }
        }

        //タイトル
        @Override
        public final CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "ボーナス履歴";
                case 1:
                    return "スランプグラフ";
                case 2:
                    return "詳細情報";
                default:
                    break;
            }
            // Positions outside 0 to 2 get an empty title.
            return "";
        }
    }
}
