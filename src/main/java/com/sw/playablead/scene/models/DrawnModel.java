/*
 * Holds one item drawn on a scene or banner: layer index, position x, y, size w and height, a type
 * string, a name and a scale type. It is copied through a Parcel or Java serialization.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DrawnModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -3948107933172335160L;

    public int layerIndex;

    public double x, y, w, height;

    public String type;

    public String name;

    public int scaleType;

    public DrawnModel() {

    }

    /**
     * Fields are read as int, four doubles, two strings, int; writeToParcel must emit exactly this
     * sequence.
     */
    protected DrawnModel(Parcel in) {
        layerIndex = in.readInt();
        x = in.readDouble();
        y = in.readDouble();
        w = in.readDouble();
        height = in.readDouble();
        type = in.readString();
        name = in.readString();
        scaleType = in.readInt();
    }

    public static final Creator<DrawnModel> CREATOR = new Creator<DrawnModel>() {
        @Override
        public DrawnModel createFromParcel(Parcel in) {
            return new DrawnModel(in);
        }

        @Override
        public DrawnModel[] newArray(int size) {
            return new DrawnModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is layerIndex, x, y, w, height, type, name, scaleType, mirroring the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layerIndex);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(w);
        dest.writeDouble(height);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(scaleType);
    }
}
