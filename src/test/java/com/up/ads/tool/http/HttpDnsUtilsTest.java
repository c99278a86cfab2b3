package com.up.ads.tool.http;

import static org.junit.Assert.assertEquals;

import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsUtilsTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void unknownHostIsResolvedOverHttpDnsAndRetriedAtTheAnsweredAddress() throws Exception {
        server.route("/game/news", (req, res) -> res.text("news"));
        int port = new URL(server.baseUrl()).getPort();
        String url = "http://" + HttpConstants.SDK_HOST_1 + ":" + port + "/game/news";
        // The lookup path is derived from the server settings applied to the query prefix, so the
        // assertions follow whichever base those settings choose.
        String dnsPath = new URL(ServerSetting.apply(HttpConstants.DNS_QUERY_URL_PREFIX)).getPath();

        assertEquals("news", HttpDnsUtils.httpGet(url, null));
        assertEquals(1, server.received(dnsPath).size());
        // The lookup request is the DNS path followed by the host name and then "/a".
        assertEquals(dnsPath + HttpConstants.SDK_HOST_1 + "/a", server.received(dnsPath).get(0).path);
        assertEquals(HttpConstants.SDK_HOST_1, server.received("/game/news").get(0).header("Host"));

        // The answered address is kept: the next request to the host asks HTTP-DNS no more.
        assertEquals("news", HttpDnsUtils.httpGet(url, null));
        assertEquals(1, server.received(dnsPath).size());
    }
}
