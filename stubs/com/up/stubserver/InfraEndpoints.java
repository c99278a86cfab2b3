// Part of the stand-in for the SDK's ad servers (see StandInServer): the infra endpoints. Event
// batches are taken (200), the user id is handed out, and files are served with Range support:
// a "bytes=N-" request gets 206 with the rest of the file. Files come from putFile, else from
// stubs/files/ under the working directory.
package com.up.stubserver;

import com.up.ads.codec.AdIdRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InfraEndpoints {
    public static final String FILES = "/files/";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Serves these bytes at FILES + name (in place of stubs/files/name). */
    public static void putFile(String name, byte[] content) {
        files.put(FILES + name, content);
    }

    static void register(StandInServer server) {
        server.route(path(AdIdRegistry.URL_EVENTS), (request, response) -> response.text("ok"));
        server.route(path(AdIdRegistry.URL_USER_LOAD), (request, response) -> response.text("{}"));
        server.route(path(AdIdRegistry.URL_USER_ID), (request, response) -> {
            try {
                response.text(new JSONObject().put(AdIdRegistry.KEY_SUCCESS, true)
                        .put(AdIdRegistry.KEY_AD_ID, UUID.randomUUID().toString())
                        .put(AdIdRegistry.KEY_CODE, 200).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.route(FILES, InfraEndpoints::serveFile);
    }

    private static void serveFile(StandInServer.Request request, StandInServer.Response response) throws IOException {
        byte[] content = files.get(request.path);
        File onDisk = new File("stubs/files", request.path.substring(FILES.length()));
        if (content == null && onDisk.isFile() && !request.path.contains("..")) {
            content = Files.readAllBytes(onDisk.toPath());
        }
        if (content == null) {
            response.code = 404;
            return;
        }
        String range = request.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            response.body = content;
            return;
        }
        String[] bounds = range.substring(6).split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? content.length - 1 : Math.min(Integer.parseInt(bounds[1]), content.length - 1);
        if (start > end) {
            response.code = 416;
            return;
        }
        response.code = 206;
        response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        response.body = Arrays.copyOfRange(content, start, end + 1);
    }

    static String path(String url) {
        try {
            return new URL(url).getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
