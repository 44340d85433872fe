/*
 * Sends single requests through LoginManager and RegisterManager to the GameServer that
 * SdkTestCase starts, and records which of the three HttpRequestCallback methods answered. Before
 * every request a fresh recorder is built. await then polls the main looper until a callback has
 * fired, and the test reads the outcome and its payload from the shared two-slot array.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.RegisterManager;
import com.game.sdk.reconstract.model.CheckResultEntity;
import com.game.sdk.reconstract.model.User;

import org.junit.Test;

/** One request through a manager to the server stand-in for each outcome of the HTTP path. */
public class NetworkTest extends SdkTestCase {
    /**
     * Slot 0 holds which callback ran ("success", "fail" or "error") and slot 1 holds its data or
     * message. await treats a non-null slot 0 as done.
     */
    private final Object[] result = new Object[2];

    private HttpRequestCallback recorder() {
        // Clearing both slots here keeps await from returning on the previous request's answer
        // when a test makes several requests in a row.
        result[0] = result[1] = null;
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = "success";
                result[1] = data;
            }

            @Override
            public void onFail(String msg) {
                result[0] = "fail";
                result[1] = msg;
            }

            @Override
            public void onError(String msg) {
                result[0] = "error";
                result[1] = msg;
            }
        };
    }

    private void await() {
        waitFor(() -> result[0] != null);
    }

    @Test
    public void successGivesTheEntityThatTheCallerCastsTo() {
        startGame();
        LoginManager.checkPhoneHasRegister("13900000001", recorder());
        await();
        assertEquals("success", result[0]);
        assertFalse(((CheckResultEntity) result[1]).hasRegistered);

        // The callback is null here, so the sent code is awaited only through the server's record
        // of the last code for that phone.
        RegisterManager.postGetVerifyCodeByType("13900000001", null);
        waitFor(() -> server.lastCode("13900000001") != null);
        RegisterManager.register("13900000001", "abc123", server.lastCode("13900000001"), recorder());
        await();
        User user = (User) result[1];
        assertNotNull(user.token);
        assertEquals("13900000001", user.getPhone());

        LoginManager.checkPhoneHasRegister("13900000001", recorder());
        await();
        assertTrue(((CheckResultEntity) result[1]).hasRegistered);
    }

    @Test
    public void refusalGivesOnFailWithTheServersMessage() {
        startGame();
        LoginManager.login("13900000002", "wrong1", recorder());
        await();
        assertEquals("fail", result[0]);
        assertEquals("账号或密码错误", result[1]);
    }

    @Test
    public void stoppedServerGivesOnError() {
        startGame();
        // With the server stopped the request cannot connect, and that must reach onError rather
        // than onFail.
        server.stop();
        LoginManager.checkPhoneHasRegister("13900000003", recorder());
        await();
        assertEquals("error", result[0]);
    }
}
