// Local stand-in for PubNub's network (not PubNub's service): one JDK HttpsServer on 127.0.0.1 that answers what the
// real pubnub-gson SDK sends (the subscribe handshake and long-poll, heartbeat and leave, with the -pnpres channels of
// withPresence()) and delivers what publish() is given, as the media service publishes its upload messages.
// Its key pair for 127.0.0.1 is stubs/server/pubnub-key.p12; the runs trust stubs/server/pubnub-trust.p12.
package standin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static standin.StandInServer.o;

final class Pubnub {

    private static final char[] PASSWORD = "standin".toCharArray();
    /** How long a long-poll waits for a message before it answers with none; the SDK waits 310 s. */
    private static final long POLL_MILLIS = 20000;
    private static final Pattern SUBSCRIBE = Pattern.compile("/v2/subscribe/([^/]+)/([^/]+)/0");
    private static final Pattern TIMETOKEN = Pattern.compile("(?:^|&)tt=(\\d+)");
    private static final Pattern PRESENCE = Pattern.compile("/v2/presence/sub-key/[^/]+/channel/[^/]+/(heartbeat|leave)");

    private final HttpsServer mServer;
    /** Published messages in timetoken order: {timetoken, channel, payload}. */
    private final List<Object[]> mMessages = new ArrayList<>();
    private long mLastToken;
    private boolean mStopped;

    Pubnub(int port, ExecutorService executor) throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/pubnub-key.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        mServer.setExecutor(executor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    int port() {
        return mServer.getAddress().getPort();
    }

    void stop() {
        synchronized (this) {
            mStopped = true;
            notifyAll();
        }
        mServer.stop(0);
    }

    /** Delivers the payload (a string, as the app's listeners read it) to the subscribers of the channel. */
    synchronized void publish(String channel, String payload) {
        mMessages.add(new Object[]{nextToken(), channel, payload});
        notifyAll();
    }

    /** Timetokens count tenths of microseconds since 1970, and grow with each message. */
    private synchronized long nextToken() {
        mLastToken = Math.max(mLastToken + 1, System.currentTimeMillis() * 10000);
        return mLastToken;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Matcher subscribe = SUBSCRIBE.matcher(path);
        ObjectNode answer;
        int status = 200;
        try {
            if (subscribe.matches()) {
                List<String> channels = Arrays.asList(URLDecoder.decode(subscribe.group(2), StandardCharsets.UTF_8).split(","));
                Matcher tt = TIMETOKEN.matcher(query == null ? "" : query);
                answer = poll(subscribe.group(1), channels, tt.find() ? Long.parseLong(tt.group(1)) : 0);
            } else if (PRESENCE.matcher(path).matches()) {
                answer = o().put("status", 200).put("message", "OK").put("service", "Presence");
            } else {
                status = 404;
                answer = o().put("status", 404).put("error", true).put("message", "Not Found");
            }
        } catch (InterruptedException e) {
            exchange.close();
            return;
        }
        byte[] body = Store.JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The handshake (timetoken 0) answers at once with the current timetoken; a later poll answers the messages of
     * its channels published after its timetoken, waiting for one until POLL_MILLIS have passed.
     */
    private synchronized ObjectNode poll(String subscribeKey, List<String> channels, long since) throws InterruptedException {
        ObjectNode envelope = o();
        ArrayNode messages = envelope.putArray("m");
        if (since == 0) {
            envelope.set("t", o().put("t", String.valueOf(nextToken())).put("r", 1));
            return envelope;
        }
        long until = System.currentTimeMillis() + POLL_MILLIS, token = since;
        while (messages.isEmpty() && !mStopped) {
            for (Object[] m : mMessages) {
                if ((Long) m[0] > since && channels.contains((String) m[1])) {
                    token = (Long) m[0];
                    messages.add(o().put("a", "1").put("f", 0).put("i", "media-service").put("k", subscribeKey)
                            .put("c", (String) m[1]).put("b", (String) m[1]).put("d", (String) m[2])
                            .set("p", o().put("t", String.valueOf(token)).put("r", 1)));
                }
            }
            long left = until - System.currentTimeMillis();
            if (!messages.isEmpty() || left <= 0) {
                break;
            }
            wait(left);
        }
        envelope.set("t", o().put("t", String.valueOf(token)).put("r", 1));
        return envelope;
    }
}
