/*
 * Robolectric tests of MRGSFacebook in its mobile mode, where login and game requests go through a
 * browser dialog. setUp starts a local Graph stub and registers a fake custom-tabs service, so the
 * code opens a tab instead of failing. browse stands in for the browser: it takes the address the
 * code opened, gets the dialog's redirect from the stub and delivers it through RedirectActivity.
 * start creates a fresh Facebook object, so calling it again checks what survives through storage,
 * such as a restored or dropped token.
 */
package ru.pelraro.mrgservice.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.Result;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.facebook.api.GraphRequest;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.facebook.mobile.ui.RedirectActivity;
import ru.pelraro.mrgservice.stubs.GraphStub;

@RunWith(RobolectricTestRunner.class)
public class FacebookMobileTest {
    /**
     * Registered in setUp as the service that Utility.isCustomTabSupported finds.
     */
    private static final ComponentName BROWSER = new ComponentName("org.browser", "org.browser.TabsService");

    private GraphStub graph;
    /**
     * Its started activities are the custom-tab launches that browse reads.
     */
    private ActivityController<Activity> activity;

    @Before
    public void setUp() throws Exception {
        graph = new GraphStub();
        graph.addUser("1", "Ann", "Lee");
        graph.addUser("2", "Bob", "Ray");
        graph.addUser("3", "Cy", "Day");
        graph.addUser("4", "Dee", "Fox");
        // All of users 2 to 4 are friends of user 1 here, unlike in FacebookCouldTest.
        graph.addFriends("1", "2", "3", "4");
        GraphRequest.setHosts(graph.host(false), graph.host(true));
        MRGService.service(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9");
        activity = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(BROWSER);
        // Without this intent filter the service would not match the custom-tabs action, and login
        // would fail with -110 as in loginErrors.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addIntentFilterForService(BROWSER, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    private static Facebook start() {
        // Initialized with false; each call gives a new object that reads what earlier ones
        // stored.
        return MRGSFacebook.init(new AppSettings("42", "secret"), false);
    }

    /**
     * Plays the browser: the dialog that the code opened, answered by the user (null: cancel).
     */
    private void browse(final String userId) throws Exception {
        // Takes, and so removes, the launch made by LoginController.open.
        final Intent opened = shadowOf(activity.get()).getNextStartedActivity();
        // A null userId makes the stub answer as a cancel, which RedirectActivity.error turns into
        // 51.
        final String redirect = graph.dialog(opened.getData().toString(), userId);
        // create runs onCreate, which passes the address to the waiting controller.
        Robolectric.buildActivity(RedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();
    }

    private Facebook loggedIn(final String... scopes) throws Exception {
        final Facebook facebook = start();
        final Result result = new Result();
        facebook.loginWithScopes(Arrays.asList(scopes), result);
        browse("1");
        // Waits for the login to finish, so the token is stored before the test goes on.
        result.await();
        return facebook;
    }

    @Test
    public void loginGivesCredentialsWithTheAskedScopes() throws Exception {
        final Facebook facebook = start();
        final Result result = new Result();
        facebook.loginWithScopes(Collections.singletonList("user_friends"), result);
        // peek leaves the launch in place for browse to take.
        final Intent opened = shadowOf(activity.get()).peekNextStartedActivity();
        assertTrue(opened.getData().toString().contains("scope=user_friends"));
        browse("1");

        final MRGSCredentials credentials = (MRGSCredentials) result.await();
        assertEquals("1", credentials.getUserId());
        assertEquals("Ann Lee", credentials.getUser().toBundle("facebook").getString("name"));
        final Bundle auth = credentials.getAuthInfo().toBundle();
        // The granted scopes are the asked user_friends followed by public_profile, in the order
        // the redirect lists them.
        assertEquals(Arrays.asList("user_friends", "public_profile"), auth.getStringArrayList("grantedScopes"));
        assertTrue(facebook.isLoggedIn());
        assertEquals(auth.getString("accessToken"), facebook.getAuthInfo().toBundle().getString("accessToken"));
    }

    @Test
    public void loginErrors() throws Exception {
        final Facebook facebook = start();
        Result result = new Result();
        facebook.login(result);
        browse(null);
        assertEquals(51, result.errorCode());

        // With no custom-tabs service, login answers -110 at once and opens nothing, so browse is
        // not called.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeService(BROWSER);
        result = new Result();
        facebook.login(result);
        assertEquals(-110, result.errorCode());

        // With the activity paused, login answers 56 and the user stays logged out.
        activity.pause();
        result = new Result();
        facebook.login(result);
        assertEquals(56, result.errorCode());
        assertFalse(facebook.isLoggedIn());
    }

    @Test
    public void logoutDropsTheStoredToken() throws Exception {
        final Facebook facebook = loggedIn();
        facebook.logout();
        assertFalse(facebook.isLoggedIn());
        // A fresh instance also finds no session, so logout removed the stored token as well.
        assertFalse(start().isLoggedIn());
    }

    @Test
    public void sessionIsRestoredAndRefreshed() throws Exception {
        final String token = loggedIn().getAuthInfo().toBundle().getString("accessToken");
        // A new instance restores the session from storage and can call Graph with it.
        final Facebook restored = start();
        assertTrue(restored.isLoggedIn());
        final Result user = new Result();
        restored.getCurrentUser(user);
        assertEquals("1", ((MRGSUser) user.await()).userId());
        // Polls for up to 1000 × 10 ms = 10 s for the token to change in the background.
        for(int i = 0; i < 1000 && token.equals(restored.getAuthInfo().toBundle().getString("accessToken")); i++) {
            Thread.sleep(10);
        }
        assertNotEquals(token, restored.getAuthInfo().toBundle().getString("accessToken"));
    }

    @Test
    public void rejectedTokenLogsOutAndReachesTheExternalLogoutCallback() throws Exception {
        // Revokes the stored token before the next instance starts.
        graph.revoke(loggedIn().getAuthInfo().toBundle().getString("accessToken"));
        final Result early = new Result();
        // The callback is set right after start, and it receives the Facebook network once the
        // revoked token is rejected.
        start().setOnExternalLogoutCallback(early);
        assertEquals(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook, early.await());

        loggedIn();
        graph.revoke(MRGSFacebook.getInstance().getAuthInfo().toBundle().getString("accessToken"));
        final Facebook restored = start();
        // Polls for up to 10 s until the restored instance has logged itself out.
        for(int i = 0; i < 1000 && restored.isLoggedIn(); i++) {
            Thread.sleep(10);
        }
        assertFalse(restored.isLoggedIn());
        final Result late = new Result();
        // Set after the logout already happened, the callback still receives it.
        restored.setOnExternalLogoutCallback(late);
        assertEquals(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook, late.await());
    }

    @Test
    public void usersById() throws Exception {
        final Facebook facebook = loggedIn("user_friends");
        Result result = new Result();
        facebook.getUserWithId("3", result);
        assertEquals("Cy Day", ((MRGSUser) result.await()).toBundle("facebook").getString("name"));

        result = new Result();
        // Here both 4 and 2 are friends, and they come back in the order asked.
        facebook.getUsersWithId(Arrays.asList("4", "2"), result);
        @SuppressWarnings("unchecked") final List<MRGSUser> users = (List<MRGSUser>) result.await();
        assertEquals(2, users.size());
        assertEquals("4", users.get(0).userId());
        assertEquals("2", users.get(1).userId());
    }

    @Test
    public void friendsAskForUserFriendsThroughASecondLogin() throws Exception {
        final Facebook facebook = loggedIn();
        final Result result = new Result();
        // The login ran without scopes, so getFriends first opens a second login that asks for
        // user_friends.
        facebook.getFriends(result);
        final Intent opened = shadowOf(activity.get()).peekNextStartedActivity();
        assertTrue(opened.getData().toString().contains("scope=user_friends"));
        browse("1");
        // Three friends: users 2, 3 and 4.
        assertEquals(3, ((List<?>) result.await()).size());
    }

    @Test
    public void avatarInBothSizes() throws Exception {
        final Facebook facebook = loggedIn();
        final MRGSUser user = new MRGSUser(new org.json.JSONObject().put("id", "2"));
        Result result = new Result();
        facebook.getUserAvatar(user, result);
        // Without a size the avatar is 200 pixels wide.
        assertEquals(200, ((Bitmap) result.await()).getWidth());

        result = new Result();
        facebook.getUserAvatar(user, result, 64, 32);
        final Bitmap avatar = (Bitmap) result.await();
        assertEquals(64, avatar.getWidth());
        assertEquals(32, avatar.getHeight());
    }

    @Test
    public void gameRequestsAreSentListedAndDeleted() throws Exception {
        final Facebook facebook = loggedIn();
        Result result = new Result();
        // The redirect lists to[0]=2 and to[1]=3, which GameRequestController returns as [2, 3].
        facebook.sendGameRequest("Play", "Join me", true, Arrays.asList("2", "3"), result.recipients());
        browse("1");
        assertEquals(Arrays.asList("2", "3"), result.await());

        result = new Result();
        // Called without ids; cancelling the dialog gives 51.
        facebook.sendGameRequest("Play", "Join me", true, result.recipients());
        browse(null);
        assertEquals(51, result.errorCode());

        graph.addRequest("2", "1", "Help me");
        result = new Result();
        facebook.getGameRequests(result);
        final MRGSList requests = (MRGSList) result.await();
        assertEquals(1, requests.size());
        final MRGSMap request = (MRGSMap) requests.get(0);
        assertEquals("Help me", request.get("message"));

        result = new Result();
        facebook.deleteGameRequest((String) request.get("id"), result);
        assertEquals("deleted", result.await());
        result = new Result();
        facebook.getGameRequests(result);
        // After the delete, listing finds no requests.
        assertTrue(((MRGSList) result.await()).isEmpty());
    }
}
