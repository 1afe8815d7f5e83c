// Stand-in for the common library's tracker: login values, keyed in snake case.
package com.tds.common.tracker.model;

import java.util.LinkedHashMap;

public class LoginModel extends LinkedHashMap<String, String> {
    public LoginModel withLoginType(String loginType) {
        put("login_type", loginType);
        return this;
    }

    public LoginModel withLoginAction(String loginAction) {
        put("login_action", loginAction);
        return this;
    }

    public LoginModel withLoginSessionId(String loginSessionId) {
        put("login_session_id", loginSessionId);
        return this;
    }

    public LoginModel withLoginErrorMsg(String loginErrorMsg) {
        put("login_error_msg", loginErrorMsg);
        return this;
    }
}
