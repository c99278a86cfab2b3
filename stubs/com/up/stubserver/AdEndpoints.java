// Part of the stand-in for the SDK's ad servers (see StandInServer): the ad endpoints.
package com.up.stubserver;

class AdEndpoints {
    static void register(StandInServer server) {
    }
}
