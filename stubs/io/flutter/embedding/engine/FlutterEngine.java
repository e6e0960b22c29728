// Stand-in for the Flutter engine (no registry serves it): no Dart VM and no renderer.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
  private final BinaryMessenger dartExecutor = new BinaryMessenger();
  private final PluginRegistry plugins;

  public FlutterEngine(Context context) {
    plugins = new PluginRegistry(
        new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  /** The messenger's end where Dart code would send and receive method calls. */
  public BinaryMessenger getDartMessenger() {
    return dartExecutor.getOtherEnd();
  }

  public void destroy() {
    plugins.removeAll();
  }
}
