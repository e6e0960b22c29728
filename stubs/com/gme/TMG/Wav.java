// Stand-in for the voice SDK (no registry serves it): its 16-bit PCM WAV files. A "text" chunk
// holds what the stand-in's speech synthesis said, for its speech recognition to give back.
package com.gme.TMG;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class Wav {
  /** The rate that the stand-in's microphone records at. */
  public static final int MIC_SAMPLE_RATE = 16000;

  public final int sampleRate;
  public final int channels;
  public final byte[] data;
  public final String text;

  public Wav(int sampleRate, int channels, byte[] data, String text) {
    this.sampleRate = sampleRate;
    this.channels = channels;
    this.data = data;
    this.text = text;
  }

  public static Wav silence(int sampleRate, int channels, long ms) {
    return new Wav(sampleRate, channels, new byte[(int) (ms * sampleRate / 1000) * channels * 2], "");
  }

  public int durationMs() {
    return (int) (data.length * 1000L / (sampleRate * channels * 2L));
  }

  public static Wav read(String path) {
    try {
      return parse(Files.readAllBytes(new File(path).toPath()));
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  public static Wav parse(byte[] bytes) {
    try {
      ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
      if (!chunkId(bytes, 0).equals("RIFF") || !chunkId(bytes, 8).equals("WAVE")) {
        return null;
      }
      int sampleRate = 0;
      int channels = 0;
      byte[] data = null;
      String text = "";
      for (int at = 12; at + 8 <= bytes.length; ) {
        String id = chunkId(bytes, at);
        int size = buffer.getInt(at + 4);
        int body = at + 8;
        if (id.equals("fmt ")) {
          channels = buffer.getShort(body + 2);
          sampleRate = buffer.getInt(body + 4);
        } else if (id.equals("data")) {
          data = Arrays.copyOfRange(bytes, body, body + size);
        } else if (id.equals("text")) {
          text = new String(bytes, body, size, StandardCharsets.UTF_8);
        }
        at = body + size + (size & 1);
      }
      return sampleRate > 0 && channels > 0 && data != null
          ? new Wav(sampleRate, channels, data, text)
          : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static String chunkId(byte[] bytes, int at) {
    return new String(bytes, at, 4, StandardCharsets.US_ASCII);
  }

  public boolean write(String path) {
    byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
    int textChunk = 8 + textBytes.length + (textBytes.length & 1);
    ByteBuffer buffer =
        ByteBuffer.allocate(44 + textChunk + data.length).order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(ascii("RIFF")).putInt(36 + textChunk + data.length).put(ascii("WAVE"));
    buffer.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) channels)
        .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
        .putShort((short) 16);
    buffer.put(ascii("text")).putInt(textBytes.length).put(textBytes);
    buffer.position(buffer.position() + (textBytes.length & 1));
    buffer.put(ascii("data")).putInt(data.length).put(data);
    try {
      Files.write(new File(path).toPath(), buffer.array());
      return true;
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  private static byte[] ascii(String id) {
    return id.getBytes(StandardCharsets.US_ASCII);
  }
}
