// Stand-in for the common library's tracker sessions: keeps one random id per session key.
package com.tds.common.tracker.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionIdManager {
    private static final SessionIdManager INSTANCE = new SessionIdManager();
    private final Map<Integer, String> ids = new ConcurrentHashMap<>();

    public static SessionIdManager getInstance() {
        return INSTANCE;
    }

    public void registerSession(int key) {
        ids.putIfAbsent(key, UUID.randomUUID().toString());
    }

    public void unRegisterSession(int key) {
        ids.remove(key);
    }

    public String getSessionId(int key) {
        return ids.get(key);
    }
}
