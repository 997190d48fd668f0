/*
 * Stand-in for the device's video encoder behind MediaRecorder, which Robolectric's recorder does
 * not have: it creates the recorder's output file, as prepare does on a device, and appends the
 * encoded data it is handed, as the encoder does while recording.
 */
package device;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoEncoderStandIn {
    private final String mOutputPath;

    public VideoEncoderStandIn(String outputPath) throws IOException {
        mOutputPath = outputPath;
        new FileOutputStream(outputPath).close();
    }

    public void write(byte[] encoded) throws IOException {
        try (FileOutputStream out = new FileOutputStream(mOutputPath, true)) {
            out.write(encoded);
        }
    }
}
