/*
 * Runs HttpHelper.post against a local Backend: the JSON keys go out as a form in insertion order,
 * only the first response line comes back, a non-200 status gives null, and with the server closed
 * the call throws IOException.
 */
package com.app;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 9: HttpHelper.post. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
  private static final String URL = "https://backend.example/api2";

  @Test
  public void postsTheKeysAsAFormAndReturnsTheFirstLine() throws Exception {
    try (Backend backend = new Backend()) {
      String answer = HttpHelper.post(URL, new JSONObject().put("user_id", 7).put("text", "a b&c"));

      assertEquals("first line", answer);
      // The space becomes + and the & becomes %26, so the value cannot split the form.
      assertEquals("/backend.example/api2 user_id=7&text=a+b%26c", backend.requests.get(0));
    }
  }

  @Test
  public void anotherStatusGivesNullAndNoServerThrows() throws Exception {
    try (Backend backend = new Backend()) {
      backend.status = 500;
      assertNull(HttpHelper.post(URL, new JSONObject().put("a", 1)));
    }
    assertThrows(IOException.class, () -> HttpHelper.post(URL, new JSONObject().put("a", 1)));
  }
}
