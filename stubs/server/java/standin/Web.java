// Local stand-in server (not the product's server): the S3 configuration object, the web API (Api-key), the site paths
// (greenlight, SSO page, agora, files, placements), media upload and the Kaltura API/CDN, answered from the Store.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static standin.StandInServer.o;

final class Web {
    private final Store s;
    private final Lms mLms;
    private final Content mContent;

    private final Pubnub mPubnub;

    Web(Store store, Lms lms, Pubnub pubnub) {
        mPubnub = pubnub;
        s = store;
        mLms = lms;
        mContent = new Content(store, lms);
    }

    // ---- S3 configuration object: <endpoint>/<bucket>/lms/mobile/<domain>-<platform>.json ----

    Res s3(Req req) {
        Matcher m = Pattern.compile("/s3/[^/]+/([^/]+)/lms/mobile/([^/]+)-([^/-]+)\\.json").matcher(req.path);
        JsonNode st = s.settings;
        if (!"GET".equals(req.method) || !m.matches() || !m.group(1).equals(st.path("s3_bucket").asText())
                || !m.group(2).equals(st.path("s3_domain").asText())) {
            return Res.text(404, "application/xml", "<Error><Code>NoSuchKey</Code><Key>" + req.path + "</Key></Error>");
        }
        String b = req.base;
        ObjectNode c = o().put("greenlight_implemented", st.path("greenlight_implemented").asBoolean(false))
                .put("support_email", st.path("support_email").asText()).put("support_number", st.path("support_number").asText())
                .put("lms_services_url", b + "/webservice/rest/server.php").put("lms_token", st.path("lms_token").asText())
                .put("login_screen_forgot_password", b + "/pages/forgot_password")
                .put("login_screen_privacy_statement", b + "/pages/privacy")
                .put("login_screen_terms_and_conditions", b + "/pages/terms")
                .put("url_about_us_greenlight", b + "/pages/about")
                .put("support", supportMap(st).toString()).put("SNS_topic_id", st.path("sns_topic_id").asText())
                .put("minimum_android_version", st.path("minimum_android_version").asText("1"))
                .put("whats_new_text", st.path("whats_new_text").asText(""))
                .put("android_container_dynamic_link", st.path("android_container_dynamic_link").asText(""))
                .put("container_app_announcement_text", st.has("announcement") ? st.path("announcement").toString() : "")
                .put("sso_url", b + "/")
                .put("placements_support", st.path("placements_support").toString())
                .put("passport_auth_token_prod", st.path("placements_token").asText())
                .put("zoom_enabled", st.path("zoom_enabled").asBoolean(false));
        return Res.json(o().set(st.path("s3_config_app_name").asText(), o().set(m.group(3), c)));
    }

    /** The configuration's "support": {label: {phone, email}} from the seed's support entries, all with the support email. */
    private static ObjectNode supportMap(JsonNode st) {
        ObjectNode r = o();
        for (JsonNode e : st.path("support_numbers")) {
            r.putObject(e.path("support_number_text").asText()).put("phone", e.path("support_number").asText())
                    .put("email", st.path("support_email").asText());
        }
        return r;
    }

    // ---- everything else but the LMS functions ----

