/*
 * Describes a banner as a list of drawn items plus a list of touchable areas, and copies both
 * through a Parcel or Java serialization. writeToParcel writes the drawn list first, then the
 * touchable areas, and the Parcel constructor reads them back in that order.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -8661575785558692163L;

    public List<DrawnModel> drawnList;

    public List<TouchableAreaModel> touchableAreas;

    public BannerModel () {

    }

    /**
     * Both lists are always created here, so after unparcelling they are empty rather than null
     * even if nothing was stored.
     */
    protected BannerModel(Parcel in) {
        drawnList = new ArrayList<>();
        // readList rebuilds each element with the given class loader, matching the generic
        // writeList used when writing.
        in.readList(drawnList, DrawnModel.class.getClassLoader());
        touchableAreas = new ArrayList<>();
        in.readList(touchableAreas, TouchableAreaModel.class.getClassLoader());
    }

    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel in) {
            return new BannerModel(in);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList and readList must stay paired; switching one side to the typed list methods
        // would change the byte layout.
        dest.writeList(drawnList);
        dest.writeList(touchableAreas);
    }
}
