/*
 * Adds authorization headers to each outgoing TdsHttp request when an account is available, then
 * passes the request on down the chain; the provider is asked on every request, so account changes
 * apply without a new interceptor.
 */
package com.tapsdk.bootstrap.net;

import com.tds.common.account.TdsAccount;
import com.tds.common.net.TdsHttp;
import com.tds.common.net.util.HttpUtil;

import java.io.IOException;
import java.util.Map;

public class AuthInterceptor implements TdsHttp.Interceptor {

    private TDSAccountProvider tdsAccountProvider;

    public AuthInterceptor(TDSAccountProvider tdsAccountProvider) {
        this.tdsAccountProvider = tdsAccountProvider;
    }

    @Override
    public TdsHttp.Response intercept(Chain chain) throws IOException {
        TdsHttp.Request request = chain.request();
        // With no account, the request proceeds without auth headers.
        if (tdsAccountProvider.getTdsAccount() != null) {
            // Headers depend on the request's URL and method as well as the account.
            Map<String, String> authHeaders = HttpUtil.getAuthorizeHeaders(
                    tdsAccountProvider.getTdsAccount(),
                    request.url(),
                    request.method()
            );
            chain.request().headers().putAll(authHeaders);
        }

        return chain.proceed(chain.request());
    }

    /**
     * Returning null means no account.
     */
    public interface TDSAccountProvider {
        TdsAccount<?> getTdsAccount();
    }

}
