// Part of the stand-in for the SDK's ad servers (see StandInServer): the core endpoints. Reports
// (decoded and answered code 200), the region lookup, the ad config (ad_config.json beside this
// file), the A/B config, the consent service and its status report, bids (against a floor price),
// ranking, clicks, tracking pixels, ad-request reports and HTTP-DNS (every host resolves to
// 127.0.0.1). Paths and keys come from the SDK's string tables.
package com.up.stubserver;

import com.sm.up.decode.UpDecode;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreEndpoints {
    /** What the region lookup answers (true: outside the home region). */
    public static volatile boolean foreign = true;
    /** What the consent service answers: whether the privacy rules apply to the user. */
    public static volatile boolean gdprRequired = false;
    /** The bid server's floor price: a bid at or above it wins. In the bids report a unit without a
     *  price of its own (-1) stands at the floor, so a bid below it ranks after that unit. */
    public static volatile double floorPrice = 0;

    static void register(StandInServer server) {
        foreign = true;
        gdprRequired = false;
        floorPrice = 0;
        server.route("/" + HttpConstants.URL_SEP_DEVICE.substring(0, HttpConstants.URL_SEP_DEVICE.indexOf('?')),
                (req, res) -> res.text(json(HttpConstants.RESPONSE_CODE_KEY, 200)));
        server.route(path(HttpConstants.URL_REGION), (req, res) -> res.text(json(HttpConstants.KEY_FOREIGN, foreign)));
        server.route(path(HttpConstants.URL_AD_CONFIG), (req, res) ->
                res.text(new String(Files.readAllBytes(Paths.get("stubs/com/up/stubserver/ad_config.json")), StandardCharsets.UTF_8)));
        // The account's group for the placement "default": its account and crowd, and delay reward on
        // when rewarded ads are asked about; no group without an account.
        server.route(path(HttpConstants.URL_ABTEST), (req, res) -> {
            String account = param(req, HttpConstants.KEY_ACCOUNT_ID);
            res.text(account.isEmpty() ? "{}" : "{\"default\":{\"" + HttpConstants.KEY_ACCOUNT_ID + "\":" + JSONObject.quote(account) + ",\""
                    + HttpConstants.KEY_CROWD + "\":" + param(req, HttpConstants.KEY_CROWD) + ",\"" + AdConstants.ABT_KEY_DELAY_REWARD + "\":"
                    + (("," + param(req, HttpConstants.KEY_AD_TYPES) + ",").contains(",reward,") ? 1 : 0) + "}}");
        });
        server.route(path(HttpConstants.URL_GDPR), (req, res) -> res.text(json(HttpConstants.KEY_GDPR_REQUIRED, gdprRequired)));
        server.route(path(HttpConstants.URL_CONSENT_STATUS), (req, res) -> res.text(json(HttpConstants.RESPONSE_CODE_KEY, 200)));
        server.route(path(HttpConstants.URL_AD_REQUEST), (req, res) -> res.text(json(HttpConstants.RESPONSE_CODE_KEY, 200)));
        server.route(path(HttpConstants.URL_BID), (req, res) -> {
            // {"d":[{id, price}]}: the interstitial names the price "fi", the rewarded video "f"
            JSONObject bid = CoreEndpoints.<JSONObject>parse(req.bodyText()).optJSONArray("d").optJSONObject(0);
            res.text(bid.optDouble("fi", bid.optDouble("f", -1)) >= floorPrice ? "win" : "loss");
        });
        server.route(path(HttpConstants.URL_RANKING), (req, res) -> res.text("{\"d\":" + req.bodyText() + "}"));
        server.route(path(HttpConstants.URL_BIDS_REPORT), (req, res) -> {
            JSONArray bids = parse(req.bodyText());
            List<JSONObject> units = new ArrayList<>();
            for (int i = 0; i < bids.length(); i++) {
                units.add(bids.optJSONObject(i));
            }
            // highest bid first; on a tie the unit with a price of its own goes first
            units.sort(Comparator.comparingDouble(CoreEndpoints::bid).thenComparingDouble(u -> u.optDouble(AdConstants.KEY_PRICE)).reversed());
            JSONArray keys = new JSONArray();
            for (JSONObject unit : units) {
                keys.put(unit.optString(AdConstants.KEY_PLATFORM));
            }
            res.text(keys.toString());
        });
        server.route(path(HttpConstants.URL_CLICK), (req, res) -> res.text(""));
        server.route("/v1/track/", (req, res) -> res.text(""));
        server.route(path(HttpConstants.DNS_QUERY_URL_PREFIX), (req, res) -> res.text("{\"" + HttpConstants.KEY_DNS_ANSWER + "\":[{\""
                + HttpConstants.KEY_DNS_TYPE + "\":" + HttpConstants.DNS_RECORD_TYPE + ",\"" + HttpConstants.KEY_DNS_DATA + "\":\"127.0.0.1\"}]}"));
    }

    /** The params of a report the server received, decoded. */
    public static Map<String, String> reportParams(StandInServer.Request request) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : UpDecode.decode(request.bodyText(), null).split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** The reports received so far, by their path. */
    public static String reportPath() {
        return "/" + HttpConstants.URL_SEP_DEVICE.substring(0, HttpConstants.URL_SEP_DEVICE.indexOf('?'));
    }

    /** A param of the request's query, decoded ("" when it has none). */
    static String param(StandInServer.Request request, String key) throws IOException {
        for (String pair : String.valueOf(request.query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    static String path(String url) {
        try {
            return new URL(url).getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double bid(JSONObject unit) {
        double price = unit.optDouble(AdConstants.KEY_PRICE);
        return price < 0 ? floorPrice : price;
    }

    private static String json(String key, Object value) {
        return "{\"" + key + "\":" + value + "}";
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text) throws IOException {
        try {
            return (T) new JSONTokener(text).nextValue();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
