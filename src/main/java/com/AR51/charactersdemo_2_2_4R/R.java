package com.AR51.charactersdemo_2_2_4R;

public final class R {
    private R() {}

    public static final class anim {
        public static final int fade_in = 2130771968;
        public static final int fade_out = 2130771969;

        private anim() {}
    }

    public static final class id {
        private id() {}

        
        public static final int unitySurfaceView = 2130837504;
    }

    public static final class mipmap {
        public static final int app_icon = 2130903040;
        public static final int app_icon_round = 2130903041;

        private mipmap() {}
    }

    public static final class string {
        public static final int AppKey = 2130968576;
        public static final int BumperKey = 2130968577;
        public static final int ButtonA = 2130968578;
        public static final int ButtonB = 2130968579;
        public static final int ButtonX = 2130968580;
        public static final int ButtonY = 2130968581;
        public static final int DigitalTriggerKey = 2130968582;
        public static final int Grip = 2130968583;
        public static final int HomeKey = 2130968584;
        public static final int Thumbstick = 2130968585;
        public static final int TouchPad = 2130968586;
        public static final int TriggerKey = 2130968587;
        public static final int VolumeKey = 2130968588;
        public static final int allow = 2130968589;
        public static final int app_name = 2130968590;
        public static final int demo = 2130968591;
        public static final int exit = 2130968592;
        public static final int game_view_content_description = 2130968593;
        public static final int main_menu = 2130968594;
        public static final int mytest = 2130968595;
        public static final int notify_content = 2130968596;
        public static final int notify_key = 2130968597;
        public static final int notify_title = 2130968598;
        public static final int perm_req = 2130968599;
        public static final int reject = 2130968600;
        public static final int reload_scene = 2130968601;
        public static final int sixdof_ground = 2130968602;
        public static final int sixdof_head = 2130968603;
        public static final int test = 2130968604;
        public static final int wvr_vr_mode_component = 2130968605;

        private string() {}
    }

    public static final class style {
        public static final int Animation_Activity_fade_in_out = 2131034112;
        public static final int BaseUnityTheme = 2131034113;
        public static final int Theme_WaveVR_Black = 2131034114;
        public static final int UnityThemeSelector = 2131034115;
        public static final int UnityThemeSelector_Translucent = 2131034116;

        private style() {}
    }

    public static final class xml {
        public static final int network_sec_config = 2131099648;

        private xml() {}
    }
}
