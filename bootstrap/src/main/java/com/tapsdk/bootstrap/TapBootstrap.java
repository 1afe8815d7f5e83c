/*
 * Starts the SDK and runs the TapTap login for the bootstrap layer. init hands the config to the
 * TapTap sign-in, the user server and, when enabled, TapDB, and has to run first, since the
 * sign-in and user server here report an error when there is no client id. loginWithTapTap turns
 * each sign-in callback into a tracker event. Once authorization succeeds, it logs in to the user
 * server with the TapTap profile. The Callback then gets either the TDSUser or a TapError with
 * code 2 for a failed authorization or 3 for a failed server login.
 */
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tapsdk.bootstrap.tracker.LoginTrackerHelper;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.tracker.event.AuthorizationBackEvent;
import com.taptap.sdk.tracker.event.AuthorizationOpenEvent;
import com.tds.common.entities.TapConfig;

import stubs.TapDB;
import stubs.UserServer;

public class TapBootstrap {
    private static final int ERROR_AUTHORIZATION = 2;
    private static final int ERROR_LOGIN = 3;

    public static void init(Activity activity, TapConfig config) {
        TapLoginHelper.init(config.clientId, config.regionType);
        UserServer.init(config.serverUrl, config.clientId, config.clientToken);
        // dbConfig may be absent; TapDB starts only when it is set and enabled.
        if (config.dbConfig != null && config.dbConfig.enable) {
            TapDB.init(config.clientId, config.dbConfig.channel, config.dbConfig.gameVersion);
        }
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
        // Opens the tracker's login flow before the sign-in, so the events that follow share its
        // session id.
        LoginTrackerHelper.authorizationStart();
        TapLoginHelper.startTapLogin(new TapLoginHelper.LoginCallback() {
            @Override
            public void onOpen(AuthorizationOpenEvent event) {
                LoginTrackerHelper.authorizationOpen(event);
            }

            @Override
            public void onBack(AuthorizationBackEvent event) {
                LoginTrackerHelper.authorizationBack(event);
            }

            @Override
            public void onLoginSuccess() {
                LoginTrackerHelper.authorizationToken();
                LoginTrackerHelper.authorizationProfile();
                LoginTrackerHelper.authorizationSuccess();
                LoginTrackerHelper.tdsLoginStart();
                // The profile is read only after onLoginSuccess, because the sign-in sets it just
                // before that callback; no scheduler is given, so the server login and both
                // callbacks run on the thread that calls subscribe.
                TDSUser.loginWithTapTap(TapLoginHelper.getCurrentProfile()).subscribe(user -> {
                    LoginTrackerHelper.tdsLoginSuccess(false);
                    callback.onSuccess(user);
                }, e -> {
                    LoginTrackerHelper.tdsLoginFail(e.getMessage());
                    callback.onFail(new TapError(ERROR_LOGIN, e.getMessage()));
                });
            }

            @Override
            public void onLoginError(String message) {
                LoginTrackerHelper.authorizationFail(message);
                callback.onFail(new TapError(ERROR_AUTHORIZATION, message));
            }
        }, permissions);
    }

    public static void setPreferredLanguage(int language) {
        TapLoginHelper.setPreferredLanguage(language);
    }
}
