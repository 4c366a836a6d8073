/*
 * Checks StringCompressor.compress by undoing it: the output may hold only URL-safe Base64
 * characters, padding and newlines, and once trimmed, decoded and inflated it must equal the
 * input.
 */
package com.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.Inflater;

/** Job 10: StringCompressor.compress. */
@RunWith(RobolectricTestRunner.class)
public class StringCompressorTest {
  @Test
  public void deflatesUtf8TextToUrlSafeBase64() throws Exception {
    String text = "Grüße ~~~ ??? >>> ÿÿÿ " + "ab".repeat(100);

    String compressed = StringCompressor.compress(text);

    assertTrue(compressed, compressed.matches("[A-Za-z0-9_=\\n-]+"));
    Inflater inflater = new Inflater();
    inflater.setInput(Base64.getUrlDecoder().decode(compressed.trim()));
    // The text is 227 UTF-8 bytes, so one inflate call into 1000 bytes returns it whole.
    byte[] output = new byte[1000];
    assertEquals(text, new String(output, 0, inflater.inflate(output), StandardCharsets.UTF_8));
  }
}
