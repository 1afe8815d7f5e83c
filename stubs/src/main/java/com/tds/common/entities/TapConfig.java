// Stand-in for the common library's SDK settings, made by its Builder.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public String clientId;
    public String clientToken;
    public String serverUrl;
    public int regionType;
    public TapDBConfig dbConfig;

    public static class Builder {
        private final TapConfig config = new TapConfig();

        /**
         * The context is dropped here, while the common library's Builder keeps it in the built
         * config.
         */
        public Builder withAppContext(Context context) {
            return this;
        }

        public Builder withClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            config.clientToken = clientToken;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        public Builder withRegionType(int regionType) {
            config.regionType = regionType;
            return this;
        }

        public Builder withTapDBConfig(TapDBConfig dbConfig) {
            config.dbConfig = dbConfig;
            return this;
        }

        public TapConfig build() {
            return config;
        }
    }
}
