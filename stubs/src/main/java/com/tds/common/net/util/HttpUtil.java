// Stand-in for the common library's request signing: MAC access authentication
// (IETF OAuth 2.0 MAC token draft).
package com.tds.common.net.util;

import com.tds.common.account.TdsAccount;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpUtil {
    public static Map<String, String> getAuthorizeHeaders(TdsAccount<?> account, String url, String method) {
        URI uri = URI.create(url);
        String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        String text = ts + "\n" + nonce + "\n" + method + "\n" + path + "\n" + uri.getHost() + "\n" + port + "\n\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(account.getMacKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return Collections.singletonMap("Authorization", String.format(
                    "MAC id=\"%s\",ts=\"%s\",nonce=\"%s\",mac=\"%s\"", account.getKid(), ts, nonce, sign));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
