/*
 * Shows four tab pages in a ViewPager whose titles come from the tabs string array. onCreate
 * stores the activity in the static context field before it builds the pager, so the page
 * fragments can start their intents through it. The adapter maps positions 0, 1 and 2 to Games,
 * Hot and New, and every later position to Tool.
 */
package com.miritra.the.it.solution.market.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.fragments.Games;
import com.miritra.the.it.solution.market.library.fragments.Hot;
import com.miritra.the.it.solution.market.library.fragments.New;
import com.miritra.the.it.solution.market.library.fragments.Tool;

/**
 * The "more apps" screen: the Games, Hot, New and Tool pages in a ViewPager. The fragments start
 * their intents through context.
 */
public class PromotionalApps extends FragmentActivity {

    /**
     * This field is set on each onCreate and is not cleared in the shown code, so it holds the
     * most recently created instance.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.promotional_apps);
        final String[] titles = getResources().getStringArray(R.array.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The page count follows the length of the tabs array, not the switch cases. With more
        // than four titles, every position from 3 on gets a new Tool page.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Games();
                    case 1:
                        return new Hot();
                    case 2:
                        return new New();
                    default:
                        return new Tool();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
