/*
 * Draws a bitmap as a textured rectangle through OpenGL ES 1.x. The constructor fixes two direct
 * float buffers for the corners and the texture coordinates. loadBitmap only stores the picture,
 * and the next draw, which has to run on the GL thread, makes and uploads the texture once.
 * drawPos and drawScal wrap draw in a pushed matrix, so a position or scale given for one draw
 * does not carry into the next. Each draw turns texturing off again afterwards but leaves blending
 * on.
 */
package com.bratetro.game.newyearjigsaw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

/**
 * A textured quad of width by height world units centred on its position; the screen spans -1..1
 * both ways. The bitmap is kept, and its texture is made on the GL thread at the next draw.
 */
public class SimplePlane extends Mesh {
	private final float mWidth, mHeight;
	private final FloatBuffer mVertices, mTexCoords;
	private Bitmap mBitmap;
	private int[] mTexture;

	public SimplePlane(float width, float height) {
		mWidth = width;
		mHeight = height;
		float w = width / 2, h = height / 2;
		// Corners in triangle-strip order are bottom-left, bottom-right, top-left and top-right; a
		// plane of width 0.5 runs from -0.25 to 0.25 in x.
		mVertices = buffer(new float[] { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 });
		// Texture t is 0 at the top corners because the bitmap's first row, which is uploaded
		// first, sits at t = 0, so the picture shows upright.
		mTexCoords = buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
	}

	private static FloatBuffer buffer(float[] values) {
		// GL reads vertex data outside the Java heap, so the buffer must be direct and in native
		// byte order; each float takes 4 bytes.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinding the buffer to 0 makes GL start reading at the first vertex.
		fb.put(values).position(0);
		return fb;
	}

	public void loadBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// A null texture name makes the next draw generate a texture and upload this bitmap.
		mTexture = null;
	}

	public float width() {
		return mWidth;
	}

	public float Height() {
		return mHeight;
	}

	@Override
	public void draw(GL10 gl) {
		// The upload waits for draw because GL calls are valid only on the thread whose context is
		// current.
		if (mTexture == null) {
			mTexture = new int[1];
			gl.glGenTextures(1, mTexture, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// A source factor of ONE suits premultiplied alpha, which is the form in which Android
		// bitmaps hold their pixels.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public void drawPos(GL10 gl, float x, float y) {
		drawScal(gl, 1, 1, x, y);
	}

	public void drawScal(GL10 gl, float sx, float sy, float x, float y) {
		gl.glPushMatrix();
		// The translate comes before the scale, so the quad is scaled about its own centre and
		// then moved to (x, y).
		gl.glTranslatef(x, y, 0);
		gl.glScalef(sx, sy, 1);
		draw(gl);
		gl.glPopMatrix();
	}
}
