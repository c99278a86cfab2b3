/*
 * Describes a rectangular touch region on a layer, given by x, y, w and height, and the gestures
 * it accepts. It is copied through a Parcel or Java serialization, with the Parcel constructor
 * reading the same order that writeToParcel writes.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class TouchableAreaModel implements Parcelable,Serializable {

    private static final long serialVersionUID = 3704302965050797492L;

    public int layerIndex;

    public double x;

    public double y;

    public double w;

    public double height;

    public List<GestureModel> gestures;

    public TouchableAreaModel() {

    }

    /**
     * Reads layerIndex, the four doubles, then the gesture list; any change must be mirrored in
     * writeToParcel.
     */
    protected TouchableAreaModel(Parcel in) {
        layerIndex = in.readInt();
        x = in.readDouble();
        y = in.readDouble();
        w = in.readDouble();
        height = in.readDouble();
        // Returns null if a null gesture list was written, so callers should not assume an empty
        // list.
        gestures = in.createTypedArrayList(GestureModel.CREATOR);
    }

    public static final Creator<TouchableAreaModel> CREATOR = new Creator<TouchableAreaModel>() {
        @Override
        public TouchableAreaModel createFromParcel(Parcel in) {
            return new TouchableAreaModel(in);
        }

        @Override
        public TouchableAreaModel[] newArray(int size) {
            return new TouchableAreaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layerIndex);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(w);
        dest.writeDouble(height);
        // Each gesture is written by its own writeToParcel, matching GestureModel.CREATOR on the
        // read side.
        dest.writeTypedList(gestures);
    }
}
