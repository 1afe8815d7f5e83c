// Plain stand-in for the TapTap sign-in: its access token, a MAC key id and key.
package com.taptap.sdk;

import com.tds.common.account.TdsAccount;

public class AccessToken implements TdsAccount<AccessToken> {
    private final String kid;
    private final String macKey;

    AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    @Override
    public String getKid() {
        return kid;
    }

    @Override
    public String getMacKey() {
        return macKey;
    }
}
