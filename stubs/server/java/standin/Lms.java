// Local stand-in server (not the product's server): the LMS web-service functions (wsfunction=...), answered from the Store.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static standin.StandInServer.o;

/**
 * Answers LMS web-service calls from the shared Store: handle first requires the wstoken query
 * value to equal the lms_token setting, lets the login function through before any session check,
 * then resolves the session_id cookie to a user and dispatches on wsfunction, answering an unknown
 * name with an invalidfunction error. Login with a username compares the stored password and
 * starts a session lasting expire_seconds (default 7776000); without one it reuses the existing
 * cookie session. Most handlers read and change the Store's JSON trees in place (progress, posts,
 * comments, likes, groups, contacts, profiles, media, settings) and wrap results in a "body" array
 * via body(). Refusals come back as moodle_exception objects with status 403 or 404. notify
 * appends unseen notification records that unseen counts per user.
 */
final class Lms {
    private final Store s;

    Lms(Store store) {
        s = store;
    }

    Res handle(Req req) throws IOException {
        if (!s.settings.path("lms_token").asText().equals(req.query.get("wstoken"))) {
            return Res.json(403, o().put("exception", "moodle_exception").put("errorcode", "invalidtoken").put("message", "Invalid token"));
        }
        String fn = req.query.get("wsfunction");
        if ("twotor_user_login".equals(fn)) {
            return login(req);
        }
        ObjectNode me = s.sessionUser(req.cookies.get("session_id"));
        if (me == null) {
            return Res.loginRequired();
        }
        int uid = me.path("id").asInt();
        switch (fn == null ? "" : fn) {
            case "twotor_course_get_mycourses": return body(myCourses(req, uid));
            case "twotor_course_get_coursework_sections": return sections(req, uid);
            case "twotor_course_get_coursework_modules": return modules(req, uid);
            case "twotor_course_get_coursework_module_data": return moduleData(req, uid);
            case "twotor_course_post_coursework_viewed": return progress(req, uid, "viewed", System.currentTimeMillis());
            case "twotor_course_post_coursework_completion": return progress(req, uid, "completion", req.i("value", 0));
            case "twotor_course_get_activity": return activity(req, uid);
            case "twotor_course_get_files": return files(req, uid);
            case "twotor_course_get_syllabus": return syllabus(req, uid);
            case "twotor_course_get_livesessions": return liveSessions(req, uid);
            case "twotor_course_get_mygrades": return grades(req, uid);
            case "twotor_social_get_wall_feeds": return wall(req, uid);
            case "twotor_social_create_post": return createPost(req, uid);
            case "twotor_social_delete_post": return deletePost(req, uid);
            case "twotor_social_add_like": return like(req, uid, true);
            case "twotor_social_delete_like_post": return like(req, uid, false);
            case "twotor_social_get_wall_aux": return aux(req, uid);
            case "twotor_social_create_comment": return createComment(req, uid);
            case "twotor_social_add_like_comment": return likeComment(req, uid, true);
            case "twotor_social_delete_like_comment": return likeComment(req, uid, false);
            case "twotor_social_delete_comment": return deleteComment(req, uid);
            case "twotor_social_get_mygroups": return myGroups(req, uid);
            case "twotor_social_get_groups": return searchGroups(req, uid);
            case "twotor_social_group_action": return groupAction(req, uid);
            case "twotor_social_get_members": return members(req, uid);
            case "twotor_user_get_profile": return profile(req, uid);
            case "twotor_user_post_profile_data": return updateProfile(req, me);
            case "twotor_social_get_contacts": return contacts(req, uid);
            case "twotor_social_post_contact_action": return contactAction(req, uid);
            case "twotor_portfolio_post_mymedia": return postMedia(req, uid);
            case "twotor_social_get_notification_count": return body(o().put("count", String.valueOf(unseen(uid))));
            case "twotor_user_get_settings": return body(o().set("notifications", notificationSettings(me)));
            case "twotor_user_post_settings": return postSettings(req, me);
            case "twotor_site_get_support_info": return Res.json(support(me));
            default: return Res.json(o().put("exception", "moodle_exception").put("errorcode", "invalidfunction").put("message", "Unknown function " + fn));
        }
    }

    // ---- answers ----

    static Res body(Object... items) {
        ObjectNode r = o();
        ArrayNode b = r.putArray("body");
        for (Object i : items) {
            if (i instanceof List) {
                for (Object x : (List<?>) i) {
                    b.add((JsonNode) x);
                }
            } else {
                b.add((JsonNode) i);
            }
        }
        return Res.json(r);
    }

    /** The answer to a BaseResponse&lt;Void&gt; call: a bare OK, which the parser hands on as is and the cache skips. */
    static Res done() {
        return Res.ok();
    }

    static Res denied() {
        return Res.json(403, o().put("exception", "moodle_exception").put("errorcode", "nopermissions").put("message", "Not allowed"));
    }

    static Res missing(String what) {
        return Res.json(404, o().put("exception", "moodle_exception").put("errorcode", "invalidrecord").put("message", what + " not found"));
    }

    // ---- login ----

    private Res login(Req req) {
        long seconds = req.i("expire_seconds", 7776000);
        String username = req.p("username");
        if (username != null && !username.isEmpty()) {
            ObjectNode u = s.userByLogin(username);
            if (u == null || !u.path("password").asText().equals(req.p("password"))) {
                // A plain client error: the app ends the attempt with FailedLoginException (no re-login loop).
                return Res.json(400, o().put("error", "invalid_login").put("message", "Invalid username or password"));
            }
            String sid = s.startSession(u.path("id").asInt(), seconds);
            return body(loginResponse(req, u, sid)).cookie(sid);
        }
        String sid = req.cookies.get("session_id");
        ObjectNode u = s.sessionUser(sid);
        if (u == null) {
            return Res.loginRequired();
        }
        return body(loginResponse(req, u, sid)).cookie(sid);
    }

