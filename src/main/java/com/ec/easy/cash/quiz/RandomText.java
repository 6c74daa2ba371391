/*
 * Builds random filler text by picking characters from a fixed alphabet.
 */
package com.ec.easy.cash.quiz;

import java.util.Random;

public class RandomText {
    public static String generate(int wordSize) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String text = "ab cdef,gh ijklmn op,qrstu vwxyz0 12345 6789,";
        for (int i = 0; i < wordSize; i++) {
            // nextInt(45) yields 0 to 44, which matches the alphabet's 45 characters, so every
            // index is valid; a wordSize of zero or below skips the loop and returns an empty
            // string.
            int number = random.nextInt(45);
            sb.append(text.charAt(number));
        }
        return sb.toString();
    }
}
