package com.htc.vr.sdk.overlay;

/**
 * Parameter Class For Action/Cmd management.
 *
 */
public class VROverlayParameter {


    /**
     * Key names for the fields of a JSON message; DATA, ID and RESULT must match the strings the
     * receiving side reads.
     */
    public static final String DATA = "data";
    public static final String ID   = "id";
    public static final String RESULT = "result";

    /**
     * Used to set flag for action parameters
     */
    public static final int ACTION_SET_FLAGS = 0;

    /**
     * Used to set crop uv for action parameters
     */
    public static final int ACTION_SET_CROPUV = 1;

    /**
     * Used to set hmd pose
     */
    public static final int ACTION_SET_HMD_POSE = 2;

    /**
     * Used to set passthrough status
     */
    public static final int ACTION_SET_PASSTHROUGH_STATUS = 3;

    /**
     * Used to set passthrough controller model show
     */
    public static final int ACTION_SET_SHOW_PASSTHROUGH_CONTROLLER = 4;

    /**
     * Used to set passthorugh ray pose begin shift.
     */
    public static final int ACTION_SET_PASSTHROUGH_RAY_BEGIN_SHIFT = 5;

    /**
     * Used to set gaze custom percentage.
     */
    public static final int ACTION_SET_GAZE_PERCENTAGE = 6;

    /**
     * Used to set client render info.
     */
    public static final int ACTION_SET_CLIENT_RENDER_INFO = 7;

    /**
     * Used to set passthrough surface size.
     */
    public static final int ACTION_SET_PASSTHROUGH_SURFACE_SIZE = 8;

    /**
     * Used to set OverlayLayer's parent to share pose.
     */
    public static final int ACTION_SET_PARENT = 9;

    /**
     * Used to enable head pose catch up mode
     */
    public static final int ACTION_SET_ENABLE_HEAD_CATCHUP = 10;

    /**
     * Used to set head pose catch up start radian.
     */
    public static final int ACTION_SET_HEAD_CATCHUP_START_RADIAN = 11;

    /**
     * Used to set head pose catch up stop radian.
     */
    public static final int ACTION_SET_HEAD_CATCHUP_STOP_RADIAN = 12;

    /**
     * Used to set head pose catch up start accelerate radian.
     */
    public static final int ACTION_SET_HEAD_CATCHUP_START_ACCELERATE_RADIAN = 13;

    /**
     * Used to set client should unlock render delay.
     */
    public static final int ACTION_SET_UNLOCK_RENDER_DELAY = 20;

    /**
     * Used to set render quality.
     */
    public static final int ACTION_SET_RENDER_QUALITY = 30;

    /**
     * Used to set system ray tracker policy.
     */
    public static final int ACTION_SET_TRACKER_POLICY = 40;

    /**
     * Used to set TeleportArrowRendering flag.
     */
    public static final int ACTION_SHOW_ARROW = 50;

    /**
     * Used to set dim color.
     */
    public static final int ACTION_SET_DIM_COLOR = 32;

    /**
     * Used to set client border color
     */
    public static final int ACTION_SET_CLIENT_BORDER_COLOR = 33;

    /***************************************************
     * PASSTHROUGHOVERLAY shown / hidden by system.
     **************************************************/
    public static final int ACTION_SET_PASSTHROUGHOVERLAY_SHOWNBYSYSTEM = 30200;

    /**
     * Shown and hidden are paired ids, 30200 and 30201; they fall outside every range checked by
     * isFromOC and isClientToOC.
     */
    public static final int ACTION_SET_PASSTHROUGHOVERLAY_HIDDENBYSYSTEM = 30201;


    /**************************************************************************
     * Field Id 1000 ~1999 reserved for [APP to VIVESYSTEM] call !
     *************************************************************************/

    public static final int ACTION_GET_CLIPPING_PLANE_BOUNDARY      = 1000;
    /**
     * Getters in 1000..1999 run from app to system; a new id here must stay below 2000 or isFromOC
     * starts to accept it.
     */
    public static final int ACTION_GET_FOCUSED_CONTROLLER           = 1001;


    /**************************************************************************
     * IPC from OverlayController 2001~3999.
     *************************************************************************/

    private static final int ACTION_FROM_OC_BEGIN = 2000;
    /**
     * Both bounds are exclusive, so 2000 and 4000 themselves are not from OC; the ids in use run
     * from 2001 to 3030.
     */
    private static final int ACTION_FROM_OC_END   = 4000;
    /**
     * Returns true only for 2001..3999, so isFromOC(2000) and isFromOC(4000) are false; the check
     * covers only the range, not whether the id is defined.
     */
    public static boolean isFromOC(int action) {
        return (action > ACTION_FROM_OC_BEGIN && action < ACTION_FROM_OC_END);
    }

