/*
 * Base for the SDK tests: runs the example Application and Activity under Robolectric against a
 * GameServer started fresh before each test, with helpers that drive screens by resource-id name.
 * Before each test the SDK's static singletons are cleared by reflection. After it, every activity
 * built through start is torn down and the server is stopped. HTTP answers arrive on other
 * threads, so all waiting goes through waitFor, which keeps idling the main looper until a
 * condition holds. startNext turns the SDK's startActivity calls into running activities, and
 * registerAndLogin chains these helpers into the usual first registration.
 */
package com.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.example.ExampleActivity;
import com.game.example.ExampleApplication;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.RegisterOrBindFragment;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game (its Application and Activity) under Robolectric against the server
 * stand-in, one fresh server and SDK state per test.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ExampleApplication.class)
public abstract class SdkTestCase {
    protected GameServer server;
    protected Application app;
    protected ExampleActivity game;
    /**
     * Every activity built by start, kept so that stopServer can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The reset runs after the server starts and before any activity runs, so each test begins
        // with no Platform instance.
        resetSdkState();
    }

    @After
    public void stopServer() {
        // Teardown can throw on an activity the SDK already finished. That exception is swallowed
        // so the remaining activities and the server still stop.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the SDK
            }
        }
        server.stop();
    }

    /** Starts the example game with the permissions granted, as a player's device does. */
    protected ExampleActivity startGame() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        game = start(ExampleActivity.class, new Intent(app, ExampleActivity.class));
        return game;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup runs create, start, resume and makes the activity visible, so the returned
        // activity is on screen.
        return controller.setup().get();
    }

    /** Waits for the SDK to start the activity and starts it, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Intents for other classes are taken off the queue and dropped while searching, so
            // one call consumes everything started before the match.
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        return start(type, next[0]);
    }

    /** Runs the main looper until the condition holds (HTTP answers come from other threads). */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds in all. The condition is checked after each idle, with a 20
        // ms pause between rounds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test with "timed out" once the deadline passes while the condition still
            // does not hold.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForEvent(String prefix) {
        // Matches by prefix, so an event such as "purchaseFail" followed by its message still
        // counts. Any earlier event with that prefix also satisfies the wait.
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Activity activity, String idName) {
        View view = activity.findViewById(Config.getIdByName(idName));
        // Fails with the id name when the view is missing, instead of a bare null error at a later
        // cast or click.
        assertTrue("no view " + idName, view != null);
        return (V) view;
    }

    protected void type(Activity activity, String idName, String text) {
        this.<TextView>view(activity, idName).setText(text);
    }

    protected void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        // Idles the main looper after the click so work the click posted has run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View parent, String idName) {
        parent.findViewById(Config.getIdByName(idName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity activity, String idName) {
        return this.<TextView>view(activity, idName).getText().toString();
    }

    protected static String text(View parent, String idName) {
        return ((TextView) parent.findViewById(Config.getIdByName(idName))).getText().toString();
    }

    /** Types the phone, sends the code and types the code the server sent. */
    protected void sendCode(Activity activity, String phoneField, String phone, String sendButton, String codeField) {
        type(activity, phoneField, phone);
        click(activity, sendButton);
        // The server keeps the last code sent per phone. Waiting for it covers the request's trip
        // on another thread.
        waitFor(() -> server.lastCode(phone) != null);
        type(activity, codeField, server.lastCode(phone));
    }

    /** Registers the phone on the SDK's first login screen (starting the game if needed); gives that screen. */
    protected UserActivity registerAndLogin(String phone) {
        // Only the first call starts the game; later calls reuse it and go straight to the login
        // button.
        if (game == null) {
            startGame();
            waitForEvent("initSuccess");
        }
        game.buttons.get("登录").performClick();
        UserActivity login = startNext(UserActivity.class);
        waitFor(() -> shown(login) instanceof RegisterOrBindFragment);
        sendCode(login, "et_register_new_user_name_gm", phone, "cdb_register_verify_code_send_button", "et_register_verify_code_gm");
        type(login, "et_register_password_new_gm", "abc123");
        type(login, "et_register_password_confirm_gm", "abc123");
        click(login, "tv_register_confirm_button");
        waitForEvent("loginSuccess");
        return login;
    }

    /** The top visible fragment of the activity, or null. */
    protected static Fragment shown(FragmentActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last visible fragment in list order and skips null entries, so the latest
            // visible one in the list wins.
            top = f != null && f.isVisible() ? f : top;
        }
        return top;
    }

    /** The float window's ball on the game's window, or null when it is not shown. */
    protected View ball() {
        return ball(game.getWindow().getDecorView());
    }

    private static View ball(View v) {
        // The ball is the parent of a TextView reading "GM". The search runs depth first from the
        // decor view and returns the first match.
        if (v instanceof TextView && "GM".contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = ball(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the float window and waits for the user centre it opens. */
    protected UserActivity openCentre() {
        ball().performClick();
        UserActivity centre = startNext(UserActivity.class);
        waitFor(() -> shown(centre) != null);
        return centre;
    }

    /** Waits for the dialog fragment with this tag and gives its dialog. */
    protected AlertDialog alert(Activity activity, String tag) {
        // Uses the platform FragmentManager, not the support one, because the alert lives in an
        // android.app.DialogFragment.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The SDK keeps its state in singletons that outlive one test's Application. */
    private static void resetSdkState() throws Exception {
        // The heartbeat executor is read and shut down before Platform's instance is cleared, so
        // the previous test's timer stops instead of running on against the new state.
        java.util.concurrent.ExecutorService heartbeat = (java.util.concurrent.ExecutorService) reset("com.game.sdk.Platform", "timeExecutor");
        if (heartbeat != null) {
            heartbeat.shutdownNow();
        }
        reset("com.game.sdk.Platform", "ourInstance");
        reset("com.game.sdk.reconstract.manager.FileUserInfoManager", "instance");
        reset("com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow", "instance");
        // These two flags are set to false rather than null.
        reset("com.game.sdk.reconstract.base.CountTipsEntityHolder", "giftUpdate", false);
        reset("com.game.sdk.reconstract.base.CountTipsEntityHolder", "messageUpdate", false);
        // Logging out clears the user held by UserModel, which the reflection above does not
        // touch.
        com.game.sdk.reconstract.presenter.UserModel.getInstance().logout();
    }

    private static Object reset(String className, String field) throws Exception {
        return reset(className, field, null);
    }

    private static Object reset(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        // The field is static, hence null as the target. The previous value is returned so the
        // caller can act on it, as with the heartbeat executor.
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }
}
