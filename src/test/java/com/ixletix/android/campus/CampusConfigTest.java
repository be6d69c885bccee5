/*
 * Checks CampusConfig through its singleton. Its private static mInstance field is reset by
 * reflection, so each getInstance call after restart() must rebuild the object from what was
 * persisted. One test saves a session, restarts, and reads the user id and site back, then logs
 * out and checks that nothing survives another restart. Another changes the minimum Android
 * version on a ServerConfiguration already handed to setServerConfig. The last serves course JSON
 * from an in-process HttpServer and records, in order, whether each answer reached the callback
 * from cache or from the network.
 */
package com.ixletix.android.campus;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session kept across runs, the update check and cached answers shown before fresh ones. */
@RunWith(RobolectricTestRunner.class)
public class CampusConfigTest {

    /**
     * The same application context survives every restart(), so whatever CampusConfig stores under
     * it is all that a new instance can find.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** A new process starts without the singleton; only what was persisted comes back. */
    @Before
    @After
    public void restart() throws Exception {
        Field instance = CampusConfig.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Running before and after each test keeps one test's instance from leaking into the next.
        instance.set(null, null);
    }

    @Test
    public void sessionIsReadBackAfterRestartAndGoneAfterLogout() throws Exception {
        // The session is stored once and then restart() drops the in-memory copy, so the id and
        // site asserted below can only come from stored data.
        LoginResponse session = new LoginResponse();
        session.id = 42;
        session.site = "http://127.0.0.1:8089/";
        CampusConfig.getInstance(mContext).setSession(session);

        restart();
        CampusConfig config = CampusConfig.getInstance(mContext);
        assertEquals(42, config.getUserId());
        assertEquals("http://127.0.0.1:8089/", config.getSite());

        // Logout has to clear both the live session and the stored one; the second restart proves
        // the stored one is gone.
        config.doLogout();
        assertNull(config.getSession());
        restart();
        assertNull(CampusConfig.getInstance(mContext).getSession());
    }

    @Test
    public void updateIsRequiredOnlyBelowTheMinimumVersion() {
        CampusConfig config = CampusConfig.getInstance(mContext);
        // The same ServerConfiguration object is changed after it is set, so the loops rely on
        // isAppUpdateRequired reading the minimum version at each call.
        ServerConfiguration server = new ServerConfiguration();
        config.setServerConfig(server);
        // These pairs only hold if the app's version is at least 4.4.25 and below 4.4.26. Versions
        // must also compare part by part as numbers: 4.10 has to count as higher, because 10
        // exceeds 4, although as text "4.10" sorts below "4.4".
        for (String lower : Arrays.asList("4.4.24", "4.4.25")) {
            server.setMinimumAndroidVersion(lower);
            assertFalse(lower, config.isAppUpdateRequired());
        }
        for (String higher : Arrays.asList("4.4.26", "4.10")) {
            server.setMinimumAndroidVersion(higher);
            assertTrue(higher, config.isAppUpdateRequired());
        }
    }

    @Test
    public void cachedCoursesReachTheCallbackBeforeTheNetworkAnswer() throws Exception {
        String[] courseName = {"Statistics"};
        // Port 0 lets the system pick a free port, which is read back below for the services URL.
        // The handler reads courseName[0] on each request, so changing that element changes the
        // next answer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"body\":[{\"id\":7,\"fullname\":\"" + courseName[0] + "\"}]}").getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The content length is the byte count of the UTF-8 body, not the character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            CampusConfig config = CampusConfig.getInstance(mContext);
            ServerConfiguration configuration = new ServerConfiguration();
            configuration.setServicesUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/webservice/rest/server.php");
            configuration.setToken("token");
            config.setServerConfig(configuration);

            // The first load has no cache yet, so only the network answer arrives. The second load
            // gets the cached Statistics first and then the fresh Algebra, which shows that the
            // first answer filled the cache.
            assertEquals(Collections.singletonList("network Statistics"), loadCourses(config));
            courseName[0] = "Algebra";
            assertEquals(Arrays.asList("cache Statistics", "network Algebra"), loadCourses(config));
        } finally {
            // A delay of 0 stops at once, and the finally block runs even when an assertion fails,
            // so the port is always released.
            server.stop(0);
        }
    }

    private static List<String> loadCourses(CampusConfig config) throws InterruptedException {
        // A CopyOnWriteArrayList lets the loop below read the list while callbacks add to it.
        List<String> events = new CopyOnWriteArrayList<>();
        config.getMyCoursesRequest(true, "all", new HandledDataRequestCallback<BaseResponse<CoursesDTO>>() {
            @Override
            public void onSuccess(BaseResponse<CoursesDTO> result) {
                events.add("network " + result.body[0].fullname);
            }

            @Override
            public void onCacheResponse(BaseResponse<CoursesDTO> response) {
                events.add("cache " + response.body[0].fullname);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                events.add("error " + error);
            }
        });
        // The loop ends once any event is not a cache event (a network or error answer), or after
        // 1000 rounds of about 10 ms, roughly ten seconds. Idling runs callbacks posted to the
        // main looper, and the sleep gives the server thread time to answer.
        for (int i = 0; i < 1000 && !events.stream().anyMatch(e -> !e.startsWith("cache")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }
}
