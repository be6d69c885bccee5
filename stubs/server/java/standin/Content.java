// Local stand-in server (not the product's server): new grade book, guided discussions, input forms and Carnegie Hall
// segments of the web API and site, answered from the Store.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

import static standin.StandInServer.o;

final class Content {
    /** The grade book's times: UTC, with no offset. */
    private static final DateTimeFormatter GRADE_BOOK_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);
    private final Store s;
    private final Lms mLms;

    Content(Store store, Lms lms) {
        s = store;
        mLms = lms;
    }

    private static ObjectNode ref(String id, String type) {
        return o().set("data", o().put("id", id).put("type", type));
    }

    private JsonNode grade(JsonNode course, int moduleId, int uid) {
        for (JsonNode g : course.path("grades")) {
            if (g.path("userid").asInt() == uid && g.path("moduleid").asInt() == moduleId) {
                return g;
            }
        }
        return null;
    }

    /** Web API paths of the grade book; null when the path is not one of them. */
    Res grades(Req req, int uid, String path) {
        String[] p = path.split("/");
        if (path.matches("courses/\\d+/sections/\\d+/grades(/score_to_date)?")) {
            JsonNode c = s.course(Integer.parseInt(p[1]));
            JsonNode g = s.courseGroup(Integer.parseInt(p[3]));
            if (c == null || g == null || s.courseOfGroup(g.path("id").asInt()) != c || !s.inCourseGroup(g, uid)) {
                return Res.error(404, "section_not_found");
            }
            ObjectNode r = o();
            ArrayNode data = r.putArray("data"), included = r.putArray("included");
            double earned = 0, possible = 0;
            for (JsonNode sec : c.path("sections")) {
                for (JsonNode m : sec.path("modules")) {
                    if (!m.has("grade_max")) {
                        continue;
                    }
                    String id = m.path("moduleid").asText();
                    JsonNode gr = grade(c, m.path("moduleid").asInt(), uid);
                    ObjectNode rel = data.addObject().put("id", "row-" + id).put("type", "grade_rows").putObject("relationships");
                    rel.set("ap_grade_item", ref(id, "ap_grade_items"));
                    rel.set("grade_calculation", ref("calc-" + id, "grade_book_common_grades_grade_calculations"));
                    included.addObject().put("id", id).put("type", "ap_grade_items").putObject("attributes")
                            .put("name", m.path("instancename").asText()).put("weight", 1).put("scale", m.path("grade_max").asDouble())
                            .put("full_credit_score", m.path("grade_max").asDouble()).put("credit_no_credit", false)
                            .put("allow_extra_credit", false).put("course_module_name", m.path("instancename").asText())
                            .put("item_type", "quiz".equals(m.path("moduletype").asText()) ? "quiz" : "aio")
                            .put("percent_of_course", 1.0 / Math.max(1, c.path("sections").findValues("grade_max").size()))
                            .put("group_gradable", false);
                    included.addObject().put("id", "calc-" + id).put("type", "grade_book_common_grades_grade_calculations")
                            .putObject("attributes").put("included_in_calculation", gr != null).put("dropped", false)
                            .put("percent_to_date", gr == null ? 0 : gr.path("rawgrade").asDouble() * 100 / m.path("grade_max").asDouble());
                    if (gr != null) {
                        rel.set("ap_grade_item_response", ref(id + "-" + uid, "ap_grade_item_responses"));
                        included.addObject().put("id", id + "-" + uid).put("type", "ap_grade_item_responses").putObject("attributes")
                                .put("score", gr.path("rawgrade").asDouble()).put("feedback", gr.path("feedback").asText(""))
                                .put("published", true).put("published_updated_at", GRADE_BOOK_TIME.format(Instant.ofEpochMilli(gradedAt(gr))));
                        earned += gr.path("rawgrade").asDouble();
                        possible += m.path("grade_max").asDouble();
                    }
                }
            }
            if (p.length == 6) {
                ObjectNode score = o();
                score.putObject("data").put("type", "grade_book_common_grades_score_to_dates").putObject("attributes")
                        .put("score_to_date", possible == 0 ? 0 : earned / possible);
                return Res.json(score);
            }
            return Res.json(r);
        }
        if (!path.matches("grades/\\d+/(response|aio|files|live_session|files/\\d+/url)")) {
            return null;
        }
        ObjectNode[] found = s.module(Integer.parseInt(p[1]));
        if (found == null || s.myCourseGroups(found[0], uid).isEmpty()) {
            return Res.error(404, "grade_item_not_found");
        }
        JsonNode m = found[2];
        JsonNode gr = grade(found[0], m.path("moduleid").asInt(), uid);
        ObjectNode r = o();
        ArrayNode included = r.putArray("included");
        String id = p[1] + "-" + uid;
        switch (p[2]) {
            case "response":
                if (gr != null) {
                    included.addObject().put("id", id).put("type", "ap_grade_item_responses").putObject("attributes")
                            .put("feedback", gr.path("feedback").asText("")).put("group_response", false);
                }
                return Res.json(r);
            case "aio":
                if (gr != null) {
                    ObjectNode a = included.addObject().put("id", "sub-" + id).put("type", "moodle_assignment_submissions").putObject("attributes")
                            .put("assignment_id", m.path("instanceid").asInt()).put("assignment_submission_id", m.path("moduleid").asInt() * 100 + uid)
                            .put("tii_enabled", false).put("student_text", gr.path("student_text").asText(""))
                            .put("teacher_text", gr.path("feedback").asText("")).put("submission_state", "submitted")
                            .put("timemodified", gradedAt(gr) / 1000).put("feedback", gr.path("feedback").asText(""))
                            .put("group_response", false);
                    if (gr.path("files").size() > 0) {
                        a.put("filename", gr.path("files").get(0).path("filename").asText())
                                .put("api_download_url", req.base + "/api/v1/grades/" + p[1] + "/files/0/url");
                    }
                }
                return Res.json(r);
            case "files":
                if (p.length == 5) {
                    int n = Integer.parseInt(p[3]);
                    return gr == null || n >= gr.path("files").size() ? Res.error(404, "file_not_found")
                            : Res.json(o().put("file-url", req.base + "/gradefiles/" + p[1] + "/" + uid + "/" + n + "/"
                                    + gr.path("files").get(n).path("filename").asText()));
                }
                ArrayNode data = r.putArray("data");
                for (int i = 0; gr != null && i < gr.path("files").size(); i++) {
                    JsonNode f = gr.path("files").get(i);
                    ObjectNode d = data.addObject();
                    d.putObject("attributes").put("notification_count", 0);
                    d.putObject("relationships").set("file", ref("file-" + id + "-" + i, "moodle_files"));
                    included.addObject().put("id", "file-" + id + "-" + i).put("type", "moodle_files").putObject("attributes")
                            .put("filename", f.path("filename").asText()).put("timemodified", gradedAt(gr) / 1000)
                            .put("api_download_url", req.base + "/api/v1/grades/" + p[1] + "/files/" + i + "/url")
                            .put("assignment_submission_id", m.path("moduleid").asInt() * 100 + uid).put("similarityscore", 0).put("statuscode", "ok");
                }
                return Res.json(r);
            default:
                JsonNode ls = null;
                for (JsonNode x : found[0].path("livesessions")) {
                    ls = x.path("id").asInt() == m.path("live_session_id").asInt() ? x : ls;
                }
                if (ls != null) {
                    ObjectNode d = r.putObject("data");
                    d.putObject("attributes").put("time_attended", gr == null ? "" : gr.path("time_attended").asText(""));
                    d.putObject("relationships").set("moodle_event", ref("event-" + ls.path("id").asInt(), "moodle_events"));
                    included.addObject().put("id", "event-" + ls.path("id").asInt()).put("type", "moodle_events").putObject("attributes")
                            .put("name", ls.path("name").asText()).put("time_start", ls.path("time").asLong() / 1000);
                }
                return Res.json(r);
        }
    }

    private static long gradedAt(JsonNode grade) {
        return System.currentTimeMillis() - grade.path("hours_ago").asLong() * 3600_000L;
    }

    /** The submitted file of a grade: /gradefiles/<module>/<user>/<n>/<file name>. */
    Res gradeFile(String[] p, int uid) {
        ObjectNode[] found = p.length == 6 ? s.module(Integer.parseInt(p[2])) : null;
        JsonNode gr = found == null || Integer.parseInt(p[3]) != uid ? null : grade(found[0], found[2].path("moduleid").asInt(), uid);
        JsonNode f = gr == null ? null : gr.path("files").get(Integer.parseInt(p[4]));
        return f == null ? Res.error(404, "file_not_found") : Res.text(200, "text/plain; charset=utf-8", f.path("content").asText());
    }

    // ---- guided discussions and input forms (web API) ----

    /** Web API paths of guided discussions and forms; null when the path is not one of them. */
    Res discussions(Req req, ObjectNode me, String path) {
        int uid = me.path("id").asInt();
        String[] p = path.split("/");
        if (path.matches("guided_discussions/[^/]+") && "GET".equals(req.method)) {
            JsonNode d = s.data.path("discussions").path(p[1]);
            return d.isObject() ? Res.json(d) : Res.error(404, "discussion_not_found");
        }
        if (path.matches("courses/\\d+/forms/[^/]+")) {
            JsonNode form = s.data.path("forms").path(p[3]);
            if (!form.isObject()) {
                return Res.error(404, "form_not_found");
            }
            ObjectNode answers = Store.obj(Store.obj(s.data, "form_answers"), p[1] + "/" + p[3]);
            if ("POST".equals(req.method)) {
                if (req.json == null || !req.json.isObject()) {
                    return Res.error(400, "json_expected");
                }
                if (answers.has(String.valueOf(uid)) && !form.path("answers_are_editable").asBoolean(true)) {
                    return Res.error(403, "answers_not_editable");
                }
                answers.set(String.valueOf(uid), req.json.path("questions"));
                return Res.json(o().put("status", "ok"));
            }
            ObjectNode r = form.deepCopy();
            JsonNode mine = answers.path(String.valueOf(uid));
            r.put("answered", mine.isArray());
            for (JsonNode q : r.path("questions")) {
                for (JsonNode a : mine) {
                    if (a.path("_id").asText().equals(q.path("_id").asText())) {
                        ((ObjectNode) q).set("answer", a.path("answer"));
                    }
                }
            }
            return Res.json(r);
        }
        if (!path.matches("courses/\\d+/sections/\\d+/modules/\\d+/guided_discussions/[^/]+/.+")) {
            return null;
        }
        String key = p[7] + "/" + p[5];
        ObjectNode all = Store.obj(Store.obj(s.data, "gd_answers"), key);
        ArrayNode comments = Store.arr(Store.obj(s.data, "gd_comments"), key);
        ArrayNode recs = Store.arr(Store.obj(s.data, "gd_recommendations"), key);
        String rest = String.join("/", java.util.Arrays.copyOfRange(p, 8, p.length));
        String m = req.method;
        if (rest.equals("answers") && "GET".equals(m)) {
            JsonNode mine = all.path(String.valueOf(uid));
            return Res.json(mine.isObject() ? mine : o().put("submitted", false).set("cards", Store.JSON.createArrayNode()));
        }
        if (rest.equals("answers") && "PUT".equals(m)) {
            if (req.json == null || !req.json.isObject()) {
                return Res.error(400, "json_expected");
            }
            ObjectNode posted = req.json.deepCopy();
            for (JsonNode card : posted.path("cards")) {
                for (JsonNode a : card.path("answers")) {
                    if (a.path("id").asText("").isEmpty()) {
                        ((ObjectNode) a).put("id", "ans-" + s.nextId());
                    }
                }
            }
            all.set(String.valueOf(uid), posted);
            return Res.json(posted);
        }
        if (rest.equals("comments") && "GET".equals(m)) {
            return Res.json(commentWrapper(req, p, all, comments, recs));
        }
        if (rest.equals("comments") && "POST".equals(m)) {
            String answerId = req.p("answer_id");
            if (answerId == null || answerId.isEmpty() || req.p("body") == null) {
                return Res.error(400, "answer_id_and_body_required");
            }
            int id = s.nextId();
            comments.addObject().put("id", String.valueOf(id)).put("answer_id", answerId).put("parent_id", req.p("parent_id"))
                    .put("user", uid).put("body", req.p("body")).put("time", System.currentTimeMillis() / 1000).put("deleted", false);
            return Res.json(o().put("comment_id", String.valueOf(id)));
        }
        if (rest.matches("comments/[^/]+") && "DELETE".equals(m)) {
            ObjectNode c = Store.find(comments, "id", p[9].matches("\\d+") ? Long.parseLong(p[9]) : -1);
            if (c == null || c.path("user").asInt() != uid) {
                return Res.error(404, "comment_not_found");
            }
            c.put("deleted", true);
            return Res.json(o().put("status", "ok"));
        }
        if (rest.equals("recommendations") && "POST".equals(m)) {
            int id = s.nextId();
            recs.addObject().put("id", String.valueOf(id)).put("answer_id", req.p("answer_id"))
                    .put("comment_id", req.p("comment_id") == null ? "" : req.p("comment_id")).put("user", uid);
            return Res.json(o().put("recommendation_id", String.valueOf(id)));
        }
        if (rest.matches("recommendations/[^/]+") && "DELETE".equals(m)) {
            for (Iterator<JsonNode> it = recs.elements(); it.hasNext(); ) {
                JsonNode r = it.next();
                if (r.path("id").asText().equals(p[9]) && r.path("user").asInt() == uid) {
                    it.remove();
                    return Res.json(o().put("status", "ok"));
                }
            }
            return Res.error(404, "recommendation_not_found");
        }
        return Res.error(404, "not_found");
    }

    private ObjectNode userItem(Req req, int userId) {
        return o().put("id", String.valueOf(userId)).put("name", s.fullname(userId)).put("thumbnail_url", mLms.thumb(req, s.user(userId)));
    }

    private ArrayNode recommendationsOf(Req req, ArrayNode recs, String answerId, String commentId) {
        ArrayNode r = Store.JSON.createArrayNode();
        for (JsonNode x : recs) {
            if (x.path("answer_id").asText().equals(answerId) && x.path("comment_id").asText().equals(commentId)) {
                r.addObject().put("id", x.path("id").asText()).put("user_id", x.path("user").asText())
                        .set("user", userItem(req, x.path("user").asInt()));
            }
        }
        return r;
    }

    private ObjectNode commentWrapper(Req req, String[] p, ObjectNode all, ArrayNode comments, ArrayNode recs) {
        ObjectNode r = o();
        ArrayNode results = r.putArray("results"), list = r.putArray("comments");
        JsonNode course = s.course(Integer.parseInt(p[1]));
        for (Iterator<String> it = all.fieldNames(); it.hasNext(); ) {
            String userId = it.next();
            JsonNode a = all.path(userId);
            ObjectNode res = results.addObject().put("guided_discussion_id", p[7]).put("section_id", p[3]).put("module_id", p[5])
                    .put("course_id", p[1]).put("submitted", a.path("submitted").asBoolean()).put("user_id", userId);
            res.set("cards", a.path("cards"));
            res.set("user", userItem(req, Integer.parseInt(userId)));
            for (JsonNode card : a.path("cards")) {
                String answerId = card.path("answers").path(0).path("id").asText("");
                if (answerId.isEmpty()) {
                    continue;
                }
                ObjectNode dto = list.addObject().put("parent_id", answerId);
                ArrayNode answerRecs = recommendationsOf(req, recs, answerId, "");
                dto.put("num_recommendations", answerRecs.size()).set("recommendations", answerRecs);
                ArrayNode items = dto.putArray("comments");
                for (JsonNode c : comments) {
                    if (!c.path("answer_id").asText().equals(answerId)) {
                        continue;
                    }
                    int author = c.path("user").asInt();
                    ArrayNode cRecs = recommendationsOf(req, recs, answerId, c.path("id").asText());
                    ObjectNode item = items.addObject().put("id", c.path("id").asText()).put("body", c.path("body").asText())
                            .put("parentId", c.path("parent_id").asText("")).put("timestamp", c.path("time").asLong())
                            .put("user_id", String.valueOf(author)).put("deleted", c.path("deleted").asBoolean())
                            .put("num_recommendations", cRecs.size())
                            .put("permissions", course != null && s.isInstructor(course, author) ? "teacher" : "");
                    item.set("user", userItem(req, author));
                    item.putArray("attachments");
                    item.set("recommendations", cRecs);
                }
            }
        }
        return r;
    }

    // ---- Carnegie Hall (site /content/api/) ----

    /** Site paths under /content/api/; null when the path is not one of them. */
    Res carnegieHall(Req req, ObjectNode me, String path) {
        String[] p = path.split("/");
        String m = req.method;
        String uuid = me.path("uuid").asText();
        ArrayNode subs = Store.arr(s.data, "ch_submissions");
        if (path.matches("segments/[^/]+") && "GET".equals(m)) {
            JsonNode seg = s.data.path("segments").path(p[1]);
            if (!seg.isObject()) {
                return Res.error(404, "segment_not_found");
            }
            ObjectNode r = o();
            r.set("segment", seg);
            ArrayNode mine = r.putArray("submissions");
            for (JsonNode x : subs) {
                if (x.path("user_uuid").asText().equals(uuid) && x.path("segment").asText().equals(seg.path("id").asText())) {
                    mine.add(x);
                }
            }
            return Res.json(r);
        }
        if (path.matches("segments/[^/]+/elements/\\d+/submissions(/\\d+)?")) {
            int element = Integer.parseInt(p[3]);
            if ("GET".equals(m) && p.length == 5) {
                ArrayNode r = Store.JSON.createArrayNode();
                for (JsonNode x : subs) {
                    if (x.path("element_id").asInt() == element && !x.path("user_uuid").asText().equals(uuid)) {
                        r.add(x);
                    }
                }
                return Res.json(r);
            }
            if ("POST".equals(m) && p.length == 5) {
                return Res.json(submission(subs, p[1], element, uuid));
            }
            if ("PUT".equals(m) && p.length == 6) {
                ObjectNode x = Store.find(subs, "id", Long.parseLong(p[5]));
                if (x == null || !x.path("user_uuid").asText().equals(uuid)) {
                    return Res.error(404, "submission_not_found");
                }
                // the posted value is JSON
                try {
                    return Res.json(answer(x, Store.JSON.readTree(req.p("value") == null ? "{}" : req.p("value"))));
                } catch (java.io.IOException e) {
                    return Res.error(400, "value_not_json");
                }
            }
        }
        if (path.matches("segments/[^/]+/submissions") && "POST".equals(m)) {
            // answers given offline, one per element: each goes into the user's submission of that element, as its PUT does
            for (JsonNode v : req.json == null ? o() : req.json.path("submissions")) {
                ObjectNode x = null;
                for (JsonNode y : subs) {
                    if (y.path("user_uuid").asText().equals(uuid) && y.path("element_id").asInt() == v.path("element_id").asInt()) {
                        x = (ObjectNode) y;
                    }
                }
                answer(x == null ? submission(subs, p[1], v.path("element_id").asInt(), uuid) : x, v);
            }
            return Res.ok();
        }
        if (path.matches("submissions/\\d+/comments") && "POST".equals(m)) {
            ObjectNode x = Store.find(subs, "id", Long.parseLong(p[1]));
            if (x == null || req.p("body") == null) {
                return Res.error(404, "submission_not_found");
            }
            long now = System.currentTimeMillis();
            Store.arr(x, "comments").addObject().put("id", s.nextId()).put("uuid", java.util.UUID.randomUUID().toString()).put("deleted", 0)
                    .put("created_at", s.format(now, "yyyy-MM-dd'T'HH:mm:ssXXX")).put("last_modified_at", s.format(now, "yyyy-MM-dd'T'HH:mm:ssXXX"))
                    .put("timestamp", now / 1000).put("html", req.p("body")).put("user_uuid", uuid).putArray("recommendations");
            ArrayNode r = Store.JSON.createArrayNode();
            ObjectNode thread = r.addObject().put("id", x.path("id").asInt()).put("uuid", x.path("uuid").asText()).put("deleted", 0)
                    .put("created_at", x.path("created_at").asText()).put("last_modified_at", s.format(now, "yyyy-MM-dd'T'HH:mm:ssXXX"))
                    .put("timestamp", now / 1000);
            thread.set("comments", x.path("comments"));
            thread.putArray("recommendations");
            return Res.json(r);
        }
        return null;
    }

    /** A new, unanswered submission of the user for the element, as the element's first view makes it. */
    private ObjectNode submission(ArrayNode subs, String segment, int element, String uuid) {
        ObjectNode x = subs.addObject().put("id", s.nextId()).put("uuid", java.util.UUID.randomUUID().toString()).put("element_id", element)
                .put("segment", segment).put("user_uuid", uuid).put("value", "").put("viewed", 1).put("completed", 0).put("correct", 0)
                .put("attempts", 0).put("created_at", s.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ssXXX"));
        x.putArray("answer_submissions");
        x.putArray("comments");
        return x;
    }

    /** Completes the submission with the answer v: a text answer becomes its value, option answers its answer_submissions. */
    private ObjectNode answer(ObjectNode x, JsonNode v) {
        x.put("value", v.path("answer").asText("")).put("completed", 1).put("attempts", x.path("attempts").asInt() + 1);
        ArrayNode given = x.putArray("answer_submissions");
        for (JsonNode a : v.path("answers")) {
            int correct = 0;
            for (JsonNode seg : s.data.path("segments")) {
                for (JsonNode o : seg.findValues("answer_options")) {
                    for (JsonNode opt : o) {
                        correct = opt.path("id").asInt() == a.path("answer_option_id").asInt() ? opt.path("correct").asInt() : correct;
                    }
                }
            }
            given.addObject().put("answer_option_id", a.path("answer_option_id").asInt()).put("value", a.path("value").asText(""))
                    .put("correct", correct);
        }
        return x;
    }
}
