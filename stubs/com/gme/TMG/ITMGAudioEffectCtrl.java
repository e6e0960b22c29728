// Stand-in for the voice SDK (no registry serves it): accompaniment, effects, recording, voices.
package com.gme.TMG;

import static com.gme.TMG.ITMGContext.*;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ITMGAudioEffectCtrl {
  private final ITMGContext context;
  /** What only the audio engine uses. */
  private final Map<String, Object> settings = new HashMap<>();

  private String accompanyFile;
  private int accompanyTotalMs;
  private MediaClock accompany;
  private int accompanyVolume = 100;

  private MediaClock delayTestRecording;
  private long delayTestRecordMs = -1;
  private MediaClock delayTestPreview;
  private int hardwareDelayMs;

  private final Map<Integer, MediaClock> effects = new HashMap<>();
  private int effectsVolume = 100;

  private String recordPath;
  private int recordSampleRate;
  private int recordChannels;
  private MediaClock recording;

  private File voiceChangerData;
  private final Map<String, Float> voiceChangerParams = new HashMap<>();

  ITMGAudioEffectCtrl(ITMGContext context) {
    this.context = context;
  }

  void tick() {
    if (accompany != null && accompany.ended()) StopAccompany(0);
    if (delayTestPreview != null && delayTestPreview.ended()) StopPreviewDelayTest();
  }

  private int set(String name, Object value) {
    settings.put(name, value);
    return OK;
  }

  /** A negative loopCount plays until stopped; otherwise the file plays that often, at least once. */
  public int StartAccompany(String filePath, boolean loopBack, int loopCount) {
    Wav wav = Wav.read(filePath);
    if (wav == null) return ERR_FILE;
    accompanyFile = filePath;
    accompanyTotalMs = wav.durationMs();
    accompany = new MediaClock(loopCount < 0 ? -1 : (long) accompanyTotalMs * Math.max(1, loopCount));
    set("accompanyPlay", true);
    return set("accompanyLoopBack", loopBack);
  }

  /**
   * duckerTime is ignored here and the stop is immediate, where the real SDK fades the
   * accompaniment out over that time.
   */
  public int StopAccompany(int duckerTime) {
    if (accompany == null) return ERR_WRONG_STATE;
    context.post(ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, "result", OK,
        "file_path", accompanyFile, "is_finished", accompany.ended());
    accompany = null;
    return OK;
  }

  public boolean IsAccompanyPlayEnd() {
    return accompany == null || accompany.ended();
  }

  public int PauseAccompany() {
    return done(!IsAccompanyPlayEnd() && accompany.pause());
  }

  public int ResumeAccompany() {
    return done(accompany != null && accompany.resume());
  }

  public int SetAccompanyVolume(int vol) {
    if (!isVolume(vol)) return ERR_INVALID_ARGUMENT;
    accompanyVolume = vol;
    return OK;
  }

  public int GetAccompanyVolume() {
    return accompanyVolume;
  }

  public int GetAccompanyFileTotalTimeByMs() {
    return accompanyFile == null ? 0 : accompanyTotalMs;
  }

  /** Only this client's own accompaniment is known here; another user's reads 0. */
  public int GetAccompanyFileTotalTimeByMs(String openId) {
    return openId.equals(context.openID) ? GetAccompanyFileTotalTimeByMs() : 0;
  }

  public int GetAccompanyFileCurrentPlayedTimeByMs() {
    return IsAccompanyPlayEnd() || accompanyTotalMs == 0
        ? 0 : (int) (accompany.position() % accompanyTotalMs);
  }

  public int SetAccompanyFileCurrentPlayedTimeByMs(int time) {
    if (IsAccompanyPlayEnd()) return ERR_WRONG_STATE;
    if (time < 0 || time > accompanyTotalMs) return ERR_INVALID_ARGUMENT;
    accompany.seek(accompany.position() - GetAccompanyFileCurrentPlayedTimeByMs() + time);
    return OK;
  }

  public int SetAccompanyKey(int nKey) {
    return set("accompanyKey", nKey);
  }

  public int EnableAccompanyPlay(boolean enable) {
    return IsAccompanyPlayEnd() ? ERR_WRONG_STATE : set("accompanyPlay", enable);
  }

  public int EnableAccompanyLoopBack(boolean enable) {
    return IsAccompanyPlayEnd() ? ERR_WRONG_STATE : set("accompanyLoopBack", enable);
  }

  public int StartRecordForHardwareDelayTest() {
    if (delayTestRecording != null || delayTestPreview != null) return ERR_WRONG_STATE;
    delayTestRecording = new MediaClock(-1);
    return OK;
  }

  public int StopRecordForHardwareDelayTest() {
    if (delayTestRecording == null) return ERR_WRONG_STATE;
    delayTestRecordMs = delayTestRecording.position();
    delayTestRecording = null;
    context.post(ITMG_MAIN_EVENT_TYPE_HARDWARE_TEST_RECORD_FINISH,
        "result", OK, "duration", (int) delayTestRecordMs);
    return OK;
  }

  /** Plays back what the delay test recorded; it finishes after that length. */
  public int StartPreviewDelayTest() {
    if (delayTestRecordMs < 0 || delayTestRecording != null || delayTestPreview != null) {
      return ERR_WRONG_STATE;
    }
    delayTestPreview = new MediaClock(delayTestRecordMs);
    return OK;
  }

  public int StopPreviewDelayTest() {
    if (delayTestPreview == null) return ERR_WRONG_STATE;
    context.post(ITMG_MAIN_EVENT_TYPE_HARDWARE_TEST_PREVIEW_FINISH,
        "result", OK, "duration", (int) delayTestPreview.position());
    delayTestPreview = null;
    return OK;
  }

  public int SetHardWareDelay(int delayinMS) {
    hardwareDelayMs = delayinMS;
    return OK;
  }

  public int GetHardWareDelay() {
    return hardwareDelayMs;
  }

  public int GetEffectsVolume() {
    return effectsVolume;
  }

  public int SetEffectsVolume(int volume) {
    if (!isVolume(volume)) return ERR_INVALID_ARGUMENT;
    effectsVolume = volume;
    return OK;
  }

  /** The sound that is still playing or paused under soundId; one that has ended is dropped. */
  private MediaClock effect(int soundId) {
    MediaClock effect = effects.get(soundId);
    if (effect == null || !effect.ended()) return effect;
    effects.remove(soundId);
    return null;
  }

  public int PlayEffect(int soundId, String filePath, boolean loop) {
    Wav wav = Wav.read(filePath);
    if (wav == null) return ERR_FILE;
    effects.put(soundId, new MediaClock(loop ? -1 : wav.durationMs()));
    return OK;
  }

  public int PauseEffect(int soundId) {
    MediaClock effect = effect(soundId);
    return done(effect != null && effect.pause());
  }

  public int PauseAllEffects() {
    for (MediaClock effect : effects.values()) effect.pause();
    return OK;
  }

  public int ResumeEffect(int soundId) {
    MediaClock effect = effect(soundId);
    return done(effect != null && effect.resume());
  }

  public int ResumeAllEffects() {
    for (MediaClock effect : effects.values()) effect.resume();
    return OK;
  }

  public int StopEffect(int soundId) {
    return done(effect(soundId) != null && effects.remove(soundId) != null);
  }

  public int StopAllEffects() {
    effects.clear();
    return OK;
  }

  public int StartRecord(String filePath, int sampleRate, int channels,
      boolean recordLocalMic, boolean recordRemote, boolean recordAccompany) {
    if (recording != null) return ERR_WRONG_STATE;
    recordPath = filePath;
    recordSampleRate = sampleRate;
    recordChannels = channels;
    EnableRecordLocalMic(recordLocalMic);
    EnableRecordRemote(recordRemote);
    EnableRecordAccompany(recordAccompany);
    recording = new MediaClock(-1);
    return OK;
  }

  public int StopRecord() {
    if (recording == null) return ERR_WRONG_STATE;
    // The file holds only silence as long as the recording ran, where the real SDK writes the
    // mixed audio it captured.
    Wav wav = Wav.silence(recordSampleRate, recordChannels, recording.position());
    recording = null;
    return wav.write(recordPath) ? OK : ERR_FILE;
  }

  public int PauseRecord() {
    return done(recording != null && recording.pause());
  }

  public int ResumeRecord() {
    return done(recording != null && recording.resume());
  }

  public int EnableRecordLocalMic(boolean enable) {
    return set("recordLocalMic", enable);
  }

  public int EnableRecordAccompany(boolean enable) {
    return set("recordAccompany", enable);
  }

  public int EnableRecordRemote(boolean enable) {
    return set("recordRemote", enable);
  }

  public int SetVoiceType(int type) {
    return set("voiceType", type);
  }

  public int SetKaraokeType(int type) {
    return set("karaokeType", type);
  }

  /** dataPath is a folder that holds one file for each voice changer. */
  public int InitVoiceChanger(String dataPath) {
    if (dataPath == null || !new File(dataPath).isDirectory()) return ERR_FILE;
    voiceChangerData = new File(dataPath);
    return OK;
  }

  public int SetVoiceChangerName(String name) {
    if (voiceChangerData == null) return ERR_WRONG_STATE;
    voiceChangerParams.clear();
    return set("voiceChangerName", name);
  }

  /** The names of the voice changers in the data folder come as an event. */
  public int FetchVoiceChangerList() {
    if (voiceChangerData == null) return ERR_WRONG_STATE;
    String[] names = voiceChangerData.list();
    Arrays.sort(names);
    for (int i = 0; i < names.length; i++) names[i] = names[i].replaceFirst("\\.[^.]*$", "");
    context.post(ITMG_MAIN_EVNET_TYPE_VOICE_CHANGER_FETCH_COMPLETE,
        "result", OK, "voice_changer_list", names);
    return OK;
  }

  public String GetVoiceChangerParams() {
    return new JSONObject(voiceChangerParams).toString();
  }

  public float GetVoiceChangerParamValue(String paramName) {
    return voiceChangerParams.getOrDefault(paramName, 0f);
  }

  public int SetVoiceChangerParamValue(String paramName, float value) {
    if (voiceChangerData == null) return ERR_WRONG_STATE;
    voiceChangerParams.put(paramName, value);
    return OK;
  }
}
