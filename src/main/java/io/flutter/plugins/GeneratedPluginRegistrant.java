/*
 * Adds one GmePlugin instance to the engine's plugin registry at startup, so its channel handlers
 * exist before any Dart call.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugin registrant, which the Flutter engine finds by name and calls when it starts.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.tencent.gme.GmePlugin());
  }
}
