package com.torrenex.view.util;

import java.util.UUID;

/**
 * Fresh ids for result file names.
 */
public final class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
