package com.htc.vr.unity.pidemo;

public final class R {
    private R() {};
}
