/*
 * Drives the plugin one method at a time through DartSide's channel. Each reply is checked as 0
 * with ok, as anything but 0 with fails, or as an exact value with is. Every test gets a new
 * DartSide, so a new activity and engine, and uninit sends "Uninit" after each test. The tests
 * check state the plugin keeps between calls: values that read back, lists that reject duplicates,
 * and times that follow the shadow clock moved by advance. Files come from a TemporaryFolder that
 * JUnit creates and deletes around each test.
 */
package com.drasazo.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import java.io.File;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calls whose replies show that they work, through MainActivity and the "gme" channel. */
@RunWith(RobolectricTestRunner.class)
public class GmePluginTest extends DartSide {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void uninit() {
    // The reply is not checked: some tests never call InitSDK, and one has already called Uninit
    // itself.
    call("Uninit");
  }

  @Test
  public void platformVersionIsTheAndroidRelease() {
    is("Android 15", "getPlatformVersion");
  }

  @Test
  public void sdkSetUpKeepsItsValuesUntilUninit() throws Exception {
    ok("InitSDK", "appID", "1400000001", "openID", "alice");
    // A second InitSDK fails, so the SDK stays initialised once until Uninit.
    fails("InitSDK", "appID", "1400000001", "openID", "alice");
    // Poll and the three setters below reply null rather than 0, so they are checked with is
    // instead of ok.
    is(null, "Poll");
    is("stand-in 1.0", "GmeSDKVersion");
    ok("SetLogPath", "logDir", folder.newFolder().getPath());
    ok("SetLogLevel", "levelWrite", 1, "levelPrint", 2);
    is(null, "SetAppVersion", "appVersion", "1.2.3");
    is(null, "SetRegion", "region", "ap-guangzhou");
    is(null, "SetHost", "chatHost", "chat.local", "pttHost", "ptt.local");
    ok("SetAdvanceParams", "strKey", "codec", "value", "opus");
    is("opus", "GetAdvanceParams", "strKey", "codec");
    // Without the RECORD_AUDIO grant the check replies 1; after the grant it replies 0.
    is(1, "CheckMicPermission");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    is(0, "CheckMicPermission");
    ok("Uninit");
    // After Uninit the advanced parameter is gone and reads back as the empty string, and a second
    // Uninit fails.
    is("", "GetAdvanceParams", "strKey", "codec");
    fails("Uninit");
    // After Uninit, InitSDK succeeds again, here with a different user.
    ok("InitSDK", "appID", "1400000001", "openID", "bob");
  }

  @Test
  public void authBufferComesFromAllFourInputs() {
    // Order is app ID, room ID, open ID, key, as the authBuffer overload below reads them.
    Object[] inputs = {"1400000001", "room-1", "alice", "k1"};
    byte[] buffer = authBuffer(inputs);
    // Equal inputs in a separate array give equal bytes, so the buffer depends only on the four
    // values.
    assertArrayEquals(buffer, authBuffer(inputs.clone()));
    for (int i = 0; i < 4; i++) {
      Object[] other = inputs.clone();
      // Changing any one input changes the buffer. The app ID is changed to another numeric ID,
      // 1400000002; the others get "x" appended, so room-1 becomes room-1x.
      other[i] = i == 0 ? "1400000002" : other[i] + "x";
      assertFalse(Arrays.equals(buffer, authBuffer(other)));
    }
    inputs[0] = "app-1";
    // A non-numeric app ID makes GenAuthBuffer throw NumberFormatException, and the exception
    // reaches the test through call instead of coming back as a reply.
    assertThrows(NumberFormatException.class, () -> authBuffer(inputs));
  }

  /**
   * Positional inputs let one field at a time be swapped; DartSide's two-argument authBuffer
   * always uses the same app ID and key.
   */
  private byte[] authBuffer(Object[] inputs) {
    return (byte[]) call("GenAuthBuffer",
        "appID", inputs[0], "roomID", inputs[1], "openID", inputs[2], "key", inputs[3]);
  }

