package com.bratetro.game.newyearjigsaw;

/**
 * Game-wide state shared by the renderer, the screens and the activity: the screen shown and the
 * screen size in pixels.
 */
public class M {
	public static int GameScreen;
	public static float ScreenWidth, ScreenHieght;
}
