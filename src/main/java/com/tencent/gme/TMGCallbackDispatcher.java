/*
 * Forwards ITMGContext events to Flutter through one process-wide instance and a static
 * MethodChannel. The ITMGDelegate returned by getItmgDelegate receives each event and copies its
 * Intent extras into a map under "data". It adds the event type's enum name under "eventType" and
 * invokes "onEvent" on the channel. The per-type delegate lists kept by AddDelegate and
 * RemoveDelegate decide how many times an event is sent: once per listed delegate, or once with
 * unconverted extras when the type has no entry. getInstance must run with a usable channel before
 * the first event arrives.
 */
package com.tencent.gme;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gme.TMG.ITMGContext;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class TMGCallbackDispatcher {
    private static TMGCallbackDispatcher s_dispatcher;
    private static MethodChannel s_channel;

    /**
     * Only the first call stores the channel; later calls return the existing instance and ignore
     * their argument.
     */
    public static TMGCallbackDispatcher getInstance(MethodChannel channel) {
        if (s_dispatcher == null) {
            s_channel = channel;
            s_dispatcher = new TMGCallbackDispatcher();
        }
        return s_dispatcher;
    }

    /**
     * Keeps at most one copy of each delegate per event type, compared by equals; adding the same
     * delegate twice leaves the list unchanged.
     */
    public void AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE main_event_type, TMGDispatcherBase delegate) {
        if (mapCallbacks.containsKey(main_event_type)) {
            List<TMGDispatcherBase> callbacks = mapCallbacks.get(main_event_type);
            if (!callbacks.contains(delegate)) {
                callbacks.add(delegate);
            }
        } else {
            List<TMGDispatcherBase> callbacks = new ArrayList<TMGDispatcherBase>();
            callbacks.add(delegate);
            mapCallbacks.put(main_event_type, callbacks);
        }
    }

    /**
     * The list stays in the map even when it becomes empty, so an emptied type is then sent zero
     * times rather than taking the unconverted path.
     */
    public void RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE main_event_type, TMGDispatcherBase delegate) {
        if (mapCallbacks.containsKey(main_event_type)) {
            List<TMGDispatcherBase> callbacks = mapCallbacks.get(main_event_type);
            if (callbacks.contains(delegate)) {
                callbacks.remove(delegate);
            }
        }
    }

    /**
     * The length of each list sets how many times OnEvent forwards that event type.
     */
    private Map<ITMGContext.ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>> mapCallbacks = new HashMap<ITMGContext.ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>>();

    public ITMGContext.ITMGDelegate getItmgDelegate() {
        return itmgDelegate;
    }

    /**
     * Built once in the constructor, so every call to getItmgDelegate returns the same object.
     */
    private ITMGContext.ITMGDelegate itmgDelegate = null;

    private TMGCallbackDispatcher() {
        itmgDelegate = new ITMGContext.ITMGDelegate() {
            @Override
            public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE event_type, Intent intent) {
                if (mapCallbacks.containsKey(event_type)) {
                    List<TMGDispatcherBase> listeners = mapCallbacks.get(event_type);
                    // The event is forwarded to Flutter once per registered listener
                    for (int i = 0; i < listeners.size(); i++) {
                        try {
                            // The listeners themselves are not called; the extras are rebuilt on
                            // each pass, and a null Bundle from getExtras throws here, is logged,
                            // and skips that pass.
                            Bundle bundle = intent.getExtras();
                            Set<String> keys = bundle.keySet();
                            Map<String, Object> args = new HashMap<>();
                            Map<String, Object> argsData = new HashMap<>();
                            for (String key : keys) {
                                Object obj = bundle.get(key);
                                // String and JSON arrays become lists, which the channel's
                                // standard codec can encode.
                                if (obj instanceof String[]) {
                                    ArrayList list = new ArrayList();
                                    String[] strings = (String[]) obj;
                                    for (String string : strings)
                                        list.add(string);
                                    argsData.put(key, list);
                                } else if (obj instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) obj;
                                    ArrayList list = new ArrayList();
                                    for (int j = 0; j < jsonArray.length(); j++)
                                        list.add(jsonArray.get(j));
                                    argsData.put(key, list);
                                } else {
                                    // Keys containing translatedText are renamed by substring
                                    // replacement, for example translatedTextList becomes
                                    // target_textList; array values keep their original key.
                                    if (key.contains("translatedText")) {
                                        argsData.put(key.replace("translatedText", "target_text"), obj);
                                    } else
                                        argsData.put(key, obj);
                                }
                            }
                            // The enum constant name, so Flutter receives the event type as a
                            // string.
                            args.put("eventType", event_type.name());
                            args.put("data", argsData);

                            s_channel.invokeMethod("onEvent", args);
                        }
                        catch (Exception ex) {
                            // An exception ends only the current pass; the remaining passes still
                            // run.
                            Log.w("ROW", ex.toString());
                        }

                    }
                } else{
                    // Event types with no entry are forwarded once with the extras unconverted.
                    // Failures here are logged and the event is dropped.
                    try {
                        Bundle bundle = intent.getExtras();
                        Set<String> keys = bundle.keySet();
                        Map<String, Object> args = new HashMap<>();
                        args.put("eventType", event_type.name());
                        Map<String, Object> argsData = new HashMap<>();
                        for (String key : keys) {
                            // Values go in unchanged, including String arrays or JSONArray objects
                            // that the listed path would turn into lists.
                            argsData.put(key, bundle.get(key));
                        }
                        args.put("data", argsData);

                        s_channel.invokeMethod("onEvent", args);
                    }
                    catch (Exception ex) {
                        Log.w("ROW", ex.toString());
                    }
                }
            }
        };
    }

}
