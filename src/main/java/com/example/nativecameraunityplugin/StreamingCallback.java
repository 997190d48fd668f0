package com.example.nativecameraunityplugin;

/**
 * Receives frame metadata as a single string per call.
 */
public interface StreamingCallback {
    void OnData(String frameMetadata);
}
