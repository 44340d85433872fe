package com.game.sdk.reconstract.model;

/**
 * Version check: whether a newer version exists, with the login / pay switches sent along.
 */
public class VersionCheckResultEntity {
    /**
     * The answer to the SDK version sent by SystemManager.getCheckVersion.
     */
    public boolean hasNewVersion;
    public boolean force_update;
    public String version = "";
    public String update_content = "";
    public String download_url = "";
    // "1" QQ login through the app plug-in, "0" through the web page
    public String qq_login_type = "";
    // "1" pay in the SDK's own screen, "0" on a web page
    public String pay_type = "";
}
