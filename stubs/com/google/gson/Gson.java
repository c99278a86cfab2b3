// Stand-in for Gson (outside, not rebuilt), which the Vungle SDK needs beside it: the app only
// checks that this class is present.
package com.google.gson;

/**
 * Gson's class has toJson and fromJson; this stub has no members.
 */
public final class Gson {
}
