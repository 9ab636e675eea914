/*
 * Runs the promotional screen under Robolectric and checks its four tab pages through their
 * WebViews. Each page loads its own URL when online, hands links off to other apps, and when
 * offline shows a network panel with settings shortcuts and a retry button. open builds the
 * activity and raises the pager's offscreen limit to 3, so all four fragments are created and
 * their views can be found by id. Tabs match by index across WEBVIEWS, PAGES and the expected
 * titles.
 */
package com.miritra.the.it.solution.market.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PromotionalAppsTest {

    /**
     * These entries are indexed by pager position in order: Games, Hot, New, Tool.
     */
    private static final int[] WEBVIEWS = { R.id.webview_games, R.id.webview_hot, R.id.webview_new, R.id.webview_tool };
    /**
     * The URL each tab is expected to load, in the same tab order. The last one uses https on a
     * different host.
     */
    private static final String[] PAGES = { "http://market.example/market/gamespage.html",
            "http://market.example/market/hotpage.html", "http://market.example/market/newpage.html",
            "https://store.example/market/toolpage.html" };

    private PromotionalApps open() {
        PromotionalApps activity = Robolectric.buildActivity(PromotionalApps.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setOffscreenPageLimit(3);
        // Runs the work posted to the main looper, such as the fragment creation that follows the
        // limit change, before any view is looked up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void fourTabsEachLoadTheirPage() {
        PromotionalApps activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The count comes from the tabs array, so this also checks that the array has four
        // entries.
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = { "Games", "Hot", "New", "Tool" };
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            WebView page = (WebView) activity.findViewById(WEBVIEWS[i]);
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(PAGES[i], shadowOf(page).getLastLoadedUrl());
        }
    }

    /**
     * Blanks the page and then asks the page's WebViewClient to handle the link. The client must
     * claim the link and reload the tab's own URL instead of navigating to the link. Returns the
     * next intent the activity started, or null if it started none.
     */
    private Intent click(PromotionalApps activity, int tab, String link) {
        WebView page = (WebView) activity.findViewById(WEBVIEWS[tab]);
        page.loadUrl("about:blank");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(PAGES[tab], shadowOf(page).getLastLoadedUrl());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheAppItsStorePageOrTheDeveloperPage() {
        PromotionalApps activity = open();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registers an installed package with a MAIN/LAUNCHER activity, so a launch intent for
        // com.example.installed resolves to that component.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        packages.installPackage(installed);
        ComponentName launcher = new ComponentName("com.example.installed", "com.example.installed.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);

        for (int tab = 0; tab < 4; tab++) {
            assertEquals(launcher, click(activity, tab, "http://market.example/app?id=com.example.installed").getComponent());
            assertEquals("market://details?id=com.example.game",
                    click(activity, tab, "http://market.example/apps/com.example.game").getDataString());
            assertEquals("https://play.google.com/store/apps/developer",
                    click(activity, tab, "http://market.example/about").getData().buildUpon().clearQuery().build().toString());
        }

        // With checkActivities on, starting an intent that no activity resolves throws. The
        // expected result then becomes the https Play details page, which resolves only because a
        // browser is registered for that exact URI.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.game")), browser);
        for (int tab = 0; tab < 4; tab++) {
            // com.example.game is not installed, so here the app?id= link expects the web details
            // page instead of a launch.
            assertEquals("https://play.google.com/store/apps/details?id=com.example.game",
                    click(activity, tab, "http://market.example/app?id=com.example.game").getDataString());
        }
    }

    @Test
    public void offlineShowsTheNetworkPanel() {
        // Saves the real active network so it can be restored inside the loop, then clears it so
        // NetworkStatus reports offline before the activity opens.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PromotionalApps activity = open();
        for (int tab = 0; tab < 4; tab++) {
            WebView page = (WebView) activity.findViewById(WEBVIEWS[tab]);
            // The WebView's parent is the tab's root view, which also holds the network panel and
            // its buttons.
            View tabView = (View) page.getParent();
            View panel = tabView.findViewById(R.id.rel_network);
            assertEquals(View.GONE, page.getVisibility());
            assertEquals(View.VISIBLE, panel.getVisibility());

            // textView3 must open Wi-Fi settings, and textView6 must open the settings data-usage
            // activity by its class name.
            tabView.findViewById(R.id.textView3).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            tabView.findViewById(R.id.textView6).performClick();
            assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // Blanking the page first shows that a retry while still offline loads nothing: the
            // panel stays visible and the URL stays about:blank.
            page.loadUrl("about:blank");
            tabView.findViewById(R.id.retrybutton).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

            // Once online, retry must hide the panel, show the page and reload the tab URL. The
            // network is then cleared again so the next tab starts offline.
            shadowOf(connectivity).setActiveNetworkInfo(online);
            tabView.findViewById(R.id.retrybutton).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(PAGES[tab], shadowOf(page).getLastLoadedUrl());
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
    }
}