    /**
     * Hide and show ids for the same layer differ by 2, for example headlock 3000 and 3002, and
     * they must stay inside 2001..3999.
     */
    public static final int ACTION_OC_SET_HIDE_HEADLOCKLAYER        = 3000;
    public static final int ACTION_OC_SET_HIDE_WORLDLOCKLAYER       = 3001;
    public static final int ACTION_OC_SET_SHOW_HEADLOCKLAYER        = 3002;
    public static final int ACTION_OC_SET_SHOW_WORLDLOCKLAYER       = 3003;

    /**
     * This id is spaced away from the 3000..3023 block and is still inside the OC range.
     */
    public static final int ACTION_OC_SET_RECOVERY_NOTIFY_ONVROVERLAYRESUME = 3030;


    /**
     * Get ids use 2001..2011 and set ids use 3000 and above; ids are not sorted by value in this
     * list, so check for duplicates before adding one.
     */
    public static final int ACTION_OC_GET_CLIENT_SURFACES_HEADLOCK_LEFT              = 2001;
    public static final int ACTION_OC_GET_CLIENT_SURFACES_HEADLOCK_RIGHT             = 2002;
    public static final int ACTION_OC_GET_CLIENT_SURFACES_WORLDLOCK_LEFT             = 2003;
    public static final int ACTION_OC_GET_CLIENT_SURFACES_WORLDLOCK_RIGHT            = 2004;
    public static final int ACTION_OC_GET_CLIENT_SURFACES_HEADLOCK_SPECTATOR         = 2005;
    public static final int ACTION_OC_GET_CLIENT_SURFACES_WORLDLOCK_SPECTATOR        = 2006;
    public static final int ACTION_OC_SET_CLIENT_SURFACES_HEADLOCKLAYER_SIZE         = 3012;
    public static final int ACTION_OC_SET_CLIENT_SURFACES_WORLDLOCKLAYER_SIZE        = 3013;
    /**
     * Has its own value, 3014, separate from ACTION_SET_CLIENT_RENDER_INFO, which is 7; the two
     * are not interchangeable.
     */
    public static final int ACTION_OC_SET_CLIENT_RENDER_INFO                         = 3014;


    public static final int ACTION_OC_RELEASE_CLIENT_SURFACES        = 3015;

    public static final int ACTION_OC_SET_CLIENT_FOCUS_CAPTURED_BY_SYSTEM = 3016;
    public static final int ACTION_OC_SET_CLIENT_OEM_CONFIG          = 3017;
    public static final int ACTION_OC_SET_CLIENT_ARENA_CONFIG        = 3018;
    public static final int ACTION_OC_SET_CLIENT_INTERACTION_INFO    = 3019;
    /**
     * This OC id, 3020, has a different value from ACTION_SET_TRACKER_POLICY, which is 40.
     */
    public static final int ACTION_OC_SET_TRACKER_POLICY             = 3020;
    public static final int ACTION_OC_GET_FOCUS_TRACKERID            = 3021;
    public static final int ACTION_OC_SET_FOCUS_TRACKERID            = 3022;
    public static final int ACTION_OC_SET_RENDER_QUALITY             = 3023;
    public static final int ACTION_OC_GET_INTERACTION_MODE           = 2010;
    public static final int ACTION_OC_GET_GAZETRIGGERTYPE_MODE       = 2011;

    /**************************************************************
     * ACTIONS For Client(Overlay App) to Overlay Controller
     **************************************************************/
    private static final int ACTION_CLIENT_TO_OC_BEGIN = 4000;
    /**
     * The begin value 4000 is also the exclusive end of the OC range, so no id can belong to both
     * ranges.
     */
    private static final int ACTION_CLIENT_TO_OC_END   = 6000;

    public static final int ACTION_CLIENT_TO_OC_ENABLE_SPECTATOR_RECORDING = 5000;

    /**
     * Returns true only for 4001..5999; 4000 and 6000 are excluded.
     */
    public static boolean isClientToOC(int action) {
        return (action > ACTION_CLIENT_TO_OC_BEGIN && action < ACTION_CLIENT_TO_OC_END);
    }


    /**
     * "Action" name
     */
    public static final String ACTION = "action";

}
