// Stand-in for ExoPlayer (outside, not rebuilt), which the Facebook audience network needs beside
// it: the app only checks that this class is present.
package com.google.android.exoplayer2;

public interface ExoPlayer {
}
