// Part of the stand-in for the SDK's ad servers (see StandInServer): the playable endpoints.
package com.up.stubserver;

class PlayableEndpoints {
    static void register(StandInServer server) {
    }
}
