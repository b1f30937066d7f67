/*
 * Builds random strings of lowercase letters or of digits; each character is drawn independently
 * and uniformly from its alphabet by one shared Random.
 */
package com.game.mobile.utils;

import java.util.Random;

public class RandomUtils {

    private static final String LOWER_CHARS = "abcdefghijklmnopqrstuvwxyz";
    private static final String NUMBER_CHARS = "0123456789";
    private static final Random RANDOM = new Random();

    public static String generateLowerString(int length) {
        return generate(LOWER_CHARS, length);
    }

    public static String generateNumberString(int length) {
        return generate(NUMBER_CHARS, length);
    }

    static String generate(String chars, int length) {
        // A length of 0 returns an empty string; a negative length throws
        // NegativeArraySizeException from the StringBuilder.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