    Res handle(Req req) throws IOException {
        String p = req.path;
        if (p.startsWith("/pages/")) {
            JsonNode page = s.data.path("pages").path(p.substring(7));
            return page.isTextual() ? Res.text(200, "text/html; charset=utf-8", "<html><body>" + page.asText() + "</body></html>")
                    : Res.text(404, "text/plain", "no such page");
        }
        if (p.equals("/login")) {
            return ssoLogin(req);
        }
        if (p.startsWith("/greenlight/")) {
            return greenlight(req);
        }
        if (p.equals("/media/upload")) {
            return mediaUpload(req);
        }
        if (p.startsWith("/kaltura/api_v3")) {
            return kaltura(req);
        }
        if (p.startsWith("/kaltura/p/")) {
            return kalturaCdn(req);
        }
        if (p.startsWith("/upload/") && "PUT".equals(req.method)) {
            return putUpload(req);
        }
        if (p.startsWith("/acp/")) {
            return acp(req, p.substring(5));
        }
        if (p.equals("/maps/api/staticmap")) {
            return staticMap(req);
        }
        if (p.startsWith("/recordings/")) {
            return recording(req);
        }
        ObjectNode me = s.sessionUser(req.cookies.get("session_id"));
        if (p.startsWith("/api/v1/")) {
            if (me == null) {
                return Res.loginRequired();
            }
            if (!me.path("api_key").asText().equals(req.header("Api-key"))) {
                return Res.error(403, "invalid_api_key");
            }
            return api(req, me, p.substring(8).split("/"));
        }
        if (p.startsWith("/agora/api/v1/")) {
            return agora(req, me, p.substring(14).split("/"));
        }
        if (me == null) {
            return Res.loginRequired();
        }
        if (p.startsWith("/pluginfile.php/")) {
            return courseFile(req, me, p.split("/"));
        }
        if (p.equals("/api/files/") && "POST".equals(req.method)) {
            return signUpload(req, me);
        }
        Matcher download = Pattern.compile("/api/files/(\\d+)").matcher(p);
        if (download.matches() && "GET".equals(req.method)) {
            ObjectNode up = Store.find(s.uploads, "file_id", Long.parseLong(download.group(1)));
            if (up == null || !up.path("complete").asBoolean()) {
                return Res.error(404, "file_not_found");
            }
            Res r = new Res(200, up.path("type").asText(), s.blobs.get(up.path("uuid").asText()));
            r.headers.put("Content-Disposition", "attachment; filename=\"" + up.path("name").asText() + "\"");
            return r;
        }
        Matcher complete = Pattern.compile("/api/files/([^/]+)/sources/([^/]+)/complete").matcher(p);
        if (complete.matches() && "POST".equals(req.method)) {
            ObjectNode up = Store.find(s.uploads, "file_id", Long.parseLong(complete.group(1)));
            if (up == null || !s.blobs.containsKey(up.path("uuid").asText())) {
                return Res.error(404, "upload_not_found");
            }
            up.put("complete", true);
            return Res.ok();
        }
        Matcher file = Pattern.compile("/content/files-api/files/([^/]+)(/metadata|/manifest\\.json|/poster)?").matcher(p);
        if (file.matches()) {
            return storedFile(file.group(1), file.group(2));
        }
        if (p.startsWith("/content/api/")) {
            Res r = mContent.carnegieHall(req, me, p.substring(13));
            return r != null ? r : Res.error(404, "not_found");
        }
        if (p.startsWith("/gradefiles/")) {
            return mContent.gradeFile(p.split("/"), me.path("id").asInt());
        }
        if (p.equals("/placements/graphql") && "POST".equals(req.method)) {
            return placements(req, me);
        }
        return Res.error(404, "not_found");
    }

