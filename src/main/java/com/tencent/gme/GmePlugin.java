/*
 * Connects a Flutter method channel named "gme" to the ITMGContext voice SDK on Android. When the
 * plugin attaches to an engine, it creates the channel, gets the SDK context from the application
 * context, and gives the SDK a delegate taken from TMGCallbackDispatcher. It then registers itself
 * with that dispatcher for a fixed list of event types. Each incoming call is matched by name in
 * one long if/else chain, and its arguments are read from the call. They are passed to the SDK
 * context, to one of its sub-objects, or to the instance returned by
 * ITMGAudioRecordCtrl.GetInstance(), and the SDK's return value goes back to Dart as the success
 * result.
 */
package com.tencent.gme;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.gme.TMG.ITMGContext;
import com.gme.TMG.advance.ITMGAudioRecordCtrl;
import com.gme.av.sig.AuthBuffer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Acts both as the channel's call handler and as a dispatcher delegate. onMethodCall answers each
 * Dart request synchronously with the SDK's return value. OnEvent is the delegate method
 * registered for the event types listed in onAttachedToEngine.
 */
public class GmePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, TMGDispatcherBase {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  /**
   * SDK entry point, assigned in onAttachedToEngine and never cleared. Every branch of
   * onMethodCall dereferences it except getPlatformVersion and the Record-prefixed branches that
   * use ITMGAudioRecordCtrl.
   */
  private ITMGContext tmgContext;

  /**
   * Runs on engine attach and does all setup in a fixed order: create the channel, install this
   * object as its handler, fetch the SDK context, point the SDK's delegate at the dispatcher, then
   * register this plugin with the dispatcher once per event type. The channel has to exist before
   * any TMGCallbackDispatcher.getInstance call, because every one of those calls takes it as its
   * argument.
   */
  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The name "gme" must match the channel name used on the Dart side; otherwise no calls arrive
    // here and onMethodCall is never invoked.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "gme");

