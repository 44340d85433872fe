// Stand-in for the maker's separate core library (com.gm88.gmcore): entry to the signed-in user
// holder and the lifecycle pass-through.
package com.gm88.gmcore;

public class SDKUtil {
    private static final SDKCentral central = new SDKCentral();
    private static final SDKUser user = new SDKUser(central);

    public static SDKCentral getSDKCentral() {
        return central;
    }

    public static SDKUser getSDKUser() {
        return user;
    }
}
