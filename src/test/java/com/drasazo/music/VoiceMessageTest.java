/*
 * Checks the voice message flow on real files: PTT settings read back, recording follows the
 * shadow clock and the length limit, and upload and download by file ID copy the bytes exactly.
 * Playback reports its completion through Poll. Each event is read from the Poll that follows the
 * call producing it.
 */
package com.drasazo.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Voice messages are real files, uploaded and downloaded by file id. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest extends DartSide {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void recordUploadDownloadAndPlayAVoiceMessage() throws Exception {
    call("InitSDK", "appID", "1400000001", "openID", "alice");
    ok("ApplyPTTAuthbuffer", "authBuffer", authBuffer("", "alice"));
    // The 5000 ms limit set here later cuts the longest recording short.
    ok("SetMaxMessageLength", "msTime", 5000);
    ok("SetPTTSourceLanguage", "sourceLanguage", "en-US");
    ok("SetPttMicVolume", "volume", 120);
    is(120, "GetPttMicVolume");
    ok("SetPttSpeakerVolume", "volume", 60);
    is(60, "GetPttSpeakerVolume");

    String message = new File(folder.getRoot(), "message.wav").getPath();
    ok("StartRecording", "filePath", message);
    // While recording, the mic level is half the PTT mic volume, 60 for 120; it is 0 while paused.
    is(60, "GetPttMicLevel");
    advance(1000);
    ok("PauseRecording");
    is(0, "GetPttMicLevel");
    advance(500);
    ok("ResumeRecording");
    advance(500);
    ok("StopRecording");
    assertEquals(message, data(poll(), "PTT_RECORD_COMPLETE").get("file_path"));
    is((int) new File(message).length(), "GetFileSize", "filePath", message);
    // 1000 ms before the pause plus 500 ms after it make 1500 ms; the 500 ms paused are not
    // recorded.
    is(1500, "GetVoiceFileDuration", "filePath", message);
    File cancelled = new File(folder.getRoot(), "cancelled.wav");
    call("StartRecording", "filePath", cancelled.getPath());
    ok("CancelRecording");
    // CancelRecording leaves no file at the path.
    assertFalse(cancelled.exists());
    String longest = new File(folder.getRoot(), "longest.wav").getPath();
    call("StartRecording", "filePath", longest);
    advance(6000);
    poll();
    // Recording for 6000 ms is cut at the 5000 ms maximum; the poll above takes the completion
    // event.
    is(5000, "GetVoiceFileDuration", "filePath", longest);

    ok("UploadRecordedFile", "filePath", message);
    String fileId = (String) data(poll(), "PTT_UPLOAD_COMPLETE").get("file_id");
    File downloaded = new File(folder.getRoot(), "downloaded.wav");
    ok("DownloadRecordedFile", "fileId", fileId, "filePath", downloaded.getPath());
    assertArrayEquals(Files.readAllBytes(new File(message).toPath()),
        Files.readAllBytes(downloaded.toPath()));
    assertEquals(fileId, data(poll(), "PTT_DOWNLOAD_COMPLETE").get("file_id"));

    ok("PlayRecordedFile", "filePath", downloaded.getPath(), "voiceType", -1);
    // While playing, the speaker level is half the PTT speaker volume, 30 for 60.
    is(30, "GetPttSpeakerLevel");
    ok("StopPlayFile");
    data(poll(), "PTT_PLAY_COMPLETE");
    ok("PlayRecordedFile", "filePath", downloaded.getPath(), "voiceType", 2);
    advance(1600);
    // 1600 ms passes the 1500 ms file length, so playback completes by itself, and the speaker
    // level returns to 0.
    assertEquals(downloaded.getPath(), data(poll(), "PTT_PLAY_COMPLETE").get("file_path"));
    is(0, "GetPttSpeakerLevel");
  }
}