  @Test
  public void rangeAudioValuesDecideWhoIsHeard() {
    enterRoom("alice", "room-1");
    call("EnableSpeaker", "enable", true);
    ok("SetRangeAudioMode", "gameAudioMode", 0);
    ok("SetRangeAudioTeamID", "teamID", 7);
    ok("SetRecvMixStreamCount", "count", 5);
    // Sets a receive range of 10, which the positions below are measured against.
    ok("UpdateAudioRecvRange", "range", 10);
    float[] axis = {1, 0, 0};
    ok("UpdateSelfPosition", "position", new int[] {0, 0, 0},
        "axisForward", axis, "axisRightward", axis, "axisUpward", axis);
    // At (30, 0, 0) bob is 30 away from (0, 0, 0), beyond the range of 10, so his receive level is
    // 0.
    ok("UpdateOtherPosition", "openID", "bob", "position", new int[] {30, 0, 0});
    // The level is read with the key "openId", while the setters use "openID"; each key must match
    // the one the plugin reads.
    is(0, "GetRecvStreamLevel", "openId", "bob");
    // At (6, 8, 0) bob is sqrt(36 + 64) = 10 away, exactly the range, and this counts as inside:
    // his level is 50.
    ok("UpdateOtherPosition", "openID", "bob", "position", new int[] {6, 8, 0});
    is(50, "GetRecvStreamLevel", "openId", "bob");
    // Moves bob back to distance 30; the reply is not checked.
    call("UpdateOtherPosition", "openID", "bob", "position", new int[] {30, 0, 0});
    ok("SetRangeAudioMode", "gameAudioMode", 1);
    // In mode 1 bob is heard at distance 30 again, so the cut-off seen above does not apply in
    // this mode.
    is(50, "GetRecvStreamLevel", "openId", "bob");
  }

  @Test
  public void localAudioStatesVolumesAndLevels() {
    enterRoom("alice", "room-1");
    ok("EnableMic", "enable", true);
    is(1, "GetMicState");
    ok("SetMicVolume", "volume", 120);
    is(120, "GetMicVolume");
    // The send level follows the mic volume: volume 120 gives level 60, as speaker volume 80 later
    // gives level 40.
    is(60, "GetSendStreamLevel");
    ok("EnableAudioSend", "enable", false);
    is(false, "IsAudioSendEnabled");
    // Disabling audio send turns the mic state and send level to 0, while the mic level stays 60
    // until the capture device is also disabled.
    is(0, "GetMicState");
    is(0, "GetSendStreamLevel");
    is(60, "GetMicLevel");
    ok("EnableAudioCaptureDevice", "enable", false);
    is(false, "IsAudioCaptureDeviceEnabled");
    is(0, "GetMicLevel");

    ok("EnableSpeaker", "enable", true);
    is(1, "GetSpeakerState");
    ok("SetSpeakerVolume", "volume", 80);
    is(80, "GetSpeakerVolume");
    is(40, "GetSpeakerLevel");
    ok("SetSpeakerVolumeByOpenID", "openID", "bob", "volume", 50);
    is(50, "GetSpeakerVolumeByOpenID", "openID", "bob");
    is(20, "GetRecvStreamLevel", "openId", "bob");
    ok("AddAudioBlackList", "openID", "bob");
    // Adding bob a second time fails: the blacklist rejects duplicates.
    fails("AddAudioBlackList", "openID", "bob");
    // A blacklisted user's receive level is 0.
    is(0, "GetRecvStreamLevel", "openId", "bob");
    ok("RemoveAudioBlackList", "openID", "bob");
    ok("EnableAudioRecv", "enable", false);
    is(false, "IsAudioRecvEnabled");
    // Even after bob leaves the blacklist, disabling audio receive keeps his level at 0.
    is(0, "GetRecvStreamLevel", "openId", "bob");
    ok("EnableAudioPlayDevice", "enable", false);
    is(false, "IsAudioPlayDeviceEnabled");
    // With the play device disabled the speaker level drops to 0.
    is(0, "GetSpeakerLevel");

    ok("EnableLoopBack", "enable", true);
    ok("TrackingVolume", "interval", 0.5);
    ok("StopTrackingVolume");
    // A second StopTrackingVolume fails because tracking has already stopped.
    fails("StopTrackingVolume");
    ok("SetAudioMixCount", "count", 4);
    ok("EnableAudioDispatcher", "bEnable", true);
  }

