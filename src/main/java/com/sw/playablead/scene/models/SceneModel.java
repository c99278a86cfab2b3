/*
 * Describes one scene of a playable: its position index, type, title, content URL, flags for
 * muted, looping and skippable, plus its touchable areas and drawn items. It is copied through a
 * Parcel or Java serialization, with the Parcel constructor reading fields in the same order
 * writeToParcel writes them, which differs from the declaration order.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -689528313391535138L;

    public int index;

    public String sceneUrl;

    public int sceneType;

    public boolean muted;

    public String sceneTitle;

    public boolean looping;

    public boolean skippable;

    public List<TouchableAreaModel> touchableAreas;

    public List<DrawnModel> drawnList;

    public SceneModel() {

    }

    protected SceneModel(Parcel in) {
        index = in.readInt();
        sceneType = in.readInt();
        // Booleans are stored as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // as true.
        muted = in.readByte() != 0;
        sceneTitle = in.readString();
        sceneUrl = in.readString();
        looping = in.readByte() != 0;
        skippable = in.readByte() != 0;
        // touchableAreas is always created here, so it is never null after unparcelling, while
        // drawnList from createTypedArrayList can be null.
        touchableAreas = new ArrayList<>();
        in.readList(touchableAreas, TouchableAreaModel.class.getClassLoader());
        drawnList = in.createTypedArrayList(DrawnModel.CREATOR);
    }

    public static final Creator<SceneModel> CREATOR = new Creator<SceneModel>() {
        @Override
        public SceneModel createFromParcel(Parcel in) {
            return new SceneModel(in);
        }

        @Override
        public SceneModel[] newArray(int size) {
            return new SceneModel[size];
        }
    };

    /**
     * Only sceneType -3 marks an end scene; any other value returns false.
     */
    public boolean isEndScene() {
        return sceneType == -3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(sceneType);
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeString(sceneTitle);
        dest.writeString(sceneUrl);
        dest.writeByte((byte) (looping ? 1 : 0));
        dest.writeByte((byte) (skippable ? 1 : 0));
        // Touchable areas use the generic writeList and drawn items the typed list writer; each
        // must stay paired with the matching read in the constructor.
        dest.writeList(touchableAreas);
        dest.writeTypedList(drawnList);
    }
}