    /** The static map service: a plain image of the requested size ("640x320"); no map is drawn. */
    private static Res staticMap(Req req) throws IOException {
        // Any "key" parameter is ignored and any size is accepted in this stub, unlike the Google
        // Static Maps API, which requires an API key and caps the image size.
        Matcher size = Pattern.compile("(\\d+)x(\\d+)").matcher(req.query.getOrDefault("size", ""));
        if (!size.matches()) {
            return Res.error(400, "invalid_size");
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0xE5E3DF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Res(200, "image/png", png.toByteArray());
    }

    // ---- sign-in pages ----

    private Res ssoLogin(Req req) {
        if ("POST".equals(req.method)) {
            ObjectNode u = req.p("username") == null ? null : s.userByLogin(req.p("username"));
            if (u != null && u.path("password").asText().equals(req.p("password"))) {
                String sid = s.startSession(u.path("id").asInt(), req.i("expire_seconds", 7776000));
                return Res.text(200, "text/html; charset=utf-8", "<html><body>Signed in as " + u.path("username").asText()
                        + "</body></html>").cookie(sid);
            }
        }
        return Res.text("POST".equals(req.method) ? 401 : 200, "text/html; charset=utf-8",
                "<html><body><form method=\"post\" action=\"/login\"><input name=\"username\"><input name=\"password\" type=\"password\">"
                        + "<button>Sign in</button></form></body></html>");
    }

    private Res greenlight(Req req) {
        if (req.path.equals("/greenlight/login") && "POST".equals(req.method)) {
            ObjectNode u = req.p("email") == null ? null : s.userByLogin(req.p("email"));
            if (u == null || !u.path("password").asText().equals(req.p("password"))) {
                return Res.json(400, o().put("error", "invalid_credentials").put("message", "Invalid email or password"));
            }
            String sid = s.startSession(u.path("id").asInt(), 7776000);
            return Res.json(o().put("uuid", u.path("uuid").asText()).put("email", u.path("email").asText())).cookie(sid);
        }
        if (req.path.equals("/greenlight/session") && "GET".equals(req.method)) {
            ObjectNode u = s.sessionUser(req.cookies.get("session_id"));
            return u == null ? Res.error(401, "no_session")
                    : Res.json(o().put("uuid", u.path("uuid").asText()).put("email", u.path("email").asText()));
        }
        return Res.error(404, "not_found");
    }

    // ---- web API ----

    private Res api(Req req, ObjectNode me, String[] p) {
        int uid = me.path("id").asInt();
        String path = String.join("/", p);
        String m = req.method;
        if (p.length >= 3 && p[0].equals("users") && !p[1].equals(String.valueOf(uid))) {
            return Res.error(403, "forbidden");
        }
        if (path.matches("users/\\d+/notifications")) {
            if ("PUT".equals(m)) {
                for (JsonNode n : s.notifications) {
                    if (n.path("user_id").asInt() == uid) {
                        ((ObjectNode) n).put("seen", true);
                    }
                }
                return notifications(uid, 0);
            }
            return notifications(uid, Math.max(0, req.i("page", 1) - 1));
        }
        if (path.matches("users/\\d+/meetings") && "GET".equals(m)) {
            return meetings(req, uid);
        }
        if (path.matches("events/\\d+/participants")) {
            return participants(req, Integer.parseInt(p[1]), uid);
        }
        if (path.matches("courses/\\d+/sections/\\d+/roster")) {
            return roster(req, Integer.parseInt(p[1]), Integer.parseInt(p[3]), uid);
        }
        if (path.matches("users/\\d+/portfolio_media/(all_media|videos)/created/desc") && "GET".equals(m)) {
            return portfolio(uid, "videos".equals(p[3]), Math.max(0, req.i("offset", 0)), req.i("limit", 20));
        }
        if (path.matches("users/\\d+/portfolio_media/\\d+") && "DELETE".equals(m)) {
            for (int i = 0; i < s.media.size(); i++) {
                if (s.media.get(i).path("context_id").asText().equals(p[3]) && s.media.get(i).path("user").asInt() == uid) {
                    s.media.remove(i);
                    return Res.ok();
                }
            }
            return Res.error(404, "media_not_found");
        }
        Res r = mContent.grades(req, uid, path);
        if (r == null) {
            r = mContent.discussions(req, me, path);
        }
        return r != null ? r : Res.error(404, "not_found");
    }

    private Res notifications(int uid, int page) {
        List<JsonNode> mine = new ArrayList<>();
        for (JsonNode n : s.notifications) {
            if (n.path("user_id").asInt() == uid) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparingLong(n -> -n.path("time").asLong()));
        ObjectNode r = o().put("total", mine.size());
        ArrayNode list = r.putArray("notifications");
        for (int i = page * 20; i < mine.size() && i < page * 20 + 20; i++) {
            JsonNode n = mine.get(i);
            ObjectNode v = list.addObject().put("id", n.path("id").asLong()).put("type", n.path("type").asText())
                    .put("user_id", uid).put("create_time", n.path("time").asLong());
            v.putArray("data").add(n.path("data").deepCopy());
        }
        return Res.json(r);
    }

    /** Meetings the user is invited to: by course group membership or by name in "invitees". */
    private boolean invited(JsonNode meeting, int uid) {
        JsonNode g = s.courseGroup(meeting.path("group_id").asInt());
        return meeting.path("host").asInt() == uid || Store.contains(meeting.path("invitees"), uid) || g != null && s.inCourseGroup(g, uid);
    }

    private Res meetings(Req req, int uid) {
        long since = Long.parseLong(req.query.getOrDefault("since_ts", "0")) * 1000;
        long until = Long.parseLong(req.query.getOrDefault("until_ts", String.valueOf(Long.MAX_VALUE / 1000))) * 1000;
        ObjectNode r = o();
        ArrayNode list = r.putObject("meetings").putArray("occurrences");
        List<JsonNode> byStart = new ArrayList<>();
        s.meetings.forEach(byStart::add);
        byStart.sort(Comparator.comparingLong(mt -> mt.path("time").asLong()));
        for (JsonNode mt : byStart) {
            long t = mt.path("time").asLong();
            if (t < since || t > until || !invited(mt, uid)) {
                continue;
            }
            int host = mt.path("host").asInt();
            JsonNode hu = s.user(host);
            JsonNode course = s.course(mt.path("course_id").asInt());
            JsonNode group = s.courseGroup(mt.path("group_id").asInt());
            list.addObject().put("id", mt.path("id").asInt()).put("name", mt.path("name").asText())
                    .put("host", s.fullname(host)).put("host_id", host).put("start_datetime", t)
                    .put("is_my_meeting", host == uid).put("course_id", mt.path("course_id").asInt())
                    .put("course_name", course == null ? "" : course.path("fullname").asText())
                    .put("type", mt.path("type").asText("meeting")).put("access", "public")
                    .put("duration", mt.path("duration_minutes").asInt(60) * 60).put("details", mt.path("details").asText(""))
                    .put("meeting_url", "acp/meetings/" + mt.path("id").asInt())
                    .put("group_name", group == null ? "" : group.path("name").asText())
                    .put("group_type", group == null ? "" : "course").put("group_id", mt.path("group_id").asInt())
                    .put("host_picture_entry_id", hu.path("picture").asText("")).put("host_picture_thumbnail_url", mLms.thumb(req, hu))
                    .put("room_id", mt.path("id").asLong()).put("live_session_id", eventId(mt));
        }
        return Res.json(r);
    }

    private ObjectNode invitee(Req req, JsonNode u) {
        return o().put("invitee_id", u.path("id").asInt()).put("invitee_type", "user").put("name", s.fullname(u.path("id").asInt()))
                .put("url", req.base + "/profile/" + u.path("id").asInt()).put("picture_entry_id", u.path("picture").asText(""))
                .put("picture_thumbnail_url", mLms.thumb(req, u)).put("highest_role", u.path("highest_role").asText());
    }

    /** The event a meeting is, sent as its live_session_id: its live session, or for a plain meeting the meeting itself. */
    private static int eventId(JsonNode mt) {
        return mt.path("live_session_id").asInt(mt.path("id").asInt());
    }

    private Res participants(Req req, int eventId, int uid) {
        JsonNode mt = Store.first(s.meetings, x -> eventId(x) == eventId);
        if (mt == null || !invited(mt, uid)) {
            return Res.error(404, "meeting_not_found");
        }
        ArrayNode r = Store.JSON.createArrayNode();
        JsonNode g = s.courseGroup(mt.path("group_id").asInt());
        if (g != null) {
            ObjectNode gi = r.addObject().put("invitee_id", g.path("id").asInt()).put("name", g.path("name").asText())
                    .put("url", "").put("invitee_type", "group");
            ArrayNode members = gi.putArray("members");
            for (String role : new String[]{"instructors", "students"}) {
                for (JsonNode id : g.path(role)) {
                    members.add(invitee(req, s.user(id.asInt())));
                }
            }
        }
        for (JsonNode id : mt.path("invitees")) {
            ObjectNode i = invitee(req, s.user(id.asInt()));
            i.putArray("members");
            r.add(i);
        }
        return Res.json(r);
    }

    private Res roster(Req req, int courseId, int groupId, int uid) {
        JsonNode c = s.course(courseId);
        JsonNode g = s.courseGroup(groupId);
        if (c == null || g == null || s.courseOfGroup(groupId) != c || !s.inCourseGroup(g, uid)) {
            return Res.error(404, "section_not_found");
        }
        ArrayNode r = Store.JSON.createArrayNode();
        for (String role : new String[]{"instructors", "students"}) {
            for (JsonNode id : g.path(role)) {
                JsonNode u = s.user(id.asInt());
                r.addObject().put("id", id.asInt()).put("role", role.equals("instructors") ? "teacher" : "student")
                        .put("first_name", u.path("firstname").asText()).put("last_name", u.path("lastname").asText())
                        .put("email", u.path("email").asText()).put("city", u.path("city").asText(""))
                        .put("state", u.path("state").asText("")).put("thumbnail_image_url", mLms.thumb(req, u));
            }
        }
        return Res.json(r);
    }

    private Res portfolio(int uid, boolean videos, int offset, int limit) {
        List<JsonNode> mine = new ArrayList<>();
        for (JsonNode m : s.media) {
            if (m.path("user").asInt() == uid && (!videos || "video".equals(m.path("media_type").asText()))) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong(m -> -m.path("time").asLong()));
        ArrayNode r = Store.JSON.createArrayNode();
        for (int i = offset; i < mine.size() && i < offset + (limit <= 0 ? 20 : limit); i++) {
            JsonNode m = mine.get(i);
            r.addObject().put("context_id", m.path("context_id").asText()).put("entry_id", m.path("entry_id").asText())
                    .put("title", m.path("title").asText()).put("media_type", m.path("media_type").asText())
                    .put("submitted_time", s.format(m.path("time").asLong(), "yyyy-MM-dd'T'HH:mm:ssZ"))
                    .put("duration", m.path("duration").asText(""));
        }
        return Res.json(r);
    }

    // ---- Adobe Connect: login (BREEZESESSION cookie), then a meeting room page naming the client's swfUrl ----

    private Res acp(Req req, String path) {
        if (path.isEmpty() && "login".equals(req.query.get("action"))) {
            // The "password" query parameter is never read here, so any password signs in for a
            // known login; Adobe Connect's login action checks the password.
            ObjectNode u = s.userByLogin(String.valueOf(req.query.get("login")));
            if (u == null || !s.settings.path("acp_account_id").asText().equals(req.query.get("account-id"))) {
                return Res.text(200, "text/xml", "<results><status code=\"no-data\"/></results>");
            }
            String sid = UUID.randomUUID().toString();
            Store.obj(s.data, "acp").put(sid, u.path("id").asInt());
            Res r = Res.text(200, "text/xml", "<results><status code=\"ok\"/></results>");
            r.headers.put("Set-Cookie", "BREEZESESSION=" + sid + "; Path=/");
            return r;
        }
        String sid = String.valueOf(req.cookies.get("BREEZESESSION"));
        JsonNode mt = path.matches("meetings/\\d+") ? Store.find(s.meetings, "id", Long.parseLong(path.substring(9))) : null;
        if (mt == null || !s.data.path("acp").has(sid) || !invited(mt, s.data.path("acp").path(sid).asInt())) {
            return Res.text(404, "text/html", "<html><body>No such meeting</body></html>");
        }
        return Res.text(200, "text/html; charset=utf-8", "<html><body><script>launch('swfUrl=" + req.base + "/acp/" + path
                + "/room?session=" + sid + "');</script></body></html>");
    }

    // ---- agora (Zoom meetings) ----

    private Res agora(Req req, ObjectNode me, String[] p) {
        String path = String.join("/", p);
        if (path.matches("meetings/\\d+/join") && Store.find(s.meetings, "id", Long.parseLong(p[1])) != null) {
            return Res.text(200, "text/html; charset=utf-8", "<html><body><script>location.href='zoomus://zoom.us/join?confno="
                    + p[1] + "';</script></body></html>");
        }
        String jwt = req.cookies.get("jwt_token");
        ObjectNode user = me;
        if (jwt != null && s.data.path("jwt").has(jwt)) {
            user = s.user(s.data.path("jwt").path(jwt).asInt());
        }
        if (user == null) {
            return Res.loginRequired();
        }
        String tenant = s.settings.path("tenant_uuid").asText();
        if (path.equals("users/current")) {
            return Res.json(o().set("data", o().set("attributes", o().put("uuid", user.path("uuid").asText()).put("tenantUuid", tenant))));
        }
        if (path.equals("jwt_token")) {
            String token = UUID.randomUUID().toString();
            Store.obj(s.data, "jwt").put(token, user.path("id").asInt());
            return Res.json(o().put("token", token));
        }
        if (p.length >= 5 && p[0].equals("tenants") && p[1].equals(tenant) && p[3].equals(user.path("uuid").asText())) {
            if (p.length == 5 && p[4].equals("zpk_token")) {
                return Res.json(o().put("token", "zpk-" + user.path("uuid").asText()));
            }
            if (p.length == 7 && p[4].equals("meetings") && p[6].equals("launch")) {
                JsonNode mt = Store.find(s.meetings, "id", p[5].matches("\\d+") ? Long.parseLong(p[5]) : -1);
                if (mt == null || !invited(mt, user.path("id").asInt())) {
                    return Res.error(404, "meeting_not_found");
                }
                Res r = Res.text(302, "text/plain", "");
                r.headers.put("Location", req.base + "/agora/api/v1/meetings/" + p[5] + "/join");
                return r;
            }
            if (p.length == 5 && p[4].equals("meetings")) {
                return zoomMeetings(req, user.path("id").asInt(), !"past".equals(req.query.get("filter")), Math.max(1, req.i("page", 1)));
            }
        }
        return Res.error(404, "not_found");
    }

    private Res zoomMeetings(Req req, int uid, boolean upcoming, int page) {
        List<JsonNode> found = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonNode mt : s.meetings) {
            if (invited(mt, uid) && (mt.path("time").asLong() >= now) == upcoming) {
                found.add(mt);
            }
        }
        found.sort(Comparator.comparingLong(mt -> upcoming ? mt.path("time").asLong() : -mt.path("time").asLong()));
        ObjectNode r = o();
        ArrayNode data = r.putArray("data");
        ArrayNode included = r.putArray("included");
        for (int i = (page - 1) * 10; i < found.size() && i < page * 10; i++) {
            JsonNode mt = found.get(i);
            String id = mt.path("id").asText();
            ObjectNode d = data.addObject().put("id", id);
            d.putObject("attributes").put("topic", mt.path("name").asText())
                    .put("startTime", s.format(mt.path("time").asLong(), "yyyy-MM-dd'T'HH:mm:ssXXX"));
            ObjectNode rel = d.putObject("relationships");
            rel.putObject("invitee").putObject("data").put("id", "invitee-" + id).put("type", "invitee");
            ArrayNode recs = rel.putObject("recordings").putArray("data");
            included.addObject().put("id", "invitee-" + id).put("type", "invitee").putObject("attributes")
                    .put("name", s.fullname(mt.path("host").asInt())).put("startTime", s.format(mt.path("time").asLong(), "yyyy-MM-dd'T'HH:mm:ssXXX"));
            if (mt.has("recording")) {
                recs.addObject().put("id", "recording-" + id).put("type", "recording");
                included.addObject().put("id", "recording-" + id).put("type", "recording").putObject("attributes")
                        .put("name", mt.path("name").asText()).put("watchUrl", req.base + mt.path("recording").asText());
            }
        }
        r.putObject("meta").put("total", found.size());
        return Res.json(r);
    }

