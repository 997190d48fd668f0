/*
 * Records video with Android Camera2 and MediaRecorder and answers camera capability queries, all
 * through static methods that share one camera device, capture session and recorder held in static
 * fields. Initialize must run first, since it stores the Activity that every UI-thread hop needs.
 * StartRecording opens the camera or goes straight to BeginRecording, which prepares the recorder
 * and configures a normal or high-speed session. StartMediaRecorder then starts writing after a
 * requested delay, optionally streaming the file, and StopRecording tears it all down. RunOnGUI
 * runs most work on the UI thread while the caller blocks for the result.
 */
package com.example.nativecameraunityplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseIntArray;
import android.view.Surface;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * All state lives in static fields, so the class drives at most one camera device, one capture
 * session and one MediaRecorder at a time for the whole process. Flags set by StartRecording are
 * read later from camera callbacks and from the streaming thread.
 */
@SuppressWarnings( "SpellCheckingInspection" )
public class NativeCamera
{
    //region Fields

    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Set by Initialize and required by RunOnGUI, ShowText, GenerateFileName and the rotation
     * lookup. While it is null, RunOnGUI returns null and ShowText does nothing.
     */
    private static Activity _activity;
    private static CameraManager _cameraManager = null;
    /**
     * Created in Initialize and recreated after each release in StopRecording, so
     * SetupMediaRecorder can always call reset on a live instance before configuring it.
     */
    private static MediaRecorder _mediaRecorder;
    /**
     * Assigned only in the onOpened callback and set back to null on disconnect, error or
     * StopRecording. StartRecording uses null here to decide whether the camera must be opened
     * first.
     */
    private static CameraDevice _cameraDevice;
    private static CameraCaptureSession _cameraCaptureSession;
    /**
     * The size, rate and duration fields are captured by StartRecording and read later by
     * SetupMediaRecorder and by the session's onConfigured callback, so they describe the
     * recording being set up.
     */
    private static int _width;
    private static int _height;
    private static int _fps;
    /**
     * Passed to setMaxDuration, which MediaRecorder reads in milliseconds; reaching it triggers
     * StopRecording through the info listener.
     */
    private static int _maxDuration;
    private static String _fileName;
    private static boolean _isCameraOpen = false;
    /**
     * True from the moment StartRecording accepts a request until a stop or any failure. It blocks
     * a second StartRecording, makes onOpened continue into BeginRecording, and keeps the
     * streaming thread reading.
     */
    private static boolean _isRecordingReady = false;
    /**
     * Becomes true only after _mediaRecorder.start succeeds in StartMediaRecorder.
     */
    private static boolean _isRecording = false;
    /**
     * Chosen by StartRecording through IsHighSpeed and read by BeginRecording to pick a
     * constrained high-speed session instead of a regular one.
     */
    private static boolean _isHighSpeed;

    /**
     * These encoder settings are read only in SetupMediaRecorder, so a setter call takes effect at
     * the next BeginRecording, not on a recorder that is already prepared.
     */
    private static boolean _enableAudioRecording = true;
    private static int _audioSamplingRate = 44100;
    private static int _audioEncodingBitRate = 96000;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bits per second. StartStreamingCallback also divides this
     * value by the frame rate to size its read buffer.
     */
    private static int _videoEncodingBitRate = 50 * 1024 * 1024;
    private static int _videoOutputFormat = MediaRecorder.OutputFormat.MPEG_4;
    private static int _videoEncoder = MediaRecorder.VideoEncoder.HEVC;

    /**
     * The focus and exposure fields below are applied to the repeating request in BeginRecording's
     * onConfigured, so changes reach the camera only when a new session is configured.
     */
    private static boolean _autoFocus = false;
    /**
     * Overwritten by Initialize with the first focal length reported for camera "0" when that list
     * is non-empty.
     */
    private static float _focalLength = 4.3f;

    /**
     * Sent as LENS_FOCUS_DISTANCE, which Camera2 expresses in diopters. It is set on every
     * request, including requests that use continuous autofocus.
     */
    private static float _focalDistance = 0.27777f;
    private static int _autoExposureCompensation = 0;
    private static boolean _autoExposureLock = false;
    private static boolean _autoExposureEnabled = true;
    /**
     * Camera2 takes SENSOR_EXPOSURE_TIME in nanoseconds, so 1000000 is 1 ms. This value and
     * _sensorSensitivity are applied only when _autoExposureEnabled is false.
     */
    private static long _sensorExposureTime = 1000000;
    private static int _sensorSensitivity = 1600;
    /**
     * Every message from ShowError and from the configure-failure callback is appended here.
     * Nothing in this class removes entries, so GetErrors returns the full history.
     */
    private static ArrayList<String> _errors = new ArrayList<>();

    //endregion

    static
    {
        // ROTATION_0 maps to 90 degrees, and each quarter turn of the display takes 90 off the
        // hint, wrapping around so that ROTATION_180 becomes 270.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
    }

