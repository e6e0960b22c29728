// Stand-in for the voice SDK (no registry serves it): voice messages, with a stand-in server.
package com.gme.TMG;

import static com.gme.TMG.ITMGContext.*;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ITMGPTT {
  /** The voice server's uploaded files by id; they outlive the client's Uninit. */
  private static final Map<String, byte[]> uploadedFiles = new HashMap<>();

  private final ITMGContext context;
  private boolean authorized;
  private int maxMessageMs = 60000;
  private String sourceLanguage = DEFAULT_LANGUAGE;
  private int micVolume = 100;
  private int speakerVolume = 100;
  private String recordPath;
  private MediaClock recording;
  private boolean streaming;
  private String speechLanguage;
  private String translateLanguage;
  private String playPath;
  private MediaClock playing;

  ITMGPTT(ITMGContext context) {
    this.context = context;
  }

  /** Ends a recording at its longest length, tells of a streaming one, and of a play that ended. */
  void tick() {
    if (recording != null && recording.ended()) StopRecording();
    if (recording != null && streaming) {
      context.post(ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING,
          "result", OK, "file_path", recordPath, "text", "");
    }
    if (playing != null && playing.ended()) StopPlayFile();
  }

  /** The buffer is one that admits this client's appID and openID to any room. */
  public int ApplyPTTAuthbuffer(byte[] authBuffer) {
    authorized = context.admits(authBuffer, null);
    return authorized ? OK : ERR_AUTH;
  }

  public int SetMaxMessageLength(int msTime) {
    maxMessageMs = msTime;
    return OK;
  }

  public int SetPTTSourceLanguage(String sourceLanguage) {
    this.sourceLanguage = sourceLanguage;
    return OK;
  }

  public int StartRecording(String filePath) {
    if (recording != null) return ERR_WRONG_STATE;
    if (filePath == null || filePath.isEmpty()) return ERR_INVALID_ARGUMENT;
    recordPath = filePath;
    recording = new MediaClock(maxMessageMs);
    streaming = false;
    return OK;
  }

  public int StartRecordingWithStreamingRecognition(String filePath) {
    return StartRecordingWithStreamingRecognition(filePath, sourceLanguage, "");
  }

  /** On StopRecording the recording is also uploaded and recognized. */
  public int StartRecordingWithStreamingRecognition(
      String filePath, String speechLanguage, String translateLanguage) {
    if (!authorized) return ERR_AUTH;
    int result = StartRecording(filePath);
    if (result != OK) return result;
    streaming = true;
    this.speechLanguage = speechLanguage;
    this.translateLanguage = translateLanguage;
    return OK;
  }

  public int StopRecording() {
    if (recording == null) return ERR_WRONG_STATE;
    // The file holds only silence, capped at the longest message length, where the real SDK writes
    // what the microphone picked up.
    Wav wav = Wav.silence(Wav.MIC_SAMPLE_RATE, 1, Math.min(recording.position(), maxMessageMs));
    recording = null;
    if (!wav.write(recordPath)) return ERR_FILE;
    context.post(ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, "result", OK, "file_path", recordPath);
    if (streaming) {
      context.post(ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE, "result", OK,
          "file_path", recordPath, "file_id", upload(recordPath), "text", wav.text,
          "translatedText", translate(wav.text, speechLanguage, translateLanguage));
    }
    return OK;
  }

  public int CancelRecording() {
    if (recording == null) return ERR_WRONG_STATE;
    recording = null;
    return OK;
  }

  public int PauseRecording() {
    return done(recording != null && recording.pause());
  }

  public int ResumeRecording() {
    return done(recording != null && recording.resume());
  }

  /**
   * Half the set volume while a recording runs, unlike the real SDK, which measures the
   * microphone's input level.
   */
  public int GetMicLevel() {
    return recording != null && recording.running() ? micVolume / 2 : 0;
  }

  public int GetMicVolume() {
    return micVolume;
  }

  public int SetMicVolume(int volume) {
    if (!isVolume(volume)) return ERR_INVALID_ARGUMENT;
    micVolume = volume;
    return OK;
  }

  public int GetSpeakerLevel() {
    return playing != null && playing.running() ? speakerVolume / 2 : 0;
  }

  public int GetSpeakerVolume() {
    return speakerVolume;
  }

  public int SetSpeakerVolume(int volume) {
    if (!isVolume(volume)) return ERR_INVALID_ARGUMENT;
    speakerVolume = volume;
    return OK;
  }

  private static String upload(String filePath) {
    try {
      byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
      String fileId = fileId(bytes);
      uploadedFiles.put(fileId, bytes);
      return fileId;
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  public int UploadRecordedFile(String filePath) {
    if (!authorized) return ERR_AUTH;
    String fileId = upload(filePath);
    if (fileId == null) return ERR_FILE;
    context.post(ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, "result", OK,
        "file_path", filePath, "file_id", fileId);
    return OK;
  }

  public int DownloadRecordedFile(String fileId, String filePath) {
    if (!authorized) return ERR_AUTH;
    if (!uploadedFiles.containsKey(fileId)) return ERR_INVALID_ARGUMENT;
    try {
      Files.write(new File(filePath).toPath(), uploadedFiles.get(fileId));
    } catch (IOException | RuntimeException e) {
      return ERR_FILE;
    }
    context.post(ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, "result", OK,
        "file_path", filePath, "file_id", fileId);
    return OK;
  }

  public int PlayRecordedFile(String filePath) {
    Wav wav = Wav.read(filePath);
    if (wav == null) return ERR_FILE;
    playPath = filePath;
    playing = new MediaClock(wav.durationMs());
    return OK;
  }

  public int PlayRecordedFile(String filePath, int voiceType) {
    return voiceType < 0 ? ERR_INVALID_ARGUMENT : PlayRecordedFile(filePath);
  }

  public int StopPlayFile() {
    if (playing == null) return ERR_WRONG_STATE;
    context.post(ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, "result", OK, "file_path", playPath);
    playing = null;
    return OK;
  }

  public int SpeechToText(String fileID) {
    return SpeechToText(fileID, sourceLanguage, "");
  }

  public int SpeechToText(String fileID, String speechLanguage) {
    return SpeechToText(fileID, speechLanguage, "");
  }

  /** Recognizes the uploaded file: the text that the stand-in's synthesis put in it, if any. */
  public int SpeechToText(String fileId, String speechLanguage, String translateLanguage) {
    if (!authorized) return ERR_AUTH;
    Wav wav = uploadedFiles.containsKey(fileId) ? Wav.parse(uploadedFiles.get(fileId)) : null;
    if (wav == null) return ERR_INVALID_ARGUMENT;
    context.post(ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, "result", OK,
        "file_id", fileId, "text", wav.text,
        "translatedText", translate(wav.text, speechLanguage, translateLanguage));
    return OK;
  }

  public int GetFileSize(String filePath) {
    return (int) new File(filePath).length();
  }

  public int GetVoiceFileDuration(String filePath) {
    Wav wav = Wav.read(filePath);
    return wav == null ? 0 : wav.durationMs();
  }

  public int TranslateText(String text, String sourceLanguage, String translateLanguage) {
    if (!authorized) return ERR_AUTH;
    context.post(ITMG_MAIN_EVNET_TYPE_PTT_TRANSLATE_TEXT_COMPLETE, "result", OK, "text", text,
        "translatedText", translate(text, sourceLanguage, translateLanguage));
    return OK;
  }

  /**
   * Writes a voice file that says text, ten characters a second at speakingRate 1, and holds the
   * text; the event gives its path.
   */
  public int TextToSpeech(String text, String voiceName, String languageCode, float speakingRate) {
    if (!authorized) return ERR_AUTH;
    if (text == null || text.isEmpty() || speakingRate <= 0) return ERR_INVALID_ARGUMENT;
    byte[] samples =
        Wav.silence(Wav.MIC_SAMPLE_RATE, 1, (long) (text.length() * 100 / speakingRate)).data;
    String name = fileId((text + "|" + voiceName + "|" + languageCode + "|" + speakingRate)
        .getBytes(StandardCharsets.UTF_8));
    String filePath = new File(context.context.getCacheDir(), name + ".wav").getPath();
    if (!new Wav(Wav.MIC_SAMPLE_RATE, 1, samples, text).write(filePath)) return ERR_FILE;
    context.post(ITMG_MAIN_EVNET_TYPE_PTT_TEXT2SPEECH_COMPLETE, "result", OK,
        "file_path", filePath, "text", text);
    return OK;
  }
}
