/*
 * Lists what the engine bridge can call on the bootstrap wrapper, with results returned as strings
 * through BridgeCallback; init takes either a client id with a region flag or one config string.
 */
package com.tapsdk.bootstrap.wrapper;

import android.app.Activity;

import com.tds.common.bridge.BridgeCallback;

public interface TapBootstrapService {
    void init(Activity activity, String clientID, boolean isRegionType);

    void init(Activity activity, String config);

    void login(Activity activity, BridgeCallback callback, String[] permissions);

    void anonymouslyLogin(BridgeCallback callback);

    void getUser(BridgeCallback callback);

    void logout();

    void setPreferredLanguage(int language);
}
