// Stand-in for the voice SDK (no registry serves it): no voice server or audio device is used; it
// keeps what the calls set, answers from it, and queues the server's events for the next Poll.
package com.gme.TMG;

import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ITMGContext {
  static final int OK = 0;
  static final int ERR_INVALID_ARGUMENT = 1;
  static final int ERR_WRONG_STATE = 2;
  static final int ERR_NOT_INIT = 3;
  static final int ERR_NOT_IN_ROOM = 4;
  static final int ERR_AUTH = 5;
  static final int ERR_FILE = 6;
  static final String DEFAULT_LANGUAGE = "cmn-Hans-CN";

  public interface ITMGDelegate {
    void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
  }

  public enum ITMG_MAIN_EVENT_TYPE {
    ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
    ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
    ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
    ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
    ITMG_MAIN_EVNET_TYPE_USER_VOLUMES,
    ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,
    ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
    ITMG_MAIN_EVENT_TYPE_AUDIO_DATA_EMPTY,
    ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
    ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE,
    ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR,
    ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START,
    ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP,
    ITMG_MAIN_EVENT_TYPE_SERVER_AUDIO_ROUTE_EVENT,
    ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,
    ITMG_MAIN_EVENT_TYPE_CUSTOMDATA_UPDATE,
    ITMG_MAIN_EVENT_TYPE_REALTIME_ASR,
    ITMG_MAIN_EVENT_TYPE_CHORUS_EVENT,
    ITMG_MAIN_EVENT_TYPE_CHANGETEAMID,
    ITMG_MAIN_EVENT_TYPE_HARDWARE_TEST_RECORD_FINISH,
    ITMG_MAIN_EVENT_TYPE_HARDWARE_TEST_PREVIEW_FINISH,
    ITMG_MAIN_EVENT_TYPE_AGE_DETECTED,
    ITMG_MAIN_EVNET_TYPE_VOICE_CHANGER_FETCH_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING,
    ITMG_MAIN_EVNET_TYPE_PTT_TRANSLATE_TEXT_COMPLETE,
    ITMG_MAIN_EVNET_TYPE_PTT_TEXT2SPEECH_COMPLETE
  }

  public enum ITMG_RANGE_AUDIO_MODE {
    ITMG_RANGE_AUDIO_MODE_WORLD,
    ITMG_RANGE_AUDIO_MODE_TEAM;

    public static ITMG_RANGE_AUDIO_MODE valueOf(int value) {
      return values()[value];
    }
  }

  public enum ITMG_CHECK_MIC_STATUS {
    ITMG_PERMISSION_GRANTED,
    ITMG_PERMISSION_DENIED
  }

  private static ITMGContext instance;
  Context context;
  private ITMGDelegate delegate;
  private final List<Object[]> events = new ArrayList<>();

  String appID;
  String openID;
  String roomID;
  int roomType;
  boolean paused;
  ITMG_RANGE_AUDIO_MODE rangeAudioMode;
  /** What only the voice server uses. */
  private final Map<String, Object> settings = new HashMap<>();
  private final Map<String, String> advanceParams = new HashMap<>();
  private String asrLanguage;
  private boolean ageDetectionReady;
  private ITMGAudioCtrl audioCtrl;
  private ITMGAudioEffectCtrl audioEffectCtrl;
  private ITMGRoom room;
  private ITMGRoomManager roomManager;
  private ITMGPTT ptt;

  private ITMGContext() {
    clear();
  }

  public static synchronized ITMGContext GetInstance(Context context) {
    if (instance == null) instance = new ITMGContext();
    instance.context = context;
    return instance;
  }

  public void SetTMGDelegate(ITMGDelegate delegate) {
    this.delegate = delegate;
  }

  public int Init(String appID, String openID) {
    if (this.appID != null) return ERR_WRONG_STATE;
    if (appID == null || openID == null || openID.isEmpty()) return ERR_INVALID_ARGUMENT;
    this.appID = appID;
    this.openID = openID;
    return OK;
  }

  public int Uninit() {
    if (appID == null) return ERR_NOT_INIT;
    clear();
    return OK;
  }

  private void clear() {
    appID = openID = roomID = asrLanguage = null;
    roomType = 0;
    paused = ageDetectionReady = false;
    rangeAudioMode = ITMG_RANGE_AUDIO_MODE.ITMG_RANGE_AUDIO_MODE_WORLD;
    settings.clear();
    advanceParams.clear();
    events.clear();
    audioCtrl = new ITMGAudioCtrl(this);
    audioEffectCtrl = new ITMGAudioEffectCtrl(this);
    room = new ITMGRoom(this);
    roomManager = new ITMGRoomManager(this);
    ptt = new ITMGPTT(this);
  }

  public void Poll() {
    audioCtrl.tick();
    audioEffectCtrl.tick();
    room.tick();
    ptt.tick();
    List<Object[]> due = new ArrayList<>(events);
    events.clear();
    for (Object[] event : due) {
      if (delegate != null) delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) event[0], (Intent) event[1]);
    }
  }

  /** Queues an event for the next Poll, with its extras given as key, value, key, value... */
  void post(ITMG_MAIN_EVENT_TYPE type, Object... extras) {
    Intent intent = new Intent();
    for (int i = 0; i < extras.length; i += 2) {
      String key = (String) extras[i];
      Object value = extras[i + 1];
      if (value instanceof Integer) intent.putExtra(key, (int) value);
      else if (value instanceof Boolean) intent.putExtra(key, (boolean) value);
      else if (value instanceof String[]) intent.putExtra(key, (String[]) value);
      else intent.putExtra(key, String.valueOf(value));
    }
    events.add(new Object[] {type, intent});
  }

  boolean inRoom() {
    return roomID != null;
  }

  /** OK when the kept state allows the call, else ERR_WRONG_STATE. */
  static int done(boolean allowed) {
    return allowed ? OK : ERR_WRONG_STATE;
  }

  int inRoomAnd(boolean allowed) {
    return inRoom() ? done(allowed) : ERR_NOT_IN_ROOM;
  }

  /** Whether authBuffer is for this appID and openID and roomID (any, if null); no key, no hash. */
  boolean admits(byte[] authBuffer, String roomID) {
    if (appID == null || authBuffer == null) return false;
    try {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(authBuffer));
      String bufferAppID = String.valueOf(in.readInt());
      String bufferRoomID = in.readUTF();
      String bufferOpenID = in.readUTF();
      return in.skip(32) == 32 && bufferAppID.equals(appID) && bufferOpenID.equals(openID)
          && (roomID == null || bufferRoomID.equals(roomID));
    } catch (IOException e) {
      return false;
    }
  }

  public int EnterRoom(String roomID, int roomType, byte[] authBuffer) {
    if (appID == null) return ERR_NOT_INIT;
    if (inRoom()) return ERR_WRONG_STATE;
    if (roomID == null || roomID.isEmpty() || !admits(authBuffer, roomID)) return ERR_AUTH;
    this.roomID = roomID;
    this.roomType = roomType;
    post(ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, "result", OK, "error_info", "");
    return OK;
  }

  public boolean IsRoomEntered() {
    return inRoom();
  }

  public int ExitRoom() {
    if (!inRoom()) return ERR_NOT_IN_ROOM;
    roomID = asrLanguage = null;
    roomType = 0;
    room = new ITMGRoom(this);
    roomManager = new ITMGRoomManager(this);
    post(ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, "result", OK);
    return OK;
  }

  public int Pause() {
    return setPaused(true);
  }

  public int Resume() {
    return setPaused(false);
  }

  private int setPaused(boolean paused) {
    if (appID == null) return ERR_NOT_INIT;
    if (this.paused == paused) return ERR_WRONG_STATE;
    this.paused = paused;
    return OK;
  }

  /**
   * The folder is only kept here and no log is ever written to it, unlike the real SDK, which
   * writes its logs there.
   */
  public int SetLogPath(String logDir) {
    if (logDir == null || !new File(logDir).isDirectory()) return ERR_INVALID_ARGUMENT;
    settings.put("logDir", logDir);
    return OK;
  }

  public int SetLogLevel(int levelWrite, int levelPrint) {
    settings.put("levelWrite", levelWrite);
    settings.put("levelPrint", levelPrint);
    return OK;
  }

  /**
   * A fixed string here, where the real SDK reports its own version.
   */
  public String GetSDKVersion() {
    return "stand-in 1.0";
  }

  public ITMG_CHECK_MIC_STATUS CheckMicPermission() {
    return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED
        ? ITMG_CHECK_MIC_STATUS.ITMG_PERMISSION_GRANTED
        : ITMG_CHECK_MIC_STATUS.ITMG_PERMISSION_DENIED;
  }

  public void SetRegion(String region) {
    settings.put("region", region);
  }

  public void SetHost(String chatHost, String pttHost) {
    settings.put("chatHost", chatHost);
    settings.put("pttHost", pttHost);
  }

  public void SetAppVersion(String appVersion) {
    settings.put("appVersion", appVersion);
  }

  public int SetRecvMixStreamCount(int count) {
    settings.put("recvMixStreamCount", count);
    return OK;
  }

  public int SetRangeAudioMode(ITMG_RANGE_AUDIO_MODE mode) {
    rangeAudioMode = mode;
    return OK;
  }

  public int SetRangeAudioTeamID(int teamID) {
    settings.put("teamID", teamID);
    if (inRoom()) post(ITMG_MAIN_EVENT_TYPE_CHANGETEAMID, "result", OK, "team_id", teamID);
    return OK;
  }

  public int SetAdvanceParams(String key, String value) {
    advanceParams.put(key, value);
    return OK;
  }

  public String GetAdvanceParams(String key) {
    return advanceParams.getOrDefault(key, "");
  }

  public int StartRealTimeASR() {
    return StartRealTimeASR(DEFAULT_LANGUAGE);
  }

  public int StartRealTimeASR(String language) {
    int result = inRoomAnd(asrLanguage == null);
    if (result != OK) return result;
    if (language == null || language.isEmpty()) return ERR_INVALID_ARGUMENT;
    asrLanguage = language;
    post(ITMG_MAIN_EVENT_TYPE_REALTIME_ASR, "result", OK, "language", language, "running", true);
    return OK;
  }

  public int StopRealTimeASR() {
    if (asrLanguage == null) return ERR_WRONG_STATE;
    post(ITMG_MAIN_EVENT_TYPE_REALTIME_ASR, "result", OK, "language", asrLanguage, "running", false);
    asrLanguage = null;
    return OK;
  }

  public int InitAgeDectection(String binaryPath, String paramPath) {
    if (binaryPath == null || paramPath == null
        || !new File(binaryPath).isFile() || !new File(paramPath).isFile()) {
      return ERR_FILE;
    }
    ageDetectionReady = true;
    return OK;
  }

  public int EnableAgeDectection(boolean enable) {
    if (!ageDetectionReady) return ERR_WRONG_STATE;
    post(ITMG_MAIN_EVENT_TYPE_AGE_DETECTED, "result", OK, "enable", enable);
    return OK;
  }

  public ITMGAudioCtrl GetAudioCtrl() {
    return audioCtrl;
  }

  public ITMGAudioEffectCtrl GetAudioEffectCtrl() {
    return audioEffectCtrl;
  }

  public ITMGRoom GetRoom() {
    return room;
  }

  public ITMGRoomManager GetRoomManager() {
    return roomManager;
  }

  public ITMGPTT GetPTT() {
    return ptt;
  }

  static boolean isVolume(int volume) {
    return volume >= 0 && volume <= 200;
  }

  /** The server's translation, in the stand-in: the text marked with both languages, if any. */
  static String translate(String text, String sourceLanguage, String targetLanguage) {
    if (targetLanguage == null || targetLanguage.isEmpty()) return "";
    return "[" + sourceLanguage + "->" + targetLanguage + "] " + text;
  }

  /** A content-derived id, as the voice server gives an uploaded file. */
  static String fileId(byte[] bytes) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
      return String.format("file-%016x", ByteBuffer.wrap(digest).getLong());
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
