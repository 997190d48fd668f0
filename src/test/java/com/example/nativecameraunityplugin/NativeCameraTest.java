package com.example.nativecameraunityplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.HighSpeedVideoConfiguration;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.util.Range;
import android.widget.Toast;

import com.htc.vr.unity.WVRUnityVRActivity;

import device.VideoEncoderStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeCameraTest {
    private static final int IMPLEMENTATION_DEFINED = 0x22;
    private Activity activity;

    private static StreamConfigurationMap streamMap() {
        StreamConfiguration[] outputs = {
                new StreamConfiguration(IMPLEMENTATION_DEFINED, 1920, 1080, false),
                new StreamConfiguration(IMPLEMENTATION_DEFINED, 1280, 720, false)};
        // A minimum frame duration of 33,333,333 ns caps 1920x1080 at 30 fps; 16,666,666 ns gives
        // 1280x720 60 fps.
        StreamConfigurationDuration[] minDurations = {
                new StreamConfigurationDuration(IMPLEMENTATION_DEFINED, 1920, 1080, 33333333L),
                new StreamConfigurationDuration(IMPLEMENTATION_DEFINED, 1280, 720, 16666666L)};
        // High-speed entries hold width, height, fps range and batch size; 640x480 exists only
        // here, at 120 fps.
        HighSpeedVideoConfiguration[] highSpeed = {
                new HighSpeedVideoConfiguration(1280, 720, 120, 120, 4),
                new HighSpeedVideoConfiguration(1280, 720, 30, 120, 4),
                new HighSpeedVideoConfiguration(640, 480, 120, 120, 4)};
        return new StreamConfigurationMap(outputs, minDurations, new StreamConfigurationDuration[0],
                null, null, null, null, null, null, null, null, null, null, null, null,
                highSpeed, null, false);
    }

    @Before
    public void cameras() {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // GetFocalLength is expected to report the first entry, 2.5.
        shadowOf(back).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {2.5f, 4f});
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streamMap());
        @SuppressWarnings("unchecked")
        Range<Integer>[] aeRanges = new Range[] {new Range<>(15, 30), new Range<>(30, 30)};
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, aeRanges);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        activity = Robolectric.buildActivity(WVRUnityVRActivity.class).setup().get();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", back);
        // Camera 1 has no keys set, so each getter must fall back to its default: -1, false, 0 or
        // an empty array.
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int toasts(String text) {
        int count = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Counts every toast ever shown with this text, not only the latest one.
            count += text.equals(ReflectionHelpers.getField(shadowOf(toast), "text")) ? 1 : 0;
        }
        return count;
    }

    /** Runs the camera's callbacks until the toast was shown that many times. */
    private static void awaitToasts(String text, int count) throws InterruptedException {
        // At most 100 rounds of 10 ms, about one second, since camera callbacks arrive off the
        // main thread.
        for (int i = 0; i < 100 && toasts(text) < count; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(count, toasts(text));
    }

    @Test
    public void initializeReadsCamerasAndCharacteristicDefaults() {
        assertArrayEquals(new String[] {"0", "1"}, NativeCamera.Initialize(activity));
        assertEquals(2.5f, NativeCamera.GetFocalLength(), 0f);
        assertEquals(CameraCharacteristics.LENS_FACING_BACK, NativeCamera.GetLensFacing("0"));

        assertEquals(-1, NativeCamera.GetLensFacing("1"));
        assertFalse(NativeCamera.GetFlashInfoAvailable("1"));
        assertEquals(0f, NativeCamera.GetLensInfoHyperfocalDistance("1"), 0f);
        assertEquals(0, NativeCamera.GetRequestPipelineMaxDepth("1"));
        assertEquals(0, NativeCamera.GetControlAeAvailableTargetFpsRanges("1").length);
        assertEquals(0, NativeCamera.GetJpegAvailableThumbnailSizes("1").length);
        assertArrayEquals(new int[] {15, 30, 30, 30}, NativeCamera.GetControlAeAvailableTargetFpsRanges("0"));
    }

    @Test
    public void resolutionsFpsAndHighSpeed() {
        NativeCamera.Initialize(activity);
        int[] flat = NativeCamera.GetResolutions("0");
        Set<String> sizes = new HashSet<>();
        for (int i = 0; i < flat.length; i += 2) {
            sizes.add(flat[i] + "x" + flat[i + 1]);
        }
        // 1280x720 is both a normal and a high-speed size but is listed once: three sizes, six
        // ints.
        assertEquals(6, flat.length);
        assertEquals(Set.of("1920x1080", "1280x720", "640x480"), sizes);

        // 15 and 30 come from the AE ranges, 60 from the 16,666,666 ns minimum duration, and 120
        // from high speed.
        assertArrayEquals(new int[] {15, 30, 60, 120}, NativeCamera.GetFps("0", 1280, 720));
        assertTrue(NativeCamera.IsHighSpeed("0", 1280, 720, 120));
        assertFalse(NativeCamera.IsHighSpeed("0", 1920, 1080, 30));
        assertFalse(NativeCamera.IsHighSpeed("0", 640, 480, 60));
    }

    @Test
    public void recordStreamAndStop() throws Exception {
        NativeCamera.Initialize(activity);
        NativeCamera.StopRecording();
        idle();
        assertTrue(ShadowToast.showedToast("Cannot stop recording. Recording is not in progress."));
        // NativeCamera is static and its error log outlives each test, so later checks compare
        // against this snapshot.
        String errorsBefore = NativeCamera.GetErrors();

        String file = NativeCamera.StartRecording("0", "clip", 1920, 1080, 30, 0);
        assertTrue(file.startsWith(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/clip_"));
        assertTrue(file.endsWith(".mp4"));
        // A second start while the first is pending returns null instead of a path.
        assertNull(NativeCamera.StartRecording("0", "other", 1920, 1080, 30, 0));
        awaitToasts("Recording started...", 1);
        assertTrue(NativeCamera.IsCameraOpen());

        VideoEncoderStandIn encoder = new VideoEncoderStandIn(file);
        List<String> chunks = new CopyOnWriteArrayList<>();
        long start = System.nanoTime();
        NativeCamera.StartMediaRecorder(0.05, chunks::add);
        // 0.05 means at least 50 ms: the call must block that long before returning.
        assertTrue(System.nanoTime() - start >= 50000000L);
        assertTrue(NativeCamera.IsRecording());

        // Byte values wrap every 256, so a lost or reordered chunk breaks the comparison.
        byte[] frame = new byte[3000];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        encoder.write(frame);
        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        // Chunks arrive on another thread: re-decode the whole list each round, up to 200 x 10 ms.
        for (int i = 0; i < 200 && streamed.size() < frame.length; i++) {
            Thread.sleep(10);
            streamed.reset();
            for (String chunk : chunks) {
                streamed.write(Base64.getDecoder().decode(chunk));
            }
        }
        assertArrayEquals(frame, streamed.toByteArray());

        NativeCamera.StopRecording();
        assertFalse(NativeCamera.IsRecording());
        assertFalse(NativeCamera.IsRecordingReady());
        assertEquals(errorsBefore, NativeCamera.GetErrors());

        assertNotNull(NativeCamera.StartRecording("0", "next", 1920, 1080, 15, 0));
        awaitToasts("Recording started...", 2);
        // The camera is opened again for each start, so its toast shows twice.
        assertEquals(2, toasts("Camera is open"));
        // Reads the private recorder to check that the 15 fps of the second start reached it.
        MediaRecorder recorder = ReflectionHelpers.getStaticField(NativeCamera.class, "_mediaRecorder");
        assertEquals(15, shadowOf(recorder).getVideoFrameRate());
        NativeCamera.StopRecording();
        assertEquals(errorsBefore, NativeCamera.GetErrors());
    }

    @Test
    public void errorsAreListedOncePerLine() {
        NativeCamera.Initialize(activity);
        String before = NativeCamera.GetErrors();
        assertEquals(0, NativeCamera.GetNormalSpeedVideoResolutions("1").length);
        assertEquals(0, NativeCamera.GetHighSpeedVideoResolutions("1").length);
        String error = "Failed in GetNormalSpeedVideoResolutions(1)(). Error: Exception is null";
        // Only lines added by this test are compared; each failed call adds exactly one, ended by
        // the platform separator.
        assertEquals(error + System.lineSeparator() + error + System.lineSeparator(),
                NativeCamera.GetErrors().substring(before.length()));
    }
}
