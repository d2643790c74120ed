package com.bratetro.game.freedomfighterjigsaw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