    private ObjectNode loginResponse(Req req, ObjectNode u, String sid) {
        String b = req.base;
        JsonNode st = s.settings;
        TimeZone zone = s.zone();
        ObjectNode r = o();
        r.put("id", u.path("id").asInt()).put("uuid", u.path("uuid").asText()).put("site", b + "/")
                .put("api_url", b + "/api/v1/").put("marketing_info_url", b + "/pages/about").put("sessionid", sid)
                .put("timezone_offset", zone.getOffset(System.currentTimeMillis()) / 1000).put("timezone_name", zone.getID())
                .put("firstname", u.path("firstname").asText()).put("lastname", u.path("lastname").asText())
                .put("username", u.path("username").asText()).put("picture", u.path("picture").asText(""))
                .put("picture_thumbnail_url", thumb(req, u)).put("lms_content_base_url", b + "/")
                .put("api_key", u.path("api_key").asText()).put("highest_role", u.path("highest_role").asInt())
                .put("kaltura_partner_id", st.path("kaltura_partner_id").asText())
                .put("kaltura_subpartner_id", st.path("kaltura_subpartner_id").asText())
                .put("kaltura_secret", st.path("kaltura_secret").asText())
                .put("kaltura_api_base_url", b + "/kaltura/api_v3/").put("kaltura_cdn_base_url", b + "/kaltura")
                .put("pubnub_publish_key", st.path("pubnub_publish_key").asText())
                .put("pubnub_subscribe_key", st.path("pubnub_subscribe_key").asText())
                .put("pubnub_secret_key", st.path("pubnub_secret_key").asText())
                .put("acp_server_url", b + "/acp/").put("acp_account_id", st.path("acp_account_id").asText())
                .put("acp_username", u.path("username").asText()).put("acp_password", "")
                .put("styles_url", b + "/theme/styles.css").put("media_upload_url", b + "/media/upload")
                .put("media_upload_key", st.path("media_upload_key").asText())
                .put("analytics", st.path("analytics").asText("0")).put("analytics_secret_key", "")
                .put("www_alias", b + "/").put("www_user_program_root", b + "/")
                .put("profile_show_citystate", "1").put("profile_show_country", "1").put("profile_edit_lastname", "1")
                .put("android_app_version", st.path("android_app_version").asText("1"))
                .put("ios_app_version", st.path("ios_app_version").asText("1"));
        r.set("user_info_category", st.path("user_info_category").deepCopy());
        r.set("support_info", st.path("support_numbers").deepCopy());
        return r;
    }

    /** Thumbnail URL of a user's picture: the Kaltura CDN thumbnail of the picture's entry id, or "" without one. */
    String thumb(Req req, JsonNode u) {
        String entry = u == null ? "" : u.path("picture").asText("");
        if (entry.isEmpty()) {
            return "";
        }
        return req.base + "/kaltura/p/" + s.settings.path("kaltura_partner_id").asText() + "/sp/"
                + s.settings.path("kaltura_subpartner_id").asText() + "/thumbnail/entry_id/" + entry;
    }

    // ---- courses ----

    private List<ObjectNode> myCourses(Req req, int uid) {
        String category = req.p("category") == null ? "active" : req.p("category");
        List<ObjectNode> result = new ArrayList<>();
        for (JsonNode c : s.courses) {
            List<JsonNode> mine = s.myCourseGroups(c, uid);
            boolean archived = c.path("archived").asBoolean();
            if (mine.isEmpty() || "active".equals(category) && archived || "archive".equals(category) && !archived) {
                continue;
            }
            ObjectNode r = o().put("id", c.path("id").asInt()).put("fullname", c.path("fullname").asText())
                    .put("shortname", c.path("shortname").asText()).put("picture", c.path("picture").asText(""))
                    .put("completion_enabled", c.path("completion_enabled").asInt(1))
                    .put("use_academic_product", c.path("use_academic_product").asText("0"))
                    .put("has_syllabus", c.path("syllabus").size() > 0 ? "1" : "0");
            ArrayNode groups = r.putArray("groups");
            ArrayNode next = r.putArray("next_meetings");
            for (JsonNode g : mine) {
                ObjectNode go = groups.addObject().put("id", g.path("id").asInt()).put("name", g.path("name").asText());
                ArrayNode ins = go.putArray("instructors");
                for (JsonNode i : g.path("instructors")) {
                    JsonNode u = s.user(i.asInt());
                    ins.addObject().put("id", i.asInt()).put("title", 1).put("firstname", u.path("firstname").asText())
                            .put("lastname", u.path("lastname").asText()).put("email", u.path("email").asText())
                            .put("picture", u.path("picture").asText("")).put("picture_thumbnail_url", thumb(req, u));
                }
                for (JsonNode ls : c.path("livesessions")) {
                    if (ls.path("groupid").asInt() == g.path("id").asInt() && ls.path("time").asLong() > System.currentTimeMillis()) {
                        next.addObject().put("groupid", ls.path("groupid").asInt()).put("id", ls.path("id").asInt())
                                .put("name", ls.path("name").asText())
                                .put("time_start_formatted", s.format(ls.path("time").asLong(), "EEE, MMM d, h:mm a"));
                    }
                }
            }
            result.add(r);
        }
        return result;
    }

    /** The course of req's courseid if the user is in one of its groups, else null. */
    private ObjectNode myCourse(Req req, int uid) {
        ObjectNode c = s.course(req.i("courseid", -1));
        return c != null && !s.myCourseGroups(c, uid).isEmpty() ? c : null;
    }

    private ObjectNode progress(int uid) {
        return Store.obj(Store.obj(s.data, "progress"), String.valueOf(uid));
    }

    private ObjectNode moduleView(JsonNode section, JsonNode m, int uid) {
        ObjectNode p = progress(uid);
        String id = m.path("moduleid").asText();
        return o().put("sectionid", section.path("sectionid").asInt()).put("activity", m.path("moduletype").asText())
                .put("viewed", p.path("viewed").path(id).asLong() > 0 ? "1" : "0").put("moduletype", m.path("moduletype").asText())
                .put("moduleid", m.path("moduleid").asInt()).put("indent", m.path("indent").asInt())
                .put("completionstatus", p.path("completion").path(id).asInt()).put("icon", m.path("moduletype").asText())
                .put("completion_auto", m.path("completion_auto").asInt()).put("instancename", m.path("instancename").asText())
                .put("instanceid", m.path("instanceid").asInt()).put("availabilityinfo", m.path("availabilityinfo").asText(""))
                .put("availabilityrestricted", m.path("availabilityinfo").asText("").isEmpty() ? "0" : "1");
    }

