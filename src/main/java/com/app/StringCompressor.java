/*
 * Deflates the UTF-8 bytes of a string in one call into a fixed buffer and returns the used bytes
 * as URL-safe Base64. It returns null only when UTF-8 is unsupported.
 */
package com.app;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.Deflater;

public class StringCompressor {
    public static String compress(String str) {
        try {
            byte[] output = new byte[100*1024*1024];

            byte[] input = str.getBytes("UTF-8");

            Deflater compresser = new Deflater();
            compresser.setInput(input);
            compresser.finish();

            int compressedDataLength = compresser.deflate(output);
            compresser.end();
            // Only URL_SAFE is set, so the text keeps its padding and line breaks.
            String compressedBase64 = Base64.encodeToString(Arrays.copyOf(output, compressedDataLength), Base64.URL_SAFE);

            return compressedBase64;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