  @Test
  public void spatializerStateAndLists() throws Exception {
    // EnableSpatializer fails until InitSpatializer has succeeded.
    fails("EnableSpatializer", "enable", true, "applyToTeam", false);
    // The model file is created empty by the TemporaryFolder and is accepted.
    ok("InitSpatializer", "modelPath", folder.newFile("hrtf.bin").getPath());
    ok("EnableSpatializer", "enable", true, "applyToTeam", false);
    is(true, "IsEnableSpatializer");
    ok("AddSameTeamSpatializer", "openID", "bob");
    // Adding the same teammate twice fails, and so does removing one who is not in the list.
    fails("AddSameTeamSpatializer", "openID", "bob");
    ok("RemoveSameTeamSpatializer", "openID", "bob");
    fails("RemoveSameTeamSpatializer", "openID", "bob");
    ok("AddSpatializerBlacklist", "openID", "bob");
    ok("RemoveSpatializerBlacklist", "openID", "bob");
    // bob is added again, reply unchecked, so that the failing remove below shows
    // ClearSpatializerBlacklist emptied the list.
    call("AddSpatializerBlacklist", "openID", "bob");
    ok("ClearSpatializerBlacklist");
    fails("RemoveSpatializerBlacklist", "openID", "bob");
  }

  @Test
  public void accompanimentTimesComeFromTheFileAndPlayFollowsTheCalls() throws Exception {
    call("InitSDK", "appID", "1400000001", "openID", "alice");
    // The total time of 2000 ms read back below matches the length written by wav.
    String song = wav(folder.newFile("song.wav"), 2000).getPath();
    // EnableAccompanyPlay fails while no accompaniment has been started.
    fails("EnableAccompanyPlay", "enable", false);
    ok("StartAccompany", "filePath", song, "loopBack", true, "loopCount", 1);
    is(false, "IsAccompanyPlayEnd");
    // No openId asks for this client's accompaniment, an openId for that user's.
    is(2000, "GetAccompanyFileTotalTimeByMs", "openId", "");
    // bob has no accompaniment, so his total time is 0.
    is(0, "GetAccompanyFileTotalTimeByMs", "openId", "bob");
    advance(500);
    ok("PauseAccompany");
    advance(300);
    ok("ResumeAccompany");
    advance(200);
    // 500 ms played before the pause plus 200 ms after the resume make 700 ms; the 300 ms paused
    // do not count.
    is(700, "GetAccompanyFileCurrentPlayedTimeByMs");
    ok("SetAccompanyFileCurrentPlayedTimeByMs", "time", 1500);
    // After the seek the position reads back exactly 1500 ms.
    is(1500, "GetAccompanyFileCurrentPlayedTimeByMs");
    ok("SetAccompanyVolume", "vol", 60);
    is(60, "GetAccompanyVolume");
    ok("SetAccompanyKey", "nKey", 2);
    ok("EnableAccompanyPlay", "enable", false);
    ok("EnableAccompanyLoopBack", "enable", true);
    advance(600);
    // By now the position, 1500 + 600 ms, is past the file's 2000 ms end.
    is(true, "IsAccompanyPlayEnd");

    // With loopCount -1 the test checks only that StopAccompany ends play after 5000 ms and that a
    // second stop then fails.
    ok("StartAccompany", "filePath", song, "loopBack", false, "loopCount", -1);
    advance(5000);
    ok("StopAccompany", "duckerTime", 0);
    is(true, "IsAccompanyPlayEnd");
    fails("StopAccompany", "duckerTime", 0);
  }

