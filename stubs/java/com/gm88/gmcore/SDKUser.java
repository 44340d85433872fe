// Stand-in for the core library's user object (com.gm88.gmcore): the signed-in user's info.
package com.gm88.gmcore;

public class SDKUser {
    private final SDKCentral central;

    SDKUser(SDKCentral central) {
        this.central = central;
    }

    /** null when nobody is signed in */
    public SDKUserInfo getUserInfo() {
        return central.hasUser() ? new SDKUserInfo(central.getSessionId()) : null;
    }
}
