// Plain stand-in for the TapTap sign-in: reports that its authorization page was shown or left.
package com.taptap.sdk.tracker.event;

public class AuthorizationOpenEvent {
    private final String authorizationType;

    public AuthorizationOpenEvent(String authorizationType) {
        this.authorizationType = authorizationType;
    }

    public String getAuthorizationType() {
        return authorizationType;
    }
}
