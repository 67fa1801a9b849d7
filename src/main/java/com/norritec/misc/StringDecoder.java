package com.norritec.misc;

/**
 * Joins the chunks of an encoded string. It decodes nothing: the chunks are joined unchanged.
 */
public class StringDecoder {
    public static String decode(String[] chunks) {
        StringBuilder sb = new StringBuilder();
        for (String chunk : chunks)
            sb.append(chunk);
        return sb.toString();
    }
}
