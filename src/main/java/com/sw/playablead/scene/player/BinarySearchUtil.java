/*
 * For a sorted array, returns the first index holding value (one less if not approximate), else
 * the last index below value, or -1 when there is none, raised to 0 if clampToZero.
 */
package com.sw.playablead.scene.player;

import java.util.Arrays;

class BinarySearchUtil {

    public static int search(int[] in, int value, boolean approximate, boolean clampToZero) {
        int rawIndex = Arrays.binarySearch(in, value);
        int index;
        if (rawIndex >= 0) {
            index = rawIndex - 1;
            while (index >= 0 && in[index] == value) {
                index--;
            }
            index = approximate ? index + 1 : index;
        } else {
            index = -(rawIndex + 2);
        }
        return clampToZero ? Math.max(0, index) : index;
    }
}
