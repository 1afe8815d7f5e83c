/*
 * Checks what LoginTrackerHelper tracks by reading events back from the log under Robolectric,
 * where each tracker event is one line holding a type, a space and a JSON object. It covers the
 * page fields for each known authorization type, and that an unknown type is not tracked but is
 * carried into the next login event. It also covers the auto type for automatic logins, and that
 * authorizationStart opens one login session id shared by that flow's events until a fail, cancel
 * or success ends it.
 */
package com.tapsdk.bootstrap.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tapsdk.bootstrap.account.TDSUser;
import com.taptap.sdk.tracker.event.AuthorizationBackEvent;
import com.taptap.sdk.tracker.event.AuthorizationOpenEvent;
import com.tds.common.tracker.session.SessionIdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTrackerHelperTest {
    private static List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TdsTracker")) {
            events.add(new JSONObject(item.msg.substring(item.msg.indexOf(' ') + 1)));
        }
        return events;
    }

    // The success event is tracked on the main thread after the user info lookup on io.
    private static JSONObject awaitLoginSuccess() throws Exception {
        // Polls up to 500 times, 10 ms apart, and idles the main looper each time, because posted
        // tasks do not run by themselves under Robolectric; after the limit it still returns the
        // last event.
        for (int i = 0; i < 500 && !events().toString().contains("tds_login_success"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events().get(events().size() - 1);
    }

    @Test
    public void tracksThePageOfEachAuthorizationType() throws Exception {
        // Each row gives the authorization type, then the expected page_id, then the expected
        // page_name.
        String[][] pages = {{"webview", "page_taptap_authorization_web", "TapTap网页授权"},
                {"taptap", "page_taptap_authorization_taptap_client", "TapTap客户端"},
                {"cloud_play", "page_taptap_authorization_cloud_play", "云玩"}};
        for (String[] page : pages) {
            LoginTrackerHelper.authorizationOpen(new AuthorizationOpenEvent(page[0]));
            LoginTrackerHelper.authorizationBack(new AuthorizationBackEvent(page[0]));
        }
        List<JSONObject> events = events();
        // Open and then back for each row gives 6 events in order, so event i belongs to row i / 2
        // and is an appear when i is even; for example, i = 3 is the back event of the taptap
        // client row.
        assertEquals(6, events.size());
        for (int i = 0; i < 6; i++) {
            JSONObject event = events.get(i);
            String[] page = pages[i / 2];
            assertEquals(page[1], event.getString("page_id"));
            assertEquals(page[2], event.getString("page_name"));
            assertEquals(page[0], event.getString("login_type"));
            assertEquals(i % 2 == 0 ? "appear" : "disappear", event.getString("page_action"));
            assertEquals(i % 2 == 0 ? "taptap_authorization_open" : "taptap_authorization_back",
                    event.getString("login_action"));
        }
    }

    @Test
    public void unsupportedTypeIsNotTrackedButIsTheNextLoginType() throws Exception {
        // Clears any current user, so the success event carries no user fields.
        TDSUser.logOut();
        LoginTrackerHelper.authorizationOpen(new AuthorizationOpenEvent("qr_code"));
        // qr_code is not a tracked page type, so opening it logs nothing.
        assertTrue(events().isEmpty());
        LoginTrackerHelper.tdsLoginSuccess(false);
        JSONObject event = awaitLoginSuccess();
        assertEquals("qr_code", event.getString("login_type"));
        // With no current user only the open id is carried.
        assertEquals("", event.getString("tap_tap_open_id"));
        assertFalse(event.has("tds_user_id") || event.has("tds_user_name"));
        // Clearing the log makes awaitLoginSuccess wait for the second success event instead of
        // finding the first.
        ShadowLog.clear();
        LoginTrackerHelper.tdsLoginSuccess(true);
        // true marks an automatic login, which replaces the remembered type with auto.
        assertEquals("auto", awaitLoginSuccess().getString("login_type"));
    }

    @Test
    public void oneSessionIdPerFlowEndedByFailCancelOrSuccess() throws Exception {
        // There are three flows: start then fail, start then cancel, and start, TDS login start
        // and success; after each one, session key 1 must hold no id.
        LoginTrackerHelper.authorizationStart();
        LoginTrackerHelper.authorizationFail("denied");
        assertNull(SessionIdManager.getInstance().getSessionId(1));
        LoginTrackerHelper.authorizationStart();
        LoginTrackerHelper.authorizationCancel();
        assertNull(SessionIdManager.getInstance().getSessionId(1));
        LoginTrackerHelper.authorizationStart();
        LoginTrackerHelper.tdsLoginStart();
        LoginTrackerHelper.tdsLoginSuccess(false);
        awaitLoginSuccess();
        assertNull(SessionIdManager.getInstance().getSessionId(1));
        List<String> ids = new ArrayList<>();
        for (JSONObject event : events()) {
            ids.add(event.getString("login_session_id"));
        }
        // The seven events are two each for the first two flows and three for the last, so these
        // pairs must match within each flow.
        assertEquals(ids.get(0), ids.get(1));
        assertEquals(ids.get(2), ids.get(3));
        assertEquals(ids.get(4), ids.get(5));
        assertEquals(ids.get(4), ids.get(6));
        // Three distinct ids show that each flow got a new session once the previous one was
        // removed.
        assertEquals(3, new HashSet<>(ids).size());
        // Event 1 is the fail event, which carries the message that was passed in.
        assertEquals("denied", events().get(1).getString("login_error_msg"));
    }
}
