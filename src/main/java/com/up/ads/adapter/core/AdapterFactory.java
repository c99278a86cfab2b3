/*
 * Chooses the adapter factory for an ad type; each subclass builds a network's adapter from its
 * name.
 */
package com.up.ads.adapter.core;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.interstitial.InterstitialAdapterFactory;
import com.up.ads.adapter.rewardvideo.RewardVideoAdapterFactory;

public abstract class AdapterFactory{
	
	public abstract BaseAdAdapter createAdapter(Context context, String network);
	
	/**
	 * Returns null for any type other than INTERSTITIAL or REWARDVIDEO, such as BANNER.
	 */
	public static AdapterFactory create(AdType type){
		AdapterFactory adapterFactory = null;
		if(type == AdType.INTERSTITIAL){
			adapterFactory = new InterstitialAdapterFactory();
		}else if(type == AdType.REWARDVIDEO){
			adapterFactory = new RewardVideoAdapterFactory();
		}
		return adapterFactory;
	}
	
}
