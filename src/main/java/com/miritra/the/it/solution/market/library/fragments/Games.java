/*
 * Shows a remotely hosted games page in a WebView and turns link taps into app actions instead of
 * page navigation. onCreateView binds the views, lets Check_NetworkStatus choose between the
 * WebView and an offline panel, then configures and loads the page. The WebViewClient's
 * shouldOverrideUrlLoading pulls a package name out of the tapped URL and stores it in the shared
 * field splitted. It checks that name with appInstalledOrNot, launches the app or opens its store
 * listing, and reloads the landing page. Outside activities are started through the static
 * PromotionalApps.context and are skipped when it is null.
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

public class Games extends Fragment{


    WebView games_webview;
    String checkurl;
    View view;
    private static String market_url = "market://details?id=";
    private static String playstore_url = "https://play.google.com/store/apps/details?id=";
    /**
     * Holds the package name taken from the most recent tapped URL, while checkurl holds the raw
     * URL. Both are written and read within a single shouldOverrideUrlLoading call.
     */
    String splitted;
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
    TextView tvwifi,tvCellurData;
    RelativeLayout relativeLayout_newtwork;
    Button games_retry;
    /**
     * The landing page is loaded on create, on a successful retry and after a handled tap, so the
     * WebView returns to the catalogue.
     */
    private static final String Game_url = "http://market.example/market/gamespage.html";
    ProgressBar pbNetWork;
    /**
     * The framework re-creates fragments through this empty public constructor, so it must take no
     * arguments.
     */
    public Games(){

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    /**
     * The views must be bound before Check_NetworkStatus runs, because it toggles their visibility
     * and attaches listeners to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.games_fragment, container, false);

        relativeLayout_newtwork = (RelativeLayout)view.findViewById(R.id.rel_network);

        games_webview = (WebView)view.findViewById(R.id.webview_games);

        tvwifi = (TextView)view.findViewById(R.id.textView3);
        tvCellurData = (TextView)view.findViewById(R.id.textView6);
        games_retry = (Button)view.findViewById(R.id.retrybutton);
        pbNetWork = (ProgressBar)view.findViewById(R.id.pb_network);

        Check_NetworkStatus();

        games_webview.getSettings().setJavaScriptEnabled(true);
        games_webview.getSettings().setUseWideViewPort(true);
        games_webview.getSettings().setLoadWithOverviewMode(true);
        games_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The user-agent string is fixed, so the server sees the same mobile browser identity on
        // every device.
        games_webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; " +
                "Nexus One Build/FRF50) AppleWebKit/533.1 " +
                "(KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        games_webview.setFocusableInTouchMode(true);
        games_webview.requestFocus();

        games_webview.loadUrl(Game_url );

        games_webview.setWebViewClient(new WebViewClient(){
            boolean result;


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The spinner shows while the tap is handled; onPageFinished hides it once the
                // reloaded landing page completes.
                pbNetWork.setVisibility(View.VISIBLE);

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
                        // When no package name can be found, the developer's store page opens
                        // instead.
                        if(PromotionalApps.context != null){
                            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            PromotionalApps.context.startActivity(intent);
                        }
                        games_webview.loadUrl(Game_url );
                        return true;
                    }


                }
                result = appInstalledOrNot(splitted);
                if(result == true){

                    if(PromotionalApps.context != null) {
                        try{
                            if(PromotionalApps.context != null){
                                // If the package has no launcher activity this intent is null and
                                // startActivity throws. The empty catch then also skips the
                                // reload.
                                Intent LaunchIntent = PromotionalApps.context.getPackageManager().getLaunchIntentForPackage(splitted);

                                PromotionalApps.context.startActivity(LaunchIntent);
                            }

                            games_webview.loadUrl(Game_url );
                        }
                        catch(Exception e){
                        }
                    }

                }
                else
                {
                    try{
                        if(PromotionalApps.context != null){
                            // The market: scheme is tried first. If no app handles it,
                            // ActivityNotFoundException sends control to the web store URL below.
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market_url + splitted )));
                        }

                        games_webview.loadUrl(Game_url );

                    }
                    catch(ActivityNotFoundException anfe){
                        if(PromotionalApps.context != null){
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playstore_url + splitted)));
                        }

                        games_webview.loadUrl(Game_url );
                    }
                }


                return true;


            }
            @Override
            public void onPageFinished(WebView view, String url){
                System.out.println("on finish");
                pbNetWork.setVisibility(View.GONE);
            }




        });


        return view;
    }

    /**
     * Returns true only when getPackageInfo succeeds. An unknown name throws NameNotFoundException
     * and leaves app_installed false, and a null context also gives false.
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
     * The listeners are attached only in the offline branch, so the panel's links work only if the
     * fragment started without a connection.
     */
    public void Check_NetworkStatus(){
        if(NetworkStatus.isConnectingToInternet(getActivity())){

            games_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        }
        else
        {
            games_webview.setVisibility(View.GONE);
            relativeLayout_newtwork.setVisibility(View.VISIBLE);

            tvwifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PromotionalApps.context != null){
                        PromotionalApps.context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }

                }
            });

            games_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Retry checks connectivity again. When online, it reloads the page and swaps
                    // the panel back for the WebView; when still offline, the tap changes nothing.
                    if(NetworkStatus.isConnectingToInternet(getActivity())){

                        games_webview.loadUrl(Game_url );

                        games_webview.setVisibility(View.VISIBLE);
                        relativeLayout_newtwork.setVisibility(View.GONE);

                    }

                }
            });



            tvCellurData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(PromotionalApps.context != null){
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS));
                        PromotionalApps.context.startActivity(intent);
                    }

                }
            });
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            games_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);

        }
    }
}
