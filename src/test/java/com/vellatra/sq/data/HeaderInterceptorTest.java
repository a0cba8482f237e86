/*
 * Robolectric tests of the requests ApiClient sends to a MockWebServer, with both base URLs on
 * that server under /api/ and /v1/ so the path shows which host was used. With a token in
 * UserSession, the token goes first in form bodies, as a multipart part placed before the others,
 * and as a GET query parameter. Logged out, none of these forms carries a token.
 */
package com.vellatra.sq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.others.UserSession;

import java.util.Collections;

import okhttp3.MultipartBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logged-in user's token travels with every request of both hosts, whatever its form. */
@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {
    /**
     * JUnit builds a new instance for each test, so each test has its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Both hosts point at the same server, and only the path prefix tells them apart.
        ApiClient.setBaseUrls(server.url("/api/").toString(), server.url("/v1/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // UserSession is a single shared instance, so a token left behind would leak into later
        // tests.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout();
        // The base URLs are passed back as null once the test is done.
        ApiClient.setBaseUrls(null, null);
        server.shutdown();
    }

    private void ok() {
        // Each call needs its own queued answer, so ok() runs before every request.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"code\":200,\"message\":\"ok\"}"));
    }

    @Test
    public void theTokenGoesFirstIntoFormsAndMultipartsAndIntoGetQueries() throws Exception {
        // The token is set directly, without a login. Its value t0k is three bytes long.
        UserSession.getInstance().setToken(new Gson().fromJson("{\"token\":\"t0k\",\"uuid\":\"u-1\"}", UserToken.class));

        ok();
        ApiClient.getUserApi().updateUsername("新名字").blockingFirst();
        RecordedRequest form = server.takeRequest();
        assertEquals("/api/update_user_profile", form.getPath());
        // The token is the first form field, followed by the URL-encoded username.
        assertEquals("token=t0k&username=%E6%96%B0%E5%90%8D%E5%AD%97", form.getBody().readUtf8());
        assertEquals("close", form.getHeader("Connection"));

        ok();
        ApiClient.getMainApi().createComment(Collections.singletonList(
                MultipartBody.Part.createFormData("content", "hi"))).blockingFirst();
        RecordedRequest multipart = server.takeRequest();
        String body = multipart.getBody().readUtf8();
        assertTrue(multipart.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The token part carries Content-Length 3 for t0k. The index must be above 0 because the
        // body starts with a boundary.
        assertTrue(body.indexOf("name=\"token\"\r\nContent-Length: 3\r\n\r\nt0k") > 0);
        // The token part comes before the content part.
        assertTrue(body.indexOf("name=\"token\"") < body.indexOf("name=\"content\""));

        ok();
        ApiClient.getMainApi().getTaskInfo().blockingFirst();
        // A GET on the /v1/ host gets the token appended as a query parameter.
        assertEquals("/v1/user/taskinfo?token=t0k", server.takeRequest().getPath());
    }

    @Test
    public void loggedOutRequestsCarryNoToken() throws Exception {
        ok();
        ApiClient.getMainApi().upPost(3).blockingFirst();
        RecordedRequest get = server.takeRequest();
        assertEquals("/v1/post/up?post_id=3", get.getPath());
        // Logged out, the GET keeps only its own parameter, post_id=3.
        assertNull(get.getRequestUrl().queryParameter("token"));

        ok();
        ApiClient.getUserApi().followUser(9).blockingFirst();
        // Logged out, the form body holds only follower_id, with no token field.
        assertEquals("follower_id=9", server.takeRequest().getBody().readUtf8());
    }
}