    /** A meeting's recording (its watchUrl), for a user invited to it whose zpk token the app added to the link. */
    private Res recording(Req req) {
        JsonNode mt = Store.first(s.meetings, m -> req.path.equals(m.path("recording").asText()));
        JsonNode viewer = Store.first(s.users, u -> ("zpk-" + u.path("uuid").asText()).equals(req.query.get("zpk")));
        if (mt == null) {
            return Res.error(404, "recording_not_found");
        }
        if (viewer == null || !invited(mt, viewer.path("id").asInt())) {
            return Res.error(403, "invalid_zpk");
        }
        return Res.text(200, "text/html; charset=utf-8", "<html><body><h1>" + mt.path("name").asText() + "</h1><p>Recorded "
                + s.format(mt.path("time").asLong(), "MMM d, yyyy h:mm a") + "</p></body></html>");
    }

    // ---- files, uploads, Kaltura ----

    private Res courseFile(Req req, ObjectNode me, String[] p) {
        JsonNode c = p.length == 4 ? s.course(Integer.parseInt(p[2])) : null;
        if (c == null || s.myCourseGroups(c, me.path("id").asInt()).isEmpty()) {
            return Res.error(404, "file_not_found");
        }
        String name = java.net.URLDecoder.decode(p[3], StandardCharsets.UTF_8);
        for (JsonNode f : c.path("files")) {
            if (f.path("filename").asText().equals(name)) {
                return Res.text(200, f.path("type").asText("text/plain; charset=utf-8"), f.path("content").asText());
            }
        }
        return Res.error(404, "file_not_found");
    }

