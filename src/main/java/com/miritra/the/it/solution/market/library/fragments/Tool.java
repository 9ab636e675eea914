/*
 * Shows a web page of promoted apps in a WebView and turns taps on its links into app launches or
 * store visits. onCreateView binds the layout views, sets which panel is visible through
 * Check_NetworkStatus, then configures and loads the page. The WebViewClient intercepts each
 * navigation, extracts a package name from the tapped URL into the field splitted, and either
 * opens the installed app or sends the user to the store, then reloads the listing. Offline, a
 * panel offers Wi-Fi settings, data-usage settings and a retry button; every launch goes through
 * the static context on PromotionalApps and is skipped when that is null.
 */
package com.miritra.the.it.solution.market.library.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

public class Tool extends Fragment {

    /**
     * Loaded at start, on a successful retry and after intercepted taps, so the WebView returns to
     * the listing.
     */
    private static final String Tool_url="https://store.example/market/toolpage.html";
    WebView tool_webview;
    RelativeLayout relativeLayout_newtwork;
    TextView tvwifi,tvCellurData;
    Button tool_retry;
    ProgressBar pbNetWork;
    /**
     * Written by shouldOverrideUrlLoading: checkurl holds the tapped URL, splitted the package
     * name taken from it.
     */
    String checkurl,splitted;
    /**
     * Store-app details scheme; the extracted package name is appended to it.
     */
    private static String market_url= "market://details?id=";
    /**
     * Web fallback, used when no activity handles the market scheme.
     */
    private static String playstore_url= "https://play.google.com/store/apps/details?id=";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    /**
     * Explicit component of the system data-usage screen, opened by the cellular-data shortcut.
     */
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS =
            "com.android.settings.Settings$DataUsageSummaryActivity";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_fragment, container, false);

        relativeLayout_newtwork = (RelativeLayout) view.findViewById(R.id.rel_network);
        tool_webview = (WebView) view.findViewById(R.id.webview_tool);
        tvwifi = (TextView) view.findViewById(R.id.textView3);
        tvCellurData = (TextView) view.findViewById(R.id.textView6);
        tool_retry = (Button) view.findViewById(R.id.retrybutton);
        pbNetWork = (ProgressBar) view.findViewById(R.id.pb_network);

        // Only decides whether the page or the offline panel is visible; the page is still
        // configured and loaded below either way.
        Check_NetworkStatus();
        tool_webview.getSettings().setJavaScriptEnabled(true);
        tool_webview.getSettings().setUseWideViewPort(true);
        tool_webview.getSettings().setLoadWithOverviewMode(true);
        tool_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Sends a fixed mobile browser user agent instead of the device's own.
        tool_webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        tool_webview.setFocusableInTouchMode(true);
        tool_webview.requestFocus();
        tool_webview.loadUrl(Tool_url);
        tool_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // For "…details?id=com.a.b&hl=en", splitting on "=" gives "com.a.b&hl" at index 1,
                // and cutting at "&" leaves "com.a.b". A URL with no "=" throws here and falls to
                // the "com." search.
                try{
                    checkurl=url;
                    String[] separated = checkurl.split("=");
                    splitted=separated[1].split("&")[0];

                }catch (Exception e){
                    try {
                        splitted= checkurl.substring(checkurl.lastIndexOf("com."));
                    }catch (Exception es){
                        // Without "com." lastIndexOf returns -1 and substring throws, so the
                        // developer's store page opens instead and the listing is reloaded.
                        if (PromotionalApps.context != null){
                            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            PromotionalApps.context.startActivity( intent);
                        }

                        tool_webview.loadUrl(Tool_url);
                        return true;
                    }

                }



                // Decides between launching the app and opening its store page, using the package
                // name extracted above.
                boolean installed =appInstalledOrNot(splitted);
                if(installed)
                {
                    //This intent will help you to launch if the package is already installed
                    if (PromotionalApps.context != null){
                        try {
                            if (PromotionalApps.context != null){
                                Intent LaunchIntent = PromotionalApps.context.getPackageManager()
                                        .getLaunchIntentForPackage(splitted);
                                PromotionalApps.context.startActivity( LaunchIntent );
                            }

                            tool_webview.loadUrl(Tool_url);
                        }catch (Exception ex){}

                    }


                }
                else
                {

                    // Tries the market scheme first; if no activity handles it, startActivity
                    // throws ActivityNotFoundException and the web store URL is opened instead.
                    try {
                        if (PromotionalApps.context != null)
                            PromotionalApps.context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(market_url+splitted)));
                        tool_webview.loadUrl(Tool_url);


                    } catch (ActivityNotFoundException anfe) {

                        if (PromotionalApps.context != null)
                            PromotionalApps.context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(playstore_url + splitted)));
                        tool_webview.loadUrl(Tool_url);

                    }

                }
                // Returning true means the WebView never navigates to a tapped link itself; the
                // listing stays in place.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                System.out.println("on finish");
                // Runs after every finished load, including each reload of the listing, and hides
                // the progress bar.
                pbNetWork.setVisibility(View.GONE);
            }


        });

        return view;



    }

     /*-------------checking app is installed or not?---------------*/
     private boolean appInstalledOrNot(String uri) {
         // Returns true only when the context is set and the package manager knows the package; a
         // NameNotFoundException or a null context gives false.
         if (PromotionalApps.context != null) {
             try {
                 PromotionalApps.context.getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                 return true;
             } catch (PackageManager.NameNotFoundException e) {
                 e.printStackTrace();
             }
         }
         return false;

    }
    /*----------------Networ status checking----------------------*/

     public void Check_NetworkStatus() {

        // The click listeners below are attached only in the offline branch, so they exist only
        // when the panel was shown at creation.
        if (NetworkStatus.isConnectingToInternet(getActivity()))
        {
            tool_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        }
        else
        {
            tool_webview.setVisibility(View.GONE);
            relativeLayout_newtwork.setVisibility(View.VISIBLE);


            tvwifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null)
                        PromotionalApps.context.startActivity( new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });

            tool_retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Connectivity is checked again; while still offline a click does nothing and
                    // the panel stays.
                    if (NetworkStatus.isConnectingToInternet(getActivity()))
                    {
                        tool_webview.loadUrl(Tool_url);
                        tool_webview.setVisibility(View.VISIBLE);
                        relativeLayout_newtwork.setVisibility(View.GONE);
                    }
                }
            });
            tvCellurData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null){
                        Intent intent = new Intent();
                        // Targets the data-usage activity by explicit component name rather than
                        // by a settings action.
                        intent.setComponent(new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS));
                        PromotionalApps.context.startActivity(intent);

                    }

                }
            });
        }

    }
}
