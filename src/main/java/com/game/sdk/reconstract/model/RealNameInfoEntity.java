package com.game.sdk.reconstract.model;

/**
 * The signed-in user's real-name state; age_type is "adult", "minor" or "child" once verified.
 */
public class RealNameInfoEntity {
    /**
     * While false, age_type stays "" and play_time alone decides which view is shown.
     */
    public boolean realname;
    public String age_type = "";
    // seconds played in all
    public int play_time;

    public boolean isRealname() {
        return realname;
    }
}
