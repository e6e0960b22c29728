/*
 * Checks that StartRealTimeASR falls back to the default language when no language or an empty one
 * is given, and uses the language passed otherwise. Each step's result arrives as one REALTIME_ASR
 * event on the next Poll.
 */
package com.drasazo.music;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StartRealTimeASR takes the language overload only for a language that is not empty. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeAsrTest extends DartSide {
  @Test
  public void realTimeAsrStartsInTheLanguageChosen() {
    enterRoom("alice", "room-1");
    // Discards the ENTER_ROOM event so the polls below hold only the recognition events.
    poll();
    ok("StartRealTimeASR");
    // A second start fails while recognition is running, and a second stop fails once it has
    // stopped.
    fails("StartRealTimeASR");
    assertEquals("cmn-Hans-CN", data(poll(), "REALTIME_ASR").get("language"));
    ok("StopRealTimeASR");
    fails("StopRealTimeASR");
    assertEquals(false, data(poll(), "REALTIME_ASR").get("running"));
    // An empty language gives the same default as no language at all.
    ok("StartRealTimeASR", "language", "");
    assertEquals("cmn-Hans-CN", data(poll(), "REALTIME_ASR").get("language"));
    call("StopRealTimeASR");
    // Stops and discards that event unchecked, so the next start begins from a stopped state.
    poll();
    ok("StartRealTimeASR", "language", "en-US");
    assertEquals("en-US", data(poll(), "REALTIME_ASR").get("language"));
  }
}
