package com.bratetro.game.newyearjigsaw;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something drawn through OpenGL ES 1.x on the GL thread.
 */
public abstract class Mesh {
	public abstract void draw(GL10 gl);
}
