/*
 * Holds one ad network unit's configuration and derives from it the key that identifies the unit.
 * getKey picks the key by ad type and network name, appending whichever field tells that network's
 * units apart: appId, rank, suffix, chartboostId, sortIndex, playableSuffix or admobNewId. equals,
 * hashCode and the placement-style getters all return or compare that key. Two infos are therefore
 * the same unit whenever their keys match, even across ad types, and changing a key field changes
 * the unit's identity.
 */
package com.up.ads.adapter.core;

import android.text.TextUtils;

public class AdUnitInfo{

	public AdType adType;
	/**
	 * Of these, appId, rank, suffix and playableSuffix are the fields getKey appends for the
	 * networks that use them.
	 */
	public String adUnionName,appId,rank,suffix,unitIdSuffix, playableSuffix;

	/**
	 * Read only for ADMOB_NEW reward video units, giving a key of "admob_new_" plus this id.
	 */
	public String admobNewId;

	public boolean enabled;
	public String description;
	public int weight = 1;
	public String versionName;
	public long cacheTime;
	public long loadTime;
	public int retryCount;
	public int extraInt;
	public String extraOne;
	public String extraTwo;
	public String extraThree;
	public String extraFour;
	public String extraSix;
	public String extraSeven;
	public String extraEight;
	public String extraNine;
	public String extraTen;
	public String extraEleven;
	public String extraTwelve;
	public String extraThirteen;
	public String extraFourteen;
	/**
	 * Appended to the key for Chartboost units of both interstitial and reward video type.
	 */
	public String chartboostId;
	/**
	 * Appended to the key for Nend units, so two Nend units of one ad type are told apart only by
	 * this index.
	 */
	public int sortIndex;

	public String adUnitId;
	public String placementId;

	/** The unit's own text as the reports carry it. */
	public String unitId;
	/** The app's placement the unit was last shown for. */
	public String placement;
	/** Units with an extra rank of 0 or less load on every fill. */
	public int extraRank = 1;
	/** The networks' own ids and keys; each network reads those it needs. */
	public String appKey, sdkKey, zoneId, zoneIds, mediaId, apiKey, instanceId, adId, location, appSignature, cpApId;
	public int spotId;
	/** Whether a Facebook unit always bids. */
	public boolean forceBidding;

	public AdUnitInfo(AdType adType){
		this.adType = adType;
	}

