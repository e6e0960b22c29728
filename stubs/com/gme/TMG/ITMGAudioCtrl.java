// Stand-in for the voice SDK (no registry serves it): the audio controller, with no devices.
package com.gme.TMG;

import static com.gme.TMG.ITMGContext.*;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ITMGAudioCtrl {
  private final ITMGContext context;
  private boolean captureDevice;
  private boolean audioSend;
  private boolean playDevice;
  private boolean audioRecv;
  private int micVolume = 100;
  private int speakerVolume = 100;
  private final Set<String> audioBlackList = new HashSet<>();
  private final Map<String, Integer> volumeByOpenID = new HashMap<>();
  private long trackingIntervalMs;
  private long trackedAt;
  /** What only the audio engine uses. */
  private final Map<String, Object> settings = new HashMap<>();
  private String spatializerModel;
  private boolean spatializer;
  private final Set<String> sameTeamSpatializer = new HashSet<>();
  private final Set<String> spatializerBlacklist = new HashSet<>();

  ITMGAudioCtrl(ITMGContext context) {
    this.context = context;
  }

  void tick() {
    long now = SystemClock.elapsedRealtime();
    if (trackingIntervalMs > 0 && context.inRoom() && now - trackedAt >= trackingIntervalMs) {
      trackedAt = now;
      context.post(ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, context.openID, GetSendStreamLevel());
    }
  }

  /**
   * Levels here are half the set volume whenever the source is on and the context is not paused,
   * unlike the real SDK, which reports the level measured from the audio device or stream.
   */
  private int level(boolean on, int volume) {
    return on && !context.paused ? volume / 2 : 0;
  }

  private int set(String name, Object value) {
    settings.put(name, value);
    return OK;
  }

  public int EnableMic(boolean enable) {
    EnableAudioCaptureDevice(enable);
    return EnableAudioSend(enable);
  }

  public int GetMicState() {
    return captureDevice && audioSend ? 1 : 0;
  }

  public int EnableSpeaker(boolean enable) {
    EnableAudioPlayDevice(enable);
    return EnableAudioRecv(enable);
  }

  public int GetSpeakerState() {
    return playDevice && audioRecv ? 1 : 0;
  }

  public int EnableLoopBack(boolean enable) {
    return set("loopBack", enable);
  }

  public int EnableAudioCaptureDevice(boolean enable) {
    captureDevice = enable;
    return OK;
  }

  public boolean IsAudioCaptureDeviceEnabled() {
    return captureDevice;
  }

  /** In a room, the others are told of this user's audio starting or stopping. */
  public int EnableAudioSend(boolean enable) {
    if (enable != audioSend && context.inRoom()) {
      context.post(ITMG_MAIN_EVNET_TYPE_USER_UPDATE, "event_id", enable ? "has_audio" : "no_audio",
          "user_list", new String[] {context.openID});
    }
    audioSend = enable;
    return OK;
  }

  public boolean IsAudioSendEnabled() {
    return audioSend;
  }

  public int EnableAudioPlayDevice(boolean enable) {
    playDevice = enable;
    return OK;
  }

  public boolean IsAudioPlayDeviceEnabled() {
    return playDevice;
  }

  public int EnableAudioRecv(boolean enable) {
    audioRecv = enable;
    return OK;
  }

  public boolean IsAudioRecvEnabled() {
    return audioRecv;
  }

  public int AddAudioBlackList(String openID) {
    return done(audioBlackList.add(openID));
  }

  public int RemoveAudioBlackList(String openID) {
    return done(audioBlackList.remove(openID));
  }

  public int SetMicVolume(int volume) {
    if (!isVolume(volume)) return ERR_INVALID_ARGUMENT;
    micVolume = volume;
    return OK;
  }

  public int GetMicVolume() {
    return micVolume;
  }

  public int SetSpeakerVolume(int volume) {
    if (!isVolume(volume)) return ERR_INVALID_ARGUMENT;
    speakerVolume = volume;
    return OK;
  }

  public int GetSpeakerVolume() {
    return speakerVolume;
  }

  public int SetSpeakerVolumeByOpenID(String openID, int volume) {
    if (!isVolume(volume)) return ERR_INVALID_ARGUMENT;
    volumeByOpenID.put(openID, volume);
    return OK;
  }

  public int GetSpeakerVolumeByOpenID(String openID) {
    return volumeByOpenID.getOrDefault(openID, 100);
  }

  public int GetMicLevel() {
    return level(captureDevice, micVolume);
  }

  public int GetSendStreamLevel() {
    return level(captureDevice && audioSend && context.inRoom(), micVolume);
  }

  public int GetSpeakerLevel() {
    return level(playDevice, speakerVolume);
  }

  /** What is heard of openId: none while blacklisted or, in world mode, out of range. */
  public int GetRecvStreamLevel(String openId) {
    boolean heard = playDevice && audioRecv && context.inRoom()
        && !audioBlackList.contains(openId) && context.GetRoom().inRange(openId);
    return level(heard, speakerVolume) * GetSpeakerVolumeByOpenID(openId) / 100;
  }

  public int TrackingVolume(float interval) {
    if (interval <= 0) return ERR_INVALID_ARGUMENT;
    trackingIntervalMs = (long) (interval * 1000);
    trackedAt = SystemClock.elapsedRealtime();
    return OK;
  }

  public int StopTrackingVolume() {
    if (trackingIntervalMs == 0) return ERR_WRONG_STATE;
    trackingIntervalMs = 0;
    return OK;
  }

  public int SetAudioMixCount(int count) {
    return set("audioMixCount", count);
  }

  public int EnableAudioDispatcher(boolean enable) {
    return set("audioDispatcher", enable);
  }

  public int InitSpatializer(String modelPath) {
    if (modelPath == null || !new File(modelPath).isFile()) return ERR_FILE;
    spatializerModel = modelPath;
    return OK;
  }

  public int EnableSpatializer(boolean enable, boolean applyToTeam) {
    if (spatializerModel == null) return ERR_WRONG_STATE;
    spatializer = enable;
    return set("spatializerAppliesToTeam", applyToTeam);
  }

  public boolean IsEnableSpatializer() {
    return spatializer;
  }

  public int AddSameTeamSpatializer(String openID) {
    return done(sameTeamSpatializer.add(openID));
  }

  public int RemoveSameTeamSpatializer(String openID) {
    return done(sameTeamSpatializer.remove(openID));
  }

  public int AddSpatializerBlacklist(String openID) {
    return done(spatializerBlacklist.add(openID));
  }

  public int RemoveSpatializerBlacklist(String openID) {
    return done(spatializerBlacklist.remove(openID));
  }

  public int ClearSpatializerBlacklist() {
    spatializerBlacklist.clear();
    return OK;
  }
}
