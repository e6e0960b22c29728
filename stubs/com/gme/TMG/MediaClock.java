// Stand-in for the voice SDK (no registry serves it): the clock of a play or a recording.
package com.gme.TMG;

import android.os.SystemClock;

public final class MediaClock {
  private final long lengthMs;
  private long startedAt = SystemClock.elapsedRealtime();
  private long pausedAt = -1;

  /** A negative length runs until it is stopped. */
  public MediaClock(long lengthMs) {
    this.lengthMs = lengthMs;
  }

  public long position() {
    return pausedAt >= 0 ? pausedAt : SystemClock.elapsedRealtime() - startedAt;
  }

  public boolean ended() {
    return lengthMs >= 0 && position() >= lengthMs;
  }

  public boolean running() {
    return pausedAt < 0 && !ended();
  }

  public boolean pause() {
    if (!running()) return false;
    pausedAt = position();
    return true;
  }

  public boolean resume() {
    if (pausedAt < 0) return false;
    seek(pausedAt);
    pausedAt = -1;
    return true;
  }

  public void seek(long position) {
    startedAt = SystemClock.elapsedRealtime() - position;
    if (pausedAt >= 0) pausedAt = position;
  }
}
