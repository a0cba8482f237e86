package com.vellatra.sq.data;

import static com.vellatra.sq.Screens.await;
import static com.vellatra.sq.Screens.logIn;
import static com.vellatra.sq.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Barrage;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.models.RelationshipBean;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.TaskInfo;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.models.go.Category;
import com.vellatra.sq.data.models.go.Comment;
import com.vellatra.sq.data.models.go.DarkRoom;
import com.vellatra.sq.data.remote.exception.ApiCodeException;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.others.UserSession;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repositories' jobs against the backend stand-in, from its seed: one test per area. */
@RunWith(RobolectricTestRunner.class)
public class BackendRepositoriesTest extends ServerScreenTest {
    private static final String PHONE = "13912345678";

    private static <T> TestSubscriber<T> settle(Flowable<T> flowable) {
        TestSubscriber<T> subscriber = flowable.test();
        waitUntil(() -> subscriber.completions() + subscriber.errorCount() > 0);
        return subscriber;
    }

    /** The code of the failed answer. */
    private static int failure(Flowable<?> flowable) throws Exception {
        TestSubscriber<?> subscriber = settle(flowable);
        subscriber.assertError(ApiCodeException.class);
        return ((ApiCodeException) subscriber.errors().get(0)).getCode();
    }

    private static Post byId(List<Post> posts, int id) {
        return posts.stream().filter(p -> p.getId() == id).findFirst().orElse(null);
    }

    private static List<Integer> ids(List<Post> posts) {
        return posts.stream().map(Post::getId).collect(Collectors.toList());
    }