    /** Multipart form upload to media_upload_url: stores the file as a Kaltura entry and answers {"entry": {"id": ...}}. */
    private Res mediaUpload(Req req) {
        if (!"POST".equals(req.method) || !s.settings.path("media_upload_key").asText().equals(req.header("Authorization"))) {
            return Res.error(401, "unauthorized");
        }
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return Res.error(400, "multipart_expected");
        }
        byte[] boundary = ("--" + type.substring(b + 9).split(";")[0].trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        String fileName = "", mediaType = "image", name = null, channel = null;
        int pos = indexOf(req.raw, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(req.raw, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(req.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(req.raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(req.raw, headEnd + 4, next - 2);
            Matcher field = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(head);
            if (field.find()) {
                if (field.group(2) != null) {
                    file = value;
                    fileName = field.group(2);
                } else if (field.group(1).equals("media_type")) {
                    mediaType = new String(value, StandardCharsets.UTF_8);
                } else if (field.group(1).equals("name")) {
                    name = new String(value, StandardCharsets.UTF_8);
                } else if (field.group(1).equals("channel")) {
                    channel = new String(value, StandardCharsets.UTF_8);
                }
            }
            pos = next;
        }
        if (file == null) {
            return Res.error(400, "datafile_missing");
        }
        String entry = "0_" + Integer.toString(s.nextId(), 36);
        s.blobs.put(entry, file);
        s.blobTypes.put(entry, mediaType.startsWith("video") ? "video/mp4" : "image/jpeg");
        Res res = Res.json(o().set("entry", o().put("id", entry).put("name", name == null ? fileName : name).put("media_type", mediaType)));
        if (channel != null) {
            // the media service reports on the uploader's PubNub channel once the file is stored, then once encoded
            String to = channel;
            res.after = () -> {
                for (String status : new String[]{"UPLOADED", "ENCODED"}) {
                    try {
                        Thread.sleep(status.equals("UPLOADED") ? 300 : 1500); // encoding takes a while
                    } catch (InterruptedException e) {
                        return;
                    }
                    mPubnub.publish(to, o().put("id", entry).put("entryId", entry).put("status", status).toString());
                }
            };
        }
        return res;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Res kaltura(Req req) {
        String service = req.query.getOrDefault("service", ""), action = req.query.getOrDefault("action", "");
        if (service.equals("session") && action.equals("start")) {
            if (!s.settings.path("kaltura_secret").asText().equals(req.query.get("secret"))
                    || !s.settings.path("kaltura_partner_id").asText().equals(req.query.get("partnerId"))) {
                return kalturaError("START_SESSION_ERROR", "Error while starting session for partner");
            }
            String ks = UUID.randomUUID().toString().replace("-", "");
            s.kalturaSessions.put(ks, System.currentTimeMillis() + req.i("expiry", 86400) * 1000L);
            return Res.json(ks);
        }
        Long expiry = s.kalturaSessions.get(req.query.get("ks"));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return kalturaError("INVALID_KS", "Invalid KS");
        }
        if (service.equals("flavorasset") && action.equals("getbyentryid")) {
            String entry = req.query.getOrDefault("entryId", "");
            ArrayNode r = Store.JSON.createArrayNode();
            if (s.blobs.containsKey(entry)) {
                boolean video = s.blobTypes.get(entry).startsWith("video");
                r.addObject().put("id", entry + "_f1").put("entryId", entry).put("tags", video ? "mobile,web,source" : "source")
                        .put("fileExt", video ? "mp4" : "jpg").put("containerFormat", video ? "isom" : "jpeg").put("objectType", "KalturaFlavorAsset");
            }
            return Res.json(r);
        }
        // Every service and action other than session start and flavorasset getbyentryid gets
        // SERVICE_FORBIDDEN in this stub, while the Kaltura API serves many more.
        return kalturaError("SERVICE_FORBIDDEN", "The access to service [" + service + "->" + action + "] is forbidden");
    }

    private static Res kalturaError(String code, String message) {
        return Res.json(o().put("code", code).put("message", message).put("objectType", "KalturaAPIException"));
    }

    /** CDN paths: .../thumbnail/entry_id/<id>/... and .../playManifest/entryId/<id>/flavorId/<f>/... serve the stored file. */
    private Res kalturaCdn(Req req) {
        Matcher m = Pattern.compile("/(?:entry_id|entryId)/([^/]+)").matcher(req.path);
        if (m.find() && s.blobs.containsKey(m.group(1))) {
            return new Res(200, s.blobTypes.get(m.group(1)), s.blobs.get(m.group(1)));
        }
        return Res.error(404, "entry_not_found");
    }

    private Res signUpload(Req req, ObjectNode me) {
        if (req.json == null || !req.json.hasNonNull("name")) {
            return Res.error(400, "name_missing");
        }
        int fileId = s.nextId(), sourceId = s.nextId();
        String uuid = UUID.randomUUID().toString();
        String type = req.json.path("fileType").asText("application/octet-stream");
        s.uploads.addObject().put("file_id", fileId).put("source_id", sourceId).put("uuid", uuid).put("user", me.path("id").asInt())
                .put("name", req.json.path("name").asText()).put("type", type).put("complete", false);
        ObjectNode r = o().put("signedRequest", req.base + "/upload/" + uuid + "?signature=" + Integer.toHexString(uuid.hashCode()))
                .put("fileType", type).put("fileUuid", uuid);
        r.putObject("file").put("id", String.valueOf(fileId));
        r.putObject("source").put("id", String.valueOf(sourceId));
        return Res.json(r);
    }

    private Res putUpload(Req req) {
        String uuid = req.path.substring(8);
        JsonNode up = null;
        for (JsonNode u : s.uploads) {
            up = u.path("uuid").asText().equals(uuid) ? u : up;
        }
        // The signature is only the hex hash of the upload's uuid and never expires, unlike an S3
        // presigned URL, whose signature is computed over the request with the account's
        // credentials and which stops working after its expiry time.
        if (up == null || !String.valueOf(Integer.toHexString(uuid.hashCode())).equals(req.query.get("signature"))) {
            return Res.text(403, "application/xml", "<Error><Code>SignatureDoesNotMatch</Code></Error>");
        }
        s.blobs.put(uuid, req.raw);
        s.blobTypes.put(uuid, up.path("type").asText());
        // The success answer carries no ETag header, unlike S3, which returns the stored object's
        // ETag on a successful PUT.
        return new Res(200, "text/plain", new byte[0]);
    }

    /** A completed upload: its bytes (any ?label), its metadata, or the manifest of a video. */
    private Res storedFile(String uuid, String what) {
        JsonNode up = null;
        for (JsonNode u : s.uploads) {
            up = u.path("uuid").asText().equals(uuid) && u.path("complete").asBoolean() ? u : up;
        }
        if (up == null || "/poster".equals(what)) {
            return Res.error(404, "file_not_found");
        }
        if (what == null) {
            return new Res(200, up.path("type").asText(), s.blobs.get(uuid));
        }
        if (what.equals("/manifest.json")) {
            ObjectNode manifest = o().put("poster_type", "jpg");
            if (up.path("type").asText().startsWith("video")) {
                manifest.putArray("sources").addObject().put("type", "mp4").put("quality", "original");
            } else {
                manifest.putArray("sources");
            }
            return Res.json(manifest);
        }
        String name = up.path("name").asText();
        ObjectNode r = o().put("id", uuid).put("name", name);
        r.putArray("sources").addObject().put("label", "original").put("extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        r.putArray("tracks");
        return Res.json(r);
    }

    // ---- placements GraphQL ----

    private Res placements(Req req, ObjectNode me) {
        if (!("Bearer " + s.settings.path("placements_token").asText()).equals(req.header("Authorization"))) {
            return Res.json(401, o().set("errors", Store.JSON.createArrayNode().add(o().put("message", "Unauthorized"))));
        }
        String uuid = req.json == null ? null : req.json.path("variables").path("uuid").asText(null);
        ObjectNode u = null;
        for (JsonNode x : s.users) {
            u = x.path("uuid").asText().equals(uuid) ? (ObjectNode) x : u;
        }
        if (u == null || u != me) {
            return Res.json(o().set("errors", Store.JSON.createArrayNode().add(o().put("message", "Student not found"))));
        }
        return Res.json(o().set("data", o().set("student", o().set("placements", u.path("placements").deepCopy()))));
    }
}
