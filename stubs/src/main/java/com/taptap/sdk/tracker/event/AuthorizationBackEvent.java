// Plain stand-in for the TapTap sign-in: reports that its authorization page was shown or left.
package com.taptap.sdk.tracker.event;

public class AuthorizationBackEvent {
    private final String authorizationType;

    public AuthorizationBackEvent(String authorizationType) {
        this.authorizationType = authorizationType;
    }

    public String getAuthorizationType() {
        return authorizationType;
    }
}
