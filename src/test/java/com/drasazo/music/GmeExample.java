/*
 * Runs a fixed sequence of plugin calls as the Dart app would and asserts nothing. send prints
 * each reply, showing byte arrays element by element, then prints and clears the onEvent calls
 * that arrived during it. The buffer returned by GenAuthBuffer is passed straight into EnterRoom,
 * and Poll is sent to bring in the events of the room calls.
 */
package com.drasazo.music;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and, as its Dart side would, enters a room and speaks in it,
 * printing each reply and each onEvent. Run it with: mvn -B -ntp test -Dtest=GmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class GmeExample extends DartSide {
  private Object send(String method, Object... arguments) {
    Object reply = call(method, arguments);
    // Without Arrays.toString a byte array prints only its type and identity hash.
    System.out.println(method + " -> "
        + (reply instanceof byte[] ? Arrays.toString((byte[]) reply) : reply));
    for (Map<String, Object> event : events) {
      System.out.println("  onEvent " + event);
    }
    // Clearing here keeps each printed group limited to the events that arrived during this one
    // send, because call itself never clears events.
    events.clear();
    return reply;
  }

  @Test
  public void run() {
    send("getPlatformVersion");
    send("InitSDK", "appID", "1400000001", "openID", "alice");
    Object authBuffer = send("GenAuthBuffer",
        "appID", "1400000001", "roomID", "room-1", "openID", "alice", "key", "app-key");
    send("EnterRoom", "roomID", "room-1", "roomType", 1, "authBuffer", authBuffer);
    send("Poll");
    send("EnableMic", "enable", true);
    send("GetMicState");
    send("ExitRoom");
    send("Poll");
  }
}