    private static Uri picture(int width, int height) throws Exception {
        File file = new File(Shequ.getInstance().getCacheDir(), "pic" + width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void smsCodeLogsInAndSetsThePasswordThatPasswordLoginChecks() throws Exception {
        assertEquals(401, failure(ContentRepository.getCurrentUser()));
        await(ContentRepository.sendVerifyCode(PHONE));
        String code = server.smsInbox(PHONE);
        assertEquals(403, failure(ContentRepository.login(PHONE, "9" + code)));
        UserToken token = await(ContentRepository.login(PHONE, code));
        assertTrue(token.getRongIMToken().startsWith(token.getUuid() + ":"));
        UserSession.getInstance().setToken(token);
        assertEquals(token.getUuid(), await(ContentRepository.getCurrentUser()).getUuid());
        assertEquals(403, failure(ContentRepository.login(PHONE, code)));

        assertEquals(403, failure(ContentRepository.blockUser(PHONE, code, "secret1")));
        await(ContentRepository.sendVerifyCode(PHONE));
        await(ContentRepository.blockUser(PHONE, server.smsInbox(PHONE), "secret1"));
        assertEquals(403, failure(RemoteRepository.login(PHONE, "secret2")));
        assertEquals(token.getUuid(), await(RemoteRepository.login(PHONE, "secret1")).getUuid());
        assertTrue(await(RemoteRepository.fetchRongToken()).getRongim_token().startsWith(token.getUuid() + ":"));
    }

    @Test
    public void thirdPartyLoginsLogInTheUserOfThatId() throws Exception {
        UserToken qq = await(ContentRepository.refreshToken("QQ-TOKEN"));
        assertEquals(qq.getUuid(), await(ContentRepository.refreshToken("QQ-TOKEN")).getUuid());
        assertNotEquals(qq.getUuid(), await(ContentRepository.loginWithOauth("QQ-TOKEN")).getUuid());
        UserToken weibo = await(ContentRepository.registerUser("1234567890", "2.00aa"));
        assertEquals(weibo.getUuid(), await(ContentRepository.registerUser("1234567890", "2.00bb")).getUuid());
        assertEquals(403, failure(ContentRepository.registerUser("1234567890", "")));
        UserToken meetone = await(ContentRepository.getUserToken("eosaccount12"));
        UserSession.getInstance().setToken(meetone);
        assertEquals(meetone.getUuid(), await(ContentRepository.getCurrentUser()).getUuid());
    }

    @Test
    public void profileUpdatesShowInTheProfiles() throws Exception {
        logIn(server, PHONE);
        await(ContentRepository.updateUsername("新名字"));
        await(ContentRepository.updateSignature("慢慢来"));
        await(ContentRepository.deletePost(1));
        await(ContentRepository.unfollowUser("2000-1-5"));
        UserProfile me = await(ContentRepository.getCurrentUser());
        assertEquals(Arrays.asList("新名字", "慢慢来", 1, "2000-1-5"),
                Arrays.asList(me.getUsername(), me.getSignature(), me.getSex(), me.getBirthday()));
        assertEquals(409, failure(ContentRepository.updateUsername("小绿")));
        assertEquals(400, failure(ContentRepository.unfollowUser("yesterday")));
        assertEquals("新名字", await(ContentRepository.getUserProfile(0, me.getUuid())).getUsername());
        UserProfile green = await(ContentRepository.getUserProfile(2, null));
        assertEquals(Arrays.asList("小绿", 1, 2, 3), Arrays.asList(green.getUsername(), green.getFansCount(),
                green.getFollowCount(), green.getLikeCount()));
    }

    @Test
    public void postsListPageAndSortAndOnlyTheirAuthorDeletesThem() throws Exception {
        UserProfile me = logIn(server, PHONE);
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(await(ContentRepository.searchPosts(null, null, 1))));
        Post created = null;
        for (int i = 1; i <= 7; i++) created = await(ContentRepository.createPostWithMedia("帖子" + i, 11, "美食", null));
        assertEquals("美食", created.getCategories().getName());
        assertEquals(me.getUuid(), created.getUser().getUuid());
        List<Post> first = await(ContentRepository.searchPosts(null, null, 1));
        assertEquals(10, first.size());
        assertEquals("帖子7", first.get(0).getDescription());
        assertEquals(2, await(ContentRepository.searchPosts(null, null, 2)).size());
        assertTrue(await(ContentRepository.searchPosts(null, null, 3)).isEmpty());
        assertEquals(Arrays.asList(4, 3), ids(await(ContentRepository.searchPosts(null, "video", 1))));
        assertEquals(7, await(ContentRepository.searchPosts(me.getUuid(), null, 1)).size());
        List<Post> tag = await(ContentRepository.getUserPosts(11, "upCount", 1));
        assertEquals(8, tag.size());
        assertEquals(1, tag.get(0).getId());
        assertEquals(Arrays.asList(3, 4), ids(await(ContentRepository.getUserPosts(2, "upCount", 1))));

        await(RemoteRepository.fetchPostById(created.getId()));
        assertEquals(6, await(ContentRepository.searchPosts(me.getUuid(), null, 1)).size());
        assertEquals(403, failure(RemoteRepository.fetchPostById(1)));
    }

    @Test
    public void votesFollowsAndCollectionsToggleStateAndCounts() throws Exception {
        UserProfile me = logIn(server, PHONE);
        await(RemoteRepository.toggleLike(2));
        Post p = byId(await(ContentRepository.searchPosts(null, null, 1)), 2);
        assertEquals(Arrays.asList(2, 1, 0), Arrays.asList(p.getUpCount(), p.getIsUP(), p.getDownCount()));
        assertEquals(Collections.singletonList(2), ids(await(ContentRepository.getPosts(1))));
        await(RemoteRepository.toggleDislike(2));
        p = byId(await(ContentRepository.searchPosts(null, null, 1)), 2);
        assertEquals(Arrays.asList(1, 0, 1, 1), Arrays.asList(p.getUpCount(), p.getIsUP(), p.getDownCount(), p.getIsDown()));
        await(ContentRepository.updateRelationship(2, me.getId()));
        await(ContentRepository.likeReply(1, me.getId()));
        await(ContentRepository.likeReply(1, me.getId()));
        p = byId(await(ContentRepository.searchPosts(null, null, 1)), 2);
        assertEquals(0, p.getDownCount());
        assertEquals(2, byId(await(ContentRepository.searchPosts(null, null, 1)), 1).getUpCount());

        await(ContentRepository.unlikePost(3));
        assertEquals("蓝莓", await(ContentRepository.getFollowings(me.getId(), 1)).get(0).getUsername());
        List<RelationshipBean> fans = await(ContentRepository.getFollowers(3, 1));
        assertEquals(Arrays.asList("小绿", me.getUsername()),
                fans.stream().map(RelationshipBean::getUsername).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(4), ids(await(ContentRepository.getHotPosts(1))));
        await(ContentRepository.unlikePost(3));
        assertTrue(await(ContentRepository.getFollowings(me.getId(), 1)).isEmpty());
        assertEquals(400, failure(ContentRepository.unlikePost(me.getId())));

        await(ContentRepository.markRemindRead(1, me.getId()));
        assertEquals(Collections.singletonList(1), ids(await(ContentRepository.getPostsByKeyword(me.getUuid(), 1))));
        assertEquals(409, failure(ContentRepository.markRemindRead(1, me.getId())));
    }

    @Test
    public void commentsAndRepliesCarryTheirPicturesAndVotes() throws Exception {
        UserProfile me = logIn(server, PHONE);
        String uuid = byId(await(ContentRepository.searchPosts(null, null, 1)), 1).getUuid();
        Uri pic = picture(40, 30);
        ReplyContent comment = await(ContentRepository.createReplyWithMedia(0, "好看", uuid, Collections.singletonList(pic)));
        PostChildren child = comment.getChildren().get(0);
        assertEquals(Arrays.asList(40, 30), Arrays.asList(child.getWidth(), child.getHeight()));
        ReplyContent reply = await(ContentRepository.createReplyWithMediaAt(comment.getId(), "@阿橙 谢谢", uuid, null, comment.getId()));
        Comment second = await(RemoteRepository.createComment(0, "第二条", uuid, Collections.singletonList(pic)));
        assertEquals(40, second.getChildren().get(0).getWidth());
        Comment nested = await(RemoteRepository.createComment("回复", uuid, null, reply.getId(), comment.getId()));
        assertEquals(comment.getId(), nested.getComment_id());
        assertEquals(me.getUsername(), nested.getTarget_user().getUsername());
        assertEquals(400, failure(ContentRepository.createReplyWithMedia(0, " ", uuid, null)));

        List<ReplyContent> newest = await(ContentRepository.getPostReplies(uuid, "postDate", 1)).getList();
        assertEquals(Arrays.asList(second.getId(), comment.getId(), 1),
                newest.stream().map(ReplyContent::getId).collect(Collectors.toList()));
        assertEquals(2, newest.get(1).getRelpayCount());
        assertEquals(2, await(ContentRepository.getReplyPage(comment.getId(), 1)).size());
        assertEquals(4, await(ContentRepository.getUserComments(me.getUuid(), 1)).size());

        await(RemoteRepository.toggleFavorite(1));
        await(RemoteRepository.toggleFollow(1));
        ReplyContent top = await(ContentRepository.getPostReplies(uuid, "upCount", 1)).getList().get(0);
        assertEquals(Arrays.asList(1, 2, 1, 1), Arrays.asList(top.getId(), top.getUpCount(), top.getDownCount(), top.getIsDown()));
    }

    @Test
    public void remindersOfFourKindsCountUnreadUntilMarkedRead() throws Exception {
        UserProfile other = logIn(server, PHONE);
        String uuid = byId(await(ContentRepository.searchPosts(null, null, 1)), 1).getUuid();
        await(ContentRepository.createReplyWithMedia(0, "@阿橙 你好", uuid, null));
        await(RemoteRepository.toggleLike(5));
        UserSession.getInstance().logout();
        UserSession.getInstance().setToken(await(RemoteRepository.login("13800000001", "123456")));

        assertNotNull(await(ContentRepository.getUnreadRemindCount()));
        assertEquals("@阿橙 你好", await(ContentRepository.getCommentReminds(1)).get(0).getComment().getContent());
        assertEquals(other.getUsername(), await(ContentRepository.getMentionReminds(1)).get(0).getAt_user_name());
        assertEquals(5, await(ContentRepository.getOperateReminds(1)).get(0).getTiezi().getId());
        assertTrue(await(ContentRepository.getSystemReminds(1)).get(0).getContent().contains("阿橙"));
        assertEquals(1, await(ContentRepository.getUserStats("comment")).getCount());
        assertEquals(0, await(ContentRepository.getUserStats("comment")).getCount());
        assertEquals(400, failure(ContentRepository.getUserStats("likes")));
    }

    @Test
    public void tagsCategoriesAndSearch() throws Exception {
        UserProfile me = logIn(server, PHONE);
        assertEquals(Arrays.asList("生活", "影音"), await(ContentRepository.getTags()).stream().map(Tag::getName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("美食", "旅行"), await(ContentRepository.getFollowedTags(1, 1)).stream().map(Tag::getName).collect(Collectors.toList()));
        List<Category> categories = await(RemoteRepository.fetchCategories());
        assertEquals(Arrays.asList(2, 2), Arrays.asList(categories.size(), categories.get(0).getNumber_count()));
        assertEquals(4, await(ContentRepository.getHotTags()).size());

        await(ContentRepository.unlikeReply(12));
        assertEquals("旅行", await(ContentRepository.getRecommendedTags(me.getId(), 1)).get(0).getName());
        assertEquals(Collections.singletonList(2), ids(await(ContentRepository.getFollowingPosts(1))));
        await(ContentRepository.unlikeReply(12));
        assertTrue(await(ContentRepository.getRecommendedTags(me.getId(), 1)).isEmpty());

        assertEquals(Collections.singletonList(2), ids(await(ContentRepository.getTagPosts("湖", 1))));
        assertEquals(Collections.singletonList(1), ids(await(ContentRepository.getTagPosts("美食", 1))));
        assertEquals("音乐", await(ContentRepository.getUserTags("音", 1)).get(0).getName());
        assertEquals("小绿", await(ContentRepository.searchUsers("小", 1)).get(0).getUsername());
        Tag created = await(ContentRepository.createTagWithCover(1, "烘焙", "面包和蛋糕", "面包师", picture(20, 20)));
        assertTrue(created.getCover().startsWith("http://127.0.0.1:"));
        assertEquals(me.getUsername(), created.getFounder());
        assertEquals(3, await(ContentRepository.getFollowedTags(1, 1)).size());
        assertEquals(409, failure(ContentRepository.createTagWithCover(1, "烘焙", "", "", picture(20, 20))));
    }

    @Test
    public void checkInTasksUpdateAndBanner() throws Exception {
        logIn(server, PHONE);
        TaskInfo info = await(RemoteRepository.getTaskInfo());
        assertFalse(info.isIsCheckIn());
        await(RemoteRepository.fetchUserInfo());
        assertEquals(409, failure(RemoteRepository.fetchUserInfo()));
        info = await(RemoteRepository.getTaskInfo());
        assertTrue(info.isIsCheckIn());
        assertEquals(1, info.getContinuousNumber());

        String uuid = byId(await(ContentRepository.searchPosts(null, null, 1)), 3).getUuid();
        await(RemoteRepository.submitByName(uuid));
        await(RemoteRepository.fetchByName(uuid));
        assertEquals(1, byId(await(ContentRepository.searchPosts(null, null, 1)), 3).getShareCount());
        assertEquals(404, failure(RemoteRepository.fetchByName("no-such-post")));

        assertEquals(28, await(RemoteRepository.checkAppUpdate()).getVersion_code());
        assertTrue(await(RemoteRepository.getSplashBanner()).getImage_url().endsWith("/files/splash.png"));
    }

    @Test
    public void darkRoomsAndShieldsHidePostsAndBadgesList() throws Exception {
        logIn(server, PHONE);
        await(RemoteRepository.pullInDarkRoom(4, "刷屏", "连发三条"));
        DarkRoom room = await(RemoteRepository.getDarkRooms(0)).get(0);
        assertEquals(Arrays.asList(4, "刷屏", "蓝莓"), Arrays.asList(room.getPost().getId(), room.getReason(),
                room.getPost().getUser().getUsername()));
        assertNull(byId(await(ContentRepository.searchPosts(null, null, 1)), 4));
        assertEquals(409, failure(RemoteRepository.pullInDarkRoom(4, "刷屏", "")));
        assertEquals(404, failure(RemoteRepository.releaseDarkRoom(2)));
        await(RemoteRepository.releaseDarkRoom(4));
        assertTrue(await(RemoteRepository.getDarkRooms(0)).isEmpty());

        await(RemoteRepository.blockUser(2));
        assertEquals("小绿", await(RemoteRepository.getShieldUsers(0)).get(0).getShield_user().getUsername());
        assertEquals(Arrays.asList(5, 4, 1), ids(await(ContentRepository.searchPosts(null, null, 1))));
        assertEquals(409, failure(RemoteRepository.blockUser(2)));
        await(RemoteRepository.unshieldUser(2));
        assertTrue(await(RemoteRepository.getShieldUsers(0)).isEmpty());
        assertEquals(404, failure(RemoteRepository.unshieldUser(2)));
        assertEquals(2, await(RemoteRepository.getBadges(2)).size());
    }

    @Test
    public void barragesReportsAndFeedback() throws Exception {
        UserProfile me = logIn(server, PHONE);
        String video = byId(await(ContentRepository.searchPosts(null, null, 1)), 3).getChildren().get(0).getUrl();
        await(ContentRepository.sendBarrage(video, "前面的等等", 500));
        List<Barrage> barrages = await(ContentRepository.getBarrages(video));
        assertEquals(Arrays.asList("前面的等等", "好看"), barrages.stream().map(Barrage::getText).collect(Collectors.toList()));
        assertEquals("500", barrages.get(0).getTime());
        assertEquals(400, failure(ContentRepository.sendBarrage(video, " ", 1)));

        await(ContentRepository.upvote(1, "广告"));
        await(ContentRepository.downvote(1, "引战"));
        await(ContentRepository.favorite(2, "骚扰"));
        assertEquals(404, failure(ContentRepository.upvote(999, "广告")));
        await(ContentRepository.checkAppVersion(me.getId(), "很好用"));
        assertEquals(400, failure(ContentRepository.checkAppVersion(me.getId(), "")));
    }

    @Test
    public void uploadsGoThroughQiniuAndComeBackFromTheFileHost() throws Exception {
        logIn(server, PHONE);
        Uri pic = picture(64, 48);
        String avatar = await(ContentRepository.uploadFile(new File(pic.getPath())));
        assertEquals(avatar, await(ContentRepository.getCurrentUser()).getAvatar());
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(new File(pic.getPath()).toPath()), stored);
        String cover = await(RemoteRepository.uploadImage(pic));
        assertEquals(cover, await(ContentRepository.getCurrentUser()).getUser_cover());
        PostChildren child = await(ContentRepository.createPostWithMedia("图", 11, "美食", Collections.singletonList(pic)))
                .getChildren().get(0);
        assertEquals(Arrays.asList(avatar, 64, 48), Arrays.asList(child.getUrl(), child.getWidth(), child.getHeight()));

        // without login the token call fails, the upload goes out without a token and Qiniu refuses it
        UserSession.getInstance().logout();
        assertEquals("no token", settle(ContentRepository.uploadFile(new File(pic.getPath()))).errors().get(0).getMessage());
    }
}
