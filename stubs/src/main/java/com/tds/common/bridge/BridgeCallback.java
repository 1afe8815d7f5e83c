// Stand-in for the common library's bridge: how the engine bridge reads back a call's result.
package com.tds.common.bridge;

public interface BridgeCallback {
    void onResult(String result);
}
