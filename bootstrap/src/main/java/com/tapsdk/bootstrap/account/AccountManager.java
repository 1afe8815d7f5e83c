/*
 * Gives the current user's objectId and nickname as a map under user_id and user_name, read when
 * subscribed rather than when getCurrentUserInfo is called, using RxJava 1 unlike TDSUser's RxJava
 * 2.
 */
package com.tapsdk.bootstrap.account;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    // Emits null when there is no current user.
    public Observable<Map<String, String>> getCurrentUserInfo() {
        return Observable.fromCallable(() -> {
            TDSUser user = TDSUser.currentUser();
            if (user == null) {
                // RxJava 1 lets fromCallable emit null; RxJava 2 would signal an error.
                return null;
            }
            Map<String, String> info = new HashMap<>();
            info.put("user_id", user.info.optString("objectId"));
            info.put("user_name", user.info.optString("nickname"));
            return info;
        });
    }
}
