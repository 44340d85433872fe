package com.game.sdk.reconstract.manager;

import android.content.Intent;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.google.gson.JsonObject;

import static com.game.sdk.reconstract.manager.LoginManager.form;

/**
 * Game data reporting: the heartbeat (play time, warning / ban notices) and role events.
 */
public class GameInfoManager {

    // foreground "1" / "0"; the server counts the interval as play time while in the foreground
    public static void heartLink(String foreground, int intervalSeconds) {
        // The interval is sent as text, e.g. 30 becomes "30".
        HttpProxy.post("game/heartbeat", form("foreground", foreground, "interval", String.valueOf(intervalSeconds)),
                JsonObject.class, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JsonObject reply = (JsonObject) data;
                        // A reply without data changes nothing.
                        if (reply == null) {
                            return;
                        }
                        // Each beat overwrites the total; ConfigManager keeps only the last value.
                        if (reply.has("play_time")) {
                            ConfigManager.getInstance().setAllOfPlayTime(reply.get("play_time").getAsString());
                        }
                        if (reply.has("notice")) {
                            // title holds "警告" (warning) or "封号" (banned); Platform and BaseActivity show it
                            JsonObject notice = reply.getAsJsonObject("notice");
                            // setPackage limits the broadcast to this app's own receivers.
                            Config.getApplication().sendBroadcast(new Intent("caveat")
                                    .setPackage(Config.getApplication().getPackageName())
                                    .putExtra("title", notice.get("title").getAsString())
                                    .putExtra("message", notice.get("message").getAsString()));
                        }
                    }
                });
    }

    // type "1" role created, "2" beginner guide finished
    public static void creatRoleOrbeginnerGuide(String type) {
        // There is no result type and no callback, so the reply is not read.
        HttpProxy.post("role/event", form("type", type), null, null);
    }

    public static void doUpdateRole(String level, String roleName, String serverId) {
        HttpProxy.post("role/update", form("level", level, "role_name", roleName, "server_id", serverId), null, null);
    }
}
