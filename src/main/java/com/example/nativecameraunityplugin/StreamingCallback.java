package com.example.nativecameraunityplugin;

/**
 * Receives the recording's file while it is written, one Base64-encoded chunk per call.
 */
public interface StreamingCallback {
    void OnData(String base64Data);
}
