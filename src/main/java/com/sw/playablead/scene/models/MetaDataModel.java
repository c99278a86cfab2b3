/*
 * Holds settings shared by a group of playables (ad type, scale, rotation, pixel size, orientation
 * preference, close delay, package key) together with the playables themselves. applyToModels
 * pushes these settings, plus values passed in by the caller, down into each PlayableAdModel and
 * refreshes its cache key. The Parcel constructor and writeToParcel keep the same field order.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MetaDataModel implements Parcelable ,Serializable {

    private static final long serialVersionUID = 5709321695891770743L;

    public long timestamp;

    public int adType;

    public double scaleX;

    public double scaleY;

    public double rotation;

    public int widthPx;

    public int heightPx;

    public int orientationPreference;

    public int closeDelay;

    /**
     * List of playables
     */
    public List<PlayableAdModel> adModels;

    public String packageKey;


    public MetaDataModel() {

    }

    protected MetaDataModel(Parcel in) {
        timestamp = in.readLong();
        adType = in.readInt();
        scaleX = in.readDouble();
        scaleY = in.readDouble();
        rotation = in.readDouble();
        widthPx = in.readInt();
        heightPx = in.readInt();
        orientationPreference = in.readInt();
        closeDelay = in.readInt();
        // createTypedArrayList returns null when a null list was written, so adModels can come
        // back null.
        adModels = in.createTypedArrayList(PlayableAdModel.CREATOR);
        packageKey = in.readString();
    }

    /**
     * Copies the metadata settings onto every playable; modes 1 and 3 use ad type 1 and full scale.
     */
    public void applyToModels(String affkey, String campaignId, int mode, String sceneId) {
        // A null or empty list makes this method a no-op.
        if (adModels != null && adModels.size() > 0) {
            for (int i = 0; i < adModels.size(); i++) {
                PlayableAdModel m = adModels.get(i);
                // Any other mode gives ad type 2 and the metadata's own scale; for example mode 2
                // with scaleX 0.5 sets m.adType 2 and m.scaleX 0.5. Rotation is copied for every
                // mode, and this object's own adType is never copied.
                m.adType = mode == 1 || mode == 3 ? 1 : 2;
                m.sceneId = sceneId;
                m.scaleX = mode == 1 || mode == 3 ? 1.0 : scaleX;
                m.scaleY = mode == 1 || mode == 3 ? 1.0 : scaleY;
                m.rotation = rotation;
                m.appKey = packageKey;
                m.mode = mode;
                m.affkey = affkey;
                m.campaignId = campaignId;
                // Each playable's hashedName is recomputed from its sourceKey and name after the
                // other fields are set.
                m.updateCacheKey();
            }
        }
    }

    public static final Creator<MetaDataModel> CREATOR = new Creator<MetaDataModel>() {
        @Override
        public MetaDataModel createFromParcel(Parcel in) {
            return new MetaDataModel(in);
        }

        @Override
        public MetaDataModel[] newArray(int size) {
            return new MetaDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(adType);
        dest.writeDouble(scaleX);
        dest.writeDouble(scaleY);
        dest.writeDouble(rotation);
        dest.writeInt(widthPx);
        dest.writeInt(heightPx);
        dest.writeInt(orientationPreference);
        dest.writeInt(closeDelay);
        // writeTypedList writes each playable through its own writeToParcel, pairing with
        // createTypedArrayList in the constructor.
        dest.writeTypedList(adModels);
        dest.writeString(packageKey);
    }
}
