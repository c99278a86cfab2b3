/*
 * A base engine that keeps, per userId, at most one loaded playable model and at most one load in
 * flight. load asks the offer endpoint, then hands the parsing, zip download and unpacking to a
 * background runnable. finish stores the model and reports loaded or loadFailed through
 * AdEventReporter. show takes the model out and binds its hashedName to the userId, so that screen
 * events find the ad. stop silences every pending load through the generation counter, and
 * subclasses supply the affkey, the mode and the publish-flag key.
 */
package com.sw.playablead.business;

import android.os.Bundle;

import com.sw.playablead.business.util.PlayableLog;
import com.sw.playablead.http.HttpRequestCallback;
import com.sw.playablead.http.PlayableRequest;
import com.sw.playablead.scene.launch.PlayableLauncher;
import com.sw.playablead.scene.models.MetaDataModel;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.up.ads.config.ServerSetting;
import com.up.ads.identity.AdResourceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Loads and shows playables for the ads keyed by userId. A load asks the server for an offer
 * (its campaign, scene id, zip URL and the playable's metadata, whose keys are the models' field
 * names), builds the models with MetaDataModel.applyToModels, downloads the zip and unzips it
 * into the playable's folder, then sends loaded (or loadFailed) to the ad's listener.
 */
public abstract class PlayableAdEngine {
    public static final String OFFER_PATH = "/playable/offer";
    public static final String EVENT_PATH = "/playable/event";
    public static final String TRACE_PATH = "/playable/trace";
    public static final String KEY_CAMPAIGN_ID = "campaignId";
    public static final String KEY_SCENE_ID = "sceneId";
    public static final String KEY_ZIP_URL = "zipUrl";
    public static final String KEY_METADATA = "metadata";

    /**
     * Maps each userId to its loaded model that has not been shown yet; show removes the entry.
     */
    private final Map<String, PlayableAdModel> models = new ConcurrentHashMap<>();
    /**
     * Holds the userIds with a load in flight; add fails for a second concurrent load of the same
     * userId.
     */
    private final Set<String> loading = ConcurrentHashMap.newKeySet();
    /** Raised by stop(), so that loads started before it report nothing. */
    private volatile int generation;

    protected abstract String getAffkey();

    /** The request mode for an ad type: 1 or 3 play as reward (adType 1), others as interstitial. */
    protected abstract int modeOf(int adType);

    protected abstract String envKey(String userId);

    public void load(final String userId, int adType, boolean notifyIfReady) {
        // A model that is already ready skips the request, and notifyIfReady decides whether the
        // caller still gets a loaded event.
        if (isReady(userId)) {
            if (notifyIfReady) {
                send(userId, "com.sw.playablead.loaded");
            }
            return;
        }
        // While a load is already running for this userId, this call does nothing and sends no
        // event; the running load will report.
        if (!loading.add(userId)) {
            return;
        }
        // Takes a snapshot of the generation. If stop runs before the response, finish sees a
        // different value and stays silent.
        final int started = generation;
        final int mode = modeOf(adType);
        Map<String, String> params = new HashMap<>();
        params.put("affkey", getAffkey());
        params.put("mode", String.valueOf(mode));
        // The publish parameter is the text "true" or "false", and it is "false" when the key was
        // never set.
        params.put("publish", String.valueOf(AdEventReporter.getInstance().isPublishEnv(envKey(userId))));
        new PlayableRequest(PlayableRequest.server(OFFER_PATH), params, false, new HttpRequestCallback() {
            @Override
            public void onHttpRequestCompleted(final String body, int httpStatus) {
                // Parsing, download and unzip all block, so they run through
                // AdResourceHelper.runInBackground and not inside the callback itself.
                AdResourceHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        finish(userId, started, build(body, mode));
                    }
                });
            }

