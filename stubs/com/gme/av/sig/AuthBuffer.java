// Stand-in for the voice SDK (no registry serves it): the room access buffer, in its own scheme:
// appID, roomID and openID, then a SHA-256 of the key and those three.
package com.gme.av.sig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthBuffer {
  private static final AuthBuffer instance = new AuthBuffer();

  public static AuthBuffer getInstance() {
    return instance;
  }

  public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(appId);
      out.writeUTF(roomId);
      out.writeUTF(openId);
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(key.getBytes(StandardCharsets.UTF_8));
      digest.update((byte) 0);
      out.write(digest.digest(bytes.toByteArray()));
      return bytes.toByteArray();
    } catch (IOException | NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
