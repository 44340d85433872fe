/*
 * Checks the SDK's start-up: device id and OAID handling, moving accounts out of an older
 * serialized file, what happens when a permission is refused, and the first login screen. Each
 * test starts the example game through SdkTestCase and waits on events the game records, such as
 * initSuccess or initFail.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.game.example.ExampleActivity;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.ui.RegisterOrBindFragment;
import com.game.sdk.reconstract.ui.UserActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class PlatformInitTest extends SdkTestCase {

    @Test
    public void initReachesInitSuccessWithOaidAndServerSettings() {
        // the Application started without a device id: OAID is recorded as unsupported
        assertFalse(GMSDK.isSupportOaid());
        assertEquals("2", GMSDK.getErrorCode());
        // Giving the device an ANDROID_ID and calling initApp again is what turns OAID support on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        GMSDK.initApp(app);
        assertTrue(GMSDK.isSupportOaid());
        assertNotNull(GMSDK.getOaidss());

        startGame();
        waitForEvent("initSuccess");
        // Fast login being on after initSuccess shows the server's settings were read.
        waitFor(() -> ConfigManager.getInstance().isUseFastLogin());
    }

    @Test
    public void accountsSavedInTheOldFormMoveOnceAtTheFirstInit() throws Exception {
        User old = new User();
        old.uid = "42";
        // The file is written in the older form, a serialized ArrayList of User, before the game
        // starts, so the first init finds it.
        File file = new File(FileUserInfoManager.getSDCardPath(), "guaimao/gm_user_info");
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(Collections.singletonList(old)));
        }
        startGame();
        waitForEvent("initSuccess");
        assertEquals("42", FileUserInfoManager.getInstance().getLastUser().uid);
        FileUserInfoManager.getInstance().removeUser(old);
        // A second init must not import the old file again: the user removed above stays gone and
        // the list ends empty.
        Platform.getInstance().initPlatform(game, ExampleActivity.GAME_ID);
        assertTrue(FileUserInfoManager.getInstance().getUserList().isEmpty());
    }

    @Test
    public void refusedPermissionEndsInInitFail() {
        // The game is started without the grants that startGame gives, so init cannot reach
        // initSuccess until the permission answer below arrives.
        game = start(ExampleActivity.class, new Intent(app, ExampleActivity.class));
        assertFalse(game.events.contains("initSuccess"));
        game.onRequestPermissionsResult(PermissionUtils.ResultCode1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("initFail", game.events.get(0));
    }

    @Test
    public void loginOpensTheFirstScreenFromTheResources() {
        startGame();
        game.buttons.get("登录").performClick();
        UserActivity login = startNext(UserActivity.class);
        waitFor(() -> login.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(login.getSupportFragmentManager().getFragments().get(0) instanceof RegisterOrBindFragment);
        // view asserts that the field exists, which shows the screen's layout was found by
        // resource name.
        view(login, "et_register_new_user_name_gm");
    }
}
