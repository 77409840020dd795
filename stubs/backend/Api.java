/*
 * Part of the stand-in for the app's own web server (StubBackend), which can't be had here: the
 * endpoints it serves and their data, in memory.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the stub backend and the data they work on, all in memory. Each endpoint takes
 * the request's form fields (and file parts) and answers a reply map that StubBackend writes as
 * JSON. Every answer carries "result": "success" or "failure" (fetch_album also "satus").
 */
final class Api {

    /** Users per users_list page; pages count from 0. */
    static final int PAGE_SIZE = 10;
    /** Feeds per feed page when the request names no limit. */
    static final int FEED_LIMIT = 10;

    /** The profile fields a user row carries, as the app's JsonParser reads them. */
    private static final String[] PROFILE_KEYS = {"facebookid", "name", "emailid", "gender", "dob",
            "country", "state", "city", "countrycode", "contactno", "aboutus", "profilepicurl"};
    private static final String[] EDITABLE_KEYS = {"name", "emailid", "gender", "dob", "country",
            "state", "city", "countrycode", "contactno", "aboutus"};

    private static final class User {
        final int id;
        final Map<String, String> fields = new HashMap<>();
        boolean online;
        final Set<Integer> profileLikedBy = new LinkedHashSet<>();
        /** friend id -> time liked / disliked on the Match cards, oldest first. */
        final Map<Integer, Long> matchLiked = new LinkedHashMap<>();
        final Map<Integer, Long> matchDisliked = new LinkedHashMap<>();
        /** question id -> answer id. */
        final Map<Integer, Integer> answers = new HashMap<>();
        /** plan id -> activation. */
        final Map<String, PlanUse> plans = new HashMap<>();
        /** album pictures: {id, url}. */
        final List<String[]> album = new ArrayList<>();

        User(int id) {
            this.id = id;
        }

