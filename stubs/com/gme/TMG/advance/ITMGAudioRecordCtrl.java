// Stand-in for the voice SDK (no registry serves it): the karaoke recorder.
package com.gme.TMG.advance;

import com.gme.TMG.MediaClock;
import com.gme.TMG.Wav;

import java.io.File;
import java.util.Arrays;

public class ITMGAudioRecordCtrl {
  private static final int OK = 0;
  private static final int ERR_INVALID_ARGUMENT = 1;
  private static final int ERR_WRONG_STATE = 2;
  private static final int ERR_FILE = 6;
  private static final ITMGAudioRecordCtrl instance = new ITMGAudioRecordCtrl();

  private int type;
  private String dstFile;
  private String accMixFile;
  private String accPlayFile;
  private MediaClock recording;
  private long recordTimeMs;
  private long recordedMs;
  private int playTimeMs;
  private MediaClock preview;
  private boolean mixed;

  public static ITMGAudioRecordCtrl GetInstance() {
    return instance;
  }

  private static int done(boolean allowed) {
    return allowed ? OK : ERR_WRONG_STATE;
  }

  public int StartRecord(int type, String dstFile, String accMixFile, String accPlayFile) {
    if (recording != null) return ERR_WRONG_STATE;
    if (dstFile == null || dstFile.isEmpty()) return ERR_INVALID_ARGUMENT;
    if (accPlayFile != null && !accPlayFile.isEmpty() && Wav.read(accPlayFile) == null) {
      return ERR_FILE;
    }
    this.type = type;
    this.dstFile = dstFile;
    this.accMixFile = accMixFile;
    this.accPlayFile = accPlayFile;
    recordedMs = recordTimeMs = playTimeMs = 0;
    preview = null;
    mixed = false;
    recording = new MediaClock(-1);
    return OK;
  }

  public int StopRecord() {
    if (recording == null) return ERR_WRONG_STATE;
    recordTimeMs = recording.position();
    recordedMs = Math.max(recordedMs, recordTimeMs);
    recording = null;
    return OK;
  }

  public int PauseRecord() {
    return done(recording != null && recording.pause());
  }

  public int ResumeRecord() {
    return done(recording != null && recording.resume());
  }

  public int SetAccompanyFile(String accPlayFile) {
    if (Wav.read(accPlayFile) == null) return ERR_FILE;
    this.accPlayFile = accPlayFile;
    return OK;
  }

  public int GetAccompanyTotalTimeByMs() {
    Wav accompaniment = accPlayFile == null ? null : Wav.read(accPlayFile);
    return accompaniment == null ? 0 : accompaniment.durationMs();
  }

  /** Moves the recording back or on to timeRecord, to record again from there. */
  public int SetRecordTimeByMs(int timePlay, int timeRecord) {
    if (recording == null) return ERR_WRONG_STATE;
    if (timePlay < 0 || timeRecord < 0) return ERR_INVALID_ARGUMENT;
    recordedMs = Math.max(recordedMs, recording.position());
    recording.seek(timeRecord);
    playTimeMs = timePlay;
    return OK;
  }

  public int GetRecordTimeByMs() {
    return (int) (recording != null ? recording.position() : recordTimeMs);
  }

  public int GetRecordFileDurationByMs() {
    return (int) Math.max(recordedMs, GetRecordTimeByMs());
  }

  public int StartPreview() {
    if (recording != null || GetRecordFileDurationByMs() == 0) return ERR_WRONG_STATE;
    preview = new MediaClock(GetRecordFileDurationByMs());
    return OK;
  }

  public int StopPreview() {
    if (preview == null) return ERR_WRONG_STATE;
    preview = null;
    return OK;
  }

  public int PausePreview() {
    return done(preview != null && preview.pause());
  }

  public int ResumePreview() {
    return done(preview != null && preview.resume());
  }

  /** Writes the voice to the destination file, mixed with the accompaniment file when mix is set. */
  public int MixRecordFile(boolean mix) {
    if (recording != null || dstFile == null) return ERR_WRONG_STATE;
    Wav accompaniment = mix ? Wav.read(accMixFile) : Wav.silence(Wav.MIC_SAMPLE_RATE, 1, 0);
    if (accompaniment == null) return ERR_FILE;
    Wav voice = Wav.silence(
        accompaniment.sampleRate, accompaniment.channels, GetRecordFileDurationByMs());
    // The voice is silent, so the mix is the accompaniment over the voice's length.
    byte[] samples = Arrays.copyOf(accompaniment.data, voice.data.length);
    mixed = new Wav(voice.sampleRate, voice.channels, samples, "").write(dstFile);
    return mixed ? OK : ERR_FILE;
  }

  /** The mix is made at once, so cancelling it takes the mixed file away. */
  public int CancelMixRecordFile() {
    if (!mixed) return ERR_WRONG_STATE;
    mixed = false;
    new File(dstFile).delete();
    return OK;
  }
}
