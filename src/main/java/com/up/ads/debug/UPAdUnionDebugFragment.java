/*
 * Shows one row per ad network for an ad type, with its SDK version, whether any stored adapter
 * for that network is loaded, and a play control that shows that adapter. The hosting screen
 * passes parallel network and token lists through newInstance. onCreate groups the tokens per
 * network in tokenMap, and each bind looks the tokens up in AdapterStore to pick the row's look.
 * Playing replaces the adapter's listener with one that reports events, tagged with the network
 * name, to the DebugAdListener given to setListener. refresh only redraws rows from the adapters'
 * current state.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.mediation.loader.AdapterStore;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.identity.AdResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class UPAdUnionDebugFragment extends Fragment {

    /**
     * Rows of the list are taken from AdUnionRegistry by ad type, not from the networks passed in,
     * so networks without tokens still get a row.
     */
    private ArrayList<String> adUnionList;
    private HashMap<String, HashSet<String>> tokenMap;    // 广告联盟对应的所有 token
    private DebugAdListener listener;
    private AdUnionAdapter adapter;

    /**
     * unions and tokens are read together by index, so tokens must be at least as long as unions.
     * adType must be 1 for interstitial or 2 for reward video, since no other value sets
     * adUnionList.
     */
    public static UPAdUnionDebugFragment newInstance(int adType, ArrayList<String> unions, ArrayList<String> tokens) {
        UPAdUnionDebugFragment fragment = new UPAdUnionDebugFragment();
        Bundle args = new Bundle();
        args.putInt("ad_type", adType);
        args.putStringArrayList("ad_union_list", unions);
        args.putStringArrayList("ad_token_list", tokens);
        fragment.setArguments(args);
        return fragment;
    }
    private void initData(){
        int adType = getArguments().getInt("ad_type");
        if(adType == 1){
            adUnionList = AdUnionRegistry.getInterstitialUnions();
        }

        if(adType == 2){
            adUnionList = AdUnionRegistry.getRewardVideoUnions();
        }

        // Created only once, so a repeated onCreate adds to the existing sets; because they are
        // sets, repeated tokens collapse into one.
        if(tokenMap == null){
            tokenMap = new HashMap<>();
        }
        ArrayList<String> unions = getArguments().getStringArrayList("ad_union_list");
        ArrayList<String> tokens = getArguments().getStringArrayList("ad_token_list");
        // Example: unions [A, A, B] with tokens [t1, t2, t3] give A the set {t1, t2} and B the set
        // {t3}.
        for(int i = 0;i <unions.size();i ++){
            String union = unions.get(i);
            HashSet<String> tokenSet = tokenMap.get(union);
            if(tokenSet == null){
                tokenSet = new HashSet<>();
            }
            tokenSet.add(tokens.get(i));
            tokenMap.put(union, tokenSet);
        }
    }

    /**
     * adapter is created in onCreateView, so this must not be called before the view exists.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
    }

    public void setListener(DebugAdListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built in code, and each call makes a new adapter, which refresh then
        // targets.
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new AdUnionAdapter();
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    class AdUnionAdapter extends RecyclerView.Adapter<AdUnionAdapter.AdUnionViewHolder> {

        @Override
        public AdUnionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdUnionViewHolder(LayoutInflater.from(getContext()).inflate(AdResourceHelper.getResourceId(getContext(), "layout", "ad_item_debug_ad_union"), parent, false));
        }

        @Override
        public void onBindViewHolder(final AdUnionViewHolder holder, final int position) {
            // Holders are kept out of reuse because some branches below set only the icon and play
            // visibility. Reuse would leave background and text colors from an earlier bind.
            holder.setIsRecyclable(false);
            final String unionName = adUnionList.get(position);
            holder.nameView.setText(unionName);
            String version = SdkVersionChecker.getSdkVersion(getContext(), unionName);
            holder.versionView.setText(version);

            boolean isLoaded = false;
            String loadedToken = "";
            if(tokenMap.containsKey(unionName)){
                final HashSet<String> tokenSet = tokenMap.get(unionName);
                // The first token whose stored adapter exists and reports loaded is kept. Set
                // order is not fixed, so when several tokens are loaded, the one that gets played
                // can vary. isLoaded ends true only after a break.
                for(String token : tokenSet){
                    BaseAdAdapter adapter = AdapterStore.getInstance().getAdapter(token);
                    isLoaded = adapter != null && adapter.isLoaded();
                    if(isLoaded){
                        loadedToken = token;
                        break;
                    }
                }

                if(!isLoaded){
                    holder.playLayout.setVisibility(View.GONE);
                    holder.unionLayout.setBackgroundColor(getResources().getColor(AdResourceHelper.getResourceId(getContext(), "color", "debug_color_gray")));
                    holder.stateIcon.setImageResource(AdResourceHelper.getResourceId(getContext(), "drawable", "ad_icon_warning"));
                    holder.nameView.setTextColor(getResources().getColor(AdResourceHelper.getResourceId(getContext(), "color", "debug_text_color_dark")));
                    holder.versionView.setTextColor(getResources().getColor(AdResourceHelper.getResourceId(getContext(), "color", "debug_text_color_gray")));
                }else{
                    holder.playLayout.setVisibility(View.VISIBLE);
                    holder.unionLayout.setBackgroundColor(getResources().getColor(AdResourceHelper.getResourceId(getContext(), "color", "debug_color_green")));
                    holder.stateIcon.setImageResource(AdResourceHelper.getResourceId(getContext(), "drawable", "ad_icon_approved"));
                    holder.nameView.setTextColor(getResources().getColor(AdResourceHelper.getResourceId(getContext(), "color", "debug_text_color_white")));
                    holder.versionView.setTextColor(getResources().getColor(AdResourceHelper.getResourceId(getContext(), "color", "debug_text_color_light")));
                }
            }else{
                // The network has no token from the config, so only the icon and the hidden play
                // control mark it.
                holder.stateIcon.setImageResource(AdResourceHelper.getResourceId(getContext(), "drawable", "ad_icon_play_unlink"));
                holder.playLayout.setVisibility(View.GONE);
            }

            // Runs after the load check, so a network whose SDK classes are missing always shows
            // the error icon and no play control, even if an adapter reported loaded.
            if(!SdkVersionChecker.hasAdNetworkClasses(unionName)){
                holder.stateIcon.setImageResource(AdResourceHelper.getResourceId(getContext(), "drawable", "ad_icon_error"));
                holder.playLayout.setVisibility(View.GONE);
            }

            // The load state and token are captured at bind time; a click acts on this snapshot
            // until refresh rebinds the row.
            final boolean loadedAtBind = isLoaded;
            final String tokenAtBind = loadedToken;
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!loadedAtBind){
                        if(getActivity() != null){
                            Toast.makeText(getActivity(), unionName + "广告没有加载好", Toast.LENGTH_SHORT).show();
                        }

                        holder.playLayout.setVisibility(View.GONE);
                        holder.unionLayout.setBackgroundColor(getResources().getColor(AdResourceHelper.getResourceId(getContext(), "color", "debug_color_gray")));
                        holder.stateIcon.setImageResource(AdResourceHelper.getResourceId(getContext(), "drawable", "ad_icon_warning"));
                    }else{
                        // The adapter is fetched again by the captured token at click time.
                        // setLoader swaps in a listener that reads the fragment's listener field
                        // on each event, so a listener set later still receives the events.
                        final BaseAdAdapter adapter = AdapterStore.getInstance().getAdapter(tokenAtBind);
                        adapter.setLoader(new BaseAdListener() {
                            @Override
                            public void onLoaded(){
                                if(listener != null){
                                    listener.onLoaded(unionName);
                                }
                            }
                            @Override
                            public void onOpened(){
                                if(listener != null){
                                    listener.onOpened(unionName);
                                }
                            }
                            @Override
                            public void onClicked(){
                                if(listener != null){
                                    listener.onClicked(unionName);
                                }
                            }
                            @Override
                            public void onClosed(){
                                if(listener != null){
                                    listener.onClosed(unionName);
                                }
                            }

                            @Override
                            public void onOpenFailed(String errorMsg) {
                                if(listener != null){
                                    listener.onOpenFailed(unionName, errorMsg);
                                }
                            }
                        });
                        // show runs on the main thread, and any Throwable from it is caught and
                        // reported by a toast instead of leaving the runnable.
                        AdResourceHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    adapter.show();
                                } catch (Throwable e){
                                    if(getActivity() != null){
                                        Toast.makeText(getActivity(), "广告播放时发生错误", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Counts the registry networks, so adUnionList must be set before the list is shown.
         */
        @Override
        public int getItemCount() {
            return adUnionList.size();
        }

        /**
         * Views are resolved by resource name at runtime through AdResourceHelper rather than by
         * generated ids.
         */
        class AdUnionViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout unionLayout, playLayout;
            ImageView stateIcon;
            TextView nameView, versionView;

            public AdUnionViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(AdResourceHelper.getResourceId(getContext(), "id", "ad_name"));
                versionView = itemView.findViewById(AdResourceHelper.getResourceId(getContext(), "id", "ad_version"));
                stateIcon = itemView.findViewById(AdResourceHelper.getResourceId(getContext(), "id", "icon_ad_state"));
                unionLayout = itemView.findViewById(AdResourceHelper.getResourceId(getContext(), "id", "ad_union_layout"));
                playLayout = itemView.findViewById(AdResourceHelper.getResourceId(getContext(), "id", "layout_ad_play"));
            }
        }
    }

    /**
     * Callbacks for a played adapter; each carries the network name of the row that was played.
     */
    public interface DebugAdListener{

        void onOpened(String adUnion);

        void onOpenFailed(String adUnion, String errorMsg);

        void onLoaded(String adUnion);

        void onClicked(String adUnion);

        void onClosed(String adUnion);
    }
}
