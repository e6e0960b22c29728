/*
 * Checks that the hardware delay reads back, and that each phase of the delay test reports its
 * duration on the shadow clock through a finish event that Poll brings. Preview needs a finished
 * recording first, and a preview stopped early reports only the time elapsed.
 */
package com.drasazo.music;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hardware delay reads back, and the delay test's finish events arrive. */
@RunWith(RobolectricTestRunner.class)
public class HardwareDelayTest extends DartSide {
  @Test
  public void delayReadsBackAndTheTestReportsItsFinishes() {
    ok("SetHardWareDelay", "delayinMS", 120);
    is(120, "GetHardWareDelay");
    // Preview fails before any test recording exists.
    fails("StartPreviewDelayTest");
    ok("StartRecordForHardwareDelayTest");
    advance(800);
    ok("StopRecordForHardwareDelayTest");
    // The record phase reports the 800 ms that passed between start and stop.
    assertEquals(800, data(poll(), "HARDWARE_TEST_RECORD_FINISH").get("duration"));
    ok("StartPreviewDelayTest");
    advance(400);
    // After 400 ms the preview is still running, so nothing arrives; after 800 ms, the recorded
    // length, it finishes by itself.
    assertEquals(0, poll().size());
    advance(400);
    assertEquals(800, data(poll(), "HARDWARE_TEST_PREVIEW_FINISH").get("duration"));
    ok("StartPreviewDelayTest");
    advance(100);
    ok("StopPreviewDelayTest");
    fails("StopPreviewDelayTest");
    // Stopping early reports the 100 ms elapsed, and a second stop fails.
    assertEquals(100, data(poll(), "HARDWARE_TEST_PREVIEW_FINISH").get("duration"));
  }
}
