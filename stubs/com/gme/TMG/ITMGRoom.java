// Stand-in for the voice SDK (no registry serves it): the room that the client has entered.
package com.gme.TMG;

import static com.gme.TMG.ITMGContext.*;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ITMGRoom {
  private final ITMGContext context;
  private int recvRange;
  private int[] selfPosition;
  private final Map<String, int[]> otherPositions = new HashMap<>();
  private String sharingRoomID;
  private byte[] customData;
  private int customDataRepeats;
  private String chorusOpenID;
  private String vocalAccompanimentOpenID;

  ITMGRoom(ITMGContext context) {
    this.context = context;
  }

  void tick() {
    if (customDataRepeats > 0 && context.inRoom()) {
      customDataRepeats--;
      context.post(ITMG_MAIN_EVENT_TYPE_CUSTOMDATA_UPDATE, "senderid", context.openID,
          "content", new String(customData, StandardCharsets.UTF_8));
    }
  }

  /** In world mode, a user whose position is known is heard within the receiving range. */
  boolean inRange(String openID) {
    int[] other = otherPositions.get(openID);
    if (context.rangeAudioMode != ITMG_RANGE_AUDIO_MODE.ITMG_RANGE_AUDIO_MODE_WORLD
        || other == null || selfPosition == null) {
      return true;
    }
    double squared = 0;
    for (int i = 0; i < 3; i++) squared += Math.pow((double) other[i] - selfPosition[i], 2);
    return Math.sqrt(squared) <= recvRange;
  }

  public String GetQualityTips() {
    return !context.inRoom() ? "" : "room " + context.roomID + ", type " + context.roomType
        + ", send level " + context.GetAudioCtrl().GetSendStreamLevel()
        + ", users placed " + otherPositions.size();
  }

  public int ChangeRoomType(int roomType) {
    int result = context.inRoomAnd(roomType != context.roomType);
    if (result != OK) return result;
    context.roomType = roomType;
    context.post(ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, "result", OK, "new_room_type", roomType);
    return OK;
  }

  public int GetRoomType() {
    return context.roomType;
  }

  public String GetRoomID() {
    return context.inRoom() ? context.roomID : "";
  }

  public int UpdateAudioRecvRange(int range) {
    int result = context.inRoomAnd(true);
    if (result == OK) recvRange = range;
    return result;
  }

  public int UpdateSelfPosition(
      int[] position, float[] axisForward, float[] axisRightward, float[] axisUpward) {
    int result = context.inRoomAnd(position.length == 3 && axisForward.length == 3
        && axisRightward.length == 3 && axisUpward.length == 3);
    if (result == OK) selfPosition = position.clone();
    return result;
  }

  public int UpdateOtherPosition(String openID, int[] position) {
    int result = context.inRoomAnd(position.length == 3);
    if (result == OK) otherPositions.put(openID, position.clone());
    return result;
  }

  /** Links this room with targetRoomID, given a buffer that admits this user to it. */
  public int StartRoomSharing(String targetRoomID, String targetOpenID, byte[] authBuffer) {
    int result = context.inRoomAnd(sharingRoomID == null);
    if (result != OK) return result;
    if (!context.admits(authBuffer, targetRoomID)) return ERR_AUTH;
    sharingRoomID = targetRoomID;
    context.post(ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START, "result", OK,
        "room_id", targetRoomID, "open_id", targetOpenID);
    return OK;
  }

  public int StopRoomSharing() {
    int result = context.inRoomAnd(sharingRoomID != null);
    if (result != OK) return result;
    context.post(ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP, "result", OK, "room_id", sharingRoomID);
    sharingRoomID = null;
    return OK;
  }

  public int SwitchRoom(String roomID, byte[] authBuffer) {
    int result = context.inRoomAnd(true);
    if (result != OK) return result;
    if (!context.admits(authBuffer, roomID)) return ERR_AUTH;
    context.roomID = roomID;
    otherPositions.clear();
    context.post(ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM, "result", OK, "room_id", roomID);
    return OK;
  }

  /** The data goes to the room once on each Poll, repeatCount times in all. */
  public int SendCustomData(byte[] data, int repeatCount) {
    int result = context.inRoomAnd(data != null && data.length > 0 && repeatCount > 0);
    if (result != OK) return result;
    customData = data.clone();
    customDataRepeats = repeatCount;
    return OK;
  }

  public int StopSendCustomData() {
    int result = context.inRoomAnd(customDataRepeats > 0);
    customDataRepeats = 0;
    return result;
  }

  public int StartChorusWithOpenID(String openID) {
    int result = chorus("start_chorus", openID, chorusOpenID == null);
    if (result == OK) chorusOpenID = openID;
    return result;
  }

  public int StopChorus() {
    int result = chorus("stop_chorus", chorusOpenID, chorusOpenID != null);
    if (result == OK) chorusOpenID = null;
    return result;
  }

  public int StartChorusVocalAccompaniment(String openID) {
    int result = chorus("start_vocal_accompaniment", openID, vocalAccompanimentOpenID == null);
    if (result == OK) vocalAccompanimentOpenID = openID;
    return result;
  }

  public int StopChorusVocalAccompaniment() {
    int result = chorus("stop_vocal_accompaniment", vocalAccompanimentOpenID,
        vocalAccompanimentOpenID != null);
    if (result == OK) vocalAccompanimentOpenID = null;
    return result;
  }

  private int chorus(String subEvent, String openID, boolean allowed) {
    int result = context.inRoomAnd(allowed);
    if (result == OK) {
      context.post(ITMG_MAIN_EVENT_TYPE_CHORUS_EVENT, "result", OK,
          "sub_event", subEvent, "open_id", openID);
    }
    return result;
  }
}
