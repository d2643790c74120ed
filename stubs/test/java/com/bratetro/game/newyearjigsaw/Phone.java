/*
 * Stand-in for the phone under Robolectric, the game's host here: it plays the GL thread's part,
 * which Robolectric lacks (the surface is made, then frame after frame is drawn through a GL10 that
 * draws nothing), and hands the main thread what the frames post to it. Run on its own
 * (mvn test -Dtest=Phone) it starts the game and prints each screen that the frames reach.
 */
package com.bratetro.game.newyearjigsaw;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> method.getReturnType() == void.class
					? null : Array.get(Array.newInstance(method.getReturnType(), 1), 0));

	/** Starts Start as the launcher does and makes its surface. */
	static Start start() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		start.mGR.onSurfaceCreated(GL, null);
		start.mGR.onSurfaceChanged(GL, (int) M.ScreenWidth, (int) M.ScreenHieght);
		return start;
	}

	/** Draws the given number of frames, then runs what they posted to the main thread. */
	static void frames(Start start, int count) {
		for (int i = 0; i < count; i++)
			start.mGR.onDrawFrame(GL);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		Start start = start();
		for (int frame = 1, screen = -1; frame <= Integer.getInteger("frames", 60); frame++) {
			frames(start, 1);
			if (M.GameScreen != screen)
				System.out.println("frame " + frame + ": screen " + (screen = M.GameScreen));
		}
	}
}
