/*
 * Tests AuthInterceptor over a real loopback request: each test starts a JDK HttpServer, sends a
 * GET through TdsHttp with the interceptor, and the handler keeps the request headers for the
 * assertions. With an account, Authorization must be a MAC header whose mac is the Base64
 * HMAC-SHA1 of the text rebuilt here; with no account, the request must still reach the server,
 * unsigned.
 */
package com.tapsdk.bootstrap.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.tds.common.account.TdsAccount;
import com.tds.common.net.TdsHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthInterceptorTest {
    private HttpServer server;
    private Headers received;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // The length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private TdsHttp.Response get(AuthInterceptor.TDSAccountProvider provider) throws IOException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/me?x=1";
        return new TdsHttp(new AuthInterceptor(provider)).execute(new TdsHttp.Request(url, "GET"));
    }

    @Test
    public void signsWithTheAccountsMacKey() throws Exception {
        TdsAccount<?> account = new TdsAccount<Object>() {
            @Override
            public String getKid() {
                return "kid-1";
            }

            @Override
            public String getMacKey() {
                return "mac-key";
            }
        };
        get(() -> account);
        // ts and nonce are captured so that the test can rebuild the signed text; the kid must
        // appear exactly as the account gives it.
        Matcher header = Pattern.compile("MAC id=\"kid-1\",ts=\"(\\d+)\",nonce=\"([^\"]+)\",mac=\"([^\"]+)\"")
                .matcher(received.getFirst("Authorization"));
        assertTrue(header.matches());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("mac-key".getBytes(), "HmacSHA1"));
        String text = header.group(1) + "\n" + header.group(2) + "\nGET\n/v1/me?x=1\n127.0.0.1\n"
                + server.getAddress().getPort() + "\n\n";
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes())), header.group(3));
    }

    @Test
    public void goesOnUnsignedWithoutAccount() throws Exception {
        // The body "ok" shows that the request got through with a null account.
        assertEquals("ok", get(() -> null).body);
        assertNull(received.getFirst("Authorization"));
    }
}
