/*
 * Stand-in for the app's servers, which can't be had here: the user API host (UserApi, ".../api/"),
 * the go API host (MainApi, ".../v1/", tipoff included) and Qiniu's upload host (form upload to
 * "/", files served back under "/files/"), all on one okhttp3 MockWebServer on 127.0.0.1. State is
 * kept in memory, seeded from seed.json, and every answer is computed from it and the request.
 * Answers are ResponseWrapper JSON: {success:true, code:200, data} or, for a failed call, HTTP 200
 * with {success:false, code, message}: 401 no or unknown token, 403 wrong SMS code / password or
 * not yours, 404 no such thing, 400 bad input, 409 already done. Both hosts page from 1, as the
 * screens ask (page 0 reads as 1). An SMS code is "sent" to the console and to smsInbox(phone).
 */
package com.vellatra.sq.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.others.QiniuUploader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer extends Dispatcher {

    /** Starts a server with a fresh seed and points ApiClient and QiniuUploader at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.setDispatcher(backend);
        backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        backend.base = "http://127.0.0.1:" + backend.server.getPort() + "/";
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            backend.seed(new String(in.readAllBytes(), UTF_8));
        }
        ApiClient.setBaseUrls(backend.base + "api/", backend.base + "v1/");
        QiniuUploader.setUploadHost(backend.base);
        return backend;
    }

    /** Stops the server and points the app back at its own hosts. */
    public void stop() throws IOException {
        ApiClient.setBaseUrls(null, null);
        QiniuUploader.setUploadHost(null);
        server.shutdown();
    }

    /** The last SMS code sent to the phone, as its owner would read it. */
    public synchronized String smsInbox(String phone) {
        return sms.get(phone);
    }

    /** The feedback received, oldest first, as its readers would see it: by (user id), text, platform. */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Withdraws the releases newer than the version code, as the operator would. */
    public synchronized void withdrawReleasesAfter(int versionCode) {
        releases.removeIf(x -> x.version_code > versionCode);
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Route {
        Object run(Req r);
    }

    static class User {
        int id, sex, points, streak, checkDay;
        String uuid, phone, password, username, avatar, cover, signature = "", birthday, rong;
        Set<Integer> follows = new LinkedHashSet<>(), tags = new LinkedHashSet<>(), shields = new LinkedHashSet<>(),
                collections = new LinkedHashSet<>();
        Set<String> tasks = new LinkedHashSet<>();
        List<String> badges = new ArrayList<>();
    }

    static class Tag {
        int id, parent, founder, time;
        boolean category;
        String name, cover, description, designation;
    }

    static class Media {
        String url, cover;
        int videoTime, width, height;
    }

    static class Post {
        int id, user, tag, time, shares, darkBy, darkTime;
        String uuid, type = "img", description = "", darkReason, darkRemark;
        List<Media> children = new ArrayList<>();
        Set<Integer> ups = new LinkedHashSet<>(), downs = new LinkedHashSet<>();
    }

    static class Comment {
        int id, post, user, root, replyTo, time;
        String type = "img", content = "";
        List<Media> children = new ArrayList<>();
        Set<Integer> ups = new LinkedHashSet<>(), downs = new LinkedHashSet<>();
    }

    static class Remind {
        String kind, name, content;
        int to, from, post, comment, beComment, time;
        boolean read;
    }

    static class Barrage {
        int id;
        long time;
        String key, text, color;
    }

    static class Release {
        int version_code;
        String version_name, description, apk_url;
    }

    static class Banner {
        int id;
        String image_url, url;
    }

    static class Upload {
        String type = "application/octet-stream", url;
        byte[] data;
        int width, height;
        double duration;
    }

    static class Letter {
        int id, from, to, type = 103;
        long ts;
        String text;
    }

    static class Seed {
        User[] users;
        Tag[] tags;
        Post[] posts;
        Comment[] comments;
        Barrage[] barrages;
        Banner[] banners;
        Release[] releases;
        Letter[] letters;
        Map<String, String> files;
    }

    private static final String[] REMIND_KINDS = {"at", "comment", "operate", "system"};

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final byte[] secret = new byte[20];
    private final Map<String, Route> routes = new HashMap<>();
    /** Its address, http://127.0.0.1:port/. */
    public String base;
    private int nextId = 1000;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Integer> accounts = new HashMap<>();
    private final Map<Integer, Tag> tags = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<Remind> reminds = new ArrayList<>();
    private final List<Barrage> barrages = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    private final List<Release> releases = new ArrayList<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final List<Letter> letters = new ArrayList<>();

    private BackendServer() {
        random.nextBytes(secret);
        // accounts
        api("get_sms", r -> {
            String phone = r.param("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
            sms.put(phone, String.format("%06d", random.nextInt(1000000)));
            System.out.println("[backend] SMS to " + phone + ": " + sms.get(phone));
            return null;
        });
        api("reg", r -> login(byCode(r.param("phoneNumber"), r.param("smsCode"), true)));
        api("set_password", r -> {
            if (r.param("password").length() < 6) throw new Fail(400, "密码至少6位");
            byCode(r.param("phoneNumber"), r.param("smsCode"), false).password = r.param("password");
            return null;
        });
        go("login", r -> {
            User u = first(users.values(), x -> r.param("phone").equals(x.phone));
            if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
                throw new Fail(403, "手机号或密码错误");
            }
            return login(u);
        });
        api("qq_login", r -> account("qq", r.param("access_token")));
        api("weixin_login", r -> account("weixin", r.param("access_token")));
        api("weibo_login", r -> account("weibo", r.param("access_token").isEmpty() ? "" : r.param("uid")));
        api("meetone_login", r -> account("meetone", r.param("account")));
        go("user/refresh_rong_token", r -> {
            User me = r.me();
            me.rong = me.uuid + ":" + hex(8);
            return mapOf("rongim_token", me.rong);
        });
        // profiles
        api("get_profile", r -> profile(r.me(), r.me));
        api("get_public_profile", r -> profile(r.intParam("user_id") > 0 ? user(r.intParam("user_id")) : byUuid(r.param("user_uuid")), r.me));
        api("update_user_avatar", r -> {
            if (r.param("avatar").isEmpty()) throw new Fail(400, "头像不能为空");
            r.me().avatar = r.param("avatar");
            return postUser(r.me);
        });
        api("update_user_profile", r -> {
            User me = r.me();
            String name = r.param("username").trim();
            if (r.has("username") && name.isEmpty()) throw new Fail(400, "用户名不能为空");
            if (r.has("username") && first(users.values(), x -> x != me && name.equals(x.username)) != null) {
                throw new Fail(409, "用户名已被占用");
            }
            if (r.has("sex") && (r.intParam("sex") < 0 || r.intParam("sex") > 2)) throw new Fail(400, "性别不正确");
            if (r.has("birthday") && !r.param("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Fail(400, "生日格式不正确");
            if (r.has("username")) me.username = name;
            if (r.has("signature")) me.signature = r.param("signature");
            if (r.has("sex")) me.sex = r.intParam("sex");
            if (r.has("birthday")) me.birthday = r.param("birthday");
            return null;
        });
        go("user/cover", r -> {
            User me = r.me();
            if (r.files("image").isEmpty()) throw new Fail(400, "没有图片");
            me.cover = store(r.files("image").get(0), "").url;
            return me.cover;
        });
        go("user/badges", r -> list(user(r.intParam("user_id")).badges.stream().map(b -> mapOf("image", b))));
        // posts
        api("get_public_list", r -> {
            Stream<Post> s = visible(r.me);
            if (r.has("tag_id")) {
                int tag = r.intParam("tag_id");
                s = s.filter(p -> inTag(p, tag));
            } else {
                User u = r.param("uuid").isEmpty() ? null : byUuid(r.param("uuid"));
                s = s.filter(p -> (u == null || p.user == u.id) && (r.param("type").isEmpty() || r.param("type").equals(p.type)));
            }
            return postPage(r, s);
        });
        api("get_collection_list", r -> {
            User u = byUuid(r.param("user_uuid"));
            return postPage(r, visible(r.me).filter(p -> u.collections.contains(p.id)));
        });
        api("get_like_list", r -> postPage(r, visible(r.me()).filter(p -> p.ups.contains(r.me.id))));
        api("get_follower_list", r -> postPage(r, visible(r.me()).filter(p -> r.me.follows.contains(p.user))));
        api("get_discover_tag_list", r -> {
            Set<Integer> mine = r.me == null ? Collections.emptySet() : r.me.tags;
            return postPage(r, visible(r.me).filter(p -> p.tag > 0
                    && (mine.isEmpty() || mine.contains(p.tag) || mine.contains(tags.get(p.tag).parent))));
        });
        api("search_tiezi", r -> {
            String k = keyword(r);
            return postPage(r, visible(r.me).filter(p -> p.description.contains(k) || p.tag > 0 && tags.get(p.tag).name.contains(k)));
        });
        api("post_tiezi", r -> {
            User me = r.me();
            Post p = new Post();
            p.children = media(r.param("children"));
            p.description = r.param("description").trim();
            if (p.description.isEmpty() && p.children.isEmpty()) throw new Fail(400, "内容不能为空");
            Tag t = r.intParam("tag_id") > 0 ? tag(r.intParam("tag_id")) : first(tags.values(), x -> x.name.equals(r.param("tag")));
            p.tag = t == null ? 0 : t.id;
            p.id = ++nextId;
            p.uuid = UUID.randomUUID().toString();
            p.user = me.id;
            p.type = "video".equals(r.param("type")) ? "video" : "img";
            p.time = now();
            posts.put(p.id, p);
            return post(p, me);
        });
        go("user/delete_post", r -> {
            Post p = post(r.intParam("post_id"));
            if (p.user != r.me().id) throw new Fail(403, "只能删除自己的帖子");
            posts.remove(p.id);
            comments.values().removeIf(c -> c.post == p.id);
            return null;
        });
        // votes, follows, collections
        api("up_count", r -> votePost(r, "tiezi_id", true));
        api("down_count", r -> votePost(r, "tiezi_id", false));
        go("post/up", r -> votePost(r, "post_id", true));
        go("post/down", r -> votePost(r, "post_id", false));
        go("comment/up", r -> voteComment(r, true));
        go("comment/down", r -> voteComment(r, false));
        api("add_to_collection", r -> {
            Post p = post(r.intParam("tiezi_id"));
            if (!r.me().collections.add(p.id)) throw new Fail(409, "已经收藏过了");
            if (p.user != r.me.id) remind("operate", p.user, r.me.id, p.id, 0, 0);
            return null;
        });
        api("follow_user", r -> {
            User u = user(r.intParam("follower_id"));
            if (u == r.me()) throw new Fail(400, "不能关注自己");
            return mapOf("isFollow", flip(r.me.follows, u.id) ? 1 : 0, "fansCount", fans(u));
        });
        api("get_follow_list", r -> list(page(r, userOr(r, "user_id").follows.stream().map(users::get))
                .stream().map(u -> relation(u, r.me))));
        api("get_fans_list", r -> {
            User u = userOr(r, "user_id");
            return list(page(r, users.values().stream().filter(x -> x.follows.contains(u.id))).stream().map(x -> relation(x, r.me)));
        });
        api("search_user", r -> {
            String k = keyword(r);
            return list(page(r, users.values().stream().filter(u -> u.username.contains(k))).stream().map(u -> profile(u, r.me)));
        });
        // tags and categories
        api("get_tag_categories", r -> r.has("parentid")
                ? tagList(r, tags.values().stream().filter(t -> !t.category && t.parent == r.intParam("parentid")))
                : list(tags.values().stream().filter(t -> t.category).map(t -> tag(t, r.me))));
        go("category/list", r -> list(tags.values().stream().filter(t -> t.category).map(t -> mapOf("id", t.id, "name", t.name,
                "cover", t.cover, "description", t.description, "number_count", visible(null).filter(p -> inTag(p, t.id)).count(),
                "is_follow", r.me != null && r.me.tags.contains(t.id)))));
        api("get_hot_tag", r -> list(tags.values().stream().filter(t -> !t.category)
                .sorted(Comparator.comparingLong(t -> -followers(t) - visible(null).filter(p -> p.tag == t.id).count()))
                .limit(10).map(t -> tag(t, r.me))));
        api("search_tag", r -> {
            String k = keyword(r);
            return tagList(r, tags.values().stream().filter(t -> !t.category && t.name.contains(k)));
        });
        api("get_follow_tags", r -> {
            User u = userOr(r, "user_id");
            return tagList(r, u.tags.stream().map(tags::get));
        });
        api("follow_tag", r -> {
            Tag t = tag(r.intParam("tag_id"));
            return mapOf("isFollow", flip(r.me().tags, t.id) ? 1 : 0, "followCount", followers(t));
        });
        api("create_tag", r -> {
            User me = r.me();
            String name = r.param("name").trim();
            if (name.isEmpty() || r.param("cover").isEmpty()) throw new Fail(400, "话题名和封面不能为空");
            if (first(tags.values(), x -> x.name.equals(name)) != null) throw new Fail(409, "话题已存在");
            if (r.intParam("parentid") > 0 && !tag(r.intParam("parentid")).category) throw new Fail(400, "分类不存在");
            Tag t = new Tag();
            t.id = ++nextId;
            t.parent = r.intParam("parentid");
            t.founder = me.id;
            t.time = now();
            t.name = name;
            t.cover = r.param("cover");
            t.description = r.param("description");
            t.designation = r.param("designation");
            tags.put(t.id, t);
            me.tags.add(t.id);
            return tag(t, me);
        });
        // comments
        api("get_comment_list", r -> {
            Post p = byPostUuid(r.param("tiezi_uuid"));
            Comparator<Comment> order = "upCount".equals(r.param("sortType"))
                    ? Comparator.comparingInt((Comment c) -> -c.ups.size()).thenComparingInt(c -> -c.id)
                    : Comparator.comparingInt((Comment c) -> -c.id);
            return mapOf("list", list(page(r, commentsOf(p).filter(c -> c.root == 0).sorted(order)).stream().map(c -> reply(c, r.me, true))),
                    "count", commentsOf(p).count());
        });
        api("get_reply_list", r -> {
            Comment root = comment(r.intParam("id"));
            return list(page(r, replies(root)).stream().map(c -> reply(c, r.me, false)));
        });
        api("send_comment", r -> reply(addComment(r.me(), byPostUuid(r.param("tiezi_uuid")), r.intParam("comment_id"), r.intParam("reply_id"),
                r.param("type"), r.param("content"), media(r.param("children"))), r.me, true));
        go("comment/create", r -> {
            User me = r.me();
            Post p = byPostUuid(r.param("post_uuid"));
            List<Media> children = new ArrayList<>();
            for (Part f : r.files("images")) {
                Upload u = store(f, "");
                Media c = new Media();
                c.url = u.url;
                c.cover = u.url + "?imageView2/2/q/80";
                c.width = u.width;
                c.height = u.height;
                children.add(c);
            }
            return goComment(addComment(me, p, r.intParam("comment_id"), r.intParam("reply_id"), "img", r.param("content"), children), me, true);
        });
        api("get_user_comment", r -> {
            User u = byUuid(r.param("uuid"));
            return list(page(r, comments.values().stream().filter(c -> c.user == u.id).sorted(Comparator.comparingInt(c -> -c.id)))
                    .stream().map(c -> mapOf("comment", reply(c, r.me, false), "tiezi", post(posts.get(c.post), r.me))));
        });
        // reminders
        for (String kind : REMIND_KINDS) {
            api("get_remind_" + kind + "_list", r -> list(page(r, mine(r.me(), kind)).stream().map(this::remindJson)));
        }
        api("get_unread_notifications", r -> {
            Map<String, Object> out = mapOf();
            for (String kind : REMIND_KINDS) out.put(kind, mine(r.me(), kind).filter(x -> !x.read).count());
            return out;
        });
        api("mark_read", r -> {
            if (!Arrays.asList(REMIND_KINDS).contains(r.param("type"))) throw new Fail(400, "提醒类型不正确");
            List<Remind> unread = list(mine(r.me(), r.param("type")).filter(x -> !x.read));
            unread.forEach(x -> x.read = true);
            return mapOf("count", unread.size());
        });
        // barrages, reports, feedback
        api("send_barrage", r -> {
            if (r.param("videoKey").isEmpty() || r.param("text").trim().isEmpty()) throw new Fail(400, "弹幕不能为空");
            Barrage b = new Barrage();
            b.id = ++nextId;
            r.me();
            b.key = r.param("videoKey");
            b.text = r.param("text").trim();
            b.time = r.longParam("time");
            b.color = r.param("color");
            barrages.add(b);
            return null;
        });
        api("get_barrage_list", r -> list(barrages.stream().filter(b -> b.key.equals(r.param("videoKey")))
                .sorted(Comparator.comparingLong(b -> b.time))
                .map(b -> mapOf("id", b.id, "text", b.text, "color", b.color, "time", String.valueOf(b.time)))));
        go("tipoff", r -> {
            if (r.intParam("tip_tiezi_id") > 0) post(r.intParam("tip_tiezi_id"));
            else if (r.intParam("tip_comment_id") > 0) comment(r.intParam("tip_comment_id"));
            else if (r.intParam("tip_user_id") > 0) user(r.intParam("tip_user_id"));
            else throw new Fail(400, "没有举报对象");
            if (r.param("content").isEmpty()) throw new Fail(400, "请选择举报理由");
            return null;
        });
        api("feedback", r -> {
            if (r.param("feedback").trim().isEmpty()) throw new Fail(400, "请填写反馈内容");
            feedback.add(mapOf("by", r.me != null ? r.me.id : r.intParam("user_id"), "text", r.param("feedback"), "platform", r.param("platform")));
            return null;
        });
        // tasks, check-in, update, banner
        go("task/checkin", r -> {
            User me = r.me();
            int day = today();
            if (me.checkDay == day) throw new Fail(409, "今天已经签到过了");
            me.streak = me.checkDay == day - 1 ? me.streak + 1 : 1;
            me.checkDay = day;
            me.points += 5;
            return mapOf("continuousNumber", me.streak);
        });
        go("user/taskinfo", r -> mapOf("continuousNumber", r.me().checkDay >= today() - 1 ? r.me.streak : 0,
                "isCheckIn", r.me.checkDay == today()));
        go("task/share_post", r -> task(r, "share"));
        go("task/watch", r -> task(r, "watch"));
        go("android/update", r -> releases.stream().filter(x -> x.version_code > r.intParam("version_code"))
                .max(Comparator.comparingInt(x -> x.version_code)).orElse(null));
        go("banner/splash", r -> banners.isEmpty() ? null : banners.get(banners.size() - 1));
        // dark rooms, shields
        go("darkroom/list", r -> list(page(r, posts.values().stream().filter(p -> p.darkBy > 0)
                .sorted(Comparator.comparingInt(p -> -p.darkTime)))
                .stream().map(p -> mapOf("post", goPost(p), "reason", p.darkReason, "remark", p.darkRemark))));
        go("darkroom/pull_in", r -> {
            User me = r.me();
            Post p = post(r.intParam("post_id"));
            if (r.param("reason").isEmpty()) throw new Fail(400, "请填写理由");
            if (p.darkBy > 0) throw new Fail(409, "已经在小黑屋里了");
            p.darkBy = me.id;
            p.darkTime = now();
            p.darkReason = r.param("reason");
            p.darkRemark = r.param("content");
            system(p.user, "小黑屋", "你的帖子「" + p.description + "」被关进了小黑屋：" + p.darkReason);
            return null;
        });
        go("darkroom/release", r -> {
            Post p = post(r.intParam("post_id"));
            if (p.darkBy == 0) throw new Fail(404, "不在小黑屋里");
            if (r.me().id != p.user && r.me.id != p.darkBy) throw new Fail(403, "无权放出");
            p.darkBy = 0;
            return null;
        });
        go("user/shield_list", r -> list(page(r, r.me().shields.stream().map(users::get)).stream().map(u -> mapOf("shield_user", goUser(u)))));
        go("user/shield", r -> {
            User u = user(r.intParam("user_id"));
            if (u == r.me()) throw new Fail(400, "不能屏蔽自己");
            if (!r.me.shields.add(u.id)) throw new Fail(409, "已经屏蔽了");
            return null;
        });
        go("user/unshield", r -> {
            if (!r.me().shields.remove(r.intParam("user_id"))) throw new Fail(404, "没有屏蔽该用户");
            return null;
        });
        // chat history: the letters this server knows (the app sends its letters through the IM
        // service only), each payload the Base64 of the letter's content JSON as the IM service keeps it
        go("im/history", r -> {
            User me = r.me(), peer = byUuid(r.param("to_account"));
            if (!me.uuid.equals(r.param("account"))) throw new Fail(403, "只能查看自己的私信");
            List<Letter> found = list(letters.stream().filter(x -> (x.from == me.id && x.to == peer.id || x.from == peer.id && x.to == me.id)
                    && x.ts >= r.longParam("from_time") && x.ts <= r.longParam("to_time")));
            int count = r.intParam("count") > 0 ? r.intParam("count") : found.size();
            return mapOf("messages", list(found.stream().skip(Math.max(0, found.size() - count)).map(x -> mapOf("fromAccount", users.get(x.from).uuid,
                    "payload", Base64.getEncoder().encodeToString(gson.toJson(mapOf("version", 1, "msgId", "letter-" + x.id, "msgType", x.type,
                            "timestamp", x.ts, "content", Base64.getEncoder().encodeToString(x.text.getBytes(UTF_8)), "width", 0, "height", 0))
                            .getBytes(UTF_8)), "bizType", String.valueOf(x.type), "ts", x.ts))));
        });
        api("get_upload_token", r -> uploadToken(r, "sq"));
        // the IM service's token for chat pictures: their uploads answer the plain key
        go("im/upload_token", r -> uploadToken(r, "im"));
    }

    private String uploadToken(Req r, String scope) {
        r.me();
        String policy = b64(("{\"scope\":\"" + scope + "\",\"deadline\":" + (now() + 3600) + "}").getBytes(UTF_8));
        return "sq:" + sign(policy) + ":" + policy;
    }

    private void api(String name, Route route) {
        routes.put("/api/" + name, route);
    }

    private void go(String name, Route route) {
        routes.put("/v1/" + name, route);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            Req r = new Req(request);
            if (r.path.startsWith("/files/")) {
                Upload u = files.get(r.path.substring(7));
                if (u != null && request.getMethod().equals("HEAD")) {
                    return new MockResponse().setHeader("Content-Type", u.type).setHeader("Content-Length", u.data.length);
                }
                return u == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", u.type).setBody(new Buffer().write(u.data));
            }
            if (r.path.equals("/") && request.getMethod().equals("POST")) return upload(r);
            Route route = routes.get(r.path);
            if (route == null) return new MockResponse().setResponseCode(404);
            return json(200, mapOf("success", true, "code", 200, "message", "ok", "data", route.run(r)));
        } catch (Fail f) {
            return json(200, mapOf("success", false, "code", f.code, "message", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, mapOf("success", false, "code", 500, "message", String.valueOf(e)));
        }
    }

    private MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setHeader("X-Reqid", Long.toHexString(System.nanoTime())).setBody(gson.toJson(body));
    }

    /** Qiniu's form upload: a token this server signed and not expired, the file, optionally its key and crc32. */
    private MockResponse upload(Req r) {
        // Only the signature and policy parts of the token are checked here; the first part, the
        // access key, is never looked at, whereas Qiniu refuses a token whose access key it does
        // not know.
        String[] token = r.param("token").split(":");
        JsonObject policy = token.length != 3 || !token[1].equals(sign(token[2])) ? null
                : gson.fromJson(new String(Base64.getUrlDecoder().decode(token[2]), UTF_8), JsonObject.class);
        if (policy == null || policy.get("deadline").getAsLong() < now()) {
            return json(401, mapOf("error", "bad token"));
        }
        if (r.files("file").isEmpty()) return json(400, mapOf("error", "file not specified"));
        Part f = r.files("file").get(0);
        CRC32 crc = new CRC32();
        crc.update(f.data);
        if (r.has("crc32") && r.longParam("crc32") != crc.getValue()) return json(406, mapOf("error", "crc32 not match"));
        Upload u = store(f, r.param("key"));
        // The policy carries only scope and deadline, so Qiniu would answer its default body of a
        // hash plus the key as stored. This stub answers no hash. It gives the key alone only for
        // scope im and the whole file URL for any other scope. It also adds image or video size
        // and duration fields taken from store.
        Map<String, Object> body = mapOf("key", policy.get("scope").getAsString().equals("im") ? u.url.substring((base + "files/").length()) : u.url);
        if (u.type.startsWith("image/")) body.putAll(mapOf("imageWidth", u.width, "imageHeight", u.height));
        if (u.type.startsWith("video/")) body.putAll(mapOf("videoWidth", u.width, "videoHeight", u.height, "videoDuration", u.duration));
        return json(200, body);
    }

    /** Keeps the bytes under the key (by default their SHA-1) with their type and size, read from the bytes. */
    private Upload store(Part f, String key) {
        Upload u = new Upload();
        u.data = f.data;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(f.data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                u.width = reader.getWidth(0);
                u.height = reader.getHeight(0);
                u.type = "image/" + reader.getFormatName().toLowerCase();
            }
        } catch (IOException e) {
            // not an image: the type stays application/octet-stream
        }
        String text = new String(f.data, ISO_8859_1);
        if (text.startsWith("ftyp", 4)) {
            // MP4: duration from the movie header, size from the first track header that has one
            u.type = "video/mp4";
            ByteBuffer buffer = ByteBuffer.wrap(f.data);
            int mvhd = text.indexOf("mvhd");
            if (mvhd > 0) {
                boolean v1 = f.data[mvhd + 4] == 1;
                u.duration = (v1 ? buffer.getLong(mvhd + 28) : buffer.getInt(mvhd + 20) & 0xffffffffL) / (double) buffer.getInt(mvhd + (v1 ? 24 : 16));
            }
            for (int i = text.indexOf("tkhd"); i > 0 && u.width == 0; i = text.indexOf("tkhd", i + 4)) {
                int end = i - 4 + buffer.getInt(i - 4);
                u.width = buffer.getInt(end - 8) >>> 16;
                u.height = buffer.getInt(end - 4) >>> 16;
            }
        }
        // With no key given, Qiniu names the file by its own etag hash of the content. This stub
        // instead uses the hex SHA-1 of the bytes followed by the extension of the uploaded file
        // name.
        String name = key.isEmpty() ? hash(f.data) + (f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.')) : "") : key;
        u.url = base + "files/" + name;
        files.put(name, u);
        return u;
    }

    private void seed(String json) {
        Seed seed = gson.fromJson(json.replace("@/", base), Seed.class);
        int now = now();
        for (User u : seed.users) {
            u.uuid = UUID.nameUUIDFromBytes(("user" + u.id).getBytes(UTF_8)).toString();
            users.put(u.id, u);
            system(u.id, "系统通知", "欢迎来到社区，" + u.username);
        }
        for (Tag t : seed.tags) {
            t.time = now - 30 * 86400;
            tags.put(t.id, t);
        }
        for (int i = 0; i < seed.posts.length; i++) {
            Post p = seed.posts[i];
            p.uuid = UUID.nameUUIDFromBytes(("post" + p.id).getBytes(UTF_8)).toString();
            p.time = now - (seed.posts.length - i) * 5400;
            posts.put(p.id, p);
        }
        for (int i = 0; i < seed.comments.length; i++) {
            Comment c = seed.comments[i];
            c.time = now - (seed.comments.length - i) * 600;
            comments.put(c.id, c);
        }
        for (Barrage b : seed.barrages) {
            b.id = ++nextId;
            barrages.add(b);
        }
        for (int i = 0; i < seed.letters.length; i++) {
            Letter x = seed.letters[i];
            x.id = ++nextId;
            x.ts = now * 1000L - (seed.letters.length - i) * 60000L;
            letters.add(x);
        }
        banners.addAll(Arrays.asList(seed.banners));
        releases.addAll(Arrays.asList(seed.releases));
        for (Map.Entry<String, String> f : seed.files.entrySet()) {
            store(new Part(f.getKey(), Base64.getDecoder().decode(f.getValue())), f.getKey());
        }
    }

    // ---- rules shared by several endpoints

    /** Whether the post is in the tag or in one of its sub-tags. */
    private boolean inTag(Post p, int tag) {
        return p.tag == tag || p.tag > 0 && tags.get(p.tag).parent == tag;
    }

    private User byCode(String phone, String code, boolean create) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw new Fail(403, "验证码错误");
        sms.remove(phone);
        User u = first(users.values(), x -> phone.equals(x.phone));
        if (u == null && !create) throw new Fail(404, "该手机号未注册");
        if (u == null) {
            u = newUser();
            u.phone = phone;
        }
        return u;
    }

    /** Logs in the user of a third-party id, made on its first login. */
    private Object account(String kind, String id) {
        if (id.isEmpty()) throw new Fail(403, "授权失败");
        Integer known = accounts.get(kind + ":" + id);
        User u = known != null ? users.get(known) : newUser();
        accounts.put(kind + ":" + id, u.id);
        return login(u);
    }

    private User newUser() {
        User u = new User();
        u.id = ++nextId;
        u.uuid = UUID.randomUUID().toString();
        u.username = "用户" + u.id;
        u.avatar = base + "files/a0.png";
        users.put(u.id, u);
        system(u.id, "系统通知", "欢迎来到社区，" + u.username);
        return u;
    }

    private Map<String, Object> login(User u) {
        String token = hex(16);
        tokens.put(token, u.id);
        if (u.rong == null) u.rong = u.uuid + ":" + hex(8);
        return mapOf("token", token, "uuid", u.uuid, "rongIMToken", u.rong);
    }

    /** Up or down: a second press takes it back, pressing the other side moves the vote. */
    private Map<String, Object> votePost(Req r, String field, boolean up) {
        Post p = post(r.intParam(field));
        return vote(r.me(), p.ups, p.downs, up, p.user, p.id, 0);
    }

    private Map<String, Object> voteComment(Req r, boolean up) {
        Comment c = comment(r.intParam("comment_id"));
        return vote(r.me(), c.ups, c.downs, up, c.user, c.post, c.id);
    }

    private Map<String, Object> vote(User me, Set<Integer> ups, Set<Integer> downs, boolean up, int owner, int post, int comment) {
        boolean on = flip(up ? ups : downs, me.id);
        if (on) (up ? downs : ups).remove(me.id);
        if (on && up && owner != me.id) remind("operate", owner, me.id, post, comment, 0);
        return mapOf("upCount", ups.size(), "downCount", downs.size(), "isUP", ups.contains(me.id) ? 1 : 0, "isDown", downs.contains(me.id) ? 1 : 0);
    }

    private Comment addComment(User me, Post p, int root, int replyTo, String type, String content, List<Media> children) {
        if (content.trim().isEmpty() && children.isEmpty()) throw new Fail(400, "评论内容不能为空");
        Comment target = null;
        if (root > 0) {
            target = comment(root);
            if (target.post != p.id || target.root != 0) throw new Fail(400, "评论不在这个帖子里");
            if (replyTo > 0 && replyTo != root) {
                target = comment(replyTo);
                if (target.root != root) throw new Fail(400, "回复不在这条评论里");
            }
        }
        Comment c = new Comment();
        c.id = ++nextId;
        c.post = p.id;
        c.user = me.id;
        c.root = root;
        c.replyTo = root > 0 ? replyTo : 0;
        c.type = "video".equals(type) ? "video" : "img";
        c.content = content.trim();
        c.children = children;
        c.time = now();
        comments.put(c.id, c);
        int to = target != null ? target.user : p.user;
        if (to != me.id) remind("comment", to, me.id, p.id, c.id, target != null ? target.id : 0);
        Matcher at = Pattern.compile("@(\\S+)").matcher(c.content);
        while (at.find()) {
            String name = at.group(1);
            User u = first(users.values(), x -> name.equals(x.username));
            if (u != null && u != me) remind("at", u.id, me.id, p.id, c.id, 0);
        }
        return c;
    }

    /** Share and watch tasks: the share counts on the post every time, points once a day per post. */
    private Object task(Req r, String kind) {
        Post p = byPostUuid(r.param("post_uuid"));
        if (kind.equals("share")) p.shares++;
        if (r.me().tasks.add(kind + ":" + p.id + ":" + today())) r.me.points += 1;
        return mapOf("points", r.me.points);
    }

    private void remind(String kind, int to, int from, int post, int comment, int beComment) {
        Remind x = new Remind();
        x.kind = kind;
        x.to = to;
        x.from = from;
        x.post = post;
        x.comment = comment;
        x.beComment = beComment;
        x.time = now();
        reminds.add(0, x);
    }

    private void system(int to, String name, String content) {
        remind("system", to, 0, 0, 0, 0);
        reminds.get(0).name = name;
        reminds.get(0).content = content;
    }

    private Stream<Remind> mine(User me, String kind) {
        return reminds.stream().filter(x -> x.to == me.id && x.kind.equals(kind)
                && (x.post == 0 || posts.containsKey(x.post)) && (x.comment == 0 || comments.containsKey(x.comment)));
    }

    private Stream<Post> visible(User me) {
        return posts.values().stream().filter(p -> p.darkBy == 0 && (me == null || !me.shields.contains(p.user)));
    }

    private List<Map<String, Object>> postPage(Req r, Stream<Post> s) {
        Comparator<Post> newest = Comparator.comparingInt((Post p) -> -p.time).thenComparingInt(p -> -p.id);
        Comparator<Post> order = "upCount".equals(r.param("sortType"))
                ? Comparator.comparingInt((Post p) -> -p.ups.size()).thenComparing(newest) : newest;
        return list(page(r, s.sorted(order)).stream().map(p -> post(p, r.me)));
    }

    private List<Map<String, Object>> tagList(Req r, Stream<Tag> s) {
        return list(page(r, s).stream().map(t -> tag(t, r.me)));
    }

    private <T> List<T> page(Req r, Stream<T> s) {
        int limit = r.intParam("limit") > 0 ? r.intParam("limit") : 10;
        int index = Math.max(r.intParam("page"), 1) - 1;
        return list(s.skip((long) index * limit).limit(limit));
    }

    private Stream<Comment> commentsOf(Post p) {
        return comments.values().stream().filter(c -> c.post == p.id);
    }

    private Stream<Comment> replies(Comment root) {
        return comments.values().stream().filter(c -> c.root == root.id).sorted(Comparator.comparingInt(c -> c.id));
    }

    private long fans(User u) {
        return users.values().stream().filter(x -> x.follows.contains(u.id)).count();
    }

    private long followers(Tag t) {
        return users.values().stream().filter(x -> x.tags.contains(t.id)).count();
    }

    // ---- lookups

    private static <T> T found(T thing, String missing) {
        if (thing == null) throw new Fail(404, missing);
        return thing;
    }

    private User user(int id) {
        return found(users.get(id), "用户不存在");
    }

    private User byUuid(String uuid) {
        return found(first(users.values(), x -> x.uuid.equals(uuid)), "用户不存在");
    }

    private User userOr(Req r, String field) {
        return r.intParam(field) > 0 ? user(r.intParam(field)) : r.me();
    }

    private Post post(int id) {
        return found(posts.get(id), "帖子不存在");
    }

    private Post byPostUuid(String uuid) {
        return found(first(posts.values(), x -> x.uuid.equals(uuid)), "帖子不存在");
    }

    private Comment comment(int id) {
        return found(comments.get(id), "评论不存在");
    }

    private Tag tag(int id) {
        return found(tags.get(id), "话题不存在");
    }

    private static String keyword(Req r) {
        if (r.param("keyword").trim().isEmpty()) throw new Fail(400, "请输入关键词");
        return r.param("keyword").trim();
    }

    private List<Media> media(String json) {
        try {
            Media[] media = json.trim().isEmpty() ? null : gson.fromJson(json, Media[].class);
            return media == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(media));
        } catch (JsonSyntaxException e) {
            throw new Fail(400, "children 格式不正确");
        }
    }

    // ---- JSON shapes the app's models read

    private Map<String, Object> postUser(User u) {
        return mapOf("id", u.id, "uuid", u.uuid, "username", u.username, "avatar", u.avatar, "fansCount", fans(u));
    }

    private static Map<String, Object> goUser(User u) {
        return mapOf("id", u.id, "username", u.username, "avatar", u.avatar);
    }

    private Map<String, Object> profile(User u, User me) {
        return mapOf("id", u.id, "uuid", u.uuid, "username", u.username, "avatar", u.avatar, "user_cover", u.cover,
                "signature", u.signature, "sex", u.sex, "birthday", u.birthday, "followCount", u.follows.size(),
                "fansCount", fans(u), "likeCount", posts.values().stream().filter(p -> p.user == u.id).mapToInt(p -> p.ups.size()).sum(),
                "isFollow", me != null && me.follows.contains(u.id) ? 1 : 0, "attributes", mapOf("dbi", u.points));
    }

    private Map<String, Object> relation(User u, User me) {
        return mapOf("id", u.id, "username", u.username, "avatar", u.avatar, "sex", u.sex,
                "isFollow", me != null && me.follows.contains(u.id) ? 1 : 0);
    }

    private Map<String, Object> tag(Tag t, User me) {
        return mapOf("id", t.id, "name", t.name, "founder", users.containsKey(t.founder) ? users.get(t.founder).username : null,
                "cover", t.cover, "description", t.description, "designation", t.designation, "postDate", t.time,
                "isFollow", me != null && me.tags.contains(t.id) ? 1 : 0, "followCount", followers(t));
    }

    private Map<String, Object> post(Post p, User me) {
        Tag t = tags.get(p.tag);
        return mapOf("id", p.id, "uuid", p.uuid, "description", p.description, "type", p.type, "tag", t == null ? null : t.name,
                "postdate", p.time, "commentCount", commentsOf(p).count(), "shareCount", p.shares,
                "downCount", p.downs.size(), "upCount", p.ups.size(), "isUP", mark(p.ups, me), "isDown", mark(p.downs, me),
                "isFollow", me != null && me.follows.contains(p.user) ? 1 : 0, "shareUrl", base + "share/" + p.uuid,
                "user", postUser(users.get(p.user)), "categories", t == null ? null : tag(t, me), "children", p.children,
                "replyContent", list(commentsOf(p).filter(c -> c.root == 0 && !c.ups.isEmpty())
                        .sorted(Comparator.comparingInt(c -> -c.ups.size())).limit(2).map(c -> reply(c, me, false))));
    }

    private Map<String, Object> reply(Comment c, User me, boolean withReplies) {
        List<Comment> replies = list(replies(c));
        return mapOf("id", c.id, "type", c.type, "content", c.content, "tiezi_uuid", posts.get(c.post).uuid,
                "owner", postUser(users.get(c.user)), "children", c.children,
                "replyContent", withReplies ? list(replies.stream().limit(2).map(x -> reply(x, me, false))) : new ArrayList<>(),
                "postDate", c.time, "upCount", c.ups.size(), "downCount", c.downs.size(), "isUP", mark(c.ups, me),
                "isDown", mark(c.downs, me), "likeCount", c.ups.size(), "relpayCount", replies.size(), "isKamiReview", 0,
                "shareUrl", base + "share/" + posts.get(c.post).uuid + "#" + c.id);
    }

    private Map<String, Object> goPost(Post p) {
        return mapOf("id", p.id, "type", p.type, "description", p.description, "user", goUser(users.get(p.user)), "children", p.children);
    }

    private Map<String, Object> goComment(Comment c, User me, boolean deep) {
        Comment target = comments.get(c.replyTo > 0 ? c.replyTo : c.root);
        List<Comment> replies = list(replies(c));
        return mapOf("id", c.id, "type", c.type, "comment_id", c.root, "user", goUser(users.get(c.user)),
                "owner_user_uuid", users.get(c.user).uuid, "target_user", target == null ? null : goUser(users.get(target.user)),
                "status", 0, "tiezi_uuid", posts.get(c.post).uuid, "content", c.content, "post_date", c.time, "is_kami", false,
                "comment_count", replies.size(), "is_up", mark(c.ups, me) == 1, "is_down", mark(c.downs, me) == 1,
                "up_count", c.ups.size(), "down_count", c.downs.size(), "children", c.children,
                "reply", deep ? list(replies.stream().map(x -> goComment(x, me, false))) : new ArrayList<>(),
                "post", deep ? goPost(posts.get(c.post)) : null,
                "comment", deep && c.root > 0 ? goComment(comments.get(c.root), me, false) : null);
    }

    private Map<String, Object> remindJson(Remind x) {
        User from = users.get(x.from);
        Post p = posts.get(x.post);
        Object tiezi = p == null ? null : post(p, users.get(x.to));
        Object comment = x.comment == 0 ? null : reply(comments.get(x.comment), users.get(x.to), false);
        switch (x.kind) {
            case "at":
                return mapOf("at_user_id", from.id, "at_user_name", from.username, "at_user", postUser(from), "comment", comment,
                        "tiezi", tiezi, "create_time", x.time);
            case "comment":
                return mapOf("comment", comment, "be_comment", comments.containsKey(x.beComment)
                        ? reply(comments.get(x.beComment), users.get(x.to), false) : null, "tiezi", tiezi, "create_date", x.time);
            case "operate":
                return mapOf("operate_user_id", from.id, "operate_user_name", from.username, "operater", postUser(from),
                        "comment", comment, "tiezi", tiezi, "create_time", x.time);
            default:
                return mapOf("name", x.name, "content", x.content, "create_time", x.time);
        }
    }

    // ---- small helpers

    private static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static <T> List<T> list(Stream<T> s) {
        return s.collect(Collectors.toList());
    }

    private static <T> T first(Iterable<T> all, Predicate<T> test) {
        for (T t : all) if (test.test(t)) return t;
        return null;
    }

    /** Adds the id if absent and answers true, or removes it and answers false. */
    private static boolean flip(Set<Integer> set, int id) {
        return set.add(id) || !set.remove(id);
    }

    private static int mark(Set<Integer> votes, User me) {
        return me != null && votes.contains(me.id) ? 1 : 0;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static int today() {
        return (int) LocalDate.now(ZoneId.of("Asia/Shanghai")).toEpochDay();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** One request: its path, query, form or multipart fields and files, and the user its token names. */
    final class Req {
        final String path;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, List<Part>> parts = new HashMap<>();
        final User me;

        Req(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            path = url.encodedPath();
            for (String name : url.queryParameterNames()) fields.put(name, String.valueOf(url.queryParameter(name)));
            byte[] body = request.getBody().readByteArray();
            String type = String.valueOf(request.getHeader("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
                }
            } else if (type.startsWith("multipart/")) {
                multipart(new String(body, ISO_8859_1), "--" + type.substring(type.indexOf("boundary=") + 9));
            }
            Integer id = tokens.get(fields.get("token"));
            me = id == null ? null : users.get(id);
        }

        private void multipart(String body, String boundary) {
            for (int at = body.indexOf(boundary), next; at >= 0; at = next) {
                next = body.indexOf(boundary, at + boundary.length());
                if (next < 0) break;
                String part = body.substring(at + boundary.length() + 2, next - 2);
                int split = part.indexOf("\r\n\r\n");
                String head = new String(part.substring(0, split).getBytes(ISO_8859_1), UTF_8);
                byte[] data = part.substring(split + 4).getBytes(ISO_8859_1);
                String name = attribute(head, "name"), file = attribute(head, "filename");
                if (file == null) fields.put(name, new String(data, UTF_8));
                else parts.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(file, data));
            }
        }

        private String attribute(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        User me() {
            if (me == null) throw new Fail(401, "请先登录");
            return me;
        }

        boolean has(String name) {
            return fields.containsKey(name);
        }

        String param(String name) {
            return fields.getOrDefault(name, "");
        }

        long longParam(String name) {
            try {
                return param(name).isEmpty() ? 0 : Long.parseLong(param(name));
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + name + " 不正确");
            }
        }

        int intParam(String name) {
            return (int) longParam(name);
        }

        List<Part> files(String name) {
            return parts.getOrDefault(name, Collections.emptyList());
        }
    }
}
