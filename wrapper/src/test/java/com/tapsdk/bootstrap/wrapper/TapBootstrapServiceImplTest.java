/*
 * Checks the wrapper service's login flows under Robolectric by reading the JSON passed to
 * callbacks and the SDK's log output for each tag. Each test collects callback strings into
 * results in call order, so results.get(n) is the nth callback. Login tests wait for the
 * tds_login_success tracker event, which is logged only after off-main-thread work, by sleeping
 * and idling the main looper.
 */
package com.tapsdk.bootstrap.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taptap.sdk.TapLoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TapBootstrapServiceImplTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, service and
     * results list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TapBootstrapServiceImpl service = new TapBootstrapServiceImpl();
    private final List<String> results = new ArrayList<>();

    /**
     * Joins every logged message for the tag, one per line, so checks can use contains or split on
     * newlines.
     */
    private static String log(String tag) {
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag(tag).forEach(item -> log.append(item.msg).append('\n'));
        return log.toString();
    }

    // The tds_login_success event is tracked on the main thread after the user info lookup on io.
    private static String awaitLoginSuccess() throws InterruptedException {
        // Gives up after 500 rounds of 10 ms and returns the log either way, so a timeout shows up
        // as failed assertions.
        for (int i = 0; i < 500 && !log("TdsTracker").contains("tds_login_success"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return log("TdsTracker");
    }

    @Test
    public void logsInWithTapTapAfterInit() throws Exception {
        service.init(activity, "app-1", false);
        service.setPreferredLanguage(2);
        service.login(activity, results::add, new String[]{"public_profile"});
        // The callback is read right after login returns, so the test expects it to have fired by
        // then.
        JSONObject result = new JSONObject(results.get(0));
        assertEquals(0, result.getInt("loginCallbackCode"));
        JSONObject user = new JSONObject(result.getString("wrapper"));
        // With isCN false the login log shows region=1, while the JSON config with isCN true below
        // gives region=0.
        assertTrue(log("TapLogin").contains("clientId=app-1, region=1, language=2, permissions=[public_profile]"));
        List<String> actions = new ArrayList<>();
        Set<String> sessions = new HashSet<>();
        JSONObject event = null;
        for (String line : awaitLoginSuccess().split("\n")) {
            // Each tracker message has two characters before its JSON, which are skipped here.
            event = new JSONObject(line.substring(2));
            // Dropping taptap_authorization_ turns taptap_authorization_start into start, matching
            // the short names in the expected order.
            actions.add(event.getString("login_action").replace("taptap_authorization_", ""));
            sessions.add(event.getString("login_session_id"));
        }
        assertEquals("[start, open, back, token, profile, success, tds_login_start, tds_login_success]",
                actions.toString());
        assertEquals(1, sessions.size());
        // The loop leaves event holding the last line, the tds_login_success event, which carries
        // both the open id and the user fields.
        assertEquals(TapLoginHelper.getCurrentProfile().getOpenid(), event.getString("tap_tap_open_id"));
        assertEquals(user.getString("objectId"), event.getString("tds_user_id"));
        assertEquals(user.getString("nickname"), event.getString("tds_user_name"));
    }

    @Test
    public void loginWithoutClientIdFails() throws Exception {
        service.init(activity, "", false);
        service.login(activity, results::add, new String[0]);
        JSONObject result = new JSONObject(results.get(0));
        // An empty client id makes login report code 2 with an error message instead of a user.
        assertEquals(2, result.getInt("loginCallbackCode"));
        assertTrue(new JSONObject(result.getString("wrapper")).has("message"));
        assertTrue(log("TdsTracker").contains("\"login_action\":\"taptap_authorization_fail\""));
    }

    @Test
    public void initFromJsonConfig() throws Exception {
        service.init(activity, "{\"clientID\":\"app-2\",\"clientToken\":\"token-2\",\"serverUrl\":\"https://app-2.test\","
                + "\"isCN\":true,\"dbConfig\":{\"channel\":\"store\",\"gameVersion\":\"1.2\"}}");
        // The config is logged with clientToken masked, and the real token never appears.
        assertTrue(log("TdsCommon").contains("\"clientToken\":\"***\""));
        assertFalse(log("TdsCommon").contains("token-2"));
        assertEquals("started: clientId=app-2, channel=store, gameVersion=1.2\n", log("TapDB"));
        service.login(activity, results::add, new String[0]);
        awaitLoginSuccess();
        assertTrue(log("TapLogin").contains("clientId=app-2, region=0"));
        // Clearing the logs means the next check sees only what the second init writes, and with
        // enable false TapDB logs nothing.
        ShadowLog.clear();
        service.init(activity, "{\"clientID\":\"app-2\",\"dbConfig\":{\"enable\":false}}");
        assertEquals("", log("TapDB"));
    }

    @Test
    public void anonymousLoginCurrentUserAndLogout() throws Exception {
        service.init(activity, "", false);
        service.anonymouslyLogin(results::add);
        // Without a client id, anonymous login fails with code 2 and an empty wrapper.
        assertEquals("{\"wrapper\":\"{}\",\"loginCallbackCode\":2}", results.get(0));
        service.init(activity, "app-3", false);
        service.anonymouslyLogin(results::add);
        JSONObject login = new JSONObject(results.get(1));
        assertEquals(0, login.getInt("loginCallbackCode"));
        assertTrue(new JSONObject(login.getString("wrapper")).getBoolean("isAnonymous"));
        service.getUser(results::add);
        // getUser returns the same user JSON, quoted as a string, with getUserInfoCode 0.
        assertEquals("{\"wrapper\":" + JSONObject.quote(login.getString("wrapper")) + ",\"getUserInfoCode\":0}",
                results.get(2));
        service.logout();
        service.getUser(results::add);
        // After logout, getUser reports code 1 with an empty user.
        assertEquals("{\"wrapper\":\"{}\",\"getUserInfoCode\":1}", results.get(3));
    }
}
