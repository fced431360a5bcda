// Stand-in for the doodle_bi analytics SDK's com.doodlemobile.doodle_bi.util.SymbolFactory: makes session ids.
package com.doodlemobile.doodle_bi.util;

import java.util.UUID;

public class SymbolFactory {

    public static String generateSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
