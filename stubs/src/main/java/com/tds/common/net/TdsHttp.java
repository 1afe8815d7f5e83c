// Stand-in for the common library's HTTP client: runs a request through its interceptors in
// order, and the last link sends it with HttpURLConnection.
package com.tds.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TdsHttp {
    private final Interceptor[] interceptors;

    public TdsHttp(Interceptor... interceptors) {
        this.interceptors = interceptors;
    }

    public Response execute(Request request) throws IOException {
        return proceed(0, request);
    }

    private Response proceed(int index, Request request) throws IOException {
        if (index == interceptors.length) {
            return send(request);
        }
        return interceptors[index].intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Response proceed(Request next) throws IOException {
                return TdsHttp.this.proceed(index + 1, next);
            }
        });
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setRequestMethod(request.method);
        request.headers.forEach(connection::setRequestProperty);
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new Response(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    public interface Interceptor {
        Response intercept(Chain chain) throws IOException;

        interface Chain {
            Request request();

            Response proceed(Request request) throws IOException;
        }
    }

    public static class Request {
        private final String url;
        private final String method;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Request(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public String url() {
            return url;
        }

        public String method() {
            return method;
        }

        public Map<String, String> headers() {
            return headers;
        }
    }

    public static class Response {
        public final String body;

        Response(String body) {
            this.body = body;
        }
    }
}