    private String percentComplete(JsonNode section, int uid) {
        int all = 0, done = 0;
        for (JsonNode m : section.path("modules")) {
            all++;
            done += progress(uid).path("completion").path(m.path("moduleid").asText()).asInt();
        }
        return String.valueOf(all == 0 ? 0 : done * 100 / all);
    }

    private ObjectNode sectionView(JsonNode c, JsonNode section, int uid) {
        ObjectNode r = o().put("sectionid", section.path("sectionid").asInt()).put("name", section.path("name").asText())
                .put("summary", section.path("summary").asText("")).put("percentage_complete", percentComplete(section, uid))
                .put("hasgrades", section.path("modules").findValue("grade_max") != null ? "1" : "0")
                .put("picture", section.path("picture").asText(c.path("picture").asText("")));
        ArrayNode mods = r.putArray("modules");
        for (JsonNode m : section.path("modules")) {
            mods.add(moduleView(section, m, uid));
        }
        return r;
    }

    private Res sections(Req req, int uid) {
        ObjectNode c = myCourse(req, uid);
        if (c == null) {
            return denied();
        }
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode sec : c.path("sections")) {
            list.add(sectionView(c, sec, uid));
        }
        return body(list);
    }

    private Res modules(Req req, int uid) {
        ObjectNode c = myCourse(req, uid);
        if (c == null) {
            return denied();
        }
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode sec : c.path("sections")) {
            if (sec.path("sectionid").asInt() == req.i("sectionid", -1)) {
                for (JsonNode m : sec.path("modules")) {
                    list.add(moduleView(sec, m, uid));
                }
            }
        }
        return body(list);
    }

    private Res moduleData(Req req, int uid) {
        ObjectNode[] found = s.module(req.i("moduleid", -1));
        if (found == null) {
            return missing("module");
        }
        if (s.myCourseGroups(found[0], uid).isEmpty()) {
            return denied();
        }
        JsonNode m = found[2];
        int sectionNum = -1; // the position in the coursework list, as the app indexes it
        for (JsonNode sec : found[0].path("sections")) {
            sectionNum++;
            if (sec == found[1]) {
                break;
            }
        }
        return body(o().put("moduleid", m.path("moduleid").asInt()).put("name", m.path("instancename").asText())
                .put("moduletype", m.path("moduletype").asText()).put("modsubtype", m.path("modsubtype").asText(""))
                .put("instanceid", m.path("instanceid").asInt()).put("content", m.path("content").asText(""))
                .put("intro", m.path("intro").asText("")).put("reference", m.path("reference").asText(""))
                .put("availabilityinfo", m.path("availabilityinfo").asText(""))
                .put("availabilityrestricted", m.path("availabilityinfo").asText("").isEmpty() ? "0" : "1")
                .put("availablefrom", "").put("availableuntil", "").put("resource_popup", "0")
                .put("kaltura_media_id", m.path("kaltura_media_id").asText(""))
                .put("activity_lastmodified_datestr", s.format(System.currentTimeMillis(), "MMM d, yyyy"))
                .put("wallenabled", "0")
                .put("courseid", found[0].path("id").asInt()).put("sectionid", found[1].path("sectionid").asInt())
                .put("sectionnum", sectionNum));
    }

    private Res progress(Req req, int uid, String what, long value) {
        ObjectNode[] found = s.module(req.i("moduleid", -1));
        if (found == null) {
            return missing("module");
        }
        if (s.myCourseGroups(found[0], uid).isEmpty()) {
            return denied();
        }
        Store.obj(progress(uid), what).put(found[2].path("moduleid").asText(), value);
        if ("viewed".equals(what) && found[2].path("completion_auto").asInt() == 1) { // completes on view
            Store.obj(progress(uid), "completion").put(found[2].path("moduleid").asText(), 1);
        }
        return body(o().put("status", "completion".equals(what) ? String.valueOf(value) : "ok"));
    }

    private Res activity(Req req, int uid) {
        ObjectNode c = myCourse(req, uid);
        if (c == null) {
            return denied();
        }
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode sec : c.path("sections")) {
            ObjectNode v = sectionView(c, sec, uid);
            v.remove(List.of("summary", "hasgrades", "picture"));
            for (JsonNode m : v.path("modules")) {
                long seen = progress(uid).path("viewed").path(m.path("moduleid").asText()).asLong();
                ((ObjectNode) m).put("activity", seen > 0 ? "Viewed" : "Not viewed")
                        .put("viewed", seen > 0 ? s.format(seen, "yyyy-MM-dd'T'HH:mm:ss") : "");
            }
            list.add(v);
        }
        return body(list);
    }

    private Res files(Req req, int uid) {
        ObjectNode c = myCourse(req, uid);
        if (c == null) {
            return denied();
        }
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode f : c.path("files")) {
            list.add(o().put("filename", f.path("filename").asText())
                    .put("time_created", s.format(System.currentTimeMillis() - f.path("hours_ago").asLong() * 3600_000L, "yyyy-MM-dd'T'HH:mm:ssZ"))
                    .put("url", req.base + "/pluginfile.php/" + c.path("id").asInt() + "/" + f.path("filename").asText()));
        }
        return body(list);
    }

    private Res syllabus(Req req, int uid) {
        ObjectNode c = myCourse(req, uid);
        if (c == null) {
            return denied();
        }
        ObjectNode r = o().put("status", c.path("syllabus").size() > 0 ? 1 : 0);
        r.set("syllabus", c.path("syllabus").deepCopy());
        return body(r);
    }

    private Res liveSessions(Req req, int uid) {
        ObjectNode c = myCourse(req, uid);
        if (c == null) {
            return denied();
        }
        int groupId = req.i("groupid", 0);
        boolean recordings = "1".equals(req.p("recording_flag"));
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode ls : c.path("livesessions")) {
            if (groupId != 0 && ls.path("groupid").asInt() != groupId || recordings && !ls.has("recording")) {
                continue;
            }
            JsonNode host = s.user(ls.path("host").asInt());
            long start = ls.path("time").asLong();
            long duration = ls.path("duration_minutes").asLong(60) * 60;
            list.add(o().put("id", ls.path("id").asInt()).put("groupid", ls.path("groupid").asInt())
                    .put("courseid", c.path("id").asInt()).put("userid", ls.path("host").asInt())
                    .put("timestart", start / 1000).put("timeduration", duration).put("eventtype", "livesession")
                    .put("name", ls.path("name").asText()).put("description", ls.path("description").asText(""))
                    .put("timeserver", System.currentTimeMillis() / 1000)
                    .put("timeformatted", s.format(start, "EEE, MMM d"))
                    .put("timeperiodformatted", s.format(start, "h:mm a") + " - " + s.format(start + duration * 1000, "h:mm a"))
                    .put("actionlink", ls.has("recording") ? ls.path("recording").asText() : req.base + "/livesession/" + ls.path("id").asInt())
                    .put("sessiontype", ls.has("recording") ? "recording" : "live").put("sessionicon", "")
                    .put("upicture", host.path("picture").asText("")).put("ufirstname", host.path("firstname").asText())
                    .put("ulastname", host.path("lastname").asText()).put("upicture_thumbnail_url", thumb(req, host))
                    .put("timezoneuser", s.zone().getID()));
        }
        return body(list);
    }

    private Res grades(Req req, int uid) {
        ObjectNode c = myCourse(req, uid);
        if (c == null) {
            return denied();
        }
        List<ObjectNode> list = new ArrayList<>();
        int sectionNum = -1; // the position in the coursework list, as the app indexes it
        for (JsonNode sec : c.path("sections")) {
            sectionNum++;
            for (JsonNode m : sec.path("modules")) {
                if (!m.has("grade_max")) {
                    continue;
                }
                JsonNode g = null;
                for (JsonNode x : c.path("grades")) {
                    if (x.path("userid").asInt() == uid && x.path("moduleid").asInt() == m.path("moduleid").asInt()) {
                        g = x;
                    }
                }
                double max = m.path("grade_max").asDouble();
                long due = System.currentTimeMillis() + (long) (m.path("due_in_hours").asDouble() * 3600_000L);
                ObjectNode r = o().put("moduleid", m.path("moduleid").asInt()).put("instancename", m.path("instancename").asText())
                        .put("instanceid", m.path("instanceid").asInt()).put("moduletype", m.path("moduletype").asText())
                        .put("sectionnum", sectionNum).put("completion_auto", m.path("completion_auto").asText("0"))
                        .put("completion_status", progress(uid).path("completion").path(m.path("moduleid").asText()).asText("0"))
                        .put("due_timestamp", String.valueOf(due / 1000)).put("due_formatted", s.format(due, "MMM d, yyyy"))
                        .put("availabilityinfo", "").put("availabilityrestricted", "0");
                if (g != null) {
                    double raw = g.path("rawgrade").asDouble();
                    long graded = System.currentTimeMillis() - g.path("hours_ago").asLong() * 3600_000L;
                    r.put("rawgrade", String.valueOf(raw)).put("grade", (int) raw + " / " + (int) max)
                            .put("grade_percentage", Math.round(raw * 100 / max) + " %")
                            .put("rawgrade_percentage", String.valueOf(Math.round(raw * 100 / max)))
                            .put("date_graded_timestamp", String.valueOf(graded / 1000))
                            .put("date_graded_formatted", s.format(graded, "MMM d, yyyy"))
                            .put("date_submitted_timestamp", String.valueOf(graded / 1000 - 86400))
                            .put("date_submitted_formatted", s.format(graded - 86400_000L, "MMM d, yyyy"));
                } else {
                    r.put("grade", "-").put("rawgrade", "").put("grade_percentage", "-").put("rawgrade_percentage", "");
                }
                list.add(r);
            }
        }
        return body(list);
    }

    // ---- wall ----

    private String wallName(String kind, int wallId) {
        switch (kind) {
            case "course":
                JsonNode c = s.courseOfGroup(wallId);
                return c == null ? "" : c.path("fullname").asText();
            case "group":
                JsonNode g = s.group(wallId);
                return g == null ? "" : g.path("name").asText();
            default:
                return s.fullname(wallId);
        }
    }

    private boolean canWrite(String kind, int wallId, int uid) {
        switch (kind) {
            case "course":
                JsonNode cg = s.courseGroup(wallId);
                return cg != null && s.inCourseGroup(cg, uid);
            case "group":
                JsonNode g = s.group(wallId);
                return g != null && Store.contains(g.path("members"), uid);
            default:
                JsonNode u = s.user(wallId);
                return u != null && (wallId == uid || Store.contains(u.path("contacts"), uid));
        }
    }

    /** Whether the user may delete posts and comments on this wall besides their own. */
    private boolean moderates(String kind, int wallId, int uid) {
        switch (kind) {
            case "course":
                JsonNode c = s.courseOfGroup(wallId);
                return c != null && s.isInstructor(c, uid);
            case "group":
                JsonNode g = s.group(wallId);
                return g != null && g.path("owner_id").asInt() == uid;
            default:
                return wallId == uid;
        }
    }

    private boolean visible(JsonNode p, int uid) {
        return s.canRead(p.path("wall_type").asText(), p.path("wall_id").asInt(), uid);
    }

    /** Posts of the user's own walls: own profile, contacts' profiles, course groups and social groups. */
    private boolean onMyWalls(JsonNode p, int uid) {
        String kind = p.path("wall_type").asText();
        int id = p.path("wall_id").asInt();
        switch (kind) {
            case "course":
                return visible(p, uid);
            case "group":
                JsonNode g = s.group(id);
                return g != null && Store.contains(g.path("members"), uid);
            default:
                return id == uid || p.path("user").asInt() == uid || Store.contains(s.user(uid).path("contacts"), id);
        }
    }

    private ObjectNode postView(Req req, JsonNode p, int uid) {
        String kind = p.path("wall_type").asText();
        int wallId = p.path("wall_id").asInt();
        int author = p.path("user").asInt();
        JsonNode u = s.user(author);
        long t = p.path("time").asLong();
        JsonNode course = "course".equals(kind) ? s.courseOfGroup(wallId) : null;
        String date = s.format(t, "yyyy-MM-dd'T'HH:mm:ss");
        String formatted = s.format(t, "MMM d, yyyy 'at' h:mm a");
        return o().put("wall_post_id", p.path("id").asInt()).put("wall_feed_item_id", p.path("id").asInt())
                .put("wall_instance_id", wallId).put("wall_name", wallName(kind, wallId)).put("wall_feed_type", "post")
                .put("wall_url", req.base + "/wall/" + kind + "/" + wallId)
                .put("create_user_id", author).put("posterData_id", author).put("posterData_fullname", s.fullname(author))
                .put("posterData_picture", u == null ? "" : u.path("picture").asText("")).put("posterData_picture_thumbnail_url", thumb(req, u))
                .put("posterData_access", 1).put("posterData_instructor_role", course != null && s.isInstructor(course, author) ? 1 : 0)
                .put("lms_course_id", course == null ? 0 : course.path("id").asInt()).put("lms_course_group_id", course == null ? 0 : wallId)
                .put("lms_coursework_section", 0)
                .put("post_text", p.path("text").asText()).put("post_content_type", p.path("content_type").asText(""))
                .put("attachment_entry_id", p.path("attachment").asText("")).put("attachment_title", mediaTitle(p.path("attachment").asText("")))
                .put("num_of_comments", p.path("comments").size()).put("num_of_likes", p.path("likes").size())
                .put("iLike", Store.contains(p.path("likes"), uid) ? 1 : 0)
                .put("date_created", date).put("date_updated", date).put("date_created_formatted", formatted)
                .put("date_updated_formatted", formatted).put("date_created_timestamp", t / 1000).put("date_updated_timestamp", t / 1000);
    }

    /** The title the media item of that entry was filed with (twotor_portfolio_post_mymedia), or "". */
    private String mediaTitle(String entry) {
        JsonNode m = entry.isEmpty() ? null : Store.first(s.media, x -> x.path("entry_id").asText().equals(entry));
        return m == null ? "" : m.path("title").asText();
    }

    private Res wall(Req req, int uid) {
        String type = req.p("wall_type");
        String kind = Store.wallKind(type);
        int wallId = req.i("targetuserid", 0);
        if (wallId == 0) {
            wallId = req.i("wall_context_id", 0);
        }
        int feedItem = req.i("wall_feed_item_id", 0);
        int offset = Math.max(0, req.i("offset", 0));
        int limit = req.i("limit", 20) <= 0 ? 20 : req.i("limit", 20);
        boolean announcements = "1".equals(req.p("include_announcements"));
        ObjectNode w = o();
        List<JsonNode> found = new ArrayList<>();
        if (feedItem > 0) {
            JsonNode p = s.post(feedItem);
            if (p != null && visible(p, uid)) {
                found.add(p);
                kind = p.path("wall_type").asText();
                wallId = p.path("wall_id").asInt();
            }
        } else {
            for (JsonNode p : s.posts) {
                if (kind == null ? onMyWalls(p, uid)
                        : kind.equals(p.path("wall_type").asText()) && p.path("wall_id").asInt() == wallId && visible(p, uid)) {
                    found.add(p);
                }
            }
        }
        boolean readable = kind == null || s.canRead(kind, wallId, uid);
        Comparator<JsonNode> recent = Comparator.comparingLong(p -> -p.path("time").asLong());
        found.sort("top".equals(req.p("orderby")) || "top".equals(type)
                ? Comparator.<JsonNode>comparingInt(p -> -(p.path("likes").size() + p.path("comments").size())).thenComparing(recent)
                : recent);
        ArrayNode list = w.put("canRead", readable ? 1 : 0)
                .put("canWrite", kind == null ? 1 : canWrite(kind, wallId, uid) ? 1 : 0)
                .put("canDelete", kind != null && moderates(kind, wallId, uid) ? 1 : 0)
                .put("isOwner", "profile".equals(kind) && wallId == uid ? 1 : 0)
                .putArray("wall_posts");
        for (int i = offset; readable && i < found.size() && i < offset + limit; i++) {
            list.add(postView(req, found.get(i), uid));
        }
        if (announcements && offset == 0 && readable) {
            ObjectNode a = w.putArray("announcements").addObject();
            ArrayNode items = a.putArray("list");
            for (JsonNode n : s.announcements) {
                int g = n.path("course_group").asInt();
                JsonNode cg = s.courseGroup(g);
                if (cg != null && s.inCourseGroup(cg, uid) && (kind == null || "course".equals(kind) && g == wallId)) {
                    long t = n.path("time").asLong();
                    items.addObject().put("id", n.path("id").asInt()).put("timemodified", t / 1000)
                            .put("post_text", n.path("text").asText()).put("posterData", s.fullname(n.path("user").asInt()))
                            .put("timecreated", String.valueOf(t / 1000)).put("date_created", s.format(t, "yyyy-MM-dd'T'HH:mm:ss"))
                            .put("date_updated", s.format(t, "yyyy-MM-dd'T'HH:mm:ss")).put("dateFormatted", s.format(t, "MMM d, yyyy"))
                            .put("dateTitle", s.format(t, "MMM d")).put("canDelete", 0).put("post_content_type", "");
                }
            }
            a.put("count", items.size());
        }
        return body(w);
    }

    private Res createPost(Req req, int uid) {
        String kind = Store.wallKind(req.p("wall_type"));
        int wallId = req.i("wall_context_id", 0);
        String text = req.p("post_text");
        if (kind == null || !canWrite(kind, wallId, uid)) {
            return denied();
        }
        int id = s.nextId();
        ObjectNode p = s.posts.addObject().put("id", id).put("wall_type", kind).put("wall_id", wallId).put("user", uid)
                .put("text", text == null ? "" : text).put("content_type", req.p("post_content_type") == null ? "" : req.p("post_content_type"))
                .put("attachment", req.p("wall_attachment") == null ? "" : req.p("wall_attachment"))
                .put("time", System.currentTimeMillis());
        p.putArray("likes");
        p.putArray("comments");
        if ("profile".equals(kind) && wallId != uid) {
            notify(wallId, "post-comment-mywall", uid, o().put("wall_type", "profile").put("wall_context_id", wallId)
                    .put("wall_feed_item_id", id).put("post_text", p.path("text").asText()));
        }
        return body(o().put("status", "ok").put("wall_post_id", id).put("wall_feed_item_id", id));
    }

    private ObjectNode postFor(Req req, int uid) {
        JsonNode p = s.post(req.i("wall_feed_item_id", req.i("wall_post_id", -1)));
        return p != null && visible(p, uid) ? (ObjectNode) p : null;
    }

    private Res deletePost(Req req, int uid) {
        ObjectNode p = postFor(req, uid);
        if (p == null) {
            return missing("post");
        }
        if (p.path("user").asInt() != uid && !moderates(p.path("wall_type").asText(), p.path("wall_id").asInt(), uid)) {
            return denied();
        }
        for (Iterator<JsonNode> it = s.posts.elements(); it.hasNext(); ) {
            if (it.next() == p) {
                it.remove();
            }
        }
        return done();
    }

    private Res like(Req req, int uid, boolean add) {
        ObjectNode p = postFor(req, uid);
        if (p == null) {
            return missing("post");
        }
        ArrayNode likes = Store.arr(p, "likes");
        Store.remove(likes, uid);
        if (add) {
            likes.add(uid);
            if (p.path("user").asInt() != uid) {
                notify(p.path("user").asInt(), "comments-mypost", uid, wallRef(p).put("message_name", "wallnotif-likesmypost-group-dynamic"));
            }
        }
        return done();
    }

    private ObjectNode wallRef(JsonNode p) {
        String kind = p.path("wall_type").asText();
        return o().put("wall_type", "course".equals(kind) ? "course_group" : "group".equals(kind) ? "community_group" : kind)
                .put("wall_context_id", p.path("wall_id").asInt()).put("wall_feed_item_id", p.path("id").asInt())
                .put("post_text", p.path("text").asText()).put("group_name", wallName(kind, p.path("wall_id").asInt()));
    }

    private ObjectNode likeView(Req req, int userId) {
        JsonNode u = s.user(userId);
        return o().put("userid", userId).put("fullname", s.fullname(userId))
                .put("picture", u == null ? "" : u.path("picture").asText("")).put("picture_thumbnail_url", thumb(req, u));
    }

    private Res aux(Req req, int uid) {
        ObjectNode p = postFor(req, uid);
        if (p == null) {
            return missing("post");
        }
        ObjectNode r = o();
        ArrayNode comments = r.putArray("comments");
        for (JsonNode c : p.path("comments")) {
            int author = c.path("user").asInt();
            JsonNode u = s.user(author);
            long t = c.path("time").asLong();
            comments.addObject().put("comment_id", c.path("id").asInt()).put("comment_text", c.path("text").asText())
                    .put("posterData_fullname", s.fullname(author)).put("posterData_id", author)
                    .put("posterData_picture", u == null ? "" : u.path("picture").asText(""))
                    .put("posterData_picture_thumbnail_url", thumb(req, u))
                    .put("date_updated", s.format(t, "yyyy-MM-dd'T'HH:mm:ss")).put("date_created", t)
                    .put("num_of_likes", c.path("likes").size()).put("iLike", Store.contains(c.path("likes"), uid) ? 1 : 0);
        }
        ArrayNode likes = r.putArray("likes");
        for (JsonNode l : p.path("likes")) {
            likes.add(likeView(req, l.asInt()));
        }
        return body(r);
    }

    private Res createComment(Req req, int uid) {
        ObjectNode p = postFor(req, uid);
        if (p == null) {
            return missing("post");
        }
        if (!canWrite(p.path("wall_type").asText(), p.path("wall_id").asInt(), uid)) {
            return denied();
        }
        int id = s.nextId();
        ObjectNode c = Store.arr(p, "comments").addObject().put("id", id).put("user", uid)
                .put("text", req.p("comment_text") == null ? "" : req.p("comment_text")).put("time", System.currentTimeMillis());
        c.putArray("likes");
        if (p.path("user").asInt() != uid) {
            notify(p.path("user").asInt(), "comments-mypost", uid, wallRef(p).put("comment_id", String.valueOf(id)));
        }
        return body(o().put("status", "ok").put("comment_id", id));
    }

    private ObjectNode commentFor(ObjectNode p, Req req) {
        return p == null ? null : Store.find(Store.arr(p, "comments"), "id", req.i("comment_id", -1));
    }

    private Res likeComment(Req req, int uid, boolean add) {
        ObjectNode c = commentFor(postFor(req, uid), req);
        if (c == null) {
            return missing("comment");
        }
        ArrayNode likes = Store.arr(c, "likes");
        Store.remove(likes, uid);
        if (add) {
            likes.add(uid);
        }
        return done();
    }

    private Res deleteComment(Req req, int uid) {
        ObjectNode p = postFor(req, uid);
        ObjectNode c = commentFor(p, req);
        if (c == null) {
            return missing("comment");
        }
        if (c.path("user").asInt() != uid && p.path("user").asInt() != uid
                && !moderates(p.path("wall_type").asText(), p.path("wall_id").asInt(), uid)) {
            return denied();
        }
        for (Iterator<JsonNode> it = p.path("comments").elements(); it.hasNext(); ) {
            if (it.next() == c) {
                it.remove();
            }
        }
        return done();
    }

    // ---- groups ----

    private ObjectNode groupView(Req req, JsonNode g, int uid) {
        JsonNode owner = s.user(g.path("owner_id").asInt());
        return o().put("groupid", g.path("groupid").asInt()).put("name", g.path("name").asText())
                .put("grouptype", g.path("grouptype").asText()).put("description", g.path("description").asText(""))
                .put("who_should_join", g.path("who_should_join").asText("")).put("picture", g.path("picture").asText(""))
                .put("member_count", String.valueOf(g.path("members").size()))
                .put("is_member", Store.contains(g.path("members"), uid) ? 1 : 0).put("owner_id", g.path("owner_id").asInt())
                .put("owner_fullname", s.fullname(g.path("owner_id").asInt()))
                .put("owner_picture", owner == null ? "" : thumb(req, owner));
    }

    private Res myGroups(Req req, int uid) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode g : s.groups) {
            if (g.path("grouptype").asText().equals(req.p("grouptype")) && Store.contains(g.path("members"), uid)) {
                list.add(groupView(req, g, uid));
            }
        }
        return body(list);
    }

    private Res searchGroups(Req req, int uid) {
        String query = req.p("query") == null ? "" : req.p("query").trim().toLowerCase();
        boolean byId = "0".equals(req.p("searchfield"));
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode g : s.groups) {
            if (!g.path("grouptype").asText().equals(req.p("grouptype"))) {
                continue;
            }
            boolean match = query.isEmpty() || (byId ? g.path("groupid").asText().equals(query)
                    : (g.path("name").asText() + " " + g.path("description").asText()).toLowerCase().contains(query));
            if (match) {
                list.add(groupView(req, g, uid));
            }
        }
        return body(list);
    }

    private Res groupAction(Req req, int uid) {
        ObjectNode g = s.group(req.i("group_id", -1));
        if (g == null) {
            return missing("group");
        }
        ArrayNode members = Store.arr(g, "members");
        if ("join".equals(req.p("action"))) {
            if (!"community".equals(g.path("grouptype").asText())) {
                return denied();
            }
            Store.remove(members, uid);
            members.add(uid);
            if (g.path("owner_id").asInt() != uid) {
                ObjectNode filter = o().put("groupid", g.path("groupid").asInt()).put("grouptype", g.path("grouptype").asText())
                        .put("groupName", g.path("name").asText());
                notify(g.path("owner_id").asInt(), "joins-group", uid, o().put("groupid", String.valueOf(g.path("groupid").asInt()))
                        .put("group_name", g.path("name").asText()).set("filterdata", Store.JSON.createArrayNode().add(filter)));
            }
        } else if ("remove".equals(req.p("action"))) {
            Store.remove(members, uid);
        } else {
            return denied();
        }
        return done();
    }

    private ObjectNode memberView(Req req, JsonNode u, int uid) {
        int id = u.path("id").asInt();
        ObjectNode me = s.user(uid);
        boolean sent = Store.contains(u.path("requests"), uid);
        int mutual = 0;
        for (JsonNode c : u.path("contacts")) {
            mutual += Store.contains(me.path("contacts"), c.asInt()) ? 1 : 0;
        }
        boolean online = false;
        for (long[] sess : s.sessions.values()) {
            online |= sess[0] == id;
        }
        return o().put("userid", id).put("fullname", s.fullname(id)).put("firstname", u.path("firstname").asText())
                .put("lastname", u.path("lastname").asText()).put("email", u.path("email").asText())
                .put("picture", u.path("picture").asText("")).put("picture_thumbnail_url", thumb(req, u))
                .put("access", 1).put("iscontact", Store.contains(u.path("contacts"), uid) ? 1 : 0)
                .put("reqsent", sent ? 1 : 0).put("request_sent", sent ? 1 : 0).put("isonline", online ? 1 : 0)
                .put("aim", u.path("contact_aim").asText("")).put("gtalk", u.path("contact_gtalk").asText(""))
                .put("skype", u.path("contact_skype").asText("")).put("twitter", u.path("contact_twitter").asText(""))
                .put("linkedin", u.path("contact_linkedin").asText("")).put("yahoo", u.path("contact_yahoo").asText(""))
                .put("msn", u.path("contact_msn").asText("")).put("num_mutual_contacts", mutual);
    }

    private Res members(Req req, int uid) {
        JsonNode g = s.group(req.i("group_id", -1));
        if (g == null) {
            return missing("group");
        }
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode m : g.path("members")) {
            list.add(memberView(req, s.user(m.asInt()), uid));
        }
        return body(list);
    }

    // ---- profile and contacts ----

    private static final String[] PROFILE_FIELDS = {"firstname", "lastname", "gender", "city", "state", "country",
            "contact_email", "contact_phone", "contact_msn", "contact_yahoo", "contact_aim", "contact_gtalk", "contact_skype",
            "contact_url", "contact_twitter", "contact_linkedin", "picture"};

    private Res profile(Req req, int uid) {
        int target = req.i("targetuserid", uid);
        JsonNode u = s.user(target);
        if (u == null) {
            return missing("user");
        }
        ObjectNode r = o().put("userid", target);
        for (String f : PROFILE_FIELDS) {
            r.put(f, u.path(f).asText(""));
        }
        r.put("picture_thumbnail_url", thumb(req, u));
        String state = Store.contains(u.path("contacts"), uid) ? "contact"
                : Store.contains(u.path("requests"), uid) ? "sent"
                : Store.contains(s.user(uid).path("requests"), target) ? "approve" : target == uid ? "self" : "not contact";
        List<String> courses = new ArrayList<>();
        for (JsonNode c : s.courses) {
            if (!s.myCourseGroups(c, target).isEmpty()) {
                courses.add(c.path("fullname").asText());
            }
        }
        List<String> groups = new ArrayList<>();
        for (JsonNode g : s.groups) {
            if (Store.contains(g.path("members"), target)) {
                groups.add(g.path("name").asText());
            }
        }
        r.put("profile_request_state", state).put("courses", String.join(", ", courses)).put("social_groups", String.join(", ", groups));
        r.putArray("personal_info").add(u.path("personal_info").isObject() ? u.path("personal_info").deepCopy() : o());
        r.putArray("educational_info").add(u.path("educational_info").isObject() ? u.path("educational_info").deepCopy() : o());
        if (u.path("contact_availability").isObject()) {
            r.set("contact_availability", u.path("contact_availability").deepCopy());
        }
        return body(r);
    }

    private Res updateProfile(Req req, ObjectNode me) throws IOException {
        for (String f : PROFILE_FIELDS) {
            String v = req.p(f);
            if (v != null && !("lastname".equals(f) && v.isEmpty())) {
                me.put(f, v);
            }
        }
        String[][] json = {{"personalinfo", "personal_info"}, {"eduinfo", "educational_info"}, {"contact_availability", "contact_availability"}};
        for (String[] j : json) {
            if (req.p(j[0]) != null && !req.p(j[0]).isEmpty()) {
                me.set(j[1], Store.JSON.readTree(req.p(j[0])));
            }
        }
        return body(o().put("status", "ok"));
    }

    private Res contacts(Req req, int uid) {
        JsonNode u = s.user(req.i("targetuserid", uid));
        if (u == null) {
            return missing("user");
        }
        int offset = Math.max(0, req.i("offset", 0));
        int limit = req.i("limit", 50) <= 0 ? 50 : req.i("limit", 50);
        ObjectNode r = o();
        ArrayNode list = r.putArray("contacts");
        JsonNode ids = u.path("contacts");
        for (int i = offset; i < ids.size() && i < offset + limit; i++) {
            list.add(memberView(req, s.user(ids.get(i).asInt()), uid));
        }
        return body(r);
    }

    private Res contactAction(Req req, int uid) {
        ObjectNode other = s.user(req.i("contactid", -1));
        ObjectNode me = s.user(uid);
        if (other == null || other == me) {
            return missing("user");
        }
        int oid = other.path("id").asInt();
        switch (req.p("action") == null ? "" : req.p("action")) {
            case "add":
                if (Store.contains(me.path("requests"), oid)) {
                    return contactConfirm(me, other);
                }
                if (!Store.contains(other.path("contacts"), uid) && !Store.contains(other.path("requests"), uid)) {
                    Store.arr(other, "requests").add(uid);
                    notify(oid, "request-contact", uid, o().put("profilename", s.fullname(uid)));
                }
                break;
            case "confirm":
                if (!Store.contains(me.path("requests"), oid)) {
                    return denied();
                }
                return contactConfirm(me, other);
            case "ignore":
                Store.remove(Store.arr(me, "requests"), oid);
                break;
            case "remove":
                Store.remove(Store.arr(me, "contacts"), oid);
                Store.remove(Store.arr(other, "contacts"), uid);
                Store.remove(Store.arr(other, "requests"), uid);
                break;
            default:
                return denied();
        }
        return body(o().put("status", "ok"));
    }

    private Res contactConfirm(ObjectNode me, ObjectNode other) {
        int uid = me.path("id").asInt(), oid = other.path("id").asInt();
        Store.remove(Store.arr(me, "requests"), oid);
        Store.arr(me, "contacts").add(oid);
        Store.arr(other, "contacts").add(uid);
        notify(oid, "confirm-contact", uid, o().put("profilename", s.fullname(uid)));
        return body(o().put("status", "ok"));
    }

    private Res postMedia(Req req, int uid) {
        String entry = req.p("entry_id");
        if (entry == null || entry.isEmpty()) {
            return Res.json(400, o().put("error", "missing_entry_id"));
        }
        int id = s.nextId();
        s.media.addObject().put("context_id", String.valueOf(id)).put("user", uid).put("entry_id", entry)
                .put("title", req.p("title") == null ? "" : req.p("title"))
                .put("media_type", "video".equals(req.p("type")) ? "video" : "photo").put("time", System.currentTimeMillis());
        return Res.json(o().put("context_id", String.valueOf(id)));
    }

    // ---- notifications, settings, support ----

    private static final java.util.Map<String, String> MESSAGE_NAMES = java.util.Map.of(
            "comments-mypost", "wallnotif-commentsmypost-group-dynamic",
            "comments-mypost/profile", "wallnotif-postcommentprofilewall-commentmypost-dynamic",
            "post-comment-mywall/profile", "wallnotif-postcommentmywall-post",
            "joins-group", "wallnotif-joinsgroup-memberjoined-dynamic");

    void notify(int userId, String type, int from, ObjectNode data) {
        data.put("poster_lms_userid", String.valueOf(from)).put("poster_fullname", s.fullname(from)).put("message_type", type);
        // the app's inbox words each type by its message name and reads the poster's profile from filterdata
        String name = MESSAGE_NAMES.get(type + ("profile".equals(data.path("wall_type").asText()) ? "/profile" : ""));
        if (!data.has("message_name") && name != null) data.put("message_name", name);
        if (!data.has("filterdata")) data.putArray("filterdata").addObject().put("profileid", from).put("profileName", s.fullname(from));
        ObjectNode n = s.notifications.addObject().put("id", s.nextId()).put("user_id", userId).put("type", type)
                .put("time", System.currentTimeMillis()).put("seen", false);
        n.set("data", data);
    }

    int unseen(int uid) {
        int count = 0;
        for (JsonNode n : s.notifications) {
            count += n.path("user_id").asInt() == uid && !n.path("seen").asBoolean() ? 1 : 0;
        }
        return count;
    }

    private ArrayNode notificationSettings(ObjectNode me) {
        ArrayNode result = s.settings.path("notification_settings").deepCopy();
        for (JsonNode item : result) {
            JsonNode own = me.path("notification_settings").path(item.path("type").asText());
            if (own.isObject()) {
                for (String f : new String[]{"push", "email", "online"}) {
                    if (own.has(f)) {
                        ((ObjectNode) item).put(f, own.path(f).asInt());
                    }
                }
            }
        }
        return result;
    }

    private Res postSettings(Req req, ObjectNode me) throws IOException {
        String json = req.p("notify_opts_json");
        if (json == null || json.isEmpty()) {
            return Res.json(400, o().put("error", "missing_notify_opts_json"));
        }
        JsonNode posted = Store.JSON.readTree(json);
        ObjectNode own = Store.obj(me, "notification_settings");
        for (JsonNode item : posted.path("notifications")) {
            ObjectNode o = Store.obj(own, item.path("type").asText());
            for (Iterator<Map.Entry<String, JsonNode>> it = item.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> f = it.next();
                if (!f.getValue().isNull() && !"type".equals(f.getKey()) && !"lms_title".equals(f.getKey())) {
                    o.put(f.getKey(), f.getValue().asInt());
                }
            }
        }
        return done();
    }

    private ObjectNode support(ObjectNode me) {
        ObjectNode r = s.settings.path("support_info").deepCopy();
        r.put("role", me.path("highest_role").asInt() >= 5 ? "student" : "teacher");
        return r;
    }
}
