// Part of the stand-in for the SDK's ad servers (see StandInServer): the core endpoints.
package com.up.stubserver;

class CoreEndpoints {
    static void register(StandInServer server) {
    }
}
