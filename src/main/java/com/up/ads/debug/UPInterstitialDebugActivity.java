/*
 * Debug screen for interstitial ads. It reads the configured interstitial units, flattens each
 * unit's AdUnitInfo list into network names and keys, and hands them to a UPAdUnionDebugFragment
 * alongside a UPLogMessageDebugFragment. Ad events from played rows come back through
 * debugListener and are written both to DebugLog and to the log fragment. On each resume every
 * unit's handler is initialised on a background thread and the list is redrawn; a refresh icon
 * redraws it on demand and an explain icon toggles a help view. With no config the screen shows a
 * toast and closes.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.model.AdConfigManager;
import com.up.ads.model.InterstitialAd;
import com.up.ads.factory.AdFactory;
import com.up.ads.factory.AdHandler;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.tool.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class UPInterstitialDebugActivity extends FragmentActivity {

    UPAdUnionDebugFragment adUnionFragment;
    UPLogMessageDebugFragment logFragment;

    /**
     * Logs open, open-failure, click and close events and ignores load events. It writes to
     * logFragment, which onCreate assigns.
     */
    UPAdUnionDebugFragment.DebugAdListener debugListener = new UPAdUnionDebugFragment.DebugAdListener() {
        @Override
        public void onOpened(String adUnion) {
            String msg = adUnion + " onAdOpened ";
            DebugLog.log(UPInterstitialDebugActivity.class.getSimpleName() + " " + msg);
            logFragment.addMessage(msg);
        }

        @Override
        public void onOpenFailed(String adUnion, String errorMsg) {
            String msg = adUnion + " onAdOpenFail with " + errorMsg;
            DebugLog.log(UPInterstitialDebugActivity.class.getSimpleName() + " " + msg);
            logFragment.addMessage(msg);
        }

        @Override
        public void onLoaded(String adUnion) {
        }

        @Override
        public void onClicked(String adUnion) {
            String msg = adUnion + " onAdClicked ";
            DebugLog.log(UPInterstitialDebugActivity.class.getSimpleName() + " " + msg);
            logFragment.addMessage(msg);
        }

        @Override
        public void onClosed(String adUnion) {
            String msg = adUnion + " onAdClosed ";
            DebugLog.log(UPInterstitialDebugActivity.class.getSimpleName() + " " + msg);
            logFragment.addMessage(msg);
        }
    };

    /**
     * Each handler's init is queued in the background, so this returns before any init finishes,
     * and a null handler from AdFactory is skipped inside the task. Because this runs on every
     * resume, init repeats for every unit.
     */
    private void initAdapters(){
        Map<String, InterstitialAd> adUnitMap = AdConfigManager.getInstance().getAdUnitMap();
        Collection<InterstitialAd> adUnits = adUnitMap.values();

        for(InterstitialAd adUnit : adUnits){
            final AdHandler handler = AdFactory.getHandler(adUnit);
            AdResourceHelper.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if(handler != null){
                        handler.init(UPInterstitialDebugActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdResourceHelper.getResourceId(getApplicationContext(), "layout", "ad_activity_debug_interstitial"));

        Map<String, InterstitialAd> adUnitMap = AdConfigManager.getInstance().getAdUnitMap();
        // With no config there is nothing to list, so the screen closes before any fragment is
        // created.
        if(adUnitMap == null || adUnitMap.isEmpty()){
            Toast.makeText(this, "没有拿到配置，请确认后再试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ArrayList<String> adUnions = new ArrayList<>();
        ArrayList<String> adUnionTokens = new ArrayList<>();
        Collection<InterstitialAd> adUnits = adUnitMap.values();
        for(InterstitialAd adUnit : adUnits){
            ArrayList<AdUnitInfo> infos = adUnit.getAdUnitInfos();
            if(infos == null || infos.isEmpty()){
                continue;
            }

            // Both lists grow together, one entry per info, which keeps them parallel for the
            // fragment. The getKey value is the token later passed to AdapterStore.getAdapter. The
            // same network may appear under several units.
            for(AdUnitInfo info : infos){
                adUnions.add(info.adUnionName);
                adUnionTokens.add(info.getKey());
            }
        }
        

        // Type 1 makes the fragment list interstitial networks from AdUnionRegistry.
        adUnionFragment = UPAdUnionDebugFragment.newInstance(1, adUnions, adUnionTokens);
        adUnionFragment.setListener(debugListener);
        logFragment = UPLogMessageDebugFragment.newInstance();

        // Both fragments go in one transaction, into the adUnionLayout and logMessageLayout
        // containers.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(AdResourceHelper.getResourceId(getApplicationContext(), "id", "adUnionLayout"), adUnionFragment);
        transaction.replace(AdResourceHelper.getResourceId(getApplicationContext(), "id", "logMessageLayout"), logFragment);
        transaction.commit();

        ((TextView)findViewById(AdResourceHelper.getResourceId(getApplicationContext(), "id", "txt_ad_type"))).setText("插屏" + "(" + AdUnionRegistry.getInterstitialInfo() + ")");

        findViewById(AdResourceHelper.getResourceId(getApplicationContext(), "id", "icon_ad_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the rows from the adapters' load state at the moment of the tap.
                AdResourceHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adUnionFragment.refresh();
                    }
                });
            }
        });

        findViewById(AdResourceHelper.getResourceId(getApplicationContext(), "id", "icon_ad_explain")).setOnClickListener(new View.OnClickListener() {

            // Looked up once, when the listener object is created, and reused by every click.
            final View explainView = findViewById(AdResourceHelper.getResourceId(getApplicationContext(), "id", "ad_debug_explain"));

            @Override
            public void onClick(View v) {

                if(explainView.getVisibility() != View.VISIBLE){
                    explainView.setVisibility(View.VISIBLE);
                }else{
                    explainView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Init is only queued here, so the refresh that follows shows load state as it stands now;
        // later changes need the refresh icon.
        initAdapters();

        // adUnionFragment is still null if onCreate returned early.
        if(adUnionFragment != null){
            adUnionFragment.refresh();
        }
    }
}
