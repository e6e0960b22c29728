/*
 * Callback contract for ITMGContext events, keyed by main event type.
 */
package com.tencent.gme;

import android.content.Intent;

import com.gme.TMG.ITMGContext;

public interface TMGDispatcherBase {
    void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE event_type, Intent intent);
}
