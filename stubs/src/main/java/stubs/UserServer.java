// Plain stand-in for the user server behind TDSUser: keeps users per app (server URL, client id
// and token) and answers a login by auth platform and id.
package stubs;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserServer {
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static String app;
    private static String clientId;

    public static synchronized void init(String serverUrl, String clientId, String clientToken) {
        UserServer.clientId = clientId;
        app = serverUrl + "\n" + clientId + "\n" + clientToken;
    }

    // Finds the user of this app with the platform and id, or makes one with a new objectId.
    public static synchronized JSONObject login(String platform, String id, String nickname) throws IOException {
        if (TextUtils.isEmpty(clientId)) {
            throw new IOException("no client id: the SDK is not initialized");
        }
        String key = app + "\n" + platform + "\n" + id;
        if (!users.containsKey(key)) {
            Map<String, Object> user = new HashMap<>();
            user.put("objectId", UUID.randomUUID().toString().replace("-", ""));
            user.put("nickname", nickname);
            user.put("isAnonymous", "anonymous".equals(platform));
            users.put(key, new JSONObject(user));
        }
        return users.get(key);
    }
}
