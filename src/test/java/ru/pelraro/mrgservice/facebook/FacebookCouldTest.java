/*
 * Robolectric tests of MRGSFacebook in its cloud mode, with a local Graph stub and a stub daemon
 * standing in for Facebook. setUp resets the Facebook SDK's static cloud state, initializes the
 * SDK with app id 42, starts the daemon for user 1 and creates the Facebook object. The tests
 * cover login, how login fails and recovers, users, friends, avatars and game requests. Each test
 * needs a fresh setUp because the SDK and MRGSFacebook state is static.
 */
package ru.pelraro.mrgservice.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;
import com.facebook.gamingservices.cloudgaming.DaemonReceiver;
import com.facebook.gamingservices.cloudgaming.internal.SDKLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.Result;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.facebook.api.GraphRequest;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.stubs.CloudDaemonStub;
import ru.pelraro.mrgservice.stubs.GraphStub;

@RunWith(RobolectricTestRunner.class)
public class FacebookCouldTest {
    private GraphStub graph;
    private CloudDaemonStub daemon;
    private Facebook facebook;

    @Before
    public void setUp() throws Exception {
        graph = new GraphStub();
        // Four users, of whom only 2 and 3 are friends of user 1, the user that the daemon logs
        // in.
        graph.addUser("1", "Ann", "Lee");
        graph.addUser("2", "Bob", "Ray");
        graph.addUser("3", "Cy", "Day");
        graph.addUser("4", "Dee", "Fox");
        graph.addFriends("1", "2", "3");
        // Sends Graph calls to the stub; tearDown stops the stub afterwards.
        GraphRequest.setHosts(graph.host(false), graph.host(true));
        final Application app = RuntimeEnvironment.getApplication();
        // The SDK keeps these in static fields, so they are reset by reflection to stop one test's
        // state from leaking into the next.
        reset(CloudGameLoginHandler.class, "IS_RUNNING_IN_CLOUD", false);
        reset(DaemonReceiver.class, "single_instance", null);
        reset(SDKLogger.class, "instance", null);
        // Uses the same app id, 42, as the daemon and AppSettings, so the login matches.
        FacebookSdk.setApplicationId("42");
        FacebookSdk.setClientToken("client-token");
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.sdkInitialize(app);
        // Starts every test logged out.
        AccessToken.setCurrentAccessToken(null);
        MRGService.service(app, "http://127.0.0.1:9");
        Robolectric.buildActivity(Activity.class).setup();
        daemon = new CloudDaemonStub(app, graph, "42", "1");
        // Initialized with true, whereas FacebookMobileTest passes false.
        facebook = MRGSFacebook.init(new AppSettings("42", "secret"), true);
    }

    @After
    public void tearDown() {
        daemon.stop();
        graph.stop();
    }

    private static void reset(final Class<?> type, final String name, final Object value) throws Exception {
        // Static fields only: the instance given to set is null.
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private MRGSCredentials login() throws Exception {
        final Result result = new Result();
        facebook.login(result);
        // The cast fails if login answers with an MRGSError.
        return (MRGSCredentials) result.await();
    }

    @Test
    public void loginGivesCredentialsOfTheDaemonsUser() throws Exception {
        final MRGSCredentials credentials = login();
        assertEquals("1", credentials.getUserId());
        assertEquals("Ann Lee", credentials.getUser().toBundle("facebook").getString("name"));
        // The daemon's token carries user_friends among its granted scopes.
        assertTrue(credentials.getAuthInfo().toBundle().getStringArrayList("grantedScopes").contains("user_friends"));
        assertTrue(facebook.isLoggedIn());
        // The login's token is also set as the SDK's current AccessToken.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), facebook.getAuthInfo().toBundle().getString("accessToken"));
    }

    @Test
    public void threeRefusedInitsGiveError54AndTheNextLoginTriesAgain() throws Exception {
        // Each login made while the daemon refuses gives error 54.
        daemon.setEnvReady(false);
        Result result = new Result();
        facebook.login(result);
        assertEquals(54, result.errorCode());
        result = new Result();
        facebook.login(result);
        assertEquals(54, result.errorCode());
        // A failed login does not stick: once the daemon accepts, the next login succeeds for user
        // 1.
        daemon.setEnvReady(true);
        assertEquals("1", login().getUserId());
    }

    @Test
    public void notLoggedInGives52AndLogoutKeepsTheToken() throws Exception {
        final Result result = new Result();
        facebook.getCurrentUser(result);
        // Before any login, getCurrentUser answers 52.
        assertEquals(52, result.errorCode());
        login();
        facebook.logout();
        // In this mode logout leaves the session in place; FacebookMobileTest expects the
        // opposite.
        assertTrue(facebook.isLoggedIn());
    }

    @Test
    public void usersAndFriends() throws Exception {
        login();
        Result result = new Result();
        facebook.getCurrentUser(result);
        assertEquals("1", ((MRGSUser) result.await()).userId());

        result = new Result();
        facebook.getUserWithId("4", result);
        assertEquals("Dee Fox", ((MRGSUser) result.await()).toBundle("facebook").getString("name"));

        result = new Result();
        facebook.getFriends(result);
        // Two friends: users 2 and 3.
        assertEquals(2, ((List<?>) result.await()).size());

        result = new Result();
        // Asked for 3, 4 and 2, the call answers with only 2 and 3, in that order; user 4, who is
        // not a friend, is left out.
        facebook.getUsersWithId(Arrays.asList("3", "4", "2"), result);
        @SuppressWarnings("unchecked") final List<MRGSUser> users = (List<MRGSUser>) result.await();
        assertEquals(2, users.size());
        assertEquals("2", users.get(0).userId());
        assertEquals("3", users.get(1).userId());
    }

    @Test
    public void avatarInBothSizes() throws Exception {
        login();
        final MRGSUser user = new MRGSUser(new JSONObject().put("id", "2"));
        Result result = new Result();
        facebook.getUserAvatar(user, result);
        // Without a size the avatar is 200 pixels high.
        assertEquals(200, ((Bitmap) result.await()).getHeight());
        result = new Result();
        // With 50 and 40 the width comes back as 50.
        facebook.getUserAvatar(user, result, 50, 40);
        assertEquals(50, ((Bitmap) result.await()).getWidth());
    }

    @Test
    public void gameRequestsAreSentListedAndDeleted() throws Exception {
        login();
        Result result = new Result();
        // isMultiRecipient is false, but both ids given are still returned as recipients.
        facebook.sendGameRequest("Play", "Join me", false, Arrays.asList("2", "3"), result.recipients());
        assertEquals(Arrays.asList("2", "3"), result.await());
        // The stub records one request for each recipient.
        assertEquals(2, graph.requestCount());

        graph.addRequest("2", "1", "Help me");
        result = new Result();
        facebook.getGameRequests(result);
        final MRGSList requests = (MRGSList) result.await();
        // Of the stored requests, only the one just added comes back for user 1.
        assertEquals(1, requests.size());
        final MRGSMap request = (MRGSMap) requests.get(0);
        assertEquals("Help me", request.get("message"));

        result = new Result();
        facebook.deleteGameRequest((String) request.get("id"), result);
        assertEquals("deleted", result.await());
        // Three requests before the delete leave two after it.
        assertEquals(2, graph.requestCount());
    }
}
