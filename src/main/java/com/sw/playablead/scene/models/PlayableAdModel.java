/*
 * Holds everything about one playable ad: identifiers, store and click links, tracking URL lists,
 * scale and rotation, file locations, and the nested banner, audio and scene models. It is copied
 * through a Parcel, for example inside a launch intent, or through Java serialization. The Parcel
 * constructor and writeToParcel walk the fields in one fixed order that differs from the
 * declaration order, so adding or moving a field means changing both methods at the same position.
 * updateCacheKey derives hashedName from sourceKey and name and is called again by the metadata
 * model after its values are applied.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sw.playablead.util.StringHasher;

import java.io.Serializable;
import java.util.List;

public class PlayableAdModel implements Parcelable ,Serializable{

    private static final long serialVersionUID = 3135316700626483589L;

    public String trackingIconUrl;

    public String sourceKey;

    public int height;

    public int width;

    public String sceneId;

    public String affkey;

    public String campaignId;

    public String locale;

    public int mode;

    public int version;

    public int durationSec;

    public long expireTime;

    public String appKey;

    public String clickUrl;

    public String storeUrl;

    public String packageName;

    public List<String> trackingUrls;

    public List<String> clickTrackingUrls;

    public String iconUrl;

    public String description;

    public int adType;

    public String name;

    public BannerModel banner;

    public List<SceneModel> scenes;

    public AudioModel audio;

    public int orientation;

    /**
     * tempPath and localPath are plain strings; the launcher treats localPath as a folder that
     * must exist before the ad is ready.
     */
    public String tempPath;

    public String localPath;

    public String hashedName;

    public double scaleX;

    public double scaleY;

    public double rotation;

    public PlayableAdModel() {

    }

    /**
     * Read order starts sceneId, expireTime, iconUrl, hashedName and ends affkey, locale,
     * campaignId; it must match writeToParcel line for line.
     */
    protected PlayableAdModel(Parcel in) {
        sceneId = in.readString();
        expireTime = in.readLong();
        iconUrl = in.readString();
        hashedName = in.readString();
        tempPath = in.readString();
        localPath = in.readString();
        mode = in.readInt();
        adType = in.readInt();
        scaleX = in.readDouble();
        scaleY = in.readDouble();
        rotation = in.readDouble();
        // banner and audio may be null; readParcelable returns null when a null was written.
        banner = in.readParcelable(BannerModel.class.getClassLoader());
        audio = in.readParcelable(AudioModel.class.getClassLoader());
        // scenes, trackingUrls and clickTrackingUrls come back null when a null list was written,
        // not empty.
        scenes = in.createTypedArrayList(SceneModel.CREATOR);
        clickUrl = in.readString();
        appKey = in.readString();
        storeUrl = in.readString();
        packageName = in.readString();
        trackingIconUrl = in.readString();
        sourceKey = in.readString();
        orientation = in.readInt();
        name = in.readString();
        description = in.readString();
        trackingUrls = in.createStringArrayList();
        clickTrackingUrls = in.createStringArrayList();
        width = in.readInt();
        height = in.readInt();
        durationSec = in.readInt();
        version = in.readInt();
        affkey = in.readString();
        locale = in.readString();
        campaignId = in.readString();
    }

    /**
     * Java string concatenation turns a null part into "null", so sourceKey "a" with a null name
     * is hashed as "anull"; two models with the same sourceKey and name get the same hashedName.
     */
    public void updateCacheKey() {
        hashedName = StringHasher.hash(sourceKey + name);
    }

    public static final Creator<PlayableAdModel> CREATOR = new Creator<PlayableAdModel>() {
        @Override
        public PlayableAdModel createFromParcel(Parcel in) {
            return new PlayableAdModel(in);
        }

        @Override
        public PlayableAdModel[] newArray(int size) {
            return new PlayableAdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneId);
        dest.writeLong(expireTime);
        dest.writeString(iconUrl);
        dest.writeString(hashedName);
        dest.writeString(tempPath);
        dest.writeString(localPath);
        dest.writeInt(mode);
        dest.writeInt(adType);
        dest.writeDouble(scaleX);
        dest.writeDouble(scaleY);
        dest.writeDouble(rotation);
        // writeParcelable records the class name, letting the constructor recreate banner and
        // audio with their class loaders.
        dest.writeParcelable(banner, flags);
        dest.writeParcelable(audio, flags);
        dest.writeTypedList(scenes);
        dest.writeString(clickUrl);
        dest.writeString(appKey);
        dest.writeString(storeUrl);
        dest.writeString(packageName);
        dest.writeString(trackingIconUrl);
        dest.writeString(sourceKey);
        dest.writeInt(orientation);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeStringList(trackingUrls);
        dest.writeStringList(clickTrackingUrls);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(durationSec);
        dest.writeInt(version);
        dest.writeString(affkey);
        dest.writeString(locale);
        dest.writeString(campaignId);
    }

}
