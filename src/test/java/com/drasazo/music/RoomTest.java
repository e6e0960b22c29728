/*
 * Checks that entering a room needs a buffer made for that same room and user, then walks through
 * the room's calls. Each successful call's event is collected and delivered once on the next Poll.
 * Room sharing and room switching likewise need a buffer for their target room, and the failed
 * calls add no events.
 */
package com.drasazo.music;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room entered with its own buffer, its calls, and the events that Poll brings. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends DartSide {
  @Test
  public void roomCallsAnswerFromTheRoomAndReportOnPoll() {
    call("InitSDK", "appID", "1400000001", "openID", "alice");
    // A buffer made for another room, or for another user, is rejected, so the buffer is bound to
    // both room ID and open ID.
    fails("EnterRoom", "roomID", "room-1", "roomType", 1,
        "authBuffer", authBuffer("room-2", "alice"));
    fails("EnterRoom", "roomID", "room-1", "roomType", 1, "authBuffer", authBuffer("room-1", "bob"));
    is(false, "IsRoomEntered");
    ok("EnterRoom", "roomID", "room-1", "roomType", 1, "authBuffer", authBuffer("room-1", "alice"));
    is(true, "IsRoomEntered");
    is("room-1", "GetRoomID");
    ok("ChangeRoomType", "roomType", 3);
    is(3, "GetRoomType");
    // The quality tips are built from the room's state: its ID, type, send level and users placed.
    is("room room-1, type 3, send level 0, users placed 0", "GetQualityTips");
    call("EnableMic", "enable", true);
    ok("Pause");
    is(0, "GetMicLevel");
    ok("Resume");
    // Pause drops the mic level to 0 and Resume brings it back to 50.
    is(50, "GetMicLevel");
    fails("StartRoomSharing", "targetRoomID", "room-2", "targetOpenID", "bob",
        "authBuffer", authBuffer("room-1", "alice"));
    ok("StartRoomSharing", "targetRoomID", "room-2", "targetOpenID", "bob",
        "authBuffer", authBuffer("room-2", "alice"));
    ok("StopRoomSharing");
    // Switching likewise needs a buffer for the room being switched to.
    fails("SwitchRoom", "roomID", "room-3", "authBuffer", authBuffer("room-1", "alice"));
    ok("SwitchRoom", "roomID", "room-3", "authBuffer", authBuffer("room-3", "alice"));
    is("room-3", "GetRoomID");

    List<Map<String, Object>> events = poll();
    assertEquals(0, data(events, "ENTER_ROOM").get("result"));
    assertEquals(3, data(events, "CHANGE_ROOM_TYPE").get("new_room_type"));
    assertEquals("room-2", data(events, "ROOM_SHARING_START").get("room_id"));
    assertEquals("room-2", data(events, "ROOM_SHARING_STOP").get("room_id"));
    assertEquals("room-3", data(events, "SWITCH_ROOM").get("room_id"));
    // Six events in all: the five checked above and one more that this test does not name.
    assertEquals(6, events.size());
    // A second Poll brings nothing, because each event is delivered once.
    assertEquals(0, poll().size());
    ok("ExitRoom");
    is(false, "IsRoomEntered");
    fails("ExitRoom");
    // A second ExitRoom fails, and the first one's event arrives on the next Poll.
    assertEquals(0, data(poll(), "EXIT_ROOM").get("result"));
  }
}
