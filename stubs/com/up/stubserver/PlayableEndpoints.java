// Part of the stand-in for the SDK's ad servers (see StandInServer): the playable endpoints. The
// offer for an affkey names one of two small playables of ours (other keys get an empty answer,
// no fill): its metadata (the models' fields; places and sizes are fractions of the scene view;
// adType from the request's mode) and the zip of its files, served by name and built here in
// code: three scene videos
// (placeholder bytes: Robolectric's MediaPlayer plays by its media info and decodes nothing), two
// short silent WAV sounds, two PNG images and an HTML end card that links to the SDK's click
// scheme. Events, touch traces and tracking pixels are answered "ok" and kept.
package com.up.stubserver;

import com.sw.playablead.business.PlayableAdEngine;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class PlayableEndpoints {
    public static final String FILES_PATH = "/playable/files/";
    public static final String TRACK_PATH = "/playable/track/";
    /** Where the playable's clicks lead (opened in a browser, never requested). */
    public static final String CLICK_URL = "https://click.example/demo";

    /** Our playables: the affkey each is offered for, its name, title and colour. */
    private static final String[][] PLAYABLES = {{"house-key", "drift", "Drift Cup", "1565C0"}, {"paid-key", "tower", "Tower Run", "6A1B9A"}};

    static void register(final StandInServer server) {
        server.route(PlayableAdEngine.OFFER_PATH, new StandInServer.Route() {
            @Override
            public void handle(StandInServer.Request request, StandInServer.Response response) throws IOException {
                String[] playable = find(0, CoreEndpoints.param(request, "affkey"));
                String mode = CoreEndpoints.param(request, "mode");
                boolean reward = mode.equals("1") || mode.equals("3");
                response.text(playable == null ? "" : offer(server.baseUrl(), playable, reward ? 1 : 2));
            }
        });
        server.route(FILES_PATH, new StandInServer.Route() {
            @Override
            public void handle(StandInServer.Request request, StandInServer.Response response) throws IOException {
                String file = request.path.substring(FILES_PATH.length());
                String[] playable = file.endsWith(".zip") ? find(1, file.substring(0, file.length() - 4)) : null;
                if (playable == null) {
                    response.code = 404;
                    return;
                }
                response.body = zip(playable);
                response.headers.put("Content-Type", "application/zip");
            }
        });
        StandInServer.Route ok = new StandInServer.Route() {
            @Override
            public void handle(StandInServer.Request request, StandInServer.Response response) {
                response.text("ok");
            }
        };
        server.route(PlayableAdEngine.EVENT_PATH, ok);
        server.route(PlayableAdEngine.TRACE_PATH, ok);
        server.route(TRACK_PATH, ok);
    }

    private static String[] find(int column, String value) {
        for (String[] playable : PLAYABLES) {
            if (playable[column].equals(value)) {
                return playable;
            }
        }
        return null;
    }

    static String offer(String baseUrl, String[] playable, int adType) {
        String name = playable[1];
        String track = "https://track.example" + TRACK_PATH;
        String metadata = "{\"timestamp\":0,\"adType\":" + adType + ",\"scaleX\":0.85,\"scaleY\":0.85,\"rotation\":0.5625,"
                + "\"widthPx\":720,\"heightPx\":1280,\"orientationPreference\":1,\"closeDelay\":5,\"packageKey\":\"" + name + "-key\","
                + "\"adModels\":[{\"name\":\"" + name + "\",\"sourceKey\":\"" + name + "-src\",\"version\":1,\"locale\":\"en\",\"orientation\":1,"
                + "\"durationSec\":15,\"width\":20,\"height\":20,\"expireTime\":4102444800000,\"iconUrl\":\"\","
                + "\"trackingIconUrl\":\"" + CLICK_URL + "\",\"clickUrl\":\"" + CLICK_URL + "\","
                + "\"storeUrl\":\"market://details?id=" + name + ".game\",\"packageName\":\"" + name + ".game\",\"description\":\"" + playable[2] + "\","
                + "\"trackingUrls\":[\"" + track + "imp\"],\"clickTrackingUrls\":[\"" + track + "click\"],"
                + "\"audio\":{\"source\":\"bgm.wav\",\"volume\":5,\"loops\":1},"
                + "\"banner\":{\"drawnList\":[" + drawn(0, 0.88, 1, 0.12, "image", "banner.png") + "],"
                + "\"touchableAreas\":[" + area(0, 0.88, 1, 0.12, "{\"type\":0,\"threshold\":-1}") + "]},"
                + "\"scenes\":["
                // start: pauses at its end until a tap, a horizontal swipe asks to close
                + "{\"index\":1,\"sceneType\":-3,\"sceneTitle\":\"s1.mp4\",\"sceneUrl\":\"tap.wav\",\"muted\":false,"
                + "\"looping\":true,\"skippable\":true,\"drawnList\":[" + drawn(0.4, 0.55, 0.2, 0.12, "image", "hand.png") + "],"
                + "\"touchableAreas\":[" + area(0, 0, 1, 0.88, "{\"type\":0,\"threshold\":2},{\"type\":1,\"threshold\":-2}") + "]},"
                // a plain scene whose tap jumps to the end card
                + "{\"index\":2,\"sceneType\":0,\"sceneTitle\":\"s2.mp4\",\"muted\":false,\"looping\":true,\"skippable\":true,"
                + "\"drawnList\":[],\"touchableAreas\":[" + area(0, 0, 1, 0.88, "{\"type\":0,\"threshold\":-5}") + "]},"
                // the end card: a looping video under the HTML card, an install area and a close area
                + "{\"index\":-5,\"sceneType\":0,\"sceneTitle\":\"end.mp4\",\"muted\":true,\"looping\":false,\"skippable\":false,"
                + "\"drawnList\":[" + drawn(0, 0, 1, 1, "html", "end.html") + "],"
                + "\"touchableAreas\":[" + area(0.1, 0.8, 0.8, 0.1, "{\"type\":0,\"threshold\":-1}") + ","
                + area(0.85, 0, 0.15, 0.08, "{\"type\":0,\"threshold\":-2}") + "]}"
                + "]}]}";
        return "{\"" + PlayableAdEngine.KEY_CAMPAIGN_ID + "\":\"" + name + "-campaign\","
                + "\"" + PlayableAdEngine.KEY_SCENE_ID + "\":\"" + name + "-scene\","
                + "\"" + PlayableAdEngine.KEY_ZIP_URL + "\":\"" + baseUrl + FILES_PATH + name + ".zip\","
                + "\"" + PlayableAdEngine.KEY_METADATA + "\":" + metadata + "}";
    }

    private static String drawn(double x, double y, double w, double h, String type, String name) {
        return "{\"layerIndex\":0,\"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"height\":" + h
                + ",\"type\":\"" + type + "\",\"name\":\"" + name + "\",\"scaleType\":1}";
    }

    private static String area(double x, double y, double w, double h, String gestures) {
        return "{\"layerIndex\":1,\"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"height\":" + h
                + ",\"gestures\":[" + gestures + "]}";
    }

    static byte[] zip(String[] playable) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String video : new String[]{"s1.mp4", "s2.mp4", "end.mp4"}) {
                put(zip, video, ("placeholder video " + video).getBytes(StandardCharsets.UTF_8));
            }
            put(zip, "tap.wav", silentWav(200));
            put(zip, "bgm.wav", silentWav(1000));
            put(zip, "banner.png", png(320, 40, new Color(Integer.parseInt(playable[3], 16)).darker()));
            put(zip, "hand.png", png(48, 48, new Color(0xFFC107)));
            put(zip, "end.html", ("<html><body style=\"background:#" + playable[3] + ";color:#fff;text-align:center\">"
                    + "<h1>" + playable[2] + "</h1><a style=\"color:#fff\" href=\"sw://playablead/click\">Play now</a>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A mono 8 kHz 16-bit PCM WAV of silence. */
    private static byte[] silentWav(int millis) {
        int dataSize = 8000 * 2 * millis / 1000;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return wav.array();
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
