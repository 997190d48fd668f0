package com.htc.vr.client.bootstrap;

public final class R {
    private R() {}

    public static final class anim {
        public static final int fade_in = 2130771968;
        public static final int fade_out = 2130771969;

        private anim() {}
    }

    public static final class string {
        public static final int wvr_vr_mode_component = 2130968605;

        private string() {}
    }

    public static final class style {
        public static final int Animation_Activity_fade_in_out = 2131034112;
        public static final int Theme_WaveVR_Black = 2131034114;

        private style() {}
    }
}
