// Stand-in for the Flutter engine (no registry serves it): a messenger with two joined ends, the
// host's and Dart's. Calls cross at once as the Java values that Flutter's codec yields.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  private final BinaryMessenger otherEnd;

  public BinaryMessenger() {
    otherEnd = new BinaryMessenger(this);
  }

  private BinaryMessenger(BinaryMessenger otherEnd) {
    this.otherEnd = otherEnd;
  }

  public BinaryMessenger getOtherEnd() {
    return otherEnd;
  }

  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    handlers.put(channel, handler);
  }

  /** A call on a channel that has no handler at the other end is answered notImplemented. */
  void send(String channel, MethodCall call, MethodChannel.Result reply) {
    MethodChannel.Result result = reply != null ? reply : new MethodChannel.Result() {
      @Override
      public void success(Object value) {}

      @Override
      public void notImplemented() {}
    };
    MethodChannel.MethodCallHandler handler = otherEnd.handlers.get(channel);
    if (handler != null) {
      handler.onMethodCall(call, result);
    } else {
      result.notImplemented();
    }
  }
}
