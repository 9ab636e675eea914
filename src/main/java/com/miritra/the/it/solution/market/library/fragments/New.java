/*
 * Shows a remotely hosted "new" page in a WebView and converts tapped links into app launches or
 * store listings. onCreateView binds the views, calls Check_NetworkStatus to show either the
 * WebView or an offline panel, then configures the WebView and loads New_url. The WebViewClient
 * reads a package name from the tapped URL into splitted and checks it with appInstalledOrNot. It
 * then starts the app or its store page and reloads New_url. Outside activities are launched
 * through the static PromotionalApps.context and are skipped when it is null.
 */
package com.miritra.the.it.solution.market.library.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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

public class New extends Fragment {

    WebView new_webview;
    String checkurl;
    private static String market_url = "market://details?id=";
    private static String playstore_url = "https://play.google.com/store/apps/details?id=";
    String splitted;
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
    TextView tvwifi,tvCellurData;
    RelativeLayout relativeLayout_newtwork;
    Button new_retry;
    private static final String New_url = "http://market.example/market/newpage.html";
    ProgressBar pbNetWork;
    /**
     * The framework needs this empty public constructor when it re-creates the fragment.
     */
    public New(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.new_fragment, container, false);


            // The offline panel and its controls must be bound before Check_NetworkStatus, which
            // toggles them and sets their listeners.
            relativeLayout_newtwork = (RelativeLayout)rootView.findViewById(R.id.rel_network);

        new_webview = (WebView)rootView.findViewById(R.id.webview_new);

        tvwifi = (TextView)rootView.findViewById(R.id.textView3);
        tvCellurData = (TextView)rootView.findViewById(R.id.textView6);
        new_retry = (Button)rootView.findViewById(R.id.retrybutton);
        pbNetWork = (ProgressBar)rootView.findViewById(R.id.pb_network);

        Check_NetworkStatus();

        // JavaScript is enabled, and wide-viewport plus overview mode let the remote page fit the
        // screen width.
        new_webview.getSettings().setJavaScriptEnabled(true);
        new_webview.getSettings().setUseWideViewPort(true);
        new_webview.getSettings().setLoadWithOverviewMode(true);
        new_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        new_webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; " +
                "Nexus One Build/FRF50) AppleWebKit/533.1 " +
                "(KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        new_webview.setFocusableInTouchMode(true);
        new_webview.requestFocus();

        // New_url is loaded again after each intercepted tap, so the WebView stays on the listing
        // page.
        new_webview.loadUrl(New_url );

        new_webview.setWebViewClient(new WebViewClient(){
            // result is reassigned on each intercepted tap before it is read.
            boolean result =false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // The package name runs from the first '=' to any '&'; otherwise take the last "com." segment
                try{
                    checkurl = url;
                    String[] separated = checkurl.split("=");
                    splitted = separated[1].split("&")[0];
                }
                catch(Exception e){
                    try{
                        splitted = checkurl.substring(checkurl.lastIndexOf("com."));
                    }
                    catch(Exception e1){
                        // With no usable package name, the developer's store page opens and the
                        // listing reloads.
                        if(PromotionalApps.context != null){
                            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            PromotionalApps.context.startActivity(intent);
                        }
                        new_webview.loadUrl(New_url );
                        return true;
                    }


                }

                // Installed packages are launched; other packages go to their store listing.
                result = appInstalledOrNot(splitted);
                if(result == true){

                    if(PromotionalApps.context != null) {
                        try{
                            if(PromotionalApps.context != null){
                                // A package without a launcher activity gives a null intent here.
                                // startActivity then throws and the empty catch skips the reload.
                                Intent LaunchIntent = PromotionalApps.context.getPackageManager().getLaunchIntentForPackage(splitted);

                                PromotionalApps.context.startActivity(LaunchIntent);
                            }

                            new_webview.loadUrl(New_url );

                        }
                        catch(Exception e){
                        }
                    }

                }
                else
                {
                    try{
                        if(PromotionalApps.context != null){
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market_url + splitted )));
                            // In both store branches the reload sits inside the null check, so a
                            // null context leaves the WebView unchanged.
                            new_webview.loadUrl(New_url );
                        }
                    }
                    catch(ActivityNotFoundException anfe){
                        // This is reached when no activity accepts the market: URI, and it retries
                        // with the web store URL.
                        if(PromotionalApps.context != null){
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playstore_url + splitted)));
                            new_webview.loadUrl(New_url );
                        }
                    }
                }



                return true;
            }
            // Hides the spinner when the initial load or a later reload completes.
            @Override
            public void onPageFinished(WebView view, String url){
                System.out.println("on finish");
                pbNetWork.setVisibility(View.GONE);
            }
        });


        return rootView;
    }

    /**
     * Returns true only when getPackageInfo finds the package; NameNotFoundException or a null
     * context yields false.
     */
    private boolean appInstalledOrNot(String uri) {
        if(PromotionalApps.context != null){

            PackageManager pm = PromotionalApps.context.getPackageManager();
            boolean app_installed = false;
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return app_installed;

        }
        return false;
    }

    /**
     * Runs once per view creation. The offline listeners are attached only when the first check
     * fails.
     */
    public void Check_NetworkStatus(){
        if(NetworkStatus.isConnectingToInternet(getActivity())){

            new_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        }
        else
        {
            new_webview.setVisibility(View.GONE);
            relativeLayout_newtwork.setVisibility(View.VISIBLE);

            tvwifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PromotionalApps.context != null){
                        PromotionalApps.context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });

            new_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Retry reloads and shows the WebView only if a connection is now reported;
                    // otherwise it does nothing.
                    if(NetworkStatus.isConnectingToInternet(getActivity())){

                        new_webview.loadUrl(New_url );

                        new_webview.setVisibility(View.VISIBLE);
                        relativeLayout_newtwork.setVisibility(View.GONE);

                    }

                }
            });



            tvCellurData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PromotionalApps.context != null){

                        Intent intent = new Intent();
                        // The data-usage screen is reached by its explicit component name rather
                        // than by a settings action.
                        intent.setComponent(new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS));
                        PromotionalApps.context.startActivity(intent);
                    }


                }
            });
        }
    }




    }
