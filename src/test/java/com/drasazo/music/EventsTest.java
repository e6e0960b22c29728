/*
 * Checks that SDK events reach the Dart side as onEvent calls, and that their Intent extras are
 * converted to channel values only for the event types the plugin registers. The first part
 * triggers events through plugin calls and collects them with poll. The second calls the
 * dispatcher delegate's OnEvent directly with hand-built Intents; onEvent then arrives during that
 * call, without any Poll.
 */
package com.drasazo.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.gme.TMG.ITMGContext;
import com.tencent.gme.TMGCallbackDispatcher;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's events reach Dart through TMGCallbackDispatcher as "onEvent". */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends DartSide {
  /** A JSON array that an Intent can carry. */
  static class Ranges extends JSONArray implements Serializable {}

  @Test
  public void eventsReachDartConvertedOnlyForRegisteredTypes() {
    enterRoom("alice", "room-1");
    call("EnableMic", "enable", true);
    call("ApplyPTTAuthbuffer", "authBuffer", authBuffer("", "alice"));
    call("TranslateText", "text", "hello", "sourceLanguage", "en", "translateLanguage", "fr");
    List<Map<String, Object>> events = poll();
    // The registered conversion delivers user_list as a List, which is why it equals
    // Arrays.asList.
    assertEquals(Arrays.asList("alice"), data(events, "USER_UPDATE").get("user_list"));
    Map<String, Object> translation = data(events, "PTT_TRANSLATE_TEXT_COMPLETE");
    assertEquals("[en->fr] hello", translation.get("target_text"));
    // The converted translation event carries its text under target_text and has no translatedText
    // key.
    assertFalse(translation.containsKey("translatedText"));
    // ENTER_ROOM is the one type that the plugin does not register: it is sent once, as it is.
    assertEquals(0, data(events, "ENTER_ROOM").get("result"));
    // Exactly these three events arrive, so EnableMic and ApplyPTTAuthbuffer add none of their
    // own.
    assertEquals(3, events.size());

    // Cleared by hand because the direct OnEvent calls below bypass poll, which would otherwise do
    // the clearing.
    this.events.clear();
    // ENTER_ROOM is not registered, so this Intent's String array and its empty translatedText
    // extra should arrive unchanged, unlike the converted translation event above.
    Intent intent = new Intent().putExtra("ids", new String[] {"bob"}).putExtra("translatedText", "");
    TMGCallbackDispatcher.getInstance(null).getItmgDelegate()
        .OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, intent);
    Map<String, Object> unconverted = data(this.events, "ENTER_ROOM");
    assertArrayEquals(new String[] {"bob"}, (String[]) unconverted.get("ids"));
    assertEquals("", unconverted.get("translatedText"));

    // USER_UPDATE is registered, so a JSONArray extra arrives as a list of its elements; Ranges
    // only makes the array Serializable for putExtra.
    TMGCallbackDispatcher.getInstance(null).getItmgDelegate()
        .OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
            new Intent().putExtra("ranges", (Serializable) new Ranges().put(1).put(2)));
    assertEquals(Arrays.asList(1, 2), data(this.events, "USER_UPDATE").get("ranges"));
  }
}