	/**
	 * Starts from adUnionName, which also stays the key for banners, rectangles, other ad types
	 * and any network no branch names. adUnionName must be non-null for interstitial and reward
	 * video units, since each branch calls equals on it. Example: an interstitial Unity unit with
	 * rank "2" gets the network name plus "_2".
	 */
	public String getKey(){
		String key = adUnionName;
		if(adType == AdType.BANNER || adType == AdType.RECTANGLE){
			key = adUnionName;
		}else if(adType == AdType.INTERSTITIAL){// 插屏
			if(adUnionName.equals(AdNetwork.ADMOB.getName()) || adUnionName.equals(AdNetwork.FACEBOOK.getName())
			|| adUnionName.equals(AdNetwork.INNER.getName()) || adUnionName.equals(AdNetwork.VK.getName())){
				key = adUnionName + "_" + appId;
			}else if(adUnionName.equals(AdNetwork.UNITY.getName())  || adUnionName.equals(AdNetwork.VUNGLE.getName())){
				key = adUnionName + "_" + rank;
			}else if(adUnionName.equals(AdNetwork.AMAZON.getName())){
				key = adUnionName;
			}else if(adUnionName.equals(AdNetwork.CHARTBOOST.getName())){
				key = adUnionName + "_" + chartboostId;
			}else if(adUnionName.equals(AdNetwork.MAIO.getName()) || adUnionName.equals(AdNetwork.APPLOVIN.getName())
				|| adUnionName.equals(AdNetwork.ADCOLONY.getName())){
				key = adUnionName + "_" + suffix;
			}else if(adUnionName.equals(AdNetwork.NEND.getName())){
				key = adUnionName + "_" + sortIndex;
			}else if(adUnionName.equals(AdNetwork.PLAYABLEADS.getName()) || adUnionName.equals(AdNetwork.PLAYABLEADS_INNER.getName())){
				key = adUnionName + "_" + playableSuffix;
			}else if(adUnionName.equals(AdNetwork.ADMOB_R.getName())){
				// This is the same fixed key as an ADMOB reward video unit, so the two compare
				// equal despite their different ad types.
				key = "admob_reward_video";
			}else if(adUnionName.equals(AdNetwork.FACEBOOK_R.getName())){
				key = "facebook_rd_" + appId;
			}else if(adUnionName.equals(AdNetwork.IRONSOURCE.getName())){
				// Writes "0" back into rank as a side effect, so reading rank after getKey gives
				// "0" instead of null or empty.
				if (TextUtils.isEmpty(rank)) {
					rank = "0";
				}
				key = AdNetwork.IRONSOURCE.getName() + "_i_" + rank;
			}else if(adUnionName.equals(AdNetwork.IRONSOURCE_R.getName())){
				if (TextUtils.isEmpty(rank)) {
					rank = "0";
				}
				// Built from the IRONSOURCE name, not IRONSOURCE_R, plus "_r_", so for an equal
				// rank it matches the key of an IRONSOURCE reward video unit.
				key = AdNetwork.IRONSOURCE.getName() + "_r_" + rank;
			}

		}else if(adType == AdType.REWARDVIDEO){
			if(adUnionName.equals(AdNetwork.PLAYABLEADS.getName()) || adUnionName.equals(AdNetwork.PLAYABLEADS_INNER.getName())){
				key = adUnionName;
			}else if(adUnionName.equals(AdNetwork.CHARTBOOST.getName())){
				key = adUnionName + "_" + chartboostId;
			} else if (adUnionName.equals(AdNetwork.VUNGLE.getName())
					|| adUnionName.equals(AdNetwork.UNITY.getName())) {
				key = adUnionName + "_" + rank;
			} else if (adUnionName.equals(AdNetwork.IRONSOURCE.getName())) {
				if (TextUtils.isEmpty(rank)) {
					rank = "0";
				}
				key = adUnionName + "_r_" + rank;
			} else if (adUnionName.equals(AdNetwork.VK.getName())) {
				key = adUnionName + "_" + appId;
			} else if (adUnionName.equals(AdNetwork.NEND.getName())) {
				key = adUnionName + "_" + sortIndex;
			} else if (adUnionName.equals(AdNetwork.MAIO.getName()) || adUnionName.equals(AdNetwork.APPLOVIN.getName())
					|| adUnionName.equals(AdNetwork.ADCOLONY.getName())) {
				key = adUnionName + "_" + suffix;
			} else if (adUnionName.equals(AdNetwork.ADMOB.getName())) {
				key = "admob_reward_video";
			} else if (adUnionName.equals(AdNetwork.ADMOB_NEW.getName())) {
				key = "admob_new_" + admobNewId;
			} else if (adUnionName.equals(AdNetwork.FACEBOOK.getName())) {
				key = "facebook_rd_" + appId;
			}
		}

		return key;
	}

	/**
	 * Compares only keys, so units with different descriptions, weights or ad types are equal when
	 * getKey yields the same string.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AdUnitInfo)) {
			return false;
		}
		AdUnitInfo info = (AdUnitInfo) o;
		return getKey().equals(info.getKey());
	}

	/**
	 * Consistent with equals because both use getKey; changing a key field while the info sits in
	 * a hash-based collection leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	/** The unit key, under the names the adapters report it by. */
	public String getPlacement() { return getKey(); }

	public String getSlotId() { return getKey(); }

	public String getPlacementId() { return getKey(); }

	public String getName() {
		return adUnionName;
	}

	/**
	 * Returns description as it is, which is null if it was never set.
	 */
	@Override
	public String toString(){
		return description;
	}
}
