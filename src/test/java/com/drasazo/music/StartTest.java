/*
 * Launches the app and checks that the plugin is attached to the activity's engine and that
 * entering a room succeeds and reports ENTER_ROOM on the next Poll.
 */
package com.drasazo.music;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launching MainActivity attaches the plugin, and the SDK reports through the dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends DartSide {
  @Test
  public void launchAttachesThePluginAndTheDispatcherDelegate() {
    enterRoom("alice", "room-1");
    is(true, "IsRoomEntered");
    assertEquals(0, data(poll(), "ENTER_ROOM").get("result"));
  }
}
