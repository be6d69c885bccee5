// Local stand-in server (not the product's server): in-memory state, loaded from seed.json and changed by the app's requests.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

final class Store {
    static final ObjectMapper JSON = new ObjectMapper();

    final ObjectNode settings;
    final ArrayNode users, courses, groups, posts, announcements, notifications, meetings, media, uploads;
    final ObjectNode data;
    /** session id -> [user id, expiry millis] */
    final Map<String, long[]> sessions = new HashMap<>();
    /** Kaltura sessions handed out: ks -> expiry millis */
    final Map<String, Long> kalturaSessions = new HashMap<>();
    /** raw bytes stored by uploads, by key */
    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<String, String> blobTypes = new HashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(90000);

    Store(Path seed) throws IOException {
        data = (ObjectNode) JSON.readTree(seed.toFile());
        settings = obj(data, "settings");
        users = arr(data, "users");
        courses = arr(data, "courses");
        groups = arr(data, "groups");
        posts = arr(data, "posts");
        announcements = arr(data, "announcements");
        notifications = arr(data, "notifications");
        meetings = arr(data, "meetings");
        media = arr(data, "media");
        uploads = arr(data, "uploads");
        long now = System.currentTimeMillis();
        // Seed times are relative ("hours_ago" / "in_hours"), so the data stays current.
        for (ArrayNode list : List.of(posts, announcements, notifications, media)) {
            for (JsonNode n : list) {
                ((ObjectNode) n).put("time", now - (long) (n.path("hours_ago").asDouble() * 3600_000L));
                for (JsonNode c : n.path("comments")) {
                    ((ObjectNode) c).put("time", now - (long) (c.path("hours_ago").asDouble() * 3600_000L));
                }
            }
        }
        for (JsonNode m : meetings) {
            ((ObjectNode) m).put("time", now + (long) (m.path("in_hours").asDouble() * 3600_000L));
        }
        for (JsonNode c : courses) {
            for (JsonNode s : c.path("livesessions")) {
                ((ObjectNode) s).put("time", now + (long) (s.path("in_hours").asDouble() * 3600_000L));
            }
        }
    }

    static ObjectNode obj(ObjectNode parent, String name) {
        return parent.get(name) instanceof ObjectNode ? (ObjectNode) parent.get(name) : parent.putObject(name);
    }

    static ArrayNode arr(ObjectNode parent, String name) {
        return parent.get(name) instanceof ArrayNode ? (ArrayNode) parent.get(name) : parent.putArray(name);
    }

    int nextId() {
        return mNextId.incrementAndGet();
    }

    // ---- sessions ----

    String startSession(int userId, long seconds) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, new long[]{userId, System.currentTimeMillis() + seconds * 1000L});
        return sid;
    }

    ObjectNode sessionUser(String sid) {
        long[] s = sid == null ? null : sessions.get(sid);
        if (s == null) {
            return null;
        }
        if (s[1] < System.currentTimeMillis()) {
            sessions.remove(sid);
            return null;
        }
        return user((int) s[0]);
    }

    // ---- look-ups ----

    ObjectNode user(int id) {
        return find(users, "id", id);
    }

    ObjectNode userByLogin(String login) {
        for (JsonNode u : users) {
            if (login.equalsIgnoreCase(u.path("username").asText()) || login.equalsIgnoreCase(u.path("email").asText())) {
                return (ObjectNode) u;
            }
        }
        return null;
    }

    ObjectNode course(int id) {
        return find(courses, "id", id);
    }

    ObjectNode group(int id) {
        return find(groups, "groupid", id);
    }

    /** The course section group (an entry of a course's "groups") with this id. */
    ObjectNode courseGroup(int id) {
        for (JsonNode c : courses) {
            for (JsonNode g : c.path("groups")) {
                if (g.path("id").asInt() == id) {
                    return (ObjectNode) g;
                }
            }
        }
        return null;
    }

    ObjectNode courseOfGroup(int groupId) {
        for (JsonNode c : courses) {
            for (JsonNode g : c.path("groups")) {
                if (g.path("id").asInt() == groupId) {
                    return (ObjectNode) c;
                }
            }
        }
        return null;
    }

    /** [course, section, module] of a module id, or null. */
    ObjectNode[] module(int moduleId) {
        for (JsonNode c : courses) {
            for (JsonNode s : c.path("sections")) {
                for (JsonNode m : s.path("modules")) {
                    if (m.path("moduleid").asInt() == moduleId) {
                        return new ObjectNode[]{(ObjectNode) c, (ObjectNode) s, (ObjectNode) m};
                    }
                }
            }
        }
        return null;
    }

    ObjectNode post(int id) {
        return find(posts, "id", id);
    }

    static ObjectNode find(ArrayNode list, String field, long id) {
        for (JsonNode n : list) {
            if (n.path(field).asLong() == id) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    /** The first item that passes the test, or null. */
    static JsonNode first(JsonNode list, Predicate<JsonNode> test) {
        for (JsonNode n : list) {
            if (test.test(n)) {
                return n;
            }
        }
        return null;
    }

    static boolean contains(JsonNode list, long id) {
        for (JsonNode n : list) {
            if (n.asLong() == id) {
                return true;
            }
        }
        return false;
    }

    static void remove(ArrayNode list, long id) {
        for (Iterator<JsonNode> it = list.elements(); it.hasNext(); ) {
            if (it.next().asLong() == id) {
                it.remove();
            }
        }
    }

    // ---- memberships ----

    boolean inCourseGroup(JsonNode group, int userId) {
        return contains(group.path("students"), userId) || contains(group.path("instructors"), userId);
    }

    /** The course groups of a course that the user belongs to. */
    List<JsonNode> myCourseGroups(JsonNode course, int userId) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode g : course.path("groups")) {
            if (inCourseGroup(g, userId)) {
                result.add(g);
            }
        }
        return result;
    }

    boolean isInstructor(JsonNode course, int userId) {
        for (JsonNode g : course.path("groups")) {
            if (contains(g.path("instructors"), userId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user may read the wall ("course", "group" or "profile") with this id. */
    boolean canRead(String kind, int wallId, int userId) {
        switch (kind) {
            case "course":
                JsonNode g = courseGroup(wallId);
                return g != null && inCourseGroup(g, userId);
            case "group":
                JsonNode sg = group(wallId);
                return sg != null && (contains(sg.path("members"), userId) || !"academic".equals(sg.path("grouptype").asText()));
            default:
                return user(wallId) != null;
        }
    }

    static String wallKind(String wallType) {
        switch (wallType == null ? "" : wallType) {
            case "course_group":
                return "course";
            case "academic_group":
            case "community_group":
            case "group":
                return "group";
            case "profile":
                return "profile";
            default:
                return null;
        }
    }

    String fullname(int userId) {
        JsonNode u = user(userId);
        return u == null ? "" : u.path("firstname").asText() + " " + u.path("lastname").asText();
    }

    // ---- dates ----

    TimeZone zone() {
        return TimeZone.getTimeZone(settings.path("timezone_name").asText("UTC"));
    }

    String format(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone());
        return f.format(millis);
    }
}
