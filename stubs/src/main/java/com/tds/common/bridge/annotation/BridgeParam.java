// Stand-in for the common library's bridge: names a parameter that the engine bridge passes.
package com.tds.common.bridge.annotation;

public @interface BridgeParam {
    String value();

    Class<?> arrayClz();
}
