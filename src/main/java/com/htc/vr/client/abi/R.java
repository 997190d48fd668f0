package com.htc.vr.client.abi;

public final class R {
    private R() {}
}
