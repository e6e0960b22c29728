// Stand-in for the voice SDK (no registry serves it): a room manager's switches of others' audio.
package com.gme.TMG;

import static com.gme.TMG.ITMGContext.*;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

import java.util.HashSet;
import java.util.Set;

public class ITMGRoomManager {
  private final ITMGContext context;
  /** "receiverID/switch" for each switch that is on. */
  private final Set<String> switchedOn = new HashSet<>();

  ITMGRoomManager(ITMGContext context) {
    this.context = context;
  }

  private int operate(String operation, boolean enable, String receiverID) {
    if (!context.inRoom()) return ERR_NOT_IN_ROOM;
    if (receiverID == null || receiverID.isEmpty()) return ERR_INVALID_ARGUMENT;
    if (enable) switchedOn.add(receiverID + "/" + operation);
    else switchedOn.remove(receiverID + "/" + operation);
    context.post(ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR, "result", OK, "sub_event", operation,
        "sender_id", context.openID, "receiver_id", receiverID, "operate_value", enable);
    return OK;
  }

  private int on(String receiverID, String first, String second) {
    return switchedOn.contains(receiverID + "/" + first)
        && switchedOn.contains(receiverID + "/" + second) ? 1 : 0;
  }

  public int EnableMic(boolean enable, String receiverID) {
    int result = EnableAudioCaptureDevice(enable, receiverID);
    return result == OK ? EnableAudioSend(enable, receiverID) : result;
  }

  public int EnableSpeaker(boolean enable, String receiverID) {
    int result = EnableAudioPlayDevice(enable, receiverID);
    return result == OK ? EnableAudioRecv(enable, receiverID) : result;
  }

  public int EnableAudioCaptureDevice(boolean enable, String receiverID) {
    return operate("capture_device", enable, receiverID);
  }

  public int EnableAudioPlayDevice(boolean enable, String receiverID) {
    return operate("play_device", enable, receiverID);
  }

  public int EnableAudioSend(boolean enable, String receiverID) {
    return operate("audio_send", enable, receiverID);
  }

  public int EnableAudioRecv(boolean enable, String receiverID) {
    return operate("audio_recv", enable, receiverID);
  }

  public int GetMicState(String receiverID) {
    return on(receiverID, "capture_device", "audio_send");
  }

  public int GetSpeakerState(String receiverID) {
    return on(receiverID, "play_device", "audio_recv");
  }

  /** Forbids, or allows again, the user's own switching of their audio. */
  public int ForbidUserOperation(boolean enable, String receiverID) {
    return operate("forbid_operation", enable, receiverID);
  }
}
