/*
 * Connects a bridge caller to the TapBootstrap SDK. It builds SDK configuration from plain
 * arguments or from a JSON string, starts TapTap or anonymous login, reads or clears the current
 * user, and sets the preferred language. Each login and user-lookup result goes back through a
 * BridgeCallback as one JSON string from constructorBridgeWrapper. That string holds the payload
 * under "wrapper" and an integer status under a key chosen per operation.
 */
package com.tapsdk.bootstrap.wrapper;

import android.app.Activity;

import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapDBConfig;
import com.tds.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class TapBootstrapServiceImpl implements TapBootstrapService {

    /**
     * Status values sent under LOGIN_CODE_KEY: successful logins report 0 and failed ones report
     * 2.
     */
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_CANCEL = 1;
    private static final int LOGIN_ERROR = 2;

    private static final int USER_STATE_LOGOUT = 1;
    private static final int USER_STATE_BIND = 2;

    private static final int GET_USER_INFO_SUCCESS = 0;
    private static final int GET_USER_INFO_FAILED = 1;

    /**
     * Each operation puts its status under its own key, so the caller can tell which kind of call
     * a result answers.
     */
    private final static String LOGIN_CODE_KEY = "loginCallbackCode";
    private final static String USER_STATUS_CODE_KEY = "userStatusCallbackCode";
    private final static String USER_INFO_CODE_KEY = "getUserInfoCode";
    private final static String USER_DETAIL_INFO_CODE_KEY = "getUserDetailInfoCode";

    public TapBootstrapServiceImpl() {
    }

    @Override
    public void init(Activity activity, String clientID, boolean isRegionType) {
        Logger.getCommonLogger().i("TDS SDK init");
        // A true isRegionType maps to region type 0 and false maps to 1.
        TapConfig config = new TapConfig.Builder()
                .withAppContext(activity)
                .withClientId(clientID)
                .withRegionType(isRegionType ? 0 : 1)
                .build();
        TapBootstrap.init(activity, config);
    }

    @Override
    public void init(Activity activity, String config) {
        // Only the masked copy of the config is logged, so the client token never reaches the log.
        Logger.getCommonLogger().i(String.format("TDS SDK init config:%s", maskClientToken(config)));
        try {
            JSONObject jsonObject = new JSONObject(config);
            // If "dbConfig" is absent, channel and gameVersion stay null and tracking is enabled.
            // If it is present without "enable", tracking is also enabled.
            JSONObject tapDbAsJsonObject = jsonObject.optJSONObject("dbConfig");
            String channel = tapDbAsJsonObject != null ? tapDbAsJsonObject.optString("channel") : null;
            String gameVersion = tapDbAsJsonObject != null ? tapDbAsJsonObject.optString("gameVersion") : null;
            boolean enable = tapDbAsJsonObject == null || tapDbAsJsonObject.optBoolean("enable", true);
            TapDBConfig tapDBConfig = new TapDBConfig();
            tapDBConfig.setEnable(enable);
            tapDBConfig.setChannel(channel);
            tapDBConfig.setGameVersion(gameVersion);

            // A missing string key comes through optString as "". A missing "isCN" reads as false,
            // which gives region type 1.
            TapConfig tapConfig = new TapConfig.Builder()
                    .withAppContext(activity)
                    .withServerUrl(jsonObject.optString("serverUrl"))
                    .withClientId(jsonObject.optString("clientID"))
                    .withClientToken(jsonObject.optString("clientToken"))
                    .withRegionType(jsonObject.optBoolean("isCN") ? 0 : 1)
                    .withTapDBConfig(tapDBConfig)
                    .build();
            TapBootstrap.init(activity, tapConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity, BridgeCallback callback, @BridgeParam(value = "permissions", arrayClz = String.class) String[] permissions) {
        // The result arrives asynchronously. Success sends the user's JSON info with code 0, and
        // failure sends the error's JSON with code 2.
        TapBootstrap.loginWithTapTap(activity, new Callback<TDSUser>() {
            @Override
            public void onSuccess(TDSUser result) {
                callback.onResult(constructorBridgeWrapper(result.toJSONInfo(), LOGIN_SUCCESS, LOGIN_CODE_KEY));
            }

            @Override
            public void onFail(TapError error) {
                callback.onResult(constructorBridgeWrapper(error.toJSON(), LOGIN_ERROR, LOGIN_CODE_KEY));
            }
        }, permissions);
    }

    @Override
    public void anonymouslyLogin(BridgeCallback callback) {
        // Only onNext and onError report to the caller. An error sends "{}" with code 2 and
        // carries no detail of the cause.
        TDSUser.logInAnonymously()
                .subscribe(new Observer<TDSUser>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull TDSUser tdsUser) {
                        callback.onResult(constructorBridgeWrapper(tdsUser.toJSONInfo(), LOGIN_SUCCESS, LOGIN_CODE_KEY));
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        callback.onResult(constructorBridgeWrapper("{}", LOGIN_ERROR, LOGIN_CODE_KEY));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getUser(BridgeCallback callback) {
        TDSUser tdsUser = TDSUser.currentUser();
        // With no signed-in user the caller gets "{}" and code 1. Otherwise it gets the user's
        // JSON info and code 0.
        if (tdsUser == null) {
            callback.onResult(constructorBridgeWrapper("{}", GET_USER_INFO_FAILED, USER_INFO_CODE_KEY));
        } else {
            callback.onResult(constructorBridgeWrapper(tdsUser.toJSONInfo(), GET_USER_INFO_SUCCESS, USER_INFO_CODE_KEY));
        }
    }

    @Override
    public void logout() {
        TDSUser.logOut();
    }

    @Override
    public void setPreferredLanguage(int language) {
        TapBootstrap.setPreferredLanguage(language);
    }

    // Hides the client token so the logged config carries no credential.
    private String maskClientToken(String config) {
        if (config == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            // The token is replaced only when the key exists, so no clientToken field is added to
            // configs that lack one.
            if (jsonObject.has("clientToken")) {
                jsonObject.put("clientToken", "***");
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            // A config that does not parse is never logged raw, since it might still contain the
            // token.
            return "<invalid config>";
        }
    }

    /**
     * For example, json {"a":1}, code 0 and key loginCallbackCode give
     * {"wrapper":"{\"a\":1}","loginCallbackCode":0}. The payload is stored as a string rather than
     * a nested object, so the caller must parse it a second time.
     */
    private String constructorBridgeWrapper(String json, int code, String codeKey) {
        // Without this, org.json's put with a null value would drop the "wrapper" key entirely
        // instead of storing an empty payload.
        if (json == null) {
            json = "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wrapper", json);
            jsonObject.put(codeKey, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
