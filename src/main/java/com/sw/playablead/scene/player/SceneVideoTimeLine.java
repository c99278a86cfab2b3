/*
 * Maps player window indices to scene positions: cumulativeEnds[i] holds the number of windows
 * used by scenes 0 to i, counting one per scene or 10000000 for a muted one. The Parcel form
 * writes accumulator and then the array, and the Parcel constructor reads them back in that order.
 */
package com.sw.playablead.scene.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.sw.playablead.scene.models.SceneModel;

import java.util.List;

public final class SceneVideoTimeLine implements Parcelable {
    private int[] cumulativeEnds;
    private int accumulator;

    protected SceneVideoTimeLine(Parcel parcel) {
        accumulator = parcel.readInt();
        cumulativeEnds = parcel.createIntArray();
    }

    public SceneVideoTimeLine(List<SceneModel> scenes) {
        buildCumulative(scenes);
    }

    private void buildCumulative(List<SceneModel> scenes) {
        cumulativeEnds = new int[scenes.size()];
        for (int i = 0; i < scenes.size(); i++) {
            // a repeated scene occupies 10000000 player windows, any other scene one
            if (!scenes.get(i).muted) {
                accumulator++;
            } else {
                accumulator += 10000000;
            }
            cumulativeEnds[i] = accumulator;
        }
    }

    int findIndex(int position) {
        // With scenes normal, muted, normal the ends are 1, 10000001 and 10000002: window 0 gives
        // 0, windows 1 to 10000000 give 1, and window 10000001 gives 2.
        return BinarySearchUtil.search(cumulativeEnds, position, true, false) + 1;
    }

    int startOf(int index) {
        // A position's start window is the previous position's end; startOf(2) is 10000001 in that
        // example.
        return index != 0 ? cumulativeEnds[index - 1] : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(accumulator);
        parcel.writeIntArray(cumulativeEnds);
    }

    public static final Creator<SceneVideoTimeLine> CREATOR = new Creator<SceneVideoTimeLine>() {
        @Override
        public SceneVideoTimeLine[] newArray(int size) {
            return new SceneVideoTimeLine[size];
        }

        @Override
        public SceneVideoTimeLine createFromParcel(Parcel parcel) {
            return new SceneVideoTimeLine(parcel);
        }
    };
}
