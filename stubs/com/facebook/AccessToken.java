// Stand-in for the Facebook SDK's access token, set by the login screen's answer.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    /**
     * The current token is held only in memory here; the SDK also stores it on the device.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions = new HashSet<>();

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        if (permissions != null) {
            this.permissions.addAll(permissions);
        }
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