            @Override
            public void onHttpRequestFailed(Exception e) {
                // A failed request finishes with no model, and so it reports loadFailed.
                finish(userId, started, null);
            }
        }).startRequest();
    }

    public boolean isReady(String userId) {
        PlayableAdModel model = models.get(userId);
        if (model == null) {
            return false;
        }
        // A fresh launcher is made only to run its isReady check on the model; nothing is started
        // here.
        PlayableLauncher launcher = new PlayableLauncher();
        launcher.setModel(model);
        // Both checks must hold, so a model past its expireTime counts as not ready whatever the
        // launcher says.
        return launcher.isReady() && isValid(userId);
    }

    public boolean isValid(String userId) {
        PlayableAdModel model = models.get(userId);
        // expireTime is compared with System.currentTimeMillis, so it is in epoch milliseconds; a
        // value equal to now already counts as expired.
        return model != null && model.expireTime > System.currentTimeMillis();
    }

    /** Shows the loaded playable once; the next show needs a new load. */
    public void show(String userId, int adType) {
        if (!isReady(userId)) {
            return;
        }
        // The model is removed before launching, so isReady turns false at once, and a second show
        // does nothing until a new load.
        PlayableAdModel model = models.remove(userId);
        // The binding comes before the launch so that events the screen reports can be routed to
        // this userId's listener right away.
        AdEventReporter.getInstance().bind(model.hashedName, userId);
        PlayableLauncher launcher = new PlayableLauncher();
        launcher.setModel(model);
        launcher.startActivity();
    }

    public Map<String, Object> getOfferInfo(String userId) {
        // An unknown userId gives an empty map, never null; expireTime goes in as a boxed long.
        Map<String, Object> info = new HashMap<>();
        PlayableAdModel model = models.get(userId);
        if (model != null) {
            info.put("campaignId", model.campaignId);
            info.put("name", model.name);
            info.put("description", model.description);
            info.put("packageName", model.packageName);
            info.put("storeUrl", model.storeUrl);
            info.put("expireTime", model.expireTime);
        }
        return info;
    }

    public void stop() {
        // Raising the generation makes every earlier load finish silently. Clearing loading lets
        // new loads start at once, even while old requests are still running.
        generation++;
        loading.clear();
        models.clear();
    }

    private void finish(String userId, int started, PlayableAdModel model) {
        // The userId is unlocked before the generation check, so a stale load never leaves it
        // stuck in loading.
        loading.remove(userId);
        // For example, load takes started = 0, then stop raises generation to 1; when the response
        // arrives, 0 != 1 returns without storing or reporting.
        if (started != generation) {
            return;
        }
        if (model != null) {
            models.put(userId, model);
        }
        send(userId, model != null ? "com.sw.playablead.loaded" : "com.sw.playablead.loadFailed");
    }

    private void send(String userId, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", action);
        // The event goes through sendEvent, so the listener runs on the main thread.
        AdEventReporter.getInstance().sendEvent(AppContext.getContext(), userId, bundle);
    }

    private PlayableAdModel build(String body, int mode) {
        try {
            // Any failure in parsing, a missing key, the download or the unzip lands in the catch
            // and returns null, which finish reports as loadFailed.
            JSONObject offer = new JSONObject(body);
            MetaDataModel metaData = (MetaDataModel) read(offer.getJSONObject(KEY_METADATA), MetaDataModel.class);
            // campaignId and zipUrl are required, because getString throws when they are absent.
            // sceneId is optional, and optString makes it an empty string when it is missing.
            metaData.applyToModels(getAffkey(), offer.getString(KEY_CAMPAIGN_ID), mode, offer.optString(KEY_SCENE_ID));
            // Only the first model is used, and an empty adModels list throws, which fails the
            // load.
            PlayableAdModel model = metaData.adModels.get(0);
            // The zip and its unpacked folder both sit in cache/playable and are named by
            // hashedName, so reloading the same playable writes to the same paths.
            File folder = new File(AppContext.getContext().getCacheDir(), "playable");
            model.tempPath = new File(folder, model.hashedName + ".zip").getPath();
            model.localPath = new File(folder, model.hashedName).getPath();
            download(offer.getString(KEY_ZIP_URL), new File(model.tempPath));
            unzip(new File(model.tempPath), new File(model.localPath));
            return model;
        } catch (Exception e) {
            PlayableLog.log("Playable load failed: " + e, true);
            return null;
        }
    }

    private static void download(String url, File target) throws Exception {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.apply(url)).openConnection();
        try {
            // Only exactly 200 counts as success; any other code throws and fails the load.
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        } finally {
            // Disconnect runs whether the copy succeeded or threw.
            connection.disconnect();
        }
    }

    private static void unzip(File zip, File folder) throws Exception {
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, because a zip need not list its
                // directories as separate entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy reads from the ZipInputStream, which reports end of stream at the end
                    // of the current entry, so each file gets only its own bytes.
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        // The loop writes only the n bytes each read returned and stops once read returns -1 (or
        // 0).
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    /** A model from JSON whose keys are its public fields' names. */
    private static Object read(JSONObject json, Class<?> type) throws Exception {
        // The type needs a public no-argument constructor. Only public fields, including inherited
        // ones, are filled, and a field whose key is missing from the JSON keeps its default.
        Object model = type.newInstance();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && json.has(field.getName())) {
                field.set(model, value(json.get(field.getName()), field.getType(), field.getGenericType()));
            }
        }
        return model;
    }

    private static Object value(Object json, Class<?> type, Type genericType) throws Exception {
        // JSON null becomes Java null, and assigning it to a primitive field makes field.set
        // throw.
        if (json == JSONObject.NULL) {
            return null;
        } else if (type == int.class) {
            // Numbers are narrowed by intValue, so 3.7 in the JSON becomes 3.
            return ((Number) json).intValue();
        } else if (type == long.class) {
            return ((Number) json).longValue();
        } else if (type == double.class) {
            return ((Number) json).doubleValue();
        } else if (type == boolean.class || type == String.class) {
            // A boolean is passed through as the JSON value, while a String field takes toString,
            // so the number 5 becomes the text "5".
            return type == String.class ? json.toString() : json;
        } else if (type == List.class) {
            // A List field must declare a concrete element type such as List<String>, and that
            // type drives the conversion of each item, recursively.
            Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i), itemType, itemType));
            }
            return list;
        }
        // Any other type is treated as a nested object and read the same way, by field names.
        return read((JSONObject) json, type);
    }
}