  @Test
  public void eachSoundEffectFollowsItsCalls() throws Exception {
    // The same 1000 ms file serves all three effects.
    String beep = wav(folder.newFile("beep.wav"), 1000).getPath();
    ok("PlayEffect", "soundId", 1, "filePath", beep, "loop", false);
    ok("PlayEffect", "soundId", 2, "filePath", beep, "loop", true);
    ok("SetEffectsVolume", "volume", 70);
    is(70, "GetEffectsVolume");
    ok("PauseEffect", "soundId", 1);
    // Pausing an effect that is already paused fails.
    fails("PauseEffect", "soundId", 1);
    ok("ResumeEffect", "soundId", 1);
    ok("PauseAllEffects");
    ok("ResumeEffect", "soundId", 2);
    ok("ResumeAllEffects");
    // ResumeAllEffects already resumed effect 1, so resuming it again fails.
    fails("ResumeEffect", "soundId", 1);
    advance(1500);
    // After 1500 ms the non-looping 1000 ms effect 1 has ended, so pausing it fails, while looping
    // effect 2 can still be stopped.
    fails("PauseEffect", "soundId", 1);
    ok("StopEffect", "soundId", 2);
    fails("StopEffect", "soundId", 2);
    ok("PlayEffect", "soundId", 3, "filePath", beep, "loop", true);
    ok("StopAllEffects");
    // StopAllEffects also stopped effect 3, so stopping it alone fails.
    fails("StopEffect", "soundId", 3);
  }

  @Test
  public void recordingWritesTheFileAtThePathGiven() throws Exception {
    // The file does not exist beforehand; StartRecord writes it at this path.
    File file = new File(folder.getRoot(), "record.wav");
    ok("StartRecord", "filePath", file.getPath(), "sampleRate", 48000, "channels", 2,
        "recordLocalMic", true, "recordRemote", true, "recordAccompany", false);
    ok("EnableRecordLocalMic", "enable", true);
    ok("EnableRecordAccompany", "enable", true);
    ok("EnableRecordRemote", "enable", false);
    advance(1000);
    ok("PauseRecord");
    advance(500);
    ok("ResumeRecord");
    advance(500);
    ok("StopRecord");
    try (AudioInputStream recorded = AudioSystem.getAudioInputStream(file)) {
      assertEquals(2, recorded.getFormat().getChannels());
      // 1000 ms before the pause plus 500 ms after it make 1500 ms; at 48000 Hz that is 1.5 *
      // 48000 = 72000 frames, with the 2 channels requested.
      assertEquals(72000, recorded.getFrameLength());
    }
  }

  @Test
  public void voiceChangerParameterReadsBack() throws Exception {
    File voices = folder.newFolder("voices");
    ok("SetVoiceType", "type", 3);
    ok("SetKaraokeType", "type", 1);
    // Voice changer parameters are rejected until InitVoiceChanger has succeeded.
    fails("SetVoiceChangerParam", "paramName", "pitch", "value", 1.5);
    ok("InitVoiceChanger", "dataPath", voices.getPath());
    ok("SetVoiceChangerName", "name", "robot");
    ok("FetchVoiceChangerList");
    ok("SetVoiceChangerParam", "paramName", "pitch", "value", 1.5);
    // The reply is a Float, so it equals 1.5f and would not equal the Double 1.5 that was sent.
    is(1.5f, "GetVoiceChangerParamValue", "paramName", "pitch");
    // All parameters come back together as one JSON object string.
    is("{\"pitch\":1.5}", "GetVoiceChangerParams");
  }

  @Test
  public void roomManagerSetsAnotherUsersState() {
    enterRoom("alice", "room-1");
    ok("EnableRoomMic", "receiverID", "bob", "enable", true);
    is(1, "GetRoomMicState", "receiverID", "bob");
    ok("EnableRoomAudioSend", "receiverID", "bob", "enable", false);
    // Disabling bob's audio send makes his mic state 0, as for the local user.
    is(0, "GetRoomMicState", "receiverID", "bob");
    ok("EnableRoomAudioSend", "receiverID", "bob", "enable", true);
    // Send is enabled again first, so that the next 0 comes from disabling the capture device
    // alone.
    ok("EnableRoomAudioCaptureDevice", "receiverID", "bob", "enable", false);
    is(0, "GetRoomMicState", "receiverID", "bob");
    ok("EnableRoomSpeaker", "receiverID", "bob", "enable", true);
    is(1, "GetRoomSpeakerState", "receiverID", "bob");
    ok("EnableRoomAudioRecv", "receiverID", "bob", "enable", false);
    is(0, "GetRoomSpeakerState", "receiverID", "bob");
    ok("EnableRoomAudioRecv", "receiverID", "bob", "enable", true);
    ok("EnableRoomAudioPlayDevice", "receiverID", "bob", "enable", false);
    is(0, "GetRoomSpeakerState", "receiverID", "bob");
    ok("ForbidUserOperation", "receiverID", "bob", "enable", true);
    ok("ExitRoom");
    // After ExitRoom the room manager's calls fail.
    fails("EnableRoomMic", "receiverID", "bob", "enable", true);
  }

