// Stand-in for the common library's tracker: user values, keyed in snake case.
package com.tds.common.tracker.model;

import java.util.LinkedHashMap;

public class UserModel extends LinkedHashMap<String, String> {
    public UserModel withTapTapOpenId(String tapTapOpenId) {
        put("tap_tap_open_id", tapTapOpenId);
        return this;
    }

    public UserModel withTdsUserId(String tdsUserId) {
        put("tds_user_id", tdsUserId);
        return this;
    }

    public UserModel withTdsUserName(String tdsUserName) {
        put("tds_user_name", tdsUserName);
        return this;
    }
}
