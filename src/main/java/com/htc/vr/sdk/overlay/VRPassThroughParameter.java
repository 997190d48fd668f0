/*
 * Holds the action codes and JSON keys used for passthrough requests, and turns a JSON config
 * string into public fields for passthrough enablement and its fade-in effect. The constructor
 * parses the string once. If no JSON object comes back, or a read throws, the fields keep their
 * initializer defaults. mIsDefault turns false only after every read has finished, and toString
 * puts all fields into one log line.
 */
package com.htc.vr.sdk.overlay;

import android.util.Log;

import com.htc.vr.sdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * add for passthrough feature.
 *
 */
public class VRPassThroughParameter {
    private static final String TAG = "VRPassThroughParameter";

    public static final String RESULT = "result";
    public static final String DATA   = "data";

    public static final int    PASSTHROUGH_ACTION_HIDE       = 0;
    public static final int    PASSTHROUGH_ACTION_SHOW       = 1;
    public static final int    PASSTHROUGH_ACTION_START      = 2;
    public static final int    PASSTHROUGH_ACTION_STOP       = 3;
    private final int          PASSTHROUGH_ACTION_SHOW_UNDERLAY = 4;
    public static final int    PASSTHROUGH_ACTION_FORCESTOP     = 5;
    public static final int    PASSTHROUGH_ACTION_SET_QUALITY   = 6;
    public static final int    PASSTHROUGH_ACTION_SET_FOCUS     = 7;
    public static final int    PASSTHROUGH_ACTION_SET_SCALE     = 8;
    public static final int    PASSTHROUGH_ACTION_SET_FSE       = 9;
    public static final int    PASSTHROUGH_ACTION_SET_SPECTATOR_PARAMS = 10;
    public static final int    PASSTHROUGH_ACTION_SET_SPECTATOR_POSE  = 11;
    public static final int    PASSTHROUGH_ACTION_SET_SPECTATOR_POSE_TS = 12;

    public static final String PASSTHROUGH_PARAMETER_KEY_ACTION  = "action";
    public static final String PASSTHROUGH_PARAMETER_KEY_ISOPENXR      = "isOpenXr";
    public static final String PASSTHROUGH_PARAMETER_KEY_ISSYNC        = "isSync";
    public static final String PASSTHROUGH_PARAMETER_KEY_QUALITY       = "quality";
    public static final String PASSTHROUGH_PARAMETER_KEY_SCALE         = "scale";
    public static final String PASSTHROUGH_PARAMETER_KEY_FSE           = "fse";
    public static final String PASSTHROUGH_PARAMETER_KEY_FOCUS         = "focus";

    /**
     * Stays true while the fields hold initializer defaults; it is cleared only after a config
     * object was fully read.
     */
    private boolean mIsDefault = true;
    public boolean mEnable = false;
    public boolean mFadeInEnable = false;
    public int mBeginPosition = 0;
    public int mEndPosition = 0;
    public float mBeginAlpha = 0;
    public float mEndAlpha = 0;
    public boolean mSupportImageSettings = false;

    /**
     * Constructor
     * @param extras extras
     */
    public VRPassThroughParameter(String extras) {
        // The defaults passed to JsonUtil here differ from the field initializers: a parsed "{}"
        // gives mEnable and mFadeInEnable true, while an unparsed string leaves both false.
        JSONObject config;
        try {
            config = JsonUtil.getJSONObjectFromString(extras);
            if (null != config) {
                mEnable = JsonUtil.getJsonBoolean(config,"enable", true);
                mFadeInEnable = JsonUtil.getJsonBoolean(config,"enable_fadein_effect", true);
                // optJSONObject returns null when "fadein" is missing or is not an object. The
                // fade-in fields then keep their initializer values, so mEndAlpha stays 0 rather
                // than the 1.0 used when the block exists but lacks that key.
                JSONObject fadeInconfig = config.optJSONObject("fadein");
                if (null != fadeInconfig) {
                    mBeginPosition = JsonUtil.getJsonInt(fadeInconfig, "beginPosition", 30);
                    mEndPosition = JsonUtil.getJsonInt(fadeInconfig, "endPosition", 40);
                    mBeginAlpha = JsonUtil.getJsonFloat(fadeInconfig, "beginAlpha", 0.0f);
                    mEndAlpha = JsonUtil.getJsonFloat(fadeInconfig, "endAlpha", 1.0f);
                }
                mSupportImageSettings = JsonUtil.getJsonBoolean(config,"support_image_settings", false);
                // Set after all reads, so a throw partway through leaves mIsDefault true even
                // though earlier fields may already hold parsed values.
                mIsDefault = false;
                Log.i(TAG, "VRPassThroughParameter()"
                        + " parameter = " + VRPassThroughParameter.this.toString() );

            }
        } catch (Exception e) {
            // Errors are only logged, so callers get an object that may be partly filled and
            // cannot tell this case apart from a null config except through toString.
            Log.e(TAG, "VRPassThroughParameter() e =" +e);
        }
    }

    /**
     * Lists every field, including the private mIsDefault, which has no other reader in the shown
     * code.
     */
    public String toString() {
        return "{ mIsDefault = " + mIsDefault
                + " mEnable = " + mEnable
                + " mFadeInEnable = " + mFadeInEnable
                + " mBeginPosition = " + mBeginPosition
                + " mEndPosition = " + mEndPosition
                + " mBeginAlpha = " + mBeginAlpha
                + " mEndAlpha = " + mEndAlpha
                + " mSupportImageSettings = " + mSupportImageSettings
                + "}";
    }
}