    channel.setMethodCallHandler(this);
    // The binding's application context is passed in, which stays valid across activity changes,
    // unlike an activity context.
    tmgContext = ITMGContext.GetInstance(flutterPluginBinding.getApplicationContext());
    // The SDK is given the delegate held by the dispatcher, not this plugin directly. The
    // AddDelegate calls below then register this plugin with that dispatcher for specific event
    // types.
    tmgContext.SetTMGDelegate(TMGCallbackDispatcher.getInstance(channel).getItmgDelegate());
    // Thirty registrations follow, one per event type, each with this object as delegate and the
    // same channel passed to getInstance. An event type missing from the list is not registered
    // here, so handling a new SDK event needs another AddDelegate line. Some constants are spelled
    // EVNET and others EVENT; these are the enum's own names and must be written exactly that way.
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT
      ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_AUDIO_DATA_EMPTY
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SERVER_AUDIO_ROUTE_EVENT
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CUSTOMDATA_UPDATE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_REALTIME_ASR
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHORUS_EVENT
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGETEAMID
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_HARDWARE_TEST_RECORD_FINISH
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_HARDWARE_TEST_PREVIEW_FINISH
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_AGE_DETECTED
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_VOICE_CHANGER_FETCH_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_TRANSLATE_TEXT_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE
        ,this
    );
    TMGCallbackDispatcher.getInstance(channel).AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING
        ,this
    );
  }

  /**
   * Called with the event types registered above. It only logs the event type at warning level
   * under the tag "TAG"; the Intent payload is not read and nothing is sent to Dart from here.
   */
  @Override
  public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
    Log.w("TAG", "OnEvent:yxhhxhxh "+eventType);
  }

  /**
   * Each branch reads named arguments with call.argument, whose generic result is assigned to the
   * declared local type. A missing argument assigned to an int, boolean or double local throws
   * NullPointerException on unboxing. A value of a different boxed type throws ClassCastException.
   * Neither exception is caught, so it leaves this method rather than becoming result.error. Each
   * matched branch calls result.success once, with the SDK's return value, or with null when the
   * SDK call returns nothing.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Uses no SDK state. The reply is "Android " followed by Build.VERSION.RELEASE, the device's
    // release string.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("Uninit")) {
      // This is the only place Uninit is called; detaching from the engine does not call it.
      result.success(tmgContext.Uninit());
    } else if (call.method.equals("InitSDK")) {
      // Here appID is read as a String and passed unchanged, while GenAuthBuffer parses the same
      // key into an int, so Dart sends a string in both cases.
      String appID = call.argument("appID");
      String openID = call.argument("openID");
      result.success(tmgContext.Init(appID, openID));
    } else if (call.method.equals("Poll")) {
      // Poll returns nothing, so success carries null. How often it runs is up to the Dart caller.
      tmgContext.Poll();
      result.success(null);
    } else if (call.method.equals("GenAuthBuffer")) {
      String appID = call.argument("appID");
      String roomID = call.argument("roomID");
      String openID = call.argument("openID");
      String key = call.argument("key");
      // Integer.parseInt turns the string appID into an int, so "12345" becomes 12345. A
      // non-numeric string, a null appID, or a number above 2147483647 throws
      // NumberFormatException, which is not caught here. EnterRoom, StartRoomSharing, SwitchRoom
      // and ApplyPTTAuthbuffer read their authBuffer argument as byte[].
      result.success(AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appID), roomID, openID, key));
    } else if (call.method.equals("EnterRoom")) {
      String roomID = call.argument("roomID");
      int roomType = call.argument("roomType");
      // The standard codec delivers a Dart Uint8List as byte[]. A plain Dart List of ints arrives
      // as a java.util.List instead, and this assignment then throws ClassCastException.
      byte[] authBuffer = call.argument("authBuffer");
      result.success(tmgContext.EnterRoom(roomID, roomType, authBuffer));
    } else if (call.method.equals("IsRoomEntered")) {
      result.success(tmgContext.IsRoomEntered());
    } else if (call.method.equals("ExitRoom")) {
      result.success(tmgContext.ExitRoom());
    } else if (call.method.equals("Pause")) {
      result.success(tmgContext.Pause());
    } else if (call.method.equals("Resume")) {
      result.success(tmgContext.Resume());
    } else if (call.method.equals("SetLogPath")) {
      String logDir = call.argument("logDir");
      result.success(tmgContext.SetLogPath(logDir));
    } else if (call.method.equals("SetLogLevel")) {
      // Both levels are ints and are passed in the order levelWrite, levelPrint. Both keys are
      // required because each is unboxed.
      int levelWrite = call.argument("levelWrite");
      int levelPrint = call.argument("levelPrint");
      result.success(tmgContext.SetLogLevel(levelWrite, levelPrint));
    } else if (call.method.equals("GmeSDKVersion")) {
      result.success(tmgContext.GetSDKVersion());
    } else if (call.method.equals("CheckMicPermission")) {
      // The permission state is an enum, so it is sent as ordinal(), its zero-based position in
      // the enum's declaration order: the first constant gives 0, the second 1, and so on. Dart
      // code that reads the number relies on that order.
      result.success(tmgContext.CheckMicPermission().ordinal());
    } else if (call.method.equals("SetRegion")) {
      String region = call.argument("region");
      tmgContext.SetRegion(region);
      // SetRegion returns nothing here, so null is sent back. SetHost and SetAppVersion below
      // follow the same pattern.
      result.success(null);
    } else if (call.method.equals("SetHost")) {
      // The two host strings are passed in order, chatHost then pttHost. Either may be null,
      // because String locals are not unboxed.
      String chatHost = call.argument("chatHost");
      String pttHost = call.argument("pttHost");
      tmgContext.SetHost(chatHost, pttHost);
      result.success(null);
    } else if (call.method.equals("SetRecvMixStreamCount")) {
      // count is unboxed from Integer and passed unchanged; this branch does no range check.
      int count = call.argument("count");
      result.success(tmgContext.SetRecvMixStreamCount(count));
    } else if (call.method.equals("SetRangeAudioMode")) {
      // The explicit Integer cast fixes the type read from the arguments, so the int overload of
      // valueOf is used rather than the enum's built-in valueOf(String). A missing gameAudioMode
      // makes intValue throw NullPointerException.
      ITMGContext.ITMG_RANGE_AUDIO_MODE mode =
          ITMGContext.ITMG_RANGE_AUDIO_MODE.valueOf(((Integer) call.argument("gameAudioMode")).intValue());
      result.success(tmgContext.SetRangeAudioMode(mode));
    } else if (call.method.equals("SetRangeAudioTeamID")) {
      int teamID = call.argument("teamID");
      result.success(tmgContext.SetRangeAudioTeamID(teamID));
    } else if (call.method.equals("SetAdvanceParams")) {
      // Both key and value are strings; GetAdvanceParams below reads the same strKey argument
      // name.
      String strKey = call.argument("strKey");
      String value = call.argument("value");
      result.success(tmgContext.SetAdvanceParams(strKey, value));
    } else if (call.method.equals("GetAdvanceParams")) {
      String strKey = call.argument("strKey");
      result.success(tmgContext.GetAdvanceParams(strKey));
    } else if (call.method.equals("SetAppVersion")) {
      String appVersion = call.argument("appVersion");
      tmgContext.SetAppVersion(appVersion);
      result.success(null);
    } else if (call.method.equals("StartRealTimeASR")) {
      // A null or empty language selects the no-argument StartRealTimeASR overload, and any other
      // string goes to the one-argument overload. Dart can therefore leave out the key to call the
      // overload without a language.
      String language = call.argument("language");
      result.success(
          (language != null && !language.isEmpty())
              ? tmgContext.StartRealTimeASR(language)
              : tmgContext.StartRealTimeASR());
    } else if (call.method.equals("StopRealTimeASR")) {
      result.success(tmgContext.StopRealTimeASR());
    } else if (call.method.equals("EnableAgeDectection")) {
      // The channel method name and the SDK method share the spelling EnableAgeDectection, and
      // Dart must send that exact string or the call falls through to notImplemented.
      boolean enable = call.argument("enable");
      result.success(tmgContext.EnableAgeDectection(enable));
    } else if (call.method.equals("InitAgeDectection")) {
      // Two file paths are passed in order, binaryPath then paramPath, with no existence check
      // here.
      String binaryPath = call.argument("binaryPath");
      String paramPath = call.argument("paramPath");
      result.success(tmgContext.InitAgeDectection(binaryPath, paramPath));
    } else if (call.method.equals("EnableMic")) {
      boolean enable = call.argument("enable");
      // Branches from here to ClearSpatializerBlacklist act on the SDK's audio controller
      // returned by GetAudioCtrl.
      result.success(tmgContext.GetAudioCtrl().EnableMic(enable));
    } else if (call.method.equals("GetMicState")) {
      result.success(tmgContext.GetAudioCtrl().GetMicState());
    } else if (call.method.equals("EnableSpeaker")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioCtrl().EnableSpeaker(enable));
    } else if (call.method.equals("EnableLoopBack")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioCtrl().EnableLoopBack(enable));
    } else if (call.method.equals("AddAudioBlackList")) {
      // openID is passed as given; a null value reaches the SDK because String locals are not
      // unboxed.
      String openID = call.argument("openID");
      result.success(tmgContext.GetAudioCtrl().AddAudioBlackList(openID));
    } else if (call.method.equals("RemoveAudioBlackList")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetAudioCtrl().RemoveAudioBlackList(openID));
    } else if (call.method.equals("IsAudioCaptureDeviceEnabled")) {
      result.success(tmgContext.GetAudioCtrl().IsAudioCaptureDeviceEnabled());
    } else if (call.method.equals("IsAudioSendEnabled")) {
      result.success(tmgContext.GetAudioCtrl().IsAudioSendEnabled());
    } else if (call.method.equals("GetSendStreamLevel")) {
      result.success(tmgContext.GetAudioCtrl().GetSendStreamLevel());
    } else if (call.method.equals("SetMicVolume")) {
      // The volume int is passed unchecked. GetMicVolume below returns the SDK's value directly.
      int volume = call.argument("volume");
      result.success(tmgContext.GetAudioCtrl().SetMicVolume(volume));
    } else if (call.method.equals("GetMicVolume")) {
      result.success(tmgContext.GetAudioCtrl().GetMicVolume());
    } else if (call.method.equals("GetSpeakerState")) {
      result.success(tmgContext.GetAudioCtrl().GetSpeakerState());
    } else if (call.method.equals("EnableAudioPlayDevice")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioCtrl().EnableAudioPlayDevice(enable));
    } else if (call.method.equals("IsAudioPlayDeviceEnabled")) {
      result.success(tmgContext.GetAudioCtrl().IsAudioPlayDeviceEnabled());
    } else if (call.method.equals("EnableAudioRecv")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioCtrl().EnableAudioRecv(enable));
    } else if (call.method.equals("IsAudioRecvEnabled")) {
      result.success(tmgContext.GetAudioCtrl().IsAudioRecvEnabled());
    } else if (call.method.equals("GetSpeakerLevel")) {
      result.success(tmgContext.GetAudioCtrl().GetSpeakerLevel());
    } else if (call.method.equals("GetRecvStreamLevel")) {
      // This branch reads the key "openId" with a lower-case d, while neighbouring branches such
      // as SetSpeakerVolumeByOpenID read "openID". Dart must use each spelling exactly.
      String openId = call.argument("openId");
      result.success(tmgContext.GetAudioCtrl().GetRecvStreamLevel(openId));
    } else if (call.method.equals("SetSpeakerVolume")) {
      int volume = call.argument("volume");
      result.success(tmgContext.GetAudioCtrl().SetSpeakerVolume(volume));
    } else if (call.method.equals("GetSpeakerVolume")) {
      result.success(tmgContext.GetAudioCtrl().GetSpeakerVolume());
    } else if (call.method.equals("SetSpeakerVolumeByOpenID")) {
      // openID picks whose stream is addressed, and volume is unboxed from Integer.
      // GetSpeakerVolumeByOpenID below reads back with the same openID key.
      String openID = call.argument("openID");
      int volume = call.argument("volume");
      result.success(tmgContext.GetAudioCtrl().SetSpeakerVolumeByOpenID(openID, volume));
    } else if (call.method.equals("GetSpeakerVolumeByOpenID")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetAudioCtrl().GetSpeakerVolumeByOpenID(openID));
    } else if (call.method.equals("EnableAudioCaptureDevice")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioCtrl().EnableAudioCaptureDevice(enable));
    } else if (call.method.equals("EnableAudioSend")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioCtrl().EnableAudioSend(enable));

    } else if (call.method.equals("GetMicLevel")) {
      result.success(tmgContext.GetAudioCtrl().GetMicLevel());

    } else if (call.method.equals("TrackingVolume")) {
      // interval must arrive as a Dart double, which the standard codec delivers as Double. A Dart
      // int such as 1 arrives as Integer and fails this assignment with ClassCastException. The
      // value is then narrowed to float, so 0.5 becomes 0.5f.
      double interval = call.argument("interval");
      result.success(tmgContext.GetAudioCtrl().TrackingVolume((float) interval));

    } else if (call.method.equals("StopTrackingVolume")) {
      result.success(tmgContext.GetAudioCtrl().StopTrackingVolume());

    } else if (call.method.equals("SetAudioMixCount")) {
      int count = call.argument("count");
      result.success(tmgContext.GetAudioCtrl().SetAudioMixCount(count));

    } else if (call.method.equals("InitSpatializer")) {
      String modelPath = call.argument("modelPath");
      result.success(tmgContext.GetAudioCtrl().InitSpatializer(modelPath));

    } else if (call.method.equals("EnableSpatializer")) {
      // Both flags are required; if either is missing, unboxing throws NullPointerException before
      // EnableSpatializer is called.
      boolean enable = call.argument("enable");
      boolean applyToTeam = call.argument("applyToTeam");
      result.success(tmgContext.GetAudioCtrl().EnableSpatializer(enable, applyToTeam));

    } else if (call.method.equals("IsEnableSpatializer")) {
      result.success(tmgContext.GetAudioCtrl().IsEnableSpatializer());

    } else if (call.method.equals("EnableAudioDispatcher")) {
      // This branch reads the key "bEnable", not "enable" like the other switches.
      boolean bEnable = call.argument("bEnable");
      result.success(tmgContext.GetAudioCtrl().EnableAudioDispatcher(bEnable));

    } else if (call.method.equals("AddSameTeamSpatializer")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetAudioCtrl().AddSameTeamSpatializer(openID));

    } else if (call.method.equals("RemoveSameTeamSpatializer")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetAudioCtrl().RemoveSameTeamSpatializer(openID));

    } else if (call.method.equals("AddSpatializerBlacklist")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetAudioCtrl().AddSpatializerBlacklist(openID));

    } else if (call.method.equals("RemoveSpatializerBlacklist")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetAudioCtrl().RemoveSpatializerBlacklist(openID));

    } else if (call.method.equals("ClearSpatializerBlacklist")) {
      result.success(tmgContext.GetAudioCtrl().ClearSpatializerBlacklist());

    } else if (call.method.equals("StartAccompany")) {
      // filePath, loopBack and loopCount are passed in that order. loopBack and loopCount must be
      // present because they unbox to primitives, while a null filePath is passed through.
      String filePath = call.argument("filePath");
      boolean loopBack = call.argument("loopBack");
      int loopCount = call.argument("loopCount");
      result.success(tmgContext.GetAudioEffectCtrl().StartAccompany(filePath, loopBack, loopCount));

    } else if (call.method.equals("StopAccompany")) {
      // duckerTime is a required int passed straight to StopAccompany.
      int duckerTime = call.argument("duckerTime");
      result.success(tmgContext.GetAudioEffectCtrl().StopAccompany(duckerTime));

    } else if (call.method.equals("IsAccompanyPlayEnd")) {
      result.success(tmgContext.GetAudioEffectCtrl().IsAccompanyPlayEnd());

    } else if (call.method.equals("PauseAccompany")) {
      result.success(tmgContext.GetAudioEffectCtrl().PauseAccompany());

    } else if (call.method.equals("ResumeAccompany")) {
      result.success(tmgContext.GetAudioEffectCtrl().ResumeAccompany());

    } else if (call.method.equals("SetAccompanyVolume")) {
      int vol = call.argument("vol");
      result.success(tmgContext.GetAudioEffectCtrl().SetAccompanyVolume(vol));

    } else if (call.method.equals("GetAccompanyVolume")) {
      result.success(tmgContext.GetAudioEffectCtrl().GetAccompanyVolume());

    } else if (call.method.equals("GetAccompanyFileTotalTimeByMs")) {
      // The choice is the reverse of StartRealTimeASR's: a null or empty openId calls the
      // no-argument overload, and a non-empty one calls the overload that takes the openId. The
      // key is spelled "openId".
      String openId = call.argument("openId");
      result.success(
          (openId == null || openId.isEmpty())
              ? tmgContext.GetAudioEffectCtrl().GetAccompanyFileTotalTimeByMs()
              : tmgContext.GetAudioEffectCtrl().GetAccompanyFileTotalTimeByMs(openId));

    } else if (call.method.equals("GetAccompanyFileCurrentPlayedTimeByMs")) {
      result.success(tmgContext.GetAudioEffectCtrl().GetAccompanyFileCurrentPlayedTimeByMs());

    } else if (call.method.equals("StartRecordForHardwareDelayTest")) {
      // The record and preview delay-test calls take no arguments and return the SDK's result
      // directly. The event types HARDWARE_TEST_RECORD_FINISH and HARDWARE_TEST_PREVIEW_FINISH are
      // among those registered in onAttachedToEngine.
      result.success(tmgContext.GetAudioEffectCtrl().StartRecordForHardwareDelayTest());

    } else if (call.method.equals("StopRecordForHardwareDelayTest")) {
      result.success(tmgContext.GetAudioEffectCtrl().StopRecordForHardwareDelayTest());

    } else if (call.method.equals("StartPreviewDelayTest")) {
      result.success(tmgContext.GetAudioEffectCtrl().StartPreviewDelayTest());

    } else if (call.method.equals("StopPreviewDelayTest")) {
      result.success(tmgContext.GetAudioEffectCtrl().StopPreviewDelayTest());

    } else if (call.method.equals("SetHardWareDelay")) {
      // The key is "delayinMS", with lower-case i and n. The int is passed unchanged.
      int delayinMS = call.argument("delayinMS");
      result.success(tmgContext.GetAudioEffectCtrl().SetHardWareDelay(delayinMS));

    } else if (call.method.equals("GetHardWareDelay")) {
      result.success(tmgContext.GetAudioEffectCtrl().GetHardWareDelay());

    } else if (call.method.equals("SetAccompanyKey")) {
      // nKey is a required int passed straight through; values are not filtered here.
      int nKey = call.argument("nKey");
      result.success(tmgContext.GetAudioEffectCtrl().SetAccompanyKey(nKey));

    } else if (call.method.equals("EnableAccompanyPlay")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioEffectCtrl().EnableAccompanyPlay(enable));

    } else if (call.method.equals("EnableAccompanyLoopBack")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioEffectCtrl().EnableAccompanyLoopBack(enable));

    } else if (call.method.equals("SetAccompanyFileCurrentPlayedTimeByMs")) {
      // time is a required int, so Dart must send an integer; a double fails the assignment with
      // ClassCastException.
      int time = call.argument("time");
      result.success(tmgContext.GetAudioEffectCtrl().SetAccompanyFileCurrentPlayedTimeByMs(time));

    } else if (call.method.equals("GetEffectsVolume")) {
      result.success(tmgContext.GetAudioEffectCtrl().GetEffectsVolume());

    } else if (call.method.equals("SetEffectsVolume")) {
      int volume = call.argument("volume");
      result.success(tmgContext.GetAudioEffectCtrl().SetEffectsVolume(volume));

    } else if (call.method.equals("PlayEffect")) {
      // soundId comes from Dart, and PauseEffect, ResumeEffect and StopEffect read it under the
      // same key. filePath and loop are passed along with it.
      int soundId = call.argument("soundId");
      String filePath = call.argument("filePath");
      boolean loop = call.argument("loop");
      result.success(tmgContext.GetAudioEffectCtrl().PlayEffect(soundId, filePath, loop));

    } else if (call.method.equals("PauseEffect")) {
      // PauseEffect, ResumeEffect and StopEffect act on one soundId, while the AllEffects branches
      // take no arguments.
      int soundId = call.argument("soundId");
      result.success(tmgContext.GetAudioEffectCtrl().PauseEffect(soundId));

    } else if (call.method.equals("PauseAllEffects")) {
      result.success(tmgContext.GetAudioEffectCtrl().PauseAllEffects());

    } else if (call.method.equals("ResumeEffect")) {
      int soundId = call.argument("soundId");
      result.success(tmgContext.GetAudioEffectCtrl().ResumeEffect(soundId));

    } else if (call.method.equals("ResumeAllEffects")) {
      result.success(tmgContext.GetAudioEffectCtrl().ResumeAllEffects());

    } else if (call.method.equals("StopEffect")) {
      int soundId = call.argument("soundId");
      result.success(tmgContext.GetAudioEffectCtrl().StopEffect(soundId));

    } else if (call.method.equals("StopAllEffects")) {
      result.success(tmgContext.GetAudioEffectCtrl().StopAllEffects());

    } else if (call.method.equals("StartRecord")) {
      // Six arguments are read and passed by position. The two ints and the three flags must all
      // be present because each is unboxed, while filePath may be null.
      String filePath = call.argument("filePath");
      int sampleRate = call.argument("sampleRate");
      int channels = call.argument("channels");
      boolean recordLocalMic = call.argument("recordLocalMic");
      boolean recordRemote = call.argument("recordRemote");
      boolean recordAccompany = call.argument("recordAccompany");
      result.success(
          tmgContext
              .GetAudioEffectCtrl()
              .StartRecord(
                  filePath, sampleRate, channels, recordLocalMic, recordRemote, recordAccompany));

    } else if (call.method.equals("StopRecord")) {
      result.success(tmgContext.GetAudioEffectCtrl().StopRecord());

    } else if (call.method.equals("PauseRecord")) {
      result.success(tmgContext.GetAudioEffectCtrl().PauseRecord());

    } else if (call.method.equals("ResumeRecord")) {
      result.success(tmgContext.GetAudioEffectCtrl().ResumeRecord());

    } else if (call.method.equals("EnableRecordLocalMic")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioEffectCtrl().EnableRecordLocalMic(enable));

    } else if (call.method.equals("EnableRecordAccompany")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioEffectCtrl().EnableRecordAccompany(enable));

    } else if (call.method.equals("EnableRecordRemote")) {
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetAudioEffectCtrl().EnableRecordRemote(enable));

    } else if (call.method.equals("SetVoiceType")) {
      // SetVoiceType and SetKaraokeType both read the key "type" as an int; they differ only in
      // which SDK method is called.
      int type = call.argument("type");
      result.success(tmgContext.GetAudioEffectCtrl().SetVoiceType(type));

    } else if (call.method.equals("SetKaraokeType")) {
      int type = call.argument("type");
      result.success(tmgContext.GetAudioEffectCtrl().SetKaraokeType(type));

    } else if (call.method.equals("InitVoiceChanger")) {
      // dataPath is passed unchanged. An event type named VOICE_CHANGER_FETCH_COMPLETE is among
      // those registered for FetchVoiceChangerList-related events in onAttachedToEngine.
      String dataPath = call.argument("dataPath");
      result.success(tmgContext.GetAudioEffectCtrl().InitVoiceChanger(dataPath));

    } else if (call.method.equals("SetVoiceChangerName")) {
      String name = call.argument("name");
      result.success(tmgContext.GetAudioEffectCtrl().SetVoiceChangerName(name));

    } else if (call.method.equals("FetchVoiceChangerList")) {
      result.success(tmgContext.GetAudioEffectCtrl().FetchVoiceChangerList());

    } else if (call.method.equals("GetVoiceChangerParams")) {
      result.success(tmgContext.GetAudioEffectCtrl().GetVoiceChangerParams());

    } else if (call.method.equals("GetVoiceChangerParamValue")) {
      String paramName = call.argument("paramName");
      result.success(tmgContext.GetAudioEffectCtrl().GetVoiceChangerParamValue(paramName));

    } else if (call.method.equals("SetVoiceChangerParam")) {
      // 用于设置变声参数
      String paramName = call.argument("paramName");
      // value must arrive as a Dart double and is narrowed to float, so 0.75 becomes 0.75f. The
      // channel name SetVoiceChangerParam maps to the SDK's SetVoiceChangerParamValue.
      double value = call.argument("value");
      result.success(
          tmgContext.GetAudioEffectCtrl().SetVoiceChangerParamValue(paramName, (float) value));
    } else if (call.method.equals("EnableRoomMic")) {
      // receiverID is read first but passed second, because the room manager methods take the flag
      // before the target user. So EnableMic(enable, receiverID) here is a different call from the
      // audio controller's one-argument EnableMic used by the plain EnableMic branch, and the
      // Room-prefixed channel names keep the two apart.
      String receiverID = call.argument("receiverID");
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetRoomManager().EnableMic(enable, receiverID));

    } else if (call.method.equals("EnableRoomSpeaker")) {
      String receiverID = call.argument("receiverID");
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetRoomManager().EnableSpeaker(enable, receiverID));

    } else if (call.method.equals("EnableRoomAudioCaptureDevice")) {
      String receiverID = call.argument("receiverID");
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetRoomManager().EnableAudioCaptureDevice(enable, receiverID));

    } else if (call.method.equals("EnableRoomAudioPlayDevice")) {
      String receiverID = call.argument("receiverID");
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetRoomManager().EnableAudioPlayDevice(enable, receiverID));

    } else if (call.method.equals("EnableRoomAudioSend")) {
      String receiverID = call.argument("receiverID");
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetRoomManager().EnableAudioSend(enable, receiverID));

    } else if (call.method.equals("EnableRoomAudioRecv")) {
      String receiverID = call.argument("receiverID");
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetRoomManager().EnableAudioRecv(enable, receiverID));

    } else if (call.method.equals("GetRoomMicState")) {
      String receiverID = call.argument("receiverID");
      // The room manager getters take only receiverID, which may be null because it is a String
      // local.
      result.success(tmgContext.GetRoomManager().GetMicState(receiverID));

    } else if (call.method.equals("GetRoomSpeakerState")) {
      String receiverID = call.argument("receiverID");
      result.success(tmgContext.GetRoomManager().GetSpeakerState(receiverID));

    } else if (call.method.equals("ForbidUserOperation")) {
      String receiverID = call.argument("receiverID");
      boolean enable = call.argument("enable");
      result.success(tmgContext.GetRoomManager().ForbidUserOperation(enable, receiverID));

    } else if (call.method.equals("ApplyPTTAuthbuffer")) {
      // The authBuffer uses the same byte[] form as EnterRoom's.
      byte[] authBuffer = call.argument("authBuffer");
      result.success(tmgContext.GetPTT().ApplyPTTAuthbuffer(authBuffer));

    } else if (call.method.equals("SetMaxMessageLength")) {
      // msTime is a required int and is passed unchanged to SetMaxMessageLength.
      int msTime = call.argument("msTime");
      result.success(tmgContext.GetPTT().SetMaxMessageLength(msTime));

    } else if (call.method.equals("SetPTTSourceLanguage")) {
      String sourceLanguage = call.argument("sourceLanguage");
      result.success(tmgContext.GetPTT().SetPTTSourceLanguage(sourceLanguage));

    } else if (call.method.equals("StartRecordingWithStreamingRecognition")) {
      // Two channel names select two overloads: this one passes the file path plus the speech and
      // translate languages, and StartRecordingWithStreamingRecognition1 passes only the file
      // path. A method channel matches on name alone, so each overload needs its own name.
      String filePath = call.argument("filePath");
      String speechLanguage = call.argument("speechLanguage");
      String translateLanguage = call.argument("translateLanguage");
      result.success(
          tmgContext
              .GetPTT()
              .StartRecordingWithStreamingRecognition(filePath, speechLanguage, translateLanguage));

    } else if (call.method.equals("StartRecordingWithStreamingRecognition1")) {
      String filePath = call.argument("filePath");
      result.success(tmgContext.GetPTT().StartRecordingWithStreamingRecognition(filePath));

    } else if (call.method.equals("StartRecording")) {
      String filePath = call.argument("filePath");
      result.success(tmgContext.GetPTT().StartRecording(filePath));

    } else if (call.method.equals("StopRecording")) {
      result.success(tmgContext.GetPTT().StopRecording());

    } else if (call.method.equals("CancelRecording")) {
      result.success(tmgContext.GetPTT().CancelRecording());

    } else if (call.method.equals("PauseRecording")) {
      result.success(tmgContext.GetPTT().PauseRecording());

    } else if (call.method.equals("ResumeRecording")) {
      result.success(tmgContext.GetPTT().ResumeRecording());

    } else if (call.method.equals("GetPttMicLevel")) {
      // The Ptt-prefixed channel names map to the PTT object's unprefixed GetMicLevel,
      // SetMicVolume and similar methods. The prefix keeps them apart from the audio controller
      // branches that use the same SDK names.
      result.success(tmgContext.GetPTT().GetMicLevel());

    } else if (call.method.equals("GetPttMicVolume")) {
      result.success(tmgContext.GetPTT().GetMicVolume());

    } else if (call.method.equals("GetPttSpeakerLevel")) {
      result.success(tmgContext.GetPTT().GetSpeakerLevel());

    } else if (call.method.equals("GetPttSpeakerVolume")) {
      result.success(tmgContext.GetPTT().GetSpeakerVolume());

    } else if (call.method.equals("SetPttMicVolume")) {
      int volume = call.argument("volume");
      result.success(tmgContext.GetPTT().SetMicVolume(volume));

    } else if (call.method.equals("SetPttSpeakerVolume")) {
      int volume = call.argument("volume");
      result.success(tmgContext.GetPTT().SetSpeakerVolume(volume));

    } else if (call.method.equals("UploadRecordedFile")) {
      String filePath = call.argument("filePath");
      result.success(tmgContext.GetPTT().UploadRecordedFile(filePath));

    } else if (call.method.equals("DownloadRecordedFile")) {
      // filePath is read before fileId, but DownloadRecordedFile receives fileId first and
      // filePath second. Both are strings, so swapping them would still compile.
      String filePath = call.argument("filePath");
      String fileId = call.argument("fileId");
      result.success(tmgContext.GetPTT().DownloadRecordedFile(fileId, filePath));

    } else if (call.method.equals("PlayRecordedFile")) {
      String filePath = call.argument("filePath");
      // voiceType chooses the overload. A value of 0 or more, such as 2, goes to
      // PlayRecordedFile(filePath, voiceType), while a negative value such as -1 uses the
      // one-argument overload. The key is still required because it unboxes to int.
      int voiceType = call.argument("voiceType");
      result.success(
          voiceType >= 0
              ? tmgContext.GetPTT().PlayRecordedFile(filePath, voiceType)
              : tmgContext.GetPTT().PlayRecordedFile(filePath));

    } else if (call.method.equals("SpeechToText")) {
      // SpeechToText, SpeechToText1 and SpeechToText2 are three channel names for the three-, one-
      // and two-argument overloads. The first reads "fileId" and the numbered ones read "fileID",
      // so Dart must match each spelling.
      String fileId = call.argument("fileId");
      String speechLanguage = call.argument("speechLanguage");
      String translateLanguage = call.argument("translateLanguage");
      result.success(tmgContext.GetPTT().SpeechToText(fileId, speechLanguage, translateLanguage));

    } else if (call.method.equals("SpeechToText1")) {
      String fileID = call.argument("fileID");
      result.success(tmgContext.GetPTT().SpeechToText(fileID));

    } else if (call.method.equals("SpeechToText2")) {
      String fileID = call.argument("fileID");
      String speechLanguage = call.argument("speechLanguage");
      result.success(tmgContext.GetPTT().SpeechToText(fileID, speechLanguage));

    } else if (call.method.equals("GetFileSize")) {
      String filePath = call.argument("filePath");
      result.success(tmgContext.GetPTT().GetFileSize(filePath));

    } else if (call.method.equals("GetVoiceFileDuration")) {
      String filePath = call.argument("filePath");
      result.success(tmgContext.GetPTT().GetVoiceFileDuration(filePath));

    } else if (call.method.equals("TranslateText")) {
      String text = call.argument("text");
      String sourceLanguage = call.argument("sourceLanguage");
      String translateLanguage = call.argument("translateLanguage");
      result.success(tmgContext.GetPTT().TranslateText(text, sourceLanguage, translateLanguage));

    } else if (call.method.equals("StopPlayFile")) {
      result.success(tmgContext.GetPTT().StopPlayFile());

    } else if (call.method.equals("TextToSpeech")) {
      String text = call.argument("text");
      String voiceName = call.argument("voiceName");
      String languageCode = call.argument("languageCode");
      // speakingRate must come from Dart as a double and is narrowed to float, so 1.0 becomes
      // 1.0f.
      double speakingRate = call.argument("speakingRate");
      result.success(
          tmgContext.GetPTT().TextToSpeech(text, voiceName, languageCode, (float) speakingRate));

    } else if (call.method.equals("GetQualityTips")) {
      // Branches from here to StopChorusVocalAccompaniment act on the room object returned by
      // GetRoom.
      result.success(tmgContext.GetRoom().GetQualityTips());

    } else if (call.method.equals("ChangeRoomType")) {
      // ChangeRoomType takes an int room type, as EnterRoom does, and GetRoomType below returns
      // the SDK value directly.
      int roomType = call.argument("roomType");
      result.success(tmgContext.GetRoom().ChangeRoomType(roomType));

    } else if (call.method.equals("GetRoomType")) {
      result.success(tmgContext.GetRoom().GetRoomType());

    } else if (call.method.equals("UpdateAudioRecvRange")) {
      int range = call.argument("range");
      result.success(tmgContext.GetRoom().UpdateAudioRecvRange(range));

    } else if (call.method.equals("UpdateSelfPosition")) {
      // position must arrive as int[] and the three axes as float[]. The standard codec produces
      // these from Dart Int32List and Float32List, while a plain List arrives as a java.util.List
      // and the assignment throws ClassCastException. The arrays are passed on without a length
      // check.
      int[] position = call.argument("position");
      float[] axisForward = call.argument("axisForward");
      float[] axisRightward = call.argument("axisRightward");
      float[] axisUpward = call.argument("axisUpward");
      result.success(
          tmgContext
              .GetRoom()
              .UpdateSelfPosition(position, axisForward, axisRightward, axisUpward));

    } else if (call.method.equals("UpdateOtherPosition")) {
      String openID = call.argument("openID");
      int[] position = call.argument("position");
      result.success(tmgContext.GetRoom().UpdateOtherPosition(openID, position));

    } else if (call.method.equals("StartRoomSharing")) {
      // Takes the target room and user plus an auth buffer in the same byte[] form as EnterRoom.
      // StopRoomSharing below takes no arguments.
      String targetRoomID = call.argument("targetRoomID");
      String targetOpenID = call.argument("targetOpenID");
      byte[] authBuffer = call.argument("authBuffer");
      result.success(tmgContext.GetRoom().StartRoomSharing(targetRoomID, targetOpenID, authBuffer));

    } else if (call.method.equals("StopRoomSharing")) {
      result.success(tmgContext.GetRoom().StopRoomSharing());

    } else if (call.method.equals("SwitchRoom")) {
      String roomID = call.argument("roomID");
      byte[] authBuffer = call.argument("authBuffer");
      result.success(tmgContext.GetRoom().SwitchRoom(roomID, authBuffer));

    } else if (call.method.equals("GetRoomID")) {
      result.success(tmgContext.GetRoom().GetRoomID());

    } else if (call.method.equals("SendCustomData")) {
      byte[] data = call.argument("data");
      // The count is read under the key "repeatCout", so Dart must send exactly that spelling.
      // data must be a byte[], which comes from a Uint8List.
      int repeatCount = call.argument("repeatCout");
      result.success(tmgContext.GetRoom().SendCustomData(data, repeatCount));

    } else if (call.method.equals("StopSendCustomData")) {
      result.success(tmgContext.GetRoom().StopSendCustomData());

    } else if (call.method.equals("StartChorusWithOpenID")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetRoom().StartChorusWithOpenID(openID));

    } else if (call.method.equals("StopChorus")) {
      result.success(tmgContext.GetRoom().StopChorus());

    } else if (call.method.equals("StartChorusVocalAccompaniment")) {
      String openID = call.argument("openID");
      result.success(tmgContext.GetRoom().StartChorusVocalAccompaniment(openID));

    } else if (call.method.equals("StopChorusVocalAccompaniment")) {
      result.success(tmgContext.GetRoom().StopChorusVocalAccompaniment());

    }
    else if (call.method.equals("RecordStartRecord")) {
      // Branches from here to CancelMixRecordFile call the instance from
      // ITMGAudioRecordCtrl.GetInstance() instead of anything reached through tmgContext, and each
      // branch fetches it again. The Record prefix keeps these channel names apart from the effect
      // controller's StartRecord, StopRecord, PauseRecord and ResumeRecord branches above.
      int type = call.argument("type");
      String dstFile = call.argument("dstFile");
      String accMixFile = call.argument("accMixFile");
      String accPlayFile = call.argument("accPlayFile");
      result.success(
          ITMGAudioRecordCtrl.GetInstance().StartRecord(type, dstFile, accMixFile, accPlayFile));

    } else if (call.method.equals("RecordStopRecord")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().StopRecord());

    } else if (call.method.equals("RecordPauseRecord")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().PauseRecord());

    } else if (call.method.equals("RecordResumeRecord")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().ResumeRecord());

    } else if (call.method.equals("RecordSetAccompanyFile")) {
      String accPlayFile = call.argument("accPlayFile");
      result.success(ITMGAudioRecordCtrl.GetInstance().SetAccompanyFile(accPlayFile));

    } else if (call.method.equals("RecordGetAccompanyTotalTimeByMs")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().GetAccompanyTotalTimeByMs());

    } else if (call.method.equals("RecordSetRecordTimeByMs")) {
      // Two required ints, passed in the order timePlay, timeRecord.
      int timePlay = call.argument("timePlay");
      int timeRecord = call.argument("timeRecord");
      result.success(ITMGAudioRecordCtrl.GetInstance().SetRecordTimeByMs(timePlay, timeRecord));

    } else if (call.method.equals("RecordGetRecordTimeByMs")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().GetRecordTimeByMs());

    } else if (call.method.equals("RecordGetRecordFileDurationByMs")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().GetRecordFileDurationByMs());

    } else if (call.method.equals("RecordStartPreview")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().StartPreview());

    } else if (call.method.equals("RecordStopPreview")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().StopPreview());

    } else if (call.method.equals("RecordPausePreview")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().PausePreview());

    } else if (call.method.equals("RecordResumePreview")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().ResumePreview());

    } else if (call.method.equals("RecordMixRecordFile")) {
      // MixRecordFile is always called with true; this channel method gives Dart no way to choose
      // the flag.
      result.success(ITMGAudioRecordCtrl.GetInstance().MixRecordFile(true));

    } else if (call.method.equals("CancelMixRecordFile")) {
      result.success(ITMGAudioRecordCtrl.GetInstance().CancelMixRecordFile());

    } else {
      // Any name not matched above, including a misspelt one, gets notImplemented, which Dart
      // receives as a MissingPluginException.
      result.notImplemented();
    }
  }

  /**
   * Only removes the call handler, so no further calls reach onMethodCall. The SDK context, its
   * delegate and the dispatcher registrations made in onAttachedToEngine stay in place, and
   * channel and tmgContext keep their values.
   */
  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }
}
