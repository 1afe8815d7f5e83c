// Plain stand-in for the TapTap sign-in. There is no TapTap app, account or network here, so a
// login opens the web page at once, logs what it would show and signs in with a new token.
package com.taptap.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.taptap.sdk.tracker.event.AuthorizationBackEvent;
import com.taptap.sdk.tracker.event.AuthorizationOpenEvent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class TapLoginHelper {
    private static volatile String clientId;
    private static volatile int regionType;
    private static volatile int language;
    private static volatile AccessToken accessToken;
    private static volatile Profile profile;

    public static void init(String clientId, int regionType) {
        TapLoginHelper.clientId = clientId;
        TapLoginHelper.regionType = regionType;
    }

    public static void setPreferredLanguage(int language) {
        TapLoginHelper.language = language;
    }

    /**
     * Unlike the TapTap SDK, where the user answers in another screen and the result comes later,
     * this stub calls onOpen, onBack and onLoginSuccess before it returns, and permissions only
     * reach a log line.
     */
    public static void startTapLogin(LoginCallback callback, String... permissions) {
        if (TextUtils.isEmpty(clientId)) {
            callback.onLoginError("TapTap sign-in is not initialized: no client id");
            return;
        }
        callback.onOpen(new AuthorizationOpenEvent("webview"));
        Log.i("TapLogin", "web page: clientId=" + clientId + ", region=" + regionType
                + ", language=" + language + ", permissions=" + Arrays.toString(permissions));
        callback.onBack(new AuthorizationBackEvent("webview"));
        accessToken = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        String openid = UUID.nameUUIDFromBytes(clientId.getBytes(StandardCharsets.UTF_8)).toString();
        profile = new Profile(openid, "TapTap " + openid.substring(0, 8));
        callback.onLoginSuccess();
    }

    public static Profile getCurrentProfile() {
        return profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return accessToken;
    }

    public static void logout() {
        accessToken = null;
        profile = null;
    }

    public interface LoginCallback {
        void onOpen(AuthorizationOpenEvent event);

        void onBack(AuthorizationBackEvent event);

        void onLoginSuccess();

        void onLoginError(String message);
    }
}
