// Stand-in for the common library's TapDB settings.
package com.tds.common.entities;

public class TapDBConfig {
    public boolean enable;
    public String channel;
    public String gameVersion;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
