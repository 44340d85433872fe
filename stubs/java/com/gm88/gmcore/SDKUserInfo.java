// Stand-in for the core library's user info (com.gm88.gmcore).
package com.gm88.gmcore;

public class SDKUserInfo {
    private final String sessionId;

    SDKUserInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSeesionId() {
        return sessionId == null ? "" : sessionId;
    }
}
