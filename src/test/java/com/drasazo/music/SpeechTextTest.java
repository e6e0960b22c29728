/*
 * Checks that speech and text results arrive as PTT events on Poll and are worked out from their
 * input. Text is synthesised to a file, that file is uploaded, and its file ID feeds
 * speech-to-text, which yields the same text back. Streaming recognition records to a path and
 * reports both the recording and the recognition when StopRecording is sent.
 */
package com.drasazo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speech and text results come back as PTT events, computed from the input. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTextTest extends DartSide {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void speechAndTextResultsComeFromTheirInput() {
    call("InitSDK", "appID", "1400000001", "openID", "alice");
    // ApplyPTTAuthbuffer is given a buffer made for an empty room ID.
    call("ApplyPTTAuthbuffer", "authBuffer", authBuffer("", "alice"));
    ok("TextToSpeech", "text", "hello world", "voiceName", "anna", "languageCode", "en-US",
        "speakingRate", 1.0);
    String speech = (String) data(poll(), "PTT_TEXT2SPEECH_COMPLETE").get("file_path");
    // The synthesised speech is a file whose duration can be read back.
    is(1100, "GetVoiceFileDuration", "filePath", speech);
    call("UploadRecordedFile", "filePath", speech);
    // Uploading yields the file ID that the speech-to-text calls below take.
    String fileId = (String) data(poll(), "PTT_UPLOAD_COMPLETE").get("file_id");

    ok("SpeechToText", "fileId", fileId, "speechLanguage", "en-US", "translateLanguage", "fr-FR");
    Map<String, Object> text = data(poll(), "PTT_SPEECH2TEXT_COMPLETE");
    assertEquals("hello world", text.get("text"));
    // The translation is the recognised text prefixed with its language pair.
    assertEquals("[en-US->fr-FR] hello world", text.get("target_text"));
    // SpeechToText reads "fileId" but SpeechToText1 and SpeechToText2 read "fileID"; each key must
    // match exactly.
    ok("SpeechToText1", "fileID", fileId);
    assertEquals("hello world", data(poll(), "PTT_SPEECH2TEXT_COMPLETE").get("text"));
    ok("SpeechToText2", "fileID", fileId, "speechLanguage", "de-DE");
    assertEquals("hello world", data(poll(), "PTT_SPEECH2TEXT_COMPLETE").get("text"));
    ok("TranslateText", "text", "good night", "sourceLanguage", "en", "translateLanguage", "ja");
    assertEquals("[en->ja] good night",
        data(poll(), "PTT_TRANSLATE_TEXT_COMPLETE").get("target_text"));

    String recorded = new File(folder.getRoot(), "streamed.wav").getPath();
    ok("StartRecordingWithStreamingRecognition",
        "filePath", recorded, "speechLanguage", "en-US", "translateLanguage", "fr-FR");
    // data asserts that exactly one running event arrived; its data is not used.
    data(poll(), "PTT_STREAMINGRECOGNITION_IS_RUNNING");
    ok("StopRecording");
    List<Map<String, Object>> events = poll();
    assertEquals(recorded, data(events, "PTT_RECORD_COMPLETE").get("file_path"));
    // The stand-in's microphone is silent: nothing is recognized.
    Map<String, Object> streamed = data(events, "PTT_STREAMINGRECOGNITION_COMPLETE");
    assertEquals("", streamed.get("text"));
    assertNotNull(streamed.get("file_id"));
    ok("StartRecordingWithStreamingRecognition1", "filePath", recorded);
    ok("StopRecording");
    // The single-argument variant also reports its completion with the recorded path.
    assertEquals(recorded, data(poll(), "PTT_STREAMINGRECOGNITION_COMPLETE").get("file_path"));
  }
}
