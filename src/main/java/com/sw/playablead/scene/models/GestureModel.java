/*
 * Holds one gesture for a touchable area as two integers, a type and a threshold, copied through a
 * Parcel or Java serialization. The Parcel constructor reads type then threshold, matching
 * writeToParcel.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GestureModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -8096299831754286494L;

    public int type;

    public int threshold;

    public GestureModel() {

    }

    /**
     * Swapping these two reads would silently exchange type and threshold, since both are ints.
     */
    protected GestureModel(Parcel in) {
        type = in.readInt();
        threshold = in.readInt();
    }

    public static final Creator<GestureModel> CREATOR = new Creator<GestureModel>() {
        @Override
        public GestureModel createFromParcel(Parcel in) {
            return new GestureModel(in);
        }

        @Override
        public GestureModel[] newArray(int size) {
            return new GestureModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(threshold);
    }
}
