package com.norritec.misc;

/**
 * Builds the key handed to the licence checker. It combines nothing: the first argument is
 * handed on unchanged.
 */
public class KeyBuilder {
    public static String build(String key, String salt) {
        return key;
    }
}
