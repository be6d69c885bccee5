package com.ixletix.android.campus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.pubnub.api.PubNub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Base of the job tests: the stand-in server on the port the app's settings name, app singletons reset
 * between tests (they outlive a test in Robolectric's sandbox), and waiting for the app's background work.
 */
public abstract class AppTest {
    protected static final String USER = "student";
    protected static final String PASSWORD = "student123";
    private static final String[] SINGLETONS = {
            "com.ixletix.android.campus.CampusConfig", "com.ixletix.android.campus.data.login.LoginControllerImpl",
            "com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory",
            "com.ixletix.android.campus.offlinemode.OfflineMode", "com.ixletix.android.campus.util.CacheHelper",
            "com.ixletix.android.campus.util.NativeContentHelper", "com.ixletix.android.campus.util.NewGradesHelper",
            "com.ixletix.android.campus.util.helper.PubnubController", "com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2",
            "de.greenrobot.event.EventBus"}; // else an earlier test's screens, never paused, still act on this test's events
    /** The app's requests to the server that Volley has queued and not yet answered on the main thread. */
    private static final Set<Request<?>> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        IN_FLIGHT.clear();
        server = StandInServer.start(8089);
    }

    @After
    public void stopServer() throws Exception {
        // runs what the last step posted, such as ButterKnife re-enabling clicks (a static flag that outlives the test)
        idle();
        // a request still out must not answer into the next test's app, which has another session
        RequestQueue queue = CampusConfig.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
        server.stop();
        resetSingletons();
    }

    private static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    stopPubnub(field.get(null));
                    field.set(null, null);
                }
            }
        }
    }

    /** A PubNub client that the instance holds stops polling, as it does when the app's process ends. */
    private static void stopPubnub(Object instance) throws IllegalAccessException {
        for (Field field : instance == null ? new Field[0] : instance.getClass().getDeclaredFields()) {
            if (field.getType() == PubNub.class) {
                field.setAccessible(true);
                if (field.get(instance) != null) {
                    ((PubNub) field.get(instance)).forceDestroy();
                }
            }
        }
    }

    /** Runs the main looper until the condition holds; the app's network and tasks run on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits until every request the app has sent since sign-in is answered and its answer handled. */
    protected static void settle() throws InterruptedException {
        waitFor("the app's requests", IN_FLIGHT::isEmpty);
    }

    /** The activity the given one started last, built and shown as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no start of " + type.getSimpleName(), intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return show(Robolectric.buildActivity(type, intent));
    }

    /** Builds the activity through its whole start and gives its window the focus, as the device does. */
    protected static <T extends Activity> T show(ActivityController<T> controller) {
        return controller.setup().windowFocusChanged(true).get();
    }

    /** The screen HomeActivity shows now. */
    protected static android.support.v4.app.Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Measures and lays the view out on a 1080 px wide screen of that height, so that its rows and children exist. */
    protected static <V extends View> V layOut(V view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and waits until its first automatic sign-in attempt is over. */
    protected static LoginActivity launch() throws InterruptedException {
        LoginActivity activity = show(Robolectric.buildActivity(LoginActivity.class));
        waitFor("the login form", () -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return activity;
    }

    protected static void type(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    /** Signs in as the user does: the launcher, the seed student's credentials, the sign-in button. */
    protected static HomeActivity signIn() throws InterruptedException {
        return signIn(USER, PASSWORD);
    }

    protected static HomeActivity signIn(String user, String password) throws InterruptedException {
        LoginActivity login = launch();
        CampusConfig.getInstance(login).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                IN_FLIGHT.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                IN_FLIGHT.remove(request);
            }
        });
        type(login, user, password);
        login.findViewById(R.id.login_button).performClick();
        waitFor("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, HomeActivity.class);
    }
}
