/*
 * Routes incoming protocol packets by uri. Each module registers a ProtoEvents with its uris, its
 * IProto handler and a tag, and onProto calls every registration whose uri list contains the
 * packet's uri. The list is copy-on-write, so dispatch iterates a snapshot while registration goes
 * on.
 */
package com.sankuai.xm.im.core;

import com.sankuai.xm.im.IProto;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按 uri 把协议分发给注册的模块
 */
public enum ProtoParserSDK {
    INSTANCE;

    public static class ProtoEvents {
        final int[] uris;
        final IProto proto;
        final String tag;

        public ProtoEvents(int[] uris, IProto proto, String tag) {
            this.uris = uris;
            this.proto = proto;
            this.tag = tag;
        }

        /**
         * Linear scan; a uri listed twice still produces one call.
         */
        boolean accept(int uri) {
            for (int u : uris) if (u == uri) return true;
            return false;
        }
    }

    private final CopyOnWriteArrayList<ProtoEvents> mEvents = new CopyOnWriteArrayList<>();

    /** 同一 tag 只保留最后一次注册 */
    public void register(ProtoEvents events) {
        for (ProtoEvents e : mEvents) {
            // The loop iterates a snapshot, so removing inside it is allowed.
            if (e.tag.equals(events.tag)) mEvents.remove(e);
        }
        mEvents.add(events);
    }

    /** @return 是否有模块处理了该协议 */
    public boolean onProto(long uid, int uri, byte[] data) {
        // Every matching registration is called, not just the first one.
        boolean handled = false;
        for (ProtoEvents e : mEvents) {
            if (e.accept(uri)) {
                e.proto.onProto(uid, uri, data);
                handled = true;
            }
        }
        return handled;
    }
}