  @Test
  public void ageDetectionEnablesAfterInitWithItsFiles() throws Exception {
    fails("EnableAgeDectection", "enable", true);
    // Init fails for paths that do not exist and succeeds once both files exist.
    fails("InitAgeDectection", "binaryPath", "none", "paramPath", "none");
    ok("InitAgeDectection", "binaryPath", folder.newFile("age.bin").getPath(),
        "paramPath", folder.newFile("age.param").getPath());
    ok("EnableAgeDectection", "enable", true);
  }

  @Test
  public void customDataAndChorusReachTheRoom() {
    enterRoom("alice", "room-1");
    fails("StopSendCustomData");
    // The key is spelled "repeatCout" and must match the plugin's spelling; StopSendCustomData
    // fails unless sending is in progress.
    ok("SendCustomData", "data", "hi".getBytes(), "repeatCout", 3);
    ok("StopSendCustomData");
    ok("StartChorusWithOpenID", "openID", "bob");
    // Starting a chorus with the same user twice fails, as does stopping one that is not running.
    fails("StartChorusWithOpenID", "openID", "bob");
    ok("StopChorus");
    fails("StopChorus");
    ok("StartChorusVocalAccompaniment", "openID", "bob");
    ok("StopChorusVocalAccompaniment");
    fails("StopChorusVocalAccompaniment");
  }

  @Test
  public void karaokeRecorderFilesAndTimesFollowTheCalls() throws Exception {
    File song = wav(folder.newFile("song.wav"), 3000);
    File mix = new File(folder.getRoot(), "mix.wav");
    ok("RecordStartRecord", "type", 0, "dstFile", mix.getPath(),
        "accMixFile", song.getPath(), "accPlayFile", song.getPath());
    // The total time comes from the 3000 ms file used as accompaniment.
    is(3000, "RecordGetAccompanyTotalTimeByMs");
    advance(1000);
    ok("RecordPauseRecord");
    ok("RecordSetRecordTimeByMs", "timePlay", 600, "timeRecord", 500);
    // Setting the record time while paused makes it read back as 500 ms.
    is(500, "RecordGetRecordTimeByMs");
    ok("RecordResumeRecord");
    advance(800);
    ok("RecordStopRecord");
    // 500 ms set before the resume plus 800 ms recorded after it make 1300 ms.
    is(1300, "RecordGetRecordFileDurationByMs");
    ok("RecordSetAccompanyFile", "accPlayFile", song.getPath());
    ok("RecordStartPreview");
    ok("RecordPausePreview");
    ok("RecordResumePreview");
    ok("RecordStopPreview");
    // Stopping a preview that is already stopped fails.
    fails("RecordStopPreview");

    ok("RecordMixRecordFile");
    try (AudioInputStream mixed = AudioSystem.getAudioInputStream(mix);
        AudioInputStream accompaniment = AudioSystem.getAudioInputStream(song)) {
      // The microphone is silent, so the mix is the accompaniment's first 1.3 seconds.
      assertArrayEquals(Arrays.copyOf(accompaniment.readAllBytes(), 1300 * 16),
          mixed.readAllBytes());
    }
    ok("CancelMixRecordFile");
    // CancelMixRecordFile deletes the mixed file.
    assertFalse(mix.exists());
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    // Method names are matched by case: "initSDK" is not "InitSDK".
    is(NOT_IMPLEMENTED, "initSDK");
  }

  @Test
  public void destroyingTheActivityDetachesThePlugin() {
    // Destroying the activity detaches the plugin, so the channel has no handler and the call is
    // reported as notImplemented.
    activity.pause().stop().destroy();
    is(NOT_IMPLEMENTED, "getPlatformVersion");
  }
}
