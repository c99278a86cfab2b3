// Part of the stand-in for the SDK's ad servers (see StandInServer): the infra endpoints.
package com.up.stubserver;

class InfraEndpoints {
    static void register(StandInServer server) {
    }
}
