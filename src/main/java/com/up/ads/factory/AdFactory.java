/*
 * Hands out one AdHandler per ad type and placement id pair, creating it on first request and
 * reusing it afterwards. Before returning it, the method binds the requested ad to it. The method
 * is synchronized, so lookup, creation and binding finish within one call.
 */
package com.up.ads.factory;

import com.up.ads.model.AdItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告实体工厂
 */
public class AdFactory {
    public enum ExecType{
        Parallel,
    }
    public static Map<String, AdHandler> handlers = new ConcurrentHashMap<>();
    public static synchronized AdHandler getHandler(AdItem ad) {
        String key = buildKey(ad);
        if (!handlers.containsKey(key)) {
            AdHandler handler = createHandler(ad.getExecType());
            handlers.put(key, handler);
        }
        AdHandler handler = handlers.get(key);
        // 先绑定当前正在操作的广告；同一个 key 共用一个 AdHandler，
        // 并行使用时需注意其他线程调用该 AdHandler 的线程安全问题
        handler.bind(ad);
        return handler;
    }

    /**
     * Only the Parallel exec type produces a handler here.
     */
    private static AdHandler createHandler(ExecType execType) {
        if (execType != ExecType.Parallel) {
            return null;
        }
        return new ParallelRequestStrategy();
    }

    private static String buildKey(AdItem ad) {
        return ad.getAdType() + "_" + ad.getPlacementId();
    }
}
