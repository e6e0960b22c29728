/*
 * Test base that sets up MainActivity through Robolectric and opens a MethodChannel named "gme" on
 * that activity's engine. It answers the plugin's incoming calls and stores the arguments of each
 * "onEvent". Tests send method calls through call, and is, ok and fails assert on the reply. poll
 * clears the stored events before sending "Poll", so it returns only what that call produced, and
 * data then picks the single event of a given type from such a list. The activity field must be
 * initialised before gme, because gme reads the engine from it.
 */
package com.drasazo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Launches MainActivity as the app starts and plays the Dart app's part on its engine's "gme"
 * channel: method calls sent, and the plugin's "onEvent" calls received. Tests extend it.
 */
public class DartSide {
  /**
   * Returned by call when the plugin reports notImplemented, so tests can compare it with is.
   */
  public static final Object NOT_IMPLEMENTED = "notImplemented";
  /**
   * Field initialisers run in declaration order, so the activity is already set up when gme reads
   * its engine on the next field.
   */
  public final ActivityController<MainActivity> activity =
      Robolectric.buildActivity(MainActivity.class).setup();
  private final MethodChannel gme =
      new MethodChannel(activity.get().getFlutterEngine().getDartMessenger(), "gme");
  /** The arguments of each onEvent received: eventType and data. */
  public final List<Map<String, Object>> events = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public DartSide() {
    // Every incoming call is acknowledged with success(null); only "onEvent" has its argument map
    // recorded, in order of arrival.
    gme.setMethodCallHandler((call, result) -> {
      if (call.method.equals("onEvent")) events.add((Map<String, Object>) call.arguments);
      result.success(null);
    });
  }

  /** Sends method with its arguments given as key, value, key, value...; returns the reply. */
  public Object call(String method, Object... arguments) {
    Map<String, Object> map = new HashMap<>();
    // Arguments are read in pairs, so call("EnableMic", "enable", true) sends {enable: true}. An
    // odd count throws ArrayIndexOutOfBoundsException on the last key, a non-String key throws
    // ClassCastException, and a repeated key keeps its later value.
    for (int i = 0; i < arguments.length; i += 2) map.put((String) arguments[i], arguments[i + 1]);
    // One-element array, so the anonymous Result can write to it; it still holds "no reply" if
    // neither callback has run by the time invokeMethod returns.
    Object[] reply = {"no reply"};
    gme.invokeMethod(method, map, new MethodChannel.Result() {
      @Override
      public void success(Object result) {
        reply[0] = result;
      }

      @Override
      public void notImplemented() {
        reply[0] = NOT_IMPLEMENTED;
      }
    });
    return reply[0];
  }

  public void is(Object expected, String method, Object... arguments) {
    assertEquals(expected, call(method, arguments));
  }

  public void ok(String method, Object... arguments) {
    // Passes only when the reply equals Integer 0; a Long 0, a null or a String reply fails.
    is(0, method, arguments);
  }

  public void fails(String method, Object... arguments) {
    // Passes for any reply other than Integer 0, including null, NOT_IMPLEMENTED and "no reply".
    assertNotEquals(0, call(method, arguments));
  }

  /** Polls the SDK and returns the events that came of it. */
  public List<Map<String, Object>> poll() {
    // Clearing first limits the result to events delivered during this Poll; returning a copy
    // keeps it unchanged when later calls add to events.
    events.clear();
    call("Poll");
    return new ArrayList<>(events);
  }

  /** The data of the one event of type among events. */
  @SuppressWarnings("unchecked")
  public static Map<String, Object> data(List<Map<String, Object>> events, String type) {
    List<Object> found = new ArrayList<>();
    for (Map<String, Object> event : events) {
      // The pattern accepts both EVENT and EVNET, as the SDK enum uses both spellings
      // (ITMG_MAIN_EVNET_TYPE_USER_UPDATE, ITMG_MAIN_EVENT_TYPE_ENTER_ROOM); type is inserted as
      // part of the regular expression.
      if (((String) event.get("eventType")).matches("ITMG_MAIN_EV(EN|NE)T_TYPE_" + type)) {
        found.add(event.get("data"));
      }
    }
    // Fails unless exactly one event matches; the message lists every event so a failure shows
    // what arrived.
    assertEquals("events of type " + type + " in " + events, 1, found.size());
    return (Map<String, Object>) found.get(0);
  }

  public byte[] authBuffer(String roomID, String openID) {
    // The app ID and key are fixed, so a buffer differs only by roomID and openID, which RoomTest
    // relies on to get rejected buffers.
    return (byte[]) call("GenAuthBuffer",
        "appID", "1400000001", "roomID", roomID, "openID", openID, "key", "app-key");
  }

  /** Enters roomID as openID of app 1400000001 with a buffer from GenAuthBuffer. */
  public void enterRoom(String openID, String roomID) {
    // InitSDK's reply is ignored, so enterRoom also works after the SDK was already initialised.
    call("InitSDK", "appID", "1400000001", "openID", openID);
    call("EnterRoom", "roomID", roomID, "roomType", 1, "authBuffer", authBuffer(roomID, openID));
  }

  /** Lets ms milliseconds pass on the device's clock. */
  public static void advance(long ms) {
    // Moves Robolectric's shadow system clock without any real waiting; the durations these tests
    // check follow this clock.
    ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
  }

  /** Writes ms milliseconds of a tone to file as 8 kHz 16-bit mono WAV. */
  public static File wav(File file, int ms) throws IOException {
    // At 8000 frames per second and 2 bytes per frame, one millisecond is 8 frames or 16 bytes, so
    // 2000 ms gives 32000 bytes and 16000 frames.
    byte[] pcm = new byte[ms * 16];
    // Only odd indexes are set; in little-endian samples these are the high bytes, so each sample
    // is up to about 60 * 256 in magnitude and its low byte stays zero.
    for (int i = 1; i < pcm.length; i += 2) pcm[i] = (byte) (Math.sin(i / 20.0) * 60);
    // Signed and little-endian, the layout the loop above writes.
    AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, ms * 8L),
        AudioFileFormat.Type.WAVE, file);
    return file;
  }
}