        String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }
    }

    private static final class PlanUse {
        long activatedAt;
        long expiresAt;
        String expiryText;
    }

    private static final class Feed {
        int id;
        int userId;
        String text;
        String imageUrl;
        long time;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    private static final class Comment {
        int id;
        int feedId;
        int userId;
        String message;
        String timestamp;
    }

    private static final class Question {
        int id;
        String text;
        final Map<Integer, String> answers = new LinkedHashMap<>();
    }

    static final class Media {
        final byte[] bytes;
        final String type;

        Media(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final String baseUrl;
    private final List<Question> questions = new ArrayList<>();
    private final List<Map<String, Object>> plans = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Feed> feeds = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final Map<Integer, Media> media = new HashMap<>();
    private int nextUserId = 1, nextFeedId = 1, nextCommentId = 1, nextAlbumId = 1, nextMediaId = 1;

    /** Reads the question set and the plan list (JSON arrays) from the given files. */
    @SuppressWarnings("unchecked")
    Api(String baseUrl, Path questionFile, Path planFile) throws IOException {
        this.baseUrl = baseUrl;
        for (Object item : (List<Object>) Json.parse(read(questionFile))) {
            Map<String, Object> q = (Map<String, Object>) item;
            Question question = new Question();
            question.id = ((Number) q.get("qid")).intValue();
            question.text = (String) q.get("question");
            for (Object a : (List<Object>) q.get("answers")) {
                Map<String, Object> answer = (Map<String, Object>) a;
                question.answers.put(((Number) answer.get("answerid")).intValue(), (String) answer.get("answer"));
            }
            questions.add(question);
        }
        for (Object item : (List<Object>) Json.parse(read(planFile))) {
            plans.add((Map<String, Object>) item);
        }
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    synchronized Media media(int id) {
        return media.get(id);
    }

    /** Answers the endpoint /api/{name}, or null when there is no such endpoint. */
    synchronized Map<String, Object> call(String name, Multipart request) {
        Map<String, String> p = request.fields;
        switch (name) {
            case "signup_fb": return signUpFb(p);
            case "get_user_info": return getUserInfo(p);
            case "user_profile": return userProfile(p);
            case "pic_upload": return picUpload(request);
            case "upload_album": return uploadAlbum(request);
            case "fetch_album": return fetchAlbum(p);
            case "signout": return signOut(p);
            case "users_list": return usersList(p);
            case "feature_me": return featureMe(p);
            case "match_profiles": return matchProfiles(p);
            case "match_like": return matchChoice(p, true);
            case "match_dislike": return matchChoice(p, false);
            case "match_like_list": return matchList(p, true);
            case "match_dislike_list": return matchList(p, false);
            case "profile_like": return profileLike(p);
            case "feed": return feedList(p);
            case "feed_upload": return feedUpload(request);
            case "feed_like": return feedLike(p);
            case "feed_report": return feedReport(p);
            case "user_feed_info": return userFeedInfo(p);
            case "get_comment": return getComments(p);
            case "add_comment": return addComment(p);
            case "update_comment": return updateComment(p);
            case "delete_comment": return deleteComment(p);
            case "get_question": return getQuestions();
            case "insert_answer": return insertAnswer(p);
            case "user_answer": return userAnswers(p);
            case "fetch_plans": return fetchPlans(p);
            case "update_plans": return updatePlan(p);
            case "send_msg": return sendMessage(request);
            default: return null;
        }
    }

    // ---- users -------------------------------------------------------------------------------

    private Map<String, Object> signUpFb(Map<String, String> p) {
        String facebookId = str(p, "facebookid").trim();
        if (facebookId.isEmpty()) return fail("facebookid missing");
        User user = null;
        for (User u : users.values()) {
            if (u.get("facebookid").equals(facebookId)) user = u;
        }
        if (user == null) {
            // A new account takes the sign-up's profile; a known one keeps its own.
            user = new User(nextUserId++);
            for (String key : PROFILE_KEYS) user.fields.put(key, str(p, key));
            user.fields.put("facebookid", facebookId);
            users.put(user.id, user);
        }
        for (String key : new String[]{"devicetoken", "devicetype", "Version"}) {
            if (p.containsKey(key)) user.fields.put(key, p.get(key));
        }
        user.online = true;
        Map<String, Object> reply = ok();
        reply.put("userid", String.valueOf(user.id));
        reply.put("quickbloxid", quickbloxId(user));
        return reply;
    }

    private Map<String, Object> getUserInfo(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        Map<String, Object> reply = ok();
        reply.put("list", userRow(user, null));
        return reply;
    }

    private Map<String, Object> userProfile(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        for (String key : EDITABLE_KEYS) {
            if (p.containsKey(key)) user.fields.put(key, p.get(key));
        }
        return ok();
    }

    private Map<String, Object> picUpload(Multipart request) {
        User user = user(request.fields, "userid");
        if (user == null) return fail("unknown user");
        byte[] image = image(request, "profileimage");
        if (image == null) return fail("no picture");
        String url = addMedia(image, imageType(image));
        user.fields.put("profilepicurl", url);
        Map<String, Object> reply = ok();
        reply.put("profilepicurl", url);
        return reply;
    }

    /**
     * Album pictures: userid, the picture (Base64 text in any other field, or a file part), and
     * an optional albumid of the user's picture it replaces.
     */
    private Map<String, Object> uploadAlbum(Multipart request) {
        User user = user(request.fields, "userid");
        if (user == null) return fail("unknown user");
        byte[] image = null;
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            if (image == null && file.getValue().length > 0) image = file.getValue();
        }
        for (Map.Entry<String, String> field : request.fields.entrySet()) {
            String key = field.getKey();
            if (image == null && !key.equals("userid") && !key.equals("albumid")) {
                image = base64(field.getValue());
            }
        }
        if (image == null) return fail("no picture");
        String url = addMedia(image, imageType(image));
        String[] picture = null;
        for (String[] p : user.album) {
            if (p[0].equals(str(request.fields, "albumid"))) picture = p;
        }
        if (picture == null) {
            picture = new String[]{String.valueOf(nextAlbumId++), url};
            user.album.add(picture);
        } else {
            picture[1] = url;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("image_url", picture[1]);
        data.put("id", picture[0]);
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> fetchAlbum(Map<String, String> p) {
        User user = user(p, "userid");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (user == null) {
            reply.put("satus", "0");
            reply.put("result", "failure");
            return reply;
        }
        List<Object> data = new ArrayList<>();
        for (String[] picture : user.album) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("image_url", picture[1]);
            row.put("id", picture[0]);
            data.add(row);
        }
        reply.put("satus", "1");
        reply.put("result", "success");
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> signOut(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        user.online = false;
        user.fields.put("devicetoken", "");
        return ok();
    }

    /** Meet's grid: everyone but the caller, filtered by gender and place, one page at a time. */
    private Map<String, Object> usersList(Map<String, String> p) {
        User viewer = user(p, "userid");
        List<Object> rows = new ArrayList<>();
        for (User u : users.values()) {
            if (u != viewer && matches(u, p)) rows.add(userRow(u, viewer));
        }
        int page = Math.max(0, number(str(p, "page"), 0));
        int from = Math.min(rows.size(), page * PAGE_SIZE);
        Map<String, Object> reply = ok();
        reply.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        return reply;
    }

    /** The featured strip: every user with an active plan. */
    private Map<String, Object> featureMe(Map<String, String> p) {
        User viewer = user(p, "userid");
        long now = System.currentTimeMillis();
        List<Object> rows = new ArrayList<>();
        for (User u : users.values()) {
            boolean active = false;
            for (PlanUse use : u.plans.values()) active |= use.expiresAt > now;
            if (active) rows.add(userRow(u, viewer));
        }
        Map<String, Object> reply = ok();
        reply.put("list", rows);
        return reply;
    }

    private Map<String, Object> profileLike(Map<String, String> p) {
        User user = user(p, "userid");
        User friend = user(p, "friendid");
        if (user == null || friend == null || user == friend) return fail("unknown user");
        return toggleLike(friend.profileLikedBy, user.id, "isProfileLike", "profilelike");
    }

    /** Likes or unlikes for the user; answers whether it is now liked and the count of likes. */
    private Map<String, Object> toggleLike(Set<Integer> likedBy, int userId, String likedKey, String countKey) {
        if (!likedBy.remove(userId)) likedBy.add(userId);
        Map<String, Object> reply = ok();
        reply.put(likedKey, likedBy.contains(userId) ? "1" : "0");
        reply.put(countKey, String.valueOf(likedBy.size()));
        return reply;
    }

    // ---- match -------------------------------------------------------------------------------

    /** Match cards: everyone but the caller and those the caller already liked or disliked. */
    private Map<String, Object> matchProfiles(Map<String, String> p) {
        User viewer = user(p, "userid");
        if (viewer == null) return fail("unknown user");
        List<Object> rows = new ArrayList<>();
        for (User u : users.values()) {
            if (u != viewer && !viewer.matchLiked.containsKey(u.id)
                    && !viewer.matchDisliked.containsKey(u.id) && matches(u, p)) {
                rows.add(userRow(u, viewer));
            }
        }
        Map<String, Object> reply = ok();
        reply.put("data", rows);
        return reply;
    }

    private Map<String, Object> matchChoice(Map<String, String> p, boolean like) {
        User user = user(p, "userid");
        User friend = user(p, "friendid");
        if (user == null || friend == null || user == friend) return fail("unknown user");
        user.matchLiked.remove(friend.id);
        user.matchDisliked.remove(friend.id);
        (like ? user.matchLiked : user.matchDisliked).put(friend.id, System.currentTimeMillis());
        return ok();
    }

    private Map<String, Object> matchList(Map<String, String> p, boolean like) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : (like ? user.matchLiked : user.matchDisliked).entrySet()) {
            Map<String, Object> row = userRow(users.get(e.getKey()), user);
            row.put("timestamp", String.valueOf(e.getValue()));
            rows.add(row);
        }
        Collections.reverse(rows); // newest first
        Map<String, Object> reply = ok();
        reply.put("data", rows);
        return reply;
    }

    // ---- feeds -------------------------------------------------------------------------------

    /**
     * A page of feeds, newest first: with no feedid the newest {limit}; choice "latest" the
     * {limit} feeds just newer than feedid; otherwise ("prev") the {limit} just older.
     */
    private Map<String, Object> feedList(Map<String, String> p) {
        User viewer = user(p, "userid");
        int limit = number(str(p, "limit"), FEED_LIMIT);
        if (limit <= 0) limit = FEED_LIMIT;
        int feedId = number(str(p, "feedid"), -1);
        boolean newer = feedId >= 0 && "latest".equals(str(p, "choice"));
        List<Feed> page = new ArrayList<>();
        List<Feed> all = new ArrayList<>(feeds.values()); // oldest first
        if (!newer) Collections.reverse(all);
        for (Feed f : all) {
            if (page.size() < limit && (feedId < 0 || (newer ? f.id > feedId : f.id < feedId))) page.add(f);
        }
        if (newer) Collections.reverse(page);
        List<Object> rows = new ArrayList<>();
        for (Feed f : page) rows.add(feedRow(f, viewer));
        Map<String, Object> reply = ok();
        reply.put("message", rows);
        return reply;
    }

    private Map<String, Object> feedUpload(Multipart request) {
        User user = user(request.fields, "userid");
        if (user == null) return fail("unknown user");
        String text = str(request.fields, "feedtext");
        boolean hasImage = request.files.containsKey("feedimage")
                || !str(request.fields, "feedimage").trim().isEmpty();
        if (text.trim().isEmpty() && !hasImage) return fail("empty feed");
        String imageUrl = "";
        if (hasImage) {
            byte[] image = image(request, "feedimage");
            if (image == null) return fail("bad picture");
            imageUrl = addMedia(image, imageType(image));
        }
        Feed feed = new Feed();
        feed.id = nextFeedId++;
        feed.userId = user.id;
        feed.text = text;
        feed.imageUrl = imageUrl;
        feed.time = System.currentTimeMillis();
        feeds.put(feed.id, feed);
        Map<String, Object> reply = ok();
        reply.put("currentfeed", feedRow(feed, user));
        return reply;
    }

    private Map<String, Object> feedLike(Map<String, String> p) {
        User user = user(p, "userid");
        Feed feed = feeds.get(number(str(p, "feedid"), -1));
        if (user == null || feed == null) return fail("unknown user or feed");
        return toggleLike(feed.likes, user.id, "isLike", "likecount");
    }

    private Map<String, Object> feedReport(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        if (str(p, "reportcomment").trim().isEmpty()) return fail("no reason");
        if (str(p, "reporttype").isEmpty() || str(p, "reporttype").equals("feed")) {
            Feed feed = feeds.get(number(str(p, "reportid"), -1));
            if (feed == null) return fail("unknown feed");
            if (feed.userId == user.id) return fail("own feed");
        }
        reports.add(new LinkedHashMap<>(p));
        return ok();
    }

    /** One user's header and feeds; isLike / isProfileLike are that same user's. */
    private Map<String, Object> userFeedInfo(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        List<Object> rows = new ArrayList<>();
        for (Feed f : feeds.values()) {
            if (f.userId != user.id) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("feedid", String.valueOf(f.id));
            row.put("likecount", String.valueOf(f.likes.size()));
            row.put("feedimage", f.imageUrl);
            row.put("feedtext", f.text);
            row.put("feeddate", String.valueOf(f.time));
            row.put("totalcomment", commentCount(f));
            row.put("isProfileLike", user.profileLikedBy.contains(user.id) ? "1" : "0");
            row.put("isLike", f.likes.contains(user.id) ? "1" : "0");
            rows.add(row);
        }
        Collections.reverse(rows); // newest first
        Map<String, Object> reply = ok();
        reply.put("user", userRow(user, null));
        reply.put("feeds", rows);
        return reply;
    }

    // ---- comments ----------------------------------------------------------------------------

    private Map<String, Object> getComments(Map<String, String> p) {
        Feed feed = feeds.get(number(str(p, "feedid"), -1));
        if (feed == null) return fail("unknown feed");
        List<Object> rows = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.feedId != feed.id) continue;
            Map<String, Object> row = userRow(users.get(c.userId), null);
            row.put("commentid", String.valueOf(c.id));
            row.put("message", c.message);
            row.put("feedid", String.valueOf(c.feedId));
            row.put("timestamp", c.timestamp);
            rows.add(row);
        }
        Map<String, Object> reply = ok();
        reply.put("comments", rows);
        return reply;
    }

    private Map<String, Object> addComment(Map<String, String> p) {
        User user = user(p, "userid");
        Feed feed = feeds.get(number(str(p, "feedid"), -1));
        if (user == null || feed == null) return fail("unknown user or feed");
        if (str(p, "message").trim().isEmpty()) return fail("empty comment");
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.feedId = feed.id;
        comment.userId = user.id;
        comment.message = str(p, "message");
        comment.timestamp = str(p, "timestamp").matches("\\d+")
                ? str(p, "timestamp") : String.valueOf(System.currentTimeMillis());
        comments.put(comment.id, comment);
        Map<String, Object> reply = ok();
        reply.put("commentid", String.valueOf(comment.id));
        reply.put("message", "Comment added");
        return reply;
    }

    /** Changes the text of a comment; when a userid comes along it must be the writer's. */
    private Map<String, Object> updateComment(Map<String, String> p) {
        Comment comment = comments.get(number(str(p, "commentid"), -1));
        if (comment == null) return fail("unknown comment");
        if (p.containsKey("userid") && number(p.get("userid"), -1) != comment.userId) {
            return fail("not your comment");
        }
        if (str(p, "message").trim().isEmpty()) return fail("empty comment");
        comment.message = str(p, "message");
        Map<String, Object> reply = ok();
        reply.put("message", "Comment updated");
        return reply;
    }

    private Map<String, Object> deleteComment(Map<String, String> p) {
        if (comments.remove(number(str(p, "commentid"), -1)) == null) return fail("unknown comment");
        Map<String, Object> reply = ok();
        reply.put("message", "Comment deleted");
        return reply;
    }

    // ---- questionnaire -----------------------------------------------------------------------

    /** One row per answer option, in question order. */
    private Map<String, Object> getQuestions() {
        List<Object> rows = new ArrayList<>();
        for (Question q : questions) {
            for (Map.Entry<Integer, String> a : q.answers.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("qid", q.id);
                row.put("question", q.text);
                row.put("answer", a.getValue());
                row.put("answerid", String.valueOf(a.getKey()));
                rows.add(row);
            }
        }
        Map<String, Object> reply = ok();
        reply.put("questions_answers", rows);
        return reply;
    }

    /**
     * user_ans = {userid, timestamp, answers:[{answerid, questionid}]}; a later answer to the same
     * question replaces an earlier one, and every answer must be one of its question's options.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> insertAnswer(Map<String, String> p) {
        Map<String, Object> body;
        try {
            body = (Map<String, Object>) Json.parse(str(p, "user_ans"));
        } catch (RuntimeException e) {
            return fail("user_ans is not a JSON object");
        }
        User user = users.get(number(String.valueOf(body.get("userid")), -1));
        if (user == null) return fail("unknown user");
        Object list = body.get("answers");
        if (!(list instanceof List) || ((List<Object>) list).isEmpty()) return fail("no answers");
        Map<Integer, Integer> given = new HashMap<>();
        for (Object item : (List<Object>) list) {
            if (!(item instanceof Map)) return fail("bad answer");
            Map<String, Object> answer = (Map<String, Object>) item;
            int questionId = number(String.valueOf(answer.get("questionid")), -1);
            int answerId = number(String.valueOf(answer.get("answerid")), -1);
            Question question = question(questionId);
            if (question == null || !question.answers.containsKey(answerId)) return fail("bad answer");
            given.put(questionId, answerId);
        }
        user.answers.putAll(given);
        return ok();
    }

    /** The user's answers, one per answered question, in question order. */
    private Map<String, Object> userAnswers(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        List<Object> rows = new ArrayList<>();
        for (Question q : questions) {
            Integer answerId = user.answers.get(q.id);
            if (answerId == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("answerid", answerId);
            row.put("questionid", q.id);
            row.put("answer", q.answers.get(answerId));
            rows.add(row);
        }
        Map<String, Object> reply = ok();
        reply.put("user_ans", rows);
        return reply;
    }

    private Question question(int id) {
        for (Question q : questions) {
            if (q.id == id) return q;
        }
        return null;
    }

    // ---- plans -------------------------------------------------------------------------------

    /** The plan list with this user's activation: active while its expiry is after now. */
    private Map<String, Object> fetchPlans(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        long now = System.currentTimeMillis();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> plan : plans) {
            PlanUse use = user.plans.get(String.valueOf(plan.get("plan_id")));
            boolean active = use != null && use.expiresAt > now;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"plan_id", "name", "duration", "description", "created_at"}) {
                row.put(key, String.valueOf(plan.get(key)));
            }
            row.put("activation_status", active ? "1" : "0");
            row.put("expirytimestamp", active ? use.expiryText : "");
            row.put("timestamp", active ? use.activatedAt : 0);
            row.put("product_key", String.valueOf(plan.get("product_key")));
            rows.add(row);
        }
        Map<String, Object> reply = ok();
        reply.put("plans", rows);
        return reply;
    }

    /** userid, planid, expirytimestamp (epoch ms, in the future): activates the plan. */
    private Map<String, Object> updatePlan(Map<String, String> p) {
        User user = user(p, "userid");
        if (user == null) return fail("unknown user");
        Map<String, Object> plan = null;
        for (Map<String, Object> candidate : plans) {
            if (String.valueOf(candidate.get("plan_id")).equals(str(p, "planid"))) plan = candidate;
        }
        if (plan == null) return fail("unknown plan");
        long expiry = time(str(p, "expirytimestamp"));
        long now = System.currentTimeMillis();
        if (expiry <= now) return fail("expiry is not in the future");
        PlanUse use = new PlanUse();
        use.activatedAt = now;
        use.expiresAt = expiry;
        // The plan list answers the expiry as the date the app shows ("Expire on ...").
        use.expiryText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date(expiry));
        user.plans.put(String.valueOf(plan.get("plan_id")), use);
        Map<String, Object> reply = ok();
        reply.put("message", plan.get("name") + " plan activated");
        return reply;
    }

    /** Epoch ms (or seconds), or "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd"; -1 when unreadable. */
    private static long time(String text) {
        text = text.trim();
        if (text.matches("\\d{1,18}")) {
            long value = Long.parseLong(text);
            return value < 100_000_000_000L ? value * 1000 : value;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    // ---- chat --------------------------------------------------------------------------------

    /**
     * Stores a chat message: userid, friendid, type (10 text, 20 image, 30 audio, 40 video),
     * message, sendername, timestamp, and the media as a file part ("images" / "video"). Push
     * delivery is GCM's part; nothing is pushed from here.
     */
    private Map<String, Object> sendMessage(Multipart request) {
        Map<String, String> p = request.fields;
        User sender = user(p, "userid");
        User receiver = user(p, "friendid");
        if (sender == null || receiver == null || sender == receiver) return fail("unknown user");
        String type = str(p, "type");
        String mediaUrl = "";
        if (type.equals("10")) {
            if (str(p, "message").trim().isEmpty()) return fail("empty message");
        } else if (type.equals("20") || type.equals("30") || type.equals("40")) {
            String part = type.equals("20") ? "images" : type.equals("40") ? "video" : null;
            byte[] bytes = part == null ? null : image(request, part);
            String fileName = part == null ? null : request.fileNames.get(part);
            for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
                if (bytes == null) {
                    bytes = file.getValue();
                    fileName = request.fileNames.get(file.getKey());
                }
            }
            if (bytes == null || bytes.length == 0) return fail("no media");
            String contentType = typeFromName(fileName);
            if (contentType == null) contentType = sniff(bytes);
            mediaUrl = addMedia(bytes, contentType != null ? contentType : "application/octet-stream");
        } else {
            return fail("unknown message type");
        }
        Map<String, String> stored = new LinkedHashMap<>();
        for (String key : new String[]{"userid", "friendid", "type", "message", "sendername"}) {
            stored.put(key, str(p, key));
        }
        stored.put("timestamp", str(p, "timestamp").isEmpty()
                ? String.valueOf(System.currentTimeMillis()) : str(p, "timestamp"));
        stored.put("url", mediaUrl);
        messages.add(stored);
        Map<String, Object> reply = ok();
        reply.put("messageid", String.valueOf(messages.size()));
        reply.put("url", mediaUrl);
        return reply;
    }

    // ---- rows and helpers --------------------------------------------------------------------

    /** A user as every list returns it; isProfileLike tells whether the viewer liked them. */
    private Map<String, Object> userRow(User u, User viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", String.valueOf(u.id));
        for (String key : PROFILE_KEYS) row.put(key, u.get(key));
        row.put("quickbloxid", quickbloxId(u));
        row.put("online_status", u.online ? "1" : "0");
        row.put("profilelike", String.valueOf(u.profileLikedBy.size()));
        row.put("isProfileLike", viewer != null && u.profileLikedBy.contains(viewer.id) ? "1" : "0");
        return row;
    }

    /** A feed with its poster's fields; isLike / isProfileLike are the viewer's. */
    private Map<String, Object> feedRow(Feed f, User viewer) {
        Map<String, Object> row = userRow(users.get(f.userId), viewer);
        row.put("feedid", String.valueOf(f.id));
        row.put("likecount", String.valueOf(f.likes.size()));
        row.put("feedimage", f.imageUrl);
        row.put("feedtext", f.text);
        row.put("feeddateutc", String.valueOf(f.time));
        row.put("totalcomment", commentCount(f));
        row.put("isLike", viewer != null && f.likes.contains(viewer.id) ? "1" : "0");
        return row;
    }

    private int commentCount(Feed f) {
        int count = 0;
        for (Comment c : comments.values()) {
            if (c.feedId == f.id) count++;
        }
        return count;
    }

    /** gender "1"/"2" ("0" or none = both); locationtype city/state/country + location. */
    private static boolean matches(User u, Map<String, String> p) {
        String gender = str(p, "gender");
        if (!gender.isEmpty() && !gender.equals("0") && !gender.equals(u.get("gender"))) return false;
        String type = str(p, "locationtype");
        String place = str(p, "location").trim();
        if ((type.equals("city") || type.equals("state") || type.equals("country")) && !place.isEmpty()) {
            return u.get(type).trim().equalsIgnoreCase(place);
        }
        return true;
    }

    private static String quickbloxId(User u) {
        return String.valueOf(100000 + u.id);
    }

    private User user(Map<String, String> p, String key) {
        return users.get(number(str(p, key), -1));
    }

    private String addMedia(byte[] bytes, String type) {
        int id = nextMediaId++;
        media.put(id, new Media(bytes, type));
        return baseUrl + "/media/" + id;
    }

    /** A file part of that name, else the field of that name read as Base64; null if neither. */
    private static byte[] image(Multipart request, String name) {
        byte[] file = request.files.get(name);
        if (file != null && file.length > 0) return file;
        return base64(str(request.fields, name));
    }

    private static byte[] base64(String text) {
        text = text.trim();
        int comma = text.indexOf(',');
        if (text.startsWith("data:") && comma > 0) text = text.substring(comma + 1);
        text = text.replace('-', '+').replace('_', '/');
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(text);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String imageType(byte[] bytes) {
        String type = sniff(bytes);
        return type != null ? type : "image/jpeg";
    }

    private static String sniff(byte[] b) {
        if (starts(b, 0, 0xFF, 0xD8, 0xFF)) return "image/jpeg";
        if (starts(b, 0, 0x89, 'P', 'N', 'G')) return "image/png";
        if (starts(b, 0, 'G', 'I', 'F', '8')) return "image/gif";
        if (starts(b, 0, 'R', 'I', 'F', 'F') && starts(b, 8, 'W', 'E', 'B', 'P')) return "image/webp";
        if (starts(b, 0, 'B', 'M')) return "image/bmp";
        if (starts(b, 4, 'f', 't', 'y', 'p')) return "video/mp4";
        return null;
    }

    private static boolean starts(byte[] b, int at, int... prefix) {
        if (b.length < at + prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if ((b[at + i] & 0xFF) != prefix[i]) return false;
        }
        return true;
    }

    private static String typeFromName(String fileName) {
        if (fileName == null) return null;
        String name = fileName.toLowerCase(Locale.US);
        String[][] types = {{".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".png", "image/png"},
                {".gif", "image/gif"}, {".webp", "image/webp"}, {".mp4", "video/mp4"},
                {".3gp", "video/3gpp"}, {".webm", "video/webm"}, {".mp3", "audio/mpeg"},
                {".m4a", "audio/mp4"}, {".amr", "audio/amr"}};
        for (String[] t : types) {
            if (name.endsWith(t[0])) return t[1];
        }
        return null;
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", "success");
        return reply;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", "failure");
        reply.put("message", message);
        return reply;
    }
}
