/*
 * Keeps the signed-in user for the whole process in a volatile static that a successful login sets
 * and logOut clears, logOut also signing out of TapTap. Both logins go through logIn, which asks
 * the user server only on subscribe; an anonymous login sends a new random id each time, so each
 * call makes a new server user.
 */
package com.tapsdk.bootstrap.account;

import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.json.JSONObject;

import java.util.UUID;

import io.reactivex.Observable;
import stubs.UserServer;

public class TDSUser {
    private static volatile TDSUser current;
    final JSONObject info;

    private TDSUser(JSONObject info) {
        this.info = info;
    }

    public static Observable<TDSUser> logInAnonymously() {
        return logIn("anonymous", UUID.randomUUID().toString(), "");
    }

    public static Observable<TDSUser> loginWithTapTap(Profile profile) {
        // The profile is read when the Observable is built, so a null profile throws here rather
        // than through onError.
        return logIn("taptap", profile.getOpenid(), profile.getName());
    }

    // Asks the user server, then makes the user current; a refusal is emitted as an error.
    private static Observable<TDSUser> logIn(String platform, String id, String nickname) {
        return Observable.fromCallable(() -> current = new TDSUser(UserServer.login(platform, id, nickname)));
    }

    public static TDSUser currentUser() {
        return current;
    }

    public static void logOut() {
        current = null;
        TapLoginHelper.logout();
    }

    public String toJSONInfo() {
        return info.toString();
    }
}
