package com.htc.vr.ime.server;

interface IIMESCallbackApi1 {
}
