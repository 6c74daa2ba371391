package com.ec.easy.cash.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads the values the app keeps away from a reader. None of them ships with this build, so
 * readString gives null and each caller takes its default.
 */
public final class ConfigReader {

    public static String readString(String key) {
        return null;
    }

    /**
     * MD5 of the text as lower-case hex (the vc request signature).
     */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
