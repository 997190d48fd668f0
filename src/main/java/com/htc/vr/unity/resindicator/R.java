package com.htc.vr.unity.resindicator;

public final class R {
    private R() {}

    public static final class string {
        public static final int AppKey = 0x7f040000;
        public static final int BumperKey = 0x7f040001;
        public static final int ButtonA = 0x7f040002;
        public static final int ButtonB = 0x7f040003;
        public static final int ButtonX = 0x7f040004;
        public static final int ButtonY = 0x7f040005;
        public static final int DigitalTriggerKey = 0x7f040006;
        public static final int Grip = 0x7f040007;
        public static final int HomeKey = 0x7f040008;
        public static final int Thumbstick = 0x7f040009;
        public static final int TouchPad = 0x7f04000a;
        public static final int TriggerKey = 0x7f04000b;
        public static final int VolumeKey = 0x7f04000c;

        private string() {}
    }
}
