/*
 * Holds a playable's audio settings (source, volume and loop count) and copies them through a
 * Parcel or Java serialization. The Parcel constructor reads the three fields in the same order
 * that writeToParcel writes them.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AudioModel implements Parcelable, Serializable {

    private static final long serialVersionUID = 5854291513559429951L;

    public String source;

    public int volume;

    public int loops;

    public AudioModel() {

    }

    /**
     * Reads source, volume, loops; this order must stay identical to writeToParcel or values land
     * in the wrong fields.
     */
    protected AudioModel(Parcel in) {
        source = in.readString();
        volume = in.readInt();
        loops = in.readInt();
    }

    public static final Creator<AudioModel> CREATOR = new Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel in) {
            return new AudioModel(in);
        }

        @Override
        public AudioModel[] newArray(int size) {
            return new AudioModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeInt(volume);
        dest.writeInt(loops);
    }
}
