/*
 * Runs the wrapper's bridge service end to end under Robolectric and prints each step instead of
 * asserting. It initialises from a JSON config and logs in, then waits for tds_login_success by
 * polling the TdsTracker log while idling the main looper. A local HTTP server echoes the
 * Authorization header that TdsHttp sends through AuthInterceptor. The run ends by reading the
 * user, logging out, reading again and logging in anonymously.
 */
package com.tapsdk.bootstrap.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.bootstrap.net.AuthInterceptor;
import com.taptap.sdk.TapLoginHelper;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.net.TdsHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

/** The bridge host's part: run by the README's start command, left out of the test run. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's captured Log output to stdout so the SDK's tracking lines show up in
        // the run.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapBootstrapService service = new TapBootstrapServiceImpl();
        BridgeCallback callback = result -> System.out.println("bridge result: " + result);
        service.init(activity, "{\"clientID\":\"example-client\",\"clientToken\":\"example-token\","
                + "\"serverUrl\":\"https://example.invalid\",\"isCN\":true,"
                + "\"dbConfig\":{\"enable\":true,\"channel\":\"example-channel\",\"gameVersion\":\"1.0.0\"}}");
        service.setPreferredLanguage(1);
        service.login(activity, callback, new String[]{"public_profile"});
        // Polls at most 500 times with 10 ms sleeps, about five seconds in all, because the
        // success event is logged later on the main thread.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("TdsTracker").stream()
                .noneMatch(item -> item.msg.contains("tds_login_success")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf writes a missing header as the text null instead of throwing.
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The method reference lets the interceptor fetch the current access token when each
        // request is made.
        TdsHttp http = new TdsHttp(new AuthInterceptor(TapLoginHelper::getCurrentAccessToken));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/me";
        System.out.println("server received Authorization: " + http.execute(new TdsHttp.Request(url, "GET")).body);
        server.stop(0);
        service.getUser(callback);
        service.logout();
        service.getUser(callback);
        service.anonymouslyLogin(callback);
    }
}