    /**
     * Posts a long Toast to the UI thread and returns without waiting for it to show. Does nothing
     * until Initialize has stored an Activity.
     */
    public static void ShowText(final String text)
    {
        if (_activity == null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(_activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static void ShowError(String name, Exception ex)
    {
        // A null exception is allowed, because the resolution getters pass null when the
        // configuration map is missing; the message then says so instead of calling getMessage.
        String error = "Failed in " + name + "(). Error: " + (ex == null ? "Exception is null" : ex.getMessage());
        if (ex != null) ex.printStackTrace();
        // The message is stored even when no Activity exists; in that case GetErrors is the only
        // way to read it.
        _errors.add(error);
        ShowText(error);
    }

    public static String GetErrors()
    {
        // Joins all stored errors, each followed by the platform line separator; with no errors
        // the result is an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _errors.size(); i++)
        {
            sb.append(_errors.get(i));
            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * Wraps the callable in a FutureTask, posts it with runOnUiThread and blocks on get until it
     * has run. When the caller is already on the UI thread, runOnUiThread executes the task
     * immediately, so nested calls such as the characteristic reads inside Initialize finish
     * synchronously instead of waiting on themselves. Returns null when there is no Activity, when
     * the callable throws, or when the wait is interrupted, so callers that unbox the result must
     * handle null.
     */
    private static <T> T RunOnGUI(final Callable<T> callback)
    {
        T result = null;
        if (_activity == null)
        {
            ShowText("The activity is null!!!");
            return result;
        }

        try
        {
            FutureTask<T> futureTask = new FutureTask<>(callback);
            _activity.runOnUiThread(futureTask);
            result = futureTask.get();
        }
        catch (ExecutionException e)
        {
            // ExecutionException wraps whatever the callable threw, including checked exceptions
            // such as CameraAccessException; the original exception is its cause.
            ShowError("RunOnGUI", e);
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static int GetThreadId()
    {
        // Thread ids are longs, so the cast keeps only the low 32 bits for the caller.
        return (int) Thread.currentThread().getId();
    }

    public static int GetGuiThreadId()
    {
        // Compared with GetThreadId, this tells whether a caller runs on the UI thread. Yields -1
        // when RunOnGUI returns null, for example before Initialize.
        return (int) ToLong(RunOnGUI(() -> Thread.currentThread().getId()));
    }

    public enum Mode
    {
        None,
        CameraOpen,
        Ready,
        Recording
    }

    public static boolean IsCameraOpen()
    {
        return _isCameraOpen;
    }

    public static boolean IsRecordingReady()
    {
        return _isRecordingReady;
    }

    public static boolean IsRecording()
    {
        return _isRecording;
    }

    public static String GetFileName() { return _fileName; }

    public static int GetWidth() { return _width; }

    public static int GetHeight() { return _height; }

    public static int GetFPS() { return _fps; }

    public static boolean GetEnableAudioRecording() { return _enableAudioRecording; }
    public static void SetEnableAudioRecording(boolean value) { _enableAudioRecording = value; }

    public static int GetAudioSamplingRate() { return _audioSamplingRate; }
    public static void SetAudioSamplingRate(int value) { _audioSamplingRate = value; }

    public static int GetAudioEncodingBitRate() { return _audioEncodingBitRate; }
    public static void SetAudioEncodingBitRate(int value) { _audioEncodingBitRate = value; }

    public static int GetVideoEncodingBitRate() { return _videoEncodingBitRate; }
    public static void SetVideoEncodingBitRate(int value) { _videoEncodingBitRate = value; }

    public static int GetVideoOutputFormat() { return _videoOutputFormat; }
    public static void SetVideoOutputFormat(int value) { _videoOutputFormat = value; }

    public static int GetVideoEncoder() { return _videoEncoder; }
    public static void SetVideoEncoder(int value) { _videoEncoder = value; }

    public static boolean GetAutoFocus() { return _autoFocus; }
    public static void SetAutoFocus(boolean value) { _autoFocus = value; }

    public static float GetFocalLength() { return _focalLength; }
    public static void SetFocalLength(float value) { _focalLength = value; }

    public static float GetFocalDistance() { return _focalDistance; }
    public static void SetFocalDistance(float value) { _focalDistance = value; }

    public static int GetAutoExposureCompensation() { return _autoExposureCompensation; }
    public static void SetAutoExposureCompensation(int value) { _autoExposureCompensation = value; }

    public static boolean GetAutoExposureLock() { return _autoExposureLock; }
    public static void SetAutoExposureLock(boolean value) { _autoExposureLock = value; }

    public static boolean GetAutoExposureEnabled() { return _autoExposureEnabled; }
    public static void SetAutoExposureEnabled(boolean value) { _autoExposureEnabled = value; }

    public static long GetSensorExposureTime() { return _sensorExposureTime; }
    public static void SetSensorExposureTime(long value) { _sensorExposureTime = value; }

    public static int GetSensorSensitivity() { return _sensorSensitivity; }
    public static void SetSensorSensitivity(int value) { _sensorSensitivity = value; }

    public static int GetMaxDuration() { return _maxDuration; }

    /**
     * Reads one key from the camera's characteristics on the UI thread and returns it unconverted.
     * A missing key gives null, and a CameraAccessException is logged through ShowError and also
     * gives null. Requires Initialize to have created _cameraManager.
     */
    private static <T> T GetCameraCharacteristic(final String cameraId, final CameraCharacteristics.Key<T> key)
    {
        return RunOnGUI(() -> {
            T value = null;
            try
            {
                value = _cameraManager.getCameraCharacteristics(cameraId).get(key);
            }
            catch (CameraAccessException e)
            {
                String keyText = key == null ? "Key is null" : key.getName();
                ShowError("GetCameraCharacteristic(" + cameraId + ", " + keyText + ")", e);
            }
            return value;
        });
    }
    /**
     * An absent or failed read becomes false here; the Int variant below turns it into -1.
     */
    private static boolean GetCameraCharacteristicBool(final String cameraId, final CameraCharacteristics.Key<Boolean> key)
    {
        return ToBool(GetCameraCharacteristic(cameraId, key));
    }
    private static int GetCameraCharacteristicInt(final String cameraId, final CameraCharacteristics.Key<Integer> key)
    {
        return ToInt(GetCameraCharacteristic(cameraId, key));
    }

    /**
     * The To* converters turn nullable Camera2 values into primitives for the caller. A null
     * Boolean becomes false, a null Byte or Float becomes 0, a null Integer or Long becomes -1,
     * and a null object or array becomes an empty array.
     */
    private static boolean ToBool(Boolean value) { return value != null && value; }
    private static byte ToByte(Byte value) { return value != null ? value : 0; }

    private static long ToLong(Long value) { return value != null ? value.longValue() : -1; }
    /**
     * Returns [lower, upper], or an empty array when the range is null.
     */
    private static long[] ToLong(Range<Long> range)
    {
        if (range == null)
            return new long[0];
        else
            return new long[] { ToLong(range.getLower()), ToLong(range.getUpper()) };
    }

    private static int ToInt(Integer value)
    {
        return value != null ? value.intValue() : -1;
    }

    /**
     * Flattens a rectangle as [left, top, right, bottom]; null gives an empty array.
     */
    private static int[] ToInt(Rect rect)
    {
        if (rect == null)
            return new int[0];
        else
            return new int[] { rect.left, rect.top, rect.right, rect.bottom };
    }

    /**
     * Packs n rectangles into 4n ints in rect order; for example, two rects give [l0, t0, r0, b0,
     * l1, t1, r1, b1].
     */
    private static int[] ToInt(Rect[] rects)
    {
        if (rects == null) return new int[0];
        int[] data = new int[4 * rects.length];
        for (int i = 0; i < rects.length; i++)
        {
            data[i * 4 + 0] = rects[i].left;
            data[i * 4 + 1] = rects[i].top;
            data[i * 4 + 2] = rects[i].right;
            data[i * 4 + 3] = rects[i].bottom;
        }
        return data;
    }

    private static int[] ToInt(Range<Integer> range)
    {
        if (range == null)
            return new int[0];
        else
            return new int[] { ToInt(range.getLower()), ToInt(range.getUpper()) };
    }

    private static int[] ToInt(Size size)
    {
        if (size == null)
            return new int[0];
        else
            return new int[] { ToInt(size.getWidth()), ToInt(size.getHeight()) };
    }

    /**
     * Converts element by element, so a null entry becomes -1 at its position.
     */
    private static int[] ToInt(Integer[] values)
    {
        int[] data = new int[values.length];
        for (int i = 0; i < values.length; i++)
            data[i] = ToInt(values[i]);
        return data;
    }

    /**
     * Packs n ranges as 2n ints [lower0, upper0, lower1, upper1, ...]; for example, ranges [15,30]
     * and [30,30] give [15, 30, 30, 30].
     */
    private static int[] ToInt(Range<Integer>[] ranges)
    {
        if (ranges == null) return new int[0];
        int[] data = new int[2 * ranges.length];
        for (int i = 0; i < ranges.length; i++)
        {
            data[i * 2 + 0] = ToInt(ranges[i].getLower());
            data[i * 2 + 1] = ToInt(ranges[i].getUpper());
        }
        return data;
    }

    /**
     * Uses the same pair layout for sizes, [width0, height0, width1, height1, ...], which is the
     * form GetResolutions returns.
     */
    private static int[] ToInt(Size[] sizes)
    {
        if (sizes == null) return new int[0];
        int[] data = new int[2 * sizes.length];
        for (int i = 0; i < sizes.length; i++)
        {
            data[i * 2 + 0] = ToInt(sizes[i].getWidth());
            data[i * 2 + 1] = ToInt(sizes[i].getHeight());
        }
        return data;
    }

    private static float ToFloat(Float value)
    {
        return value != null ? value.floatValue() : 0;
    }

    /**
     * Converts a float range to [lower, upper], with null bounds becoming 0.
     */
    private static float[] ToFloat(Range<Float> range)
    {
        if (range == null)
            return new float[0];
        else
            return new float[] { ToFloat(range.getLower()), ToFloat(range.getUpper()) };
    }

    /**
     * Returns a two-element [width, height]. SizeF bounds are primitive floats, so no per-value
     * default is needed.
     */
    private static float[] ToFloat(SizeF size)
    {
        if (size == null)
            return new float[0];
        else
            return new float[] { size.getWidth(), size.getHeight() };
    }

    private static float[] ToFloat(Float[] values)
    {
        float[] data = new float[values.length];
        for (int i = 0; i < values.length; i++)
            data[i] = ToFloat(values[i]);
        return data;
    }

    private static float[] ToFloat(Range<Float>[] ranges)
    {
        if (ranges == null) return new float[0];
        float[] data = new float[2 * ranges.length];
        for (int i = 0; i < ranges.length; i++)
        {
            data[i * 2 + 0] = ToFloat(ranges[i].getLower());
            data[i * 2 + 1] = ToFloat(ranges[i].getUpper());
        }
        return data;
    }

    /**
     * Array-typed characteristics such as this one are returned as Camera2 gives them, so the
     * caller receives null, not an empty array, when the key is absent or the read failed.
     */
    public static int[] GetColorCorrectionAvailableAberrationModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES);
    }
    public static int[] GetControlAeAvailableAntibandingModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES);
    }
    /**
     * Flattened to [lower0, upper0, lower1, upper1, ...]; an absent key yields an empty array.
     */
    public static int[] GetControlAeAvailableTargetFpsRanges(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES));
    }
    public static int[] GetControlAeCompensationRange(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE));
    }
    /**
     * The step is a Rational converted with floatValue; for example, a step of 1/3 returns about
     * 0.333.
     */
    public static float GetControlAeCompensationStep(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
    }
    public static boolean GetControlAeLockAvailable(String cameraId)
    {
        return GetCameraCharacteristicBool(cameraId, CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
    }
    public static int[] GetControlAfAvailableModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
    }
    public static int[] GetControlAvailableEffects(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
    }
    public static int[] GetControlAvailableModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AVAILABLE_MODES);
    }
    public static int[] GetControlAvailableSceneModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
    }
    public static int[] GetControlAvailableVideoStabilizationModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
    }
    public static int[] GetControlAwbAvailableModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
    }
    public static boolean GetControlAwbLockAvailable(String cameraId)
    {
        return GetCameraCharacteristicBool(cameraId, CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE);
    }
    /**
     * The three region getters return -1 when the key is absent, which keeps that case apart from
     * a supported count of 0.
     */
    public static int GetControlMaxRegionsAe(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
    }
    public static int GetControlMaxRegionsAf(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
    }
    public static int GetControlMaxRegionsAwb(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
    }
    public static int[] GetControlPostRawSensitivityBoostRange(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_POST_RAW_SENSITIVITY_BOOST_RANGE));
    }
    public static boolean GetDepthDepthIsExclusive(String cameraId)
    {
        return GetCameraCharacteristicBool(cameraId, CameraCharacteristics.DEPTH_DEPTH_IS_EXCLUSIVE);
    }
    public static int[] GetDistortionCorrectionAvailableModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES);
    }
    public static int[] GetEdgeAvailableEdgeModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
    }
    public static boolean GetFlashInfoAvailable(String cameraId)
    {
        return GetCameraCharacteristicBool(cameraId, CameraCharacteristics.FLASH_INFO_AVAILABLE);
    }
    public static int[] GetHotPixelAvailableHotPixelModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.HOT_PIXEL_AVAILABLE_HOT_PIXEL_MODES);
    }
    public static int GetInfoSupportedHardwareLevel(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
    }
    /**
     * Returned as the raw string, which is null when the key is absent.
     */
    public static String GetInfoVersion(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.INFO_VERSION);
    }
    public static int[] GetJpegAvailableThumbnailSizes(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES));
    }
    public static float[] GetLensDistortion(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_DISTORTION);
    }
    public static int GetLensFacing(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.LENS_FACING);
    }
    public static float[] GetLensInfoAvailableApertures(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
    }
    public static float[] GetLensInfoAvailableFilterDensities(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_INFO_AVAILABLE_FILTER_DENSITIES);
    }
    public static float[] GetLensInfoAvailableFocalLengths(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
    }
    public static int[] GetLensInfoAvailableOpticalStabilization(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
    }
    public static int GetLensInfoFocusDistanceCalibration(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);
    }
    public static float GetLensInfoHyperfocalDistance(String cameraId)
    {
        return ToFloat(GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE));
    }
    public static float GetLensInfoMinimumFocusDistance(String cameraId)
    {
        return ToFloat(GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE));
    }
    public static float[] GetLensIntrinsicCalibration(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_INTRINSIC_CALIBRATION);
    }
    public static int GetLensPoseReference(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.LENS_POSE_REFERENCE);
    }
    public static float[] GetLensPoseRotation(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_POSE_ROTATION);
    }
    public static float[] GetLensPoseTranslation(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.LENS_POSE_TRANSLATION);
    }
    public static int GetLogicalMultiCameraSensorSyncType(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.LOGICAL_MULTI_CAMERA_SENSOR_SYNC_TYPE);
    }
    public static int[] GetNoiseReductionAvailableNoiseReductionModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES);
    }
    public static int GetReprocessMaxCaptureStall(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.REPROCESS_MAX_CAPTURE_STALL);
    }
    public static int[] GetRequestAvailableCapabilities(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
    }
    public static int GetRequestMaxNumInputStreams(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.REQUEST_MAX_NUM_INPUT_STREAMS);
    }
    public static int GetRequestMaxNumOutputProc(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.REQUEST_MAX_NUM_OUTPUT_PROC);
    }
    public static int GetRequestMaxNumOutputProcStalling(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.REQUEST_MAX_NUM_OUTPUT_PROC_STALLING);
    }
    public static int GetRequestMaxNumOutputRaw(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.REQUEST_MAX_NUM_OUTPUT_RAW);
    }
    public static int GetRequestPartialResultCount(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.REQUEST_PARTIAL_RESULT_COUNT);
    }
    /**
     * Byte-valued characteristics default to 0 when absent, not -1.
     */
    public static byte GetRequestPipelineMaxDepth(String cameraId)
    {
        return ToByte(GetCameraCharacteristic(cameraId, CameraCharacteristics.REQUEST_PIPELINE_MAX_DEPTH));
    }
    public static float GetScalerAvailableMaxDigitalZoom(String cameraId)
    {
        return ToFloat(GetCameraCharacteristic(cameraId, CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM));
    }
    public static int GetScalerCroppingType(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.SCALER_CROPPING_TYPE);
    }
    /**
     * Exposed unconverted; GetNormalSpeedVideoResolutions and the fps helpers read the same key
     * directly.
     */
    public static StreamConfigurationMap GetScalerStreamConfigurationMap(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    }
    public static int[] GetSensorAvailableTestPatternModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_AVAILABLE_TEST_PATTERN_MODES);
    }
    public static BlackLevelPattern GetSensorBlackLevelPattern(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_BLACK_LEVEL_PATTERN);
    }
    public static ColorSpaceTransform GetSensorCalibrationTransform1(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_CALIBRATION_TRANSFORM1);
    }
    public static ColorSpaceTransform GetSensorCalibrationTransform2(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_CALIBRATION_TRANSFORM2);
    }
    public static ColorSpaceTransform GetSensorColorTransform1(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_COLOR_TRANSFORM1);
    }
    public static ColorSpaceTransform GetSensorColorTransform2(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_COLOR_TRANSFORM2);
    }
    public static ColorSpaceTransform GetSensorForwardMatrix1(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_FORWARD_MATRIX1);
    }
    public static ColorSpaceTransform GetSensorForwardMatrix2(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_FORWARD_MATRIX2);
    }
    /**
     * Returns the active array rectangle as [left, top, right, bottom], or an empty array when
     * absent.
     */
    public static int[] GetSensorInfoActiveArraySize(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }
    public static int GetSensorInfoColorFilterArrangement(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT));
    }
    /**
     * Returns [minimum, maximum] exposure time in nanoseconds, the same unit SetSensorExposureTime
     * uses; empty when absent.
     */
    public static long[] GetSensorInfoExposureTimeRange(String cameraId)
    {
        return ToLong(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE));
    }
    public static boolean GetSensorInfoLensShadingApplied(String cameraId)
    {
        return GetCameraCharacteristicBool(cameraId, CameraCharacteristics.SENSOR_INFO_LENS_SHADING_APPLIED);
    }
    public static long GetSensorInfoMaxFrameDuration(String cameraId)
    {
        return ToLong(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_MAX_FRAME_DURATION));
    }
    /**
     * Returns the physical sensor size as [width, height] from a SizeF; empty when absent.
     */
    public static float[] GetSensorInfoPhysicalSize(String cameraId)
    {
        return ToFloat(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE));
    }
    public static int[] GetSensorInfoPixelArraySize(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE));
    }
    public static int[] GetSensorInfoPreCorrectionActiveArraySize(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE));
    }
    public static int[] GetSensorInfoSensitivityRange(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE));
    }
    public static int GetSensorInfoTimestampSource(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE));
    }
    public static int GetSensorInfoWhiteLevel(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL));
    }
    public static int GetSensorMaxAnalogSensitivity(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY));
    }
    /**
     * Each optical-black rectangle contributes four ints, so the array length is four times the
     * region count.
     */
    public static int[] sensorOpticalBlackRegions(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_OPTICAL_BLACK_REGIONS));
    }
    public static int GetSensorOrientation(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_ORIENTATION));
    }
    public static int GetSensorReferenceIlluminant1(String cameraId)
    {
        return ToInt(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT1));
    }
    public static byte GetSensorReferenceIlluminant2(String cameraId)
    {
        return ToByte(GetCameraCharacteristic(cameraId, CameraCharacteristics.SENSOR_REFERENCE_ILLUMINANT2));
    }
    public static int[] GetShadingAvailableModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.SHADING_AVAILABLE_MODES);
    }
    public static int[] GetStatisticsInfoAvailableFaceDetectModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
    }
    /**
     * Passes the boolean array through unchanged; it is null when the key is absent.
     */
    public static boolean[] GetStatisticsInfoAvailableHotPixelMapModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.STATISTICS_INFO_AVAILABLE_HOT_PIXEL_MAP_MODES);
    }
    public static int[] GetStatisticsInfoAvailableLensShadingMapModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.STATISTICS_INFO_AVAILABLE_LENS_SHADING_MAP_MODES);
    }
    public static int[] GetStatisticsInfoAvailableOisDataModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.STATISTICS_INFO_AVAILABLE_OIS_DATA_MODES);
    }
    public static int GetStatisticsInfoMaxFaceCount(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
    }
    public static int GetSyncMaxLatency(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.SYNC_MAX_LATENCY);
    }
    public static int[] GetTonemapAvailableToneMapModes(String cameraId)
    {
        return GetCameraCharacteristic(cameraId, CameraCharacteristics.TONEMAP_AVAILABLE_TONE_MAP_MODES);
    }
    public static int GetTonemapMaxCurvePoints(String cameraId)
    {
        return GetCameraCharacteristicInt(cameraId, CameraCharacteristics.TONEMAP_MAX_CURVE_POINTS);
    }

    /**
     * Builds an absolute path in the app's external DCIM files directory as
     * "<filename>_yyyyMMdd_HHmmssSSS.mp4". The millisecond timestamp keeps successive recordings
     * with the same base name apart. Requires _activity.
     */
    private static String GenerateFileName(String filename)
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        File storageDir = _activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return new File(storageDir, filename + "_" + timeStamp + ".mp4").getAbsolutePath();
    }

    /**
     * Stores the Activity before calling RunOnGUI, because RunOnGUI refuses to run without it.
     * Creates the CameraManager and MediaRecorder on the UI thread and returns the camera id list,
     * or an empty array if listing fails. Must come before every other camera call, since those
     * calls dereference _cameraManager or _mediaRecorder.
     */
    public static String[] Initialize(final Activity act)
    {
        _activity = act;
        return RunOnGUI(() -> {
            _cameraManager = (CameraManager) _activity.getSystemService(Context.CAMERA_SERVICE);
            String[] cameras = new String[0];
            try
            {
                _mediaRecorder = new MediaRecorder();
                cameras = _cameraManager.getCameraIdList();
                // Runs nested on the UI thread and completes immediately. When camera "0" reports
                // focal lengths, the first becomes the default _focalLength; otherwise the field
                // keeps its initial value.
                float[] focalLengths = GetLensInfoAvailableFocalLengths("0");
                if (focalLengths != null && focalLengths.length > 0)
                {
                    _focalLength = focalLengths[0];
                }
            }
            catch (CameraAccessException e)
            {
                ShowError("Initialize().getCameraIdList", e);
            }
            return cameras;
        });
    }

    /**
     * Requests the device asynchronously and returns before it opens; the callbacks below then
     * update the shared state. With a null handler the callbacks arrive on the calling thread's
     * looper, which here is the UI thread. A CameraAccessException from openCamera is reported by
     * RunOnGUI and does not reach the caller.
     */
    private static void OpenCamera(final String cameraId) throws CameraAccessException
    {
        RunOnGUI(() -> {
            // noinspection MissingPermission
            _cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice current) {
                    // Continues a pending StartRecording. StartRecording sets _isRecordingReady
                    // before calling OpenCamera, so reaching this point with the flag set means a
                    // session must be built now.
                    _isCameraOpen = true;
                    ShowText("Camera is open");
                    _cameraDevice = current;
                    if (_isRecordingReady)
                    {
                        BeginRecording();
                    }
                }

                @Override
                public void onDisconnected(CameraDevice cameraDevice) {
                    // Disconnect and error both close the device and clear every recording flag,
                    // so a later StartRecording reopens the camera from scratch and the streaming
                    // thread's loop ends.
                    _isCameraOpen = false;
                    cameraDevice.close();
                    _cameraDevice = null;
                    _isRecording = false;
                    _isRecordingReady = false;
                    ShowText("Camera Disconnected");
                }

                @Override
                public void onError(CameraDevice cameraDevice, int error) {
                    _isCameraOpen = false;
                    cameraDevice.close();
                    _cameraDevice = null;
                    _isRecording = false;
                    _isRecordingReady = false;

                    String errorText = "";
                    // Translates the error code into its constant name for the toast; an unlisted
                    // code leaves the text empty. This path uses ShowText only, so it does not add
                    // to _errors.
                    switch (error)
                    {
                        case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                            errorText = "ERROR_CAMERA_DEVICE";
                            break;
                        case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                            errorText = "ERROR_CAMERA_DISABLED";
                            break;
                        case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                            errorText = "ERROR_CAMERA_IN_USE";
                            break;
                        case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                            errorText = "ERROR_CAMERA_SERVICE";
                            break;
                        case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                            errorText = "ERROR_MAX_CAMERAS_IN_USE";
                            break;
                    }

                    ShowText("Failed in OpenCamera. Error: " + errorText);
                }
            }, null);
            return null;
        });
    }

    /**
     * Starts a background thread that tails the recording file. While _isRecordingReady stays true
     * it reads whatever bytes are available, Base64-encodes each chunk and hands it to
     * callback.OnData as a string. If the file at _fileName cannot be opened when the thread
     * starts, the exception is reported and nothing is streamed.
     */
    private static void StartStreamingCallback(final StreamingCallback callback)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(_fileName)))
                {
                    // Sizes each read to about one frame of encoded data. With the default
                    // 52,428,800 bit/s at 30 fps, 52428800 / 30 / 8 is about 218,453.3, which
                    // rounds up to 218,454 bytes.
                    int byteCount = (int)Math.ceil((float) _videoEncodingBitRate / _fps / 8f);
                    byte[] bytes = new byte[byteCount];
                    int bytesRead;
                    // The outer loop keeps polling after the reader catches up with the writer, so
                    // bytes appended later are still picked up. It ends only when StopRecording or
                    // a failure clears the flag.
                    while (_isRecordingReady)
                    {
                        while (stream.available() > 0)
                        {
                            bytesRead = stream.read(bytes, 0, byteCount);
                            if (bytesRead > 0)
                            {
                                // Only the bytesRead prefix is encoded, so a short read does not
                                // resend leftover bytes from the previous chunk.
                                byte[] data = Base64.getEncoder().encode(Arrays.copyOf(bytes, bytesRead));
                                callback.OnData(new String(data));
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    ShowError("Failed in StartStreamingCallback()", ex);
                }
            }
        }).start();
    }

    /**
     * Configures the shared recorder from the current fields and prepares it. MediaRecorder needs
     * this order: sources before the output format, then output file and encoder settings, then
     * prepare. That is why the audio encoder is set after setOutputFormat in a second audio block.
     * Any failure clears both recording flags and is logged rather than thrown to BeginRecording.
     */
    private static void SetupMediaRecorder()
    {
        try
        {
            // reset returns the recorder to its initial state, so a recorder left configured by an
            // earlier attempt can be configured again.
            _mediaRecorder.reset();
            _mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

            // Audio source, sampling rate and bit rate are set only when audio is enabled; the
            // matching encoder is added by the second check below.
            if (_enableAudioRecording)
            {
                _mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                _mediaRecorder.setAudioSamplingRate(_audioSamplingRate);
                _mediaRecorder.setAudioEncodingBitRate(_audioEncodingBitRate);
            }

            _mediaRecorder.setOutputFormat(_videoOutputFormat);
            _mediaRecorder.setOutputFile(_fileName);
            _mediaRecorder.setVideoEncodingBitRate(_videoEncodingBitRate);
            _mediaRecorder.setVideoFrameRate(_fps);
            _mediaRecorder.setMaxDuration(_maxDuration);
            _mediaRecorder.setVideoSize(_width, _height);
            _mediaRecorder.setVideoEncoder(_videoEncoder);

            if (_enableAudioRecording)
            {
                _mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }

            // When the recording reaches _maxDuration, the recorder reports it here, and
            // StopRecording stops the recording and closes the camera.
            _mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
                    {
                        StopRecording();
                    }
                }
            });

            // The hint is taken from the display rotation at prepare time, so rotating the device
            // afterwards does not change the recorded orientation.
            int rotation = _activity.getWindowManager().getDefaultDisplay().getRotation();
            int orientation = ORIENTATIONS.get(rotation);
            _mediaRecorder.setOrientationHint(orientation);
            try
            {
                // prepare failures are caught separately so that the error names prepare rather
                // than the whole setup.
                _mediaRecorder.prepare();
            }
            catch (IOException ex)
            {
                _isRecording = false;
                _isRecordingReady = false;
                ShowError("_mediaRecorder.prepare", ex);
            }
        }
        catch (Exception ex)
        {
            _isRecording = false;
            _isRecordingReady = false;
            ShowError("SetupMediaRecorder", ex);
        }
    }

    /**
     * Runs on the UI thread and needs an open _cameraDevice. It prepares the recorder, creates a
     * record-template request aimed at the recorder's input surface and asks the device for a
     * session. The request's settings are applied, and the repeating capture started, only in
     * onConfigured, which runs later on a dedicated background handler thread. StartMediaRecorder
     * depends on the recorder prepared here.
     */
    private static void BeginRecording()
    {
        RunOnGUI(() -> {
            if (_cameraDevice == null)
            {
                ShowText("Trying to begin recording while camera is not open.");
                return null;
            }
            try
            {
                // The recorder must be prepared before getSurface is called below, because that
                // surface is only valid after prepare.
                SetupMediaRecorder();
                final CaptureRequest.Builder recordBuilder = _cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                // Session callbacks are delivered on this max-priority thread's looper rather than
                // on the UI thread; a new thread is started on each call.
                HandlerThread thread = new HandlerThread("CameraBackground");
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
                final Handler backgroundHandler = new Handler(thread.getLooper());

                List<Surface> surfaces = new ArrayList<>();
                Surface recordSurface = _mediaRecorder.getSurface();
                surfaces.add(recordSurface);
                recordBuilder.addTarget(recordSurface);

                CameraCaptureSession.StateCallback stateCallback = new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session)
                    {
                        _cameraCaptureSession = session;
                        try
                        {
                            String cameraId = _cameraDevice.getId();
                            // onConfigured runs on the background thread, so this lookup goes
                            // through GetCameraCharacteristic's RunOnGUI and blocks until the UI
                            // thread serves it.
                            Range<Integer> range = GetRangeFor(cameraId, _width, _height, _fps);
                            recordBuilder.set(CaptureRequest.CONTROL_AF_MODE, _autoFocus ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_OFF);
                            recordBuilder.set(CaptureRequest.LENS_FOCAL_LENGTH, _focalLength);
                            recordBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
                            recordBuilder.set(CaptureRequest.CONTROL_AE_LOCK, _autoExposureLock);
                            recordBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, _autoExposureCompensation);
                            recordBuilder.set(CaptureRequest.CONTROL_AE_MODE, _autoExposureEnabled ? CaptureRequest.CONTROL_AE_MODE_ON : CaptureRequest.CONTROL_AE_MODE_OFF);
                            recordBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, _focalDistance);
                            // Manual exposure time and ISO only take effect with AE off, so they
                            // are added only in that case.
                            if (!_autoExposureEnabled)
                            {
                                recordBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, _sensorExposureTime);
                                recordBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, _sensorSensitivity);
                            }

                            // A constrained high-speed session accepts only burst lists built by
                            // createHighSpeedRequestList, so the request is expanded and sent with
                            // setRepeatingBurst. A regular session takes the single request
                            // directly.
                            if (_cameraCaptureSession instanceof CameraConstrainedHighSpeedCaptureSession)
                            {
                                CameraConstrainedHighSpeedCaptureSession cameraSession = (CameraConstrainedHighSpeedCaptureSession) _cameraCaptureSession;
                                List<CaptureRequest> requests = cameraSession.createHighSpeedRequestList(recordBuilder.build());
                                cameraSession.setRepeatingBurst(requests, null, backgroundHandler);
                            }
                            else
                            {
                                _cameraCaptureSession.setRepeatingRequest(recordBuilder.build(), null, backgroundHandler);
                            }

                            ShowText("Recording started...");
                        }
                        catch (Exception ex)
                        {
                            _isRecording = false;
                            _isRecordingReady = false;
                            ShowError("BeginRecording.onConfigured", ex);
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        // Clearing the flags lets a new StartRecording proceed. The failure goes
                        // into _errors directly because ShowError expects an exception.
                        _isRecording = false;
                        _isRecordingReady = false;
                        _errors.add("Recording failed");
                        ShowText("BeginRecording.onConfigureFailed failed");
                    }
                };

                // The session type must match the choice made in StartRecording; IsHighSpeed is
                // true only when both the size and the requested rate appear in the high-speed
                // tables.
                if (_isHighSpeed)
                {
                    // noinspection MissingPermission
                    _cameraDevice.createConstrainedHighSpeedCaptureSession(surfaces, stateCallback, backgroundHandler);
                }
                else
                {
                    // noinspection MissingPermission
                    _cameraDevice.createCaptureSession(surfaces, stateCallback, backgroundHandler);
                }
                ShowText("Session started");
            }
            catch (Exception ex)
            {
                _isRecording = false;
                _isRecordingReady = false;
                ShowError("BeginRecording", ex);
            }

            return null;
        });
    }

    /**
     * Starts the prepared recorder dspTime seconds after this call and can also start streaming
     * the file. The calling thread sleeps until about 40 ms before the target, then the UI thread
     * spins on System.nanoTime for the rest, so the start lands close to the requested instant.
     * For example, dspTime 0.5 gives a target of 500,000,000 ns, a sleep of 460 ms, then about 40
     * ms of spinning. A zero or negative dspTime skips the sleep and starts at once.
     */
    public static void StartMediaRecorder(final double dspTime, final StreamingCallback streamCallback)
    {
        final long recordingStartTime = (long) Math.floor(dspTime * 1000000000.0);
        final long startTime = System.nanoTime();
        double sleepTimeNano = recordingStartTime - 40000000.0;
        if (sleepTimeNano > 0)
        {
            try
            {
                Thread.sleep((long) Math.floor(sleepTimeNano / 1000000f));
            }
            catch (InterruptedException ex)
            {
                ShowError("Failed in StartMediaRecorderSleep()", ex);
            }
        }

        if (streamCallback != null)
        {
            // The streaming thread starts before the recorder and reads only while
            // _isRecordingReady, which StartRecording has already set.
            StartStreamingCallback(streamCallback);
        }

        RunOnGUI(() -> {
            try
            {
                // The empty loop holds the UI thread until the target time; the 40 ms margin left
                // by the sleep limits how long it normally spins.
                while(System.nanoTime() - startTime < recordingStartTime)
                {
                }
                _mediaRecorder.start();
                _isRecording = true;
            }
            catch (Exception ex)
            {
                _isRecording = false;
                _isRecordingReady = false;
                ShowError("StartMediaRecorder", ex);
            }
            return null;
        });
    }

    /**
     * Runs on the UI thread and returns the generated file path, or null when a recording is
     * already pending or active. It fixes the high-speed choice and the size, rate and duration
     * for this recording. It then either opens the camera, letting onOpened continue into
     * BeginRecording, or calls BeginRecording directly when the device is still open. Session
     * setup finishes asynchronously, so a returned path does not mean the recorder is ready.
     */
    public static String StartRecording(final String cameraId, final String filename, final int width, final int height, final int fps, final int maxDuration)
    {
        return RunOnGUI(() -> {
            if (_isRecordingReady) return null;
            try
            {
                _isHighSpeed = IsHighSpeed(cameraId, width, height, fps);
                // Set before OpenCamera so that the onOpened callback sees a pending request and
                // continues; any exception below clears it again.
                _isRecordingReady = true;
                _fileName = GenerateFileName(filename);
                _width = width;
                _height = height;
                _fps = fps;
                _maxDuration = maxDuration;
                if (_cameraDevice == null)
                {
                    OpenCamera(cameraId);
                }
                else
                {
                    BeginRecording();
                }
            }
            catch (Exception ex)
            {
                _isRecording = false;
                _isRecordingReady = false;
                ShowError("StartRecording", ex);
            }
            return _fileName;
        });
    }

    /**
     * Runs on the UI thread and is also invoked by the max-duration listener. It clears the flags
     * first so the streaming thread's loop ends, then stops and releases the recorder and replaces
     * it with a fresh one. It then stops the repeating request and closes the device, so the next
     * StartRecording must reopen the camera.
     */
    public static void StopRecording()
    {
        RunOnGUI(() -> {
            if (!_isRecordingReady)
            {
                ShowText("Cannot stop recording. Recording is not in progress.");
                return null;
            }

            try
            {
                _isRecording = false;
                _isRecordingReady = false;
                if (_mediaRecorder != null)
                {
                    // stop throws when no data was recorded; the camera is still closed below.
                    try
                    {
                        _mediaRecorder.stop();
                    }
                    catch (RuntimeException ex)
                    {
                        ShowError("_mediaRecorder.stop", ex);
                    }
                    _mediaRecorder.reset();
                    _mediaRecorder.release();
                    // A released MediaRecorder cannot be reused, so a fresh instance is created
                    // for the next SetupMediaRecorder.
                    _mediaRecorder = new MediaRecorder();
                }

                if(_cameraCaptureSession != null)
                {
                    try
                    {
                        _cameraCaptureSession.stopRepeating();
                    }
                    catch(CameraAccessException ex)
                    {
                        ShowError("StopRepeating", ex);
                    }
                }

                if (_cameraDevice != null)
                {
                    _cameraDevice.close();
                    _cameraDevice = null;
                }

                ShowText("recording stopped");
            }
            catch (Exception ex)
            {
                ShowError("StopRecording", ex);
            }
            return null;
        });
    }

    /**
     * Unions two arrays, either of which may be null, through a HashSet, removing duplicates by
     * equals. The resulting list's order is unspecified, and two nulls give an empty list.
     */
    private static <T> ArrayList<T> Merge(T[] first, T[] second)
    {
        Set<T> mergedSet = new HashSet<>();

        if (first != null)
            mergedSet.addAll(Arrays.asList(first));

        if (second != null)
            mergedSet.addAll(Arrays.asList(second));

        return new ArrayList<>(mergedSet);
    }

    /**
     * Returns the sizes the camera can deliver to a MediaRecorder surface at normal speed, or an
     * empty array when the configuration map is missing.
     */
    public static Size[] GetNormalSpeedVideoResolutions(String cameraId)
    {
        StreamConfigurationMap map = GetCameraCharacteristic(cameraId, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null)
        {
            ShowError("GetNormalSpeedVideoResolutions(" + cameraId + ")", null);
            return new Size[0];
        }
        return map.getOutputSizes(MediaRecorder.class);
    }

    /**
     * Returns the sizes usable in constrained high-speed sessions; IsHighSpeedResolution checks
     * membership against this list.
     */
    public static Size[] GetHighSpeedVideoResolutions(String cameraId)
    {
        StreamConfigurationMap map = GetCameraCharacteristic(cameraId, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null)
        {
            ShowError("GetNormalSpeedVideoResolutions(" + cameraId + ")", null);
            return new Size[0];
        }
        return map.getHighSpeedVideoSizes();
    }

    /**
     * Returns every normal and high-speed recording size once, flattened as [width0, height0, ...]
     * in unspecified order. Runs on the UI thread, where the nested reads run immediately.
     */
    public static int[] GetResolutions(final String cameraId)
    {
        return RunOnGUI(() -> {
            ArrayList<Size> sizes = Merge(GetNormalSpeedVideoResolutions(cameraId), GetHighSpeedVideoResolutions(cameraId));
            Size[] sizeArray = new Size[sizes.size()];
            sizes.toArray(sizeArray);
            return ToInt(sizeArray);
        });
    }

    /**
     * Returns the auto-exposure target fps ranges plus a fixed range at the fastest rate a
     * MediaRecorder output of the given size supports. That rate is 1e9 divided by the minimum
     * frame duration; for example, 33,333,333 ns rounds to 30, giving [30, 30]. When either the
     * map or the AE ranges are missing, the AE ranges are returned unchanged and may be null.
     */
    private static Range<Integer>[] GetNormalSpeedFpsRanges(String cameraId, int width, int height)
    {
        StreamConfigurationMap map = GetCameraCharacteristic(cameraId, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Range<Integer>[] ae_fps_ranges = GetCameraCharacteristic(cameraId, CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (map != null && ae_fps_ranges != null)
        {
            int maxNormalSpeedFps = (int) Math.round(1000000000.0 / map.getOutputMinFrameDuration(MediaRecorder.class, new Size(width, height)));
            List<Range<Integer>> fpsList = new ArrayList<>(Arrays.asList(ae_fps_ranges));
            fpsList.add(new Range<Integer>(maxNormalSpeedFps, maxNormalSpeedFps));
            // The list is one longer than the array passed in, so toArray allocates a new array of
            // the right size and element type.
            ae_fps_ranges = fpsList.toArray(ae_fps_ranges);
        }
        return ae_fps_ranges;
    }

    /**
     * Looks for an exact width and height match in the high-speed size list; any exception during
     * the lookup counts as not high-speed.
     */
    private static boolean IsHighSpeedResolution(String cameraId, int width, int height)
    {
        try
        {
            Size[] sizes = GetHighSpeedVideoResolutions(cameraId);
            for (Size s : sizes)
            {
                if (s.getWidth() == width) {
                    if (s.getHeight() == height) {
                        return true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    /**
     * True only when the size is a high-speed size and one of its high-speed fps ranges contains
     * fps. For example, a size listed with [120, 120] and [240, 240] matches fps 240 but not 60.
     */
    public static boolean IsHighSpeed(String cameraId, int width, int height, int fps)
    {
        if (!IsHighSpeedResolution(cameraId, width, height)) return false;
        Range<Integer>[] fpsRanges = GetHighSpeedFpsRanges(cameraId, width, height);
        for (Range<Integer> r: fpsRanges)
        {
            if (r.contains(fps))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a size outside the high-speed list or when the map is missing; otherwise
     * returns the high-speed ranges for exactly that size.
     */
    private static Range<Integer>[] GetHighSpeedFpsRanges(String cameraId, int width, int height)
    {
        if (!IsHighSpeedResolution(cameraId, width, height)) return null;

        Range<Integer>[] high_speed_fps = null;
        StreamConfigurationMap map = GetCameraCharacteristic(cameraId, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null)
        {
            high_speed_fps = map.getHighSpeedVideoFpsRangesFor(new Size(width, height));
        }
        return high_speed_fps;
    }

    /**
     * Combines both sets without duplicates; Merge accepts either side being null.
     */
    private static ArrayList<Range<Integer>> GetAllSpeedFpsRanges(String cameraId, int width, int height)
    {
        return Merge(GetNormalSpeedFpsRanges(cameraId, width, height), GetHighSpeedFpsRanges(cameraId, width, height));
    }

    /**
     * Picks the range for CONTROL_AE_TARGET_FPS_RANGE. Starting from [0, targetFps * 100], it
     * replaces the result with any candidate that contains targetFps and lies inside the current
     * result, so it narrows toward the tightest nested range. For target 30 with [7,30], [15,30]
     * and [30,30], the result is [30,30] in any order. When candidates overlap without nesting,
     * such as [24,30] and [30,60], the first visited wins, and Merge's order is unspecified. With
     * no match, the starting range is returned.
     */
    private static Range<Integer> GetRangeFor(String cameraId, int width, int height, int targetFps)
    {
        ArrayList<Range<Integer>> ranges = GetAllSpeedFpsRanges(cameraId, width, height);
        Range<Integer> result = new Range<>(0, targetFps * 100);
        for (Range<Integer> r: ranges)
        {
            if (r.contains(targetFps))
            {
                if (result.contains(r))
                {
                    result = r;
                }
            }
        }

        return result;
    }

    /**
     * Lists every fps that is an endpoint of some normal or high-speed range for the size, without
     * duplicates and sorted ascending. For example, ranges [15,30], [30,30] and [120,120] give
     * [15, 30, 120].
     */
    public static int[] GetFps(final String cameraId, final int width, final int height)
    {
        return RunOnGUI(() -> {
            ArrayList<Range<Integer>> ranges = GetAllSpeedFpsRanges(cameraId, width, height);
            Set<Integer> set = new HashSet<Integer>();
            for (Range<Integer> r: ranges)
            {
                set.add(r.getLower());
                set.add(r.getUpper());
            }
            Integer[] integers = new Integer[set.size()];
            set.toArray(integers);
            int[] fpsArray = ToInt(integers);
            Arrays.sort(fpsArray);
            return fpsArray;
        });
    }
}
