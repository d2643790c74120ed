/*
 * Drives a sliding-tile jigsaw on an OpenGL surface and builds every texture it needs from the
 * app's assets. The constructor loads all textures through init and then creates the scene root.
 * After that, onDrawFrame clears the buffers, draws root, switches two ad views on or off through
 * Handlers, and caps the frame rate. Textures come from add or addBitmap, which decode an image
 * and size a SimplePlane against a 320x480 reference. The board lives in arr, a permutation of
 * tile indices that reset scrambles with legal blank moves, and imgPart cuts the current picture
 * into matching tiles.
 */
package com.bratetro.game.newyearjigsaw;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	Context mContext;
	public boolean admobFlag;

	protected String UserName = null;
	protected String UserId = null;

	/**
	 * Counts frames drawn while adView exists. Up to 50 frames the banner is forced hidden, and
	 * after that it is forced visible.
	 */
	int resumeCounter;

	public GameRenderer(Context context) {
		mContext = context;
		// The context must be a Start instance, otherwise this cast throws ClassCastException.
		mStart = (Start) mContext;
		init();
		// root is final, so it must be assigned here. It is created only after init has loaded the
		// textures.
		root = new Group(this);
	}

	Random mRand = new Random();

	/**
	 * arr[position] holds the tile index shown at that board cell. 25 slots cover a 5x5 board, and
	 * only the first totalBricks*totalBricks are played.
	 */
	int[] arr = new int[25];
	int[] arr2 = new int[25];
	int totalBricks = 2;
	int mSel = 0;
	/**
	 * This start value is 4, but reset overwrites it with the blank tile's index,
	 * totalBricks*totalBricks-1.
	 */
	int checkNumber = totalBricks * totalBricks;
	int currImg = 0;
	int mScore, mScoreEasy, mScoreMedium, mScoreHard;

	/**
	 * Holds the end time of the previous frame and is used by the frame pacing in onDrawFrame.
	 */
	long startTime = System.currentTimeMillis();

	final Group root;
	Start mStart;
	SimplePlane mTex_Splash, mTex_facebook, mTex_twitter, mTex_save,
			mTex_setWall;

	SimplePlane[] mTex_sanny;
	SimplePlane[] mTex_Pic;
	SimplePlane[] mTex_Font;
	SimplePlane[] mTexLoading;

	SimplePlane[] mTexWallpaper;
	SimplePlane mTex_buttonde, mTex_buttonse, mTex_BigSanny;
	SimplePlane mTex_aboutus, mTex_puzzle, mTex_helpicon, mTex_puzzleicon,
			mTex_help, mTex_abouticon, mTex_Add, mTex_Skip, mTex_scoreicon,
			mTex_uibg;
	SimplePlane mTex_score, mTex_exit, mTex_exiticon, mTex_3x3icon,
			mTex_4x4icon, mTex_5x5icon;
	SimplePlane mTex_easy, mTex_medium, mTex_hard, mTex_back, mTex_backicon,
			mTex_scorebox, mTex_continue, mTex_palyicon;
	SimplePlane mTex_reset, mTex_reseticon, mTex_preview, mTex_previewicon,
			mTex_menu, mTex_menuicon, mTex_smallbutton, mTex_pause,
			mTex_Logo, mTex_Move, mTex_Star;
	SimplePlane mTex_Rate, mTex_HelpTxt, mTex_AboutTex, mTex_play;

	boolean saveImg;

	public void setAsWallpaper() {
		// Decodes the full picture again from the wall folder instead of using the tile textures.
		bitmap = LoadImgfromAsset("wall/" + BigImg[currImg]);
		WallpaperManager m = WallpaperManager.getInstance(mStart);
		try {
			m.setBitmap(getResizedBitmap(bitmap, (int) M.ScreenHieght,
					(int) M.ScreenWidth));
		} catch (IOException e) {
			System.out
					.println("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ");
			e.printStackTrace();
		}
	}

	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		// Scales to the size stored in Start; the requested size is not used
		return Bitmap.createScaledBitmap(bm, mStart.widthp,
				mStart.heightp, true);
	}

	void init() {
		try {

			mTex_facebook = add("facebook.png");
			mTex_twitter = add("twitter.png");
			mTex_save = add("saveas.png");
			mTex_setWall = add("setas.png");

			// Field initializers run before the constructor body, so BigImg already exists here
			// even though it is declared further down.
			BigImg[0] = "0.jpg";
			BigImg[1] = "1.jpg";
			BigImg[2] = "2.jpg";
			BigImg[3] = "3.jpg";
			BigImg[4] = "4.jpg";
			BigImg[5] = "5.jpg";
			BigImg[6] = "6.jpg";
			BigImg[7] = "7.jpg";
			BigImg[8] = "8.jpg";

			mTexLoading = new SimplePlane[3];
			mTexLoading[0] = add("loading_1.png");
			mTexLoading[1] = add("loading_2.png");
			mTexLoading[2] = add("loading_3.png");

			mTexWallpaper = new SimplePlane[3];
			mTexWallpaper[0] = add("seting-as-bg_1.png");
			mTexWallpaper[1] = add("seting-as-bg_2.png");
			mTexWallpaper[2] = add("seting-as-bg_3.png");

			// mTex_Pic has room for the largest 5x5 board. mTex_sanny holds one thumbnail per wall
			// picture and is filled lazily by loadsunny.
			mTex_Pic = new SimplePlane[25];
			mTex_sanny = new SimplePlane[9];

			mTex_Logo = add("bratetro.png");
			mTex_pause = add("pause.png");
			mTex_Splash = add("splash.jpg");
			mTex_Add = add("ad.png");
			mTex_Skip = add("skip.png");
			mTex_uibg = add("uibg.jpg");

			mTex_buttonde = add("buttonde.png");
			mTex_buttonse = add("buttonse.png");

			mTex_puzzle = add("puzzle.png");
			mTex_puzzleicon = add("puzzleicon.png");

			mTex_help = add("help.png");
			mTex_helpicon = add("helpicon.png");

			mTex_aboutus = add("aboutus.png");
			mTex_abouticon = add("abouticon.png");

			mTex_score = add("score.png");
			mTex_scoreicon = add("scoreicon.png");

			mTex_exit = add("exit.png");
			mTex_exiticon = add("exiticon.png");

			mTex_3x3icon = add("3x3icon.png");
			mTex_4x4icon = add("4x4icon.png");
			mTex_5x5icon = add("5x5icon.png");

			mTex_easy = add("easy.png");
			mTex_medium = add("medium.png");
			mTex_hard = add("hard.png");

			mTex_back = add("back.png");
			mTex_backicon = add("backicon.png");

			mTex_scorebox = add("scorebox.png");

			mTex_continue = add("continue.png");
			mTex_palyicon = add("palyicon.png");

			mTex_reset = add("reset.png");
			mTex_reseticon = add("reseticon.png");

			mTex_preview = add("preview.png");
			mTex_previewicon = add("previewicon.png");

			mTex_menu = add("menu.png");
			mTex_menuicon = add("menuicon.png");

			mTex_smallbutton = add("smallbutton.png");

			mTex_Move = add("moves.png");
			mTex_Star = add("star.png");

			mTex_Rate = add("ratenow.png");

			mTex_HelpTxt = add("helptext.png");

			mTex_AboutTex = add("abouttext.png");

			// If an exception escapes (font throws if fontstrip.png fails to decode), it is
			// swallowed here. Every later step is then skipped, leaving their fields unset.
			font();
			reset();
			M.GameScreen = 0;
		} catch (Exception e) {
		}
	}

	Bitmap bitmap;
	String[] BigImg = new String[9];

	void saveImage() {
		// Writes to the root of external storage under the picture's own file name, deleting any
		// file that already has that name.
		File file = new File(Environment.getExternalStorageDirectory(), BigImg[currImg]);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (currImg < BigImg.length) {
				bitmap = LoadImgfromAsset("wall/" + BigImg[currImg]);
			}
			// JPEG at quality 90. saveImg records the outcome and turns false on any exception,
			// including a null bitmap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

			out.flush();
			out.close();
			saveImg = true;
		} catch (Exception e) {
			saveImg = false;
			e.printStackTrace();
		}

	}

	/**
	 * Android views may only be changed on the thread that owns them, so onDrawFrame, running on
	 * the GL thread, posts the wanted visibility in msg.what instead.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mStart.adView.setVisibility(msg.what);
		}
	};

	// Shuffles the board by sliding the blank tile in random directions
	void reset() {

		// The highest tile index acts as the blank. For example, on a 3x3 board tile 8 is the
		// blank.
		checkNumber = ((totalBricks * totalBricks)) - 1;
		mScore = 0;
		// Starts from the solved order. Because only legal slides follow, the scrambled board is
		// always solvable.
		for (int i = 0; i < arr.length; i++) {
			arr[i] = i;
		}
		for (int k = 0; k < 500; k++) {
			int i;
			// Finds the blank's current cell. It always exists because the swaps only move values
			// within the first totalBricks*totalBricks slots.
			for (i = 0; i < totalBricks * totalBricks; i++) {
				if (arr[i] == checkNumber)
					break;
			}
			// 500 is divisible by 4, so each direction 0 to 3 is equally likely.
			int j = (mRand.nextInt(500)) % 4;
			switch (j) {
			case 0: { // UP
				// On a 3x3 board, a blank at cell 4 swaps with cell 1. In the top row (i < 3) the
				// move is skipped, so that iteration changes nothing.
				if (i >= totalBricks) {
					arr[i] = arr[i - totalBricks];
					arr[i - totalBricks] = checkNumber;
				}
				break;
			}
			case 1: { // RIGHT
				// Blocked in the right column. For example, with i = 2 on 3x3, (2+1)%3 is 0.
				if (((i + 1) % totalBricks) != 0) {
					arr[i] = arr[i + 1];
					arr[i + 1] = checkNumber;
				}
				break;
			}
			case 2: { // LEFT
				if (((i) % totalBricks) != 0) {
					arr[i] = arr[i - 1];
					arr[i - 1] = checkNumber;
				}
				break;
			}
			case 3: { // DOWN
				// Blocked in the bottom row, which is cells 6 to 8 on a 3x3 board.
				if (i < (totalBricks * totalBricks) - totalBricks) {
					arr[i] = arr[totalBricks + i];
					arr[totalBricks + i] = checkNumber;
				}
				break;
			}
			}
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, .5f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
				GL10.GL_NICEST);
	}

	public void onDrawFrame(GL10 gl) {
		// --------
		// Render
		// --------
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		// Everything visible is drawn through the root group. Visibility is checked only after the
		// scene has been drawn.
		root.draw(gl);
		// handle for ad show hide
		if (mStart.adView != null) {
			resumeCounter++;
			if (resumeCounter > 50) {
				if (mStart.adView.getVisibility() == android.view.View.INVISIBLE) {
					try {
						handler.sendEmptyMessage(android.view.View.VISIBLE);
					} catch (Exception e) {

					}
				}
			} else {
				if (mStart.adView.getVisibility() == android.view.View.VISIBLE) {
					try {
						handler.sendEmptyMessage(android.view.View.INVISIBLE);
					} catch (Exception e) {

					}
				}
			}
		}
		// handle for ad show hide rectangle
		if (mStart.adViewRect != null) {
			// The rectangle ad shows on screens 14 and 15, or whenever admobFlag is set. On every
			// other screen it is hidden.
			if (M.GameScreen == 14 || M.GameScreen == 15 || admobFlag) {
				if (mStart.adViewRect.getVisibility() == android.view.View.INVISIBLE) {
					try {
						handlerRect.sendEmptyMessage(android.view.View.VISIBLE);
					} catch (Exception e) {

					}
				}
			} else {
				if (mStart.adViewRect.getVisibility() == android.view.View.VISIBLE) {
					try {
						handlerRect.sendEmptyMessage(android.view.View.INVISIBLE);
					} catch (Exception e) {

					}
				}
			}
		}

		// Caps output at about 30 fps. A frame that took 10 ms sleeps 23 ms. startTime is read
		// after the sleep, so the next frame's time includes it.
		long dt = System.currentTimeMillis() - startTime;
		if (dt < 33) {
			try {
				Thread.sleep(33 - dt);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		startTime = System.currentTimeMillis();
	}

	private Handler handlerRect = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Checked again because adViewRect is read on the handler's thread, later than the
			// check in onDrawFrame.
			if (mStart.adViewRect != null) {
				mStart.adViewRect.setVisibility(msg.what);
			}
		}

	};

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Both matrices are reset to identity, so no projection or camera transform is applied.
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	};

	public void onAccelerationChanged(float x, float y, float z) {

	}

	public void onShake(float force) {

	}

	/**
	 * Sizes the plane relative to 320x480. For example, a 160x240 image gives 0.5 by 0.5. A
	 * missing asset gives a null bitmap, and the resulting NullPointerException is caught, so null
	 * is returned.
	 */
	SimplePlane add(String ID) {
		SimplePlane SP = null;
		Bitmap b = LoadImgfromAsset(ID);
		try {
			SP = new SimplePlane((float) b.getWidth() / 320,
					(float) b.getHeight() / 480);
			SP.loadBitmap(b);
		} catch (Exception e) {

		}
		return SP;
	}

	/**
	 * Always builds a 1 by 1 plane, whatever the image size.
	 */
	SimplePlane add1(String ID) {
		SimplePlane SP = null;
		Bitmap b = LoadImgfromAsset(ID);
		try {
			SP = new SimplePlane(1, 1);
			SP.loadBitmap(b);
		} catch (Exception e) {

		}
		return SP;
	}

	SimplePlane addBitmap(Bitmap b) {
		SimplePlane SP = null;
		// Unlike add, this reads b before the try, so a null bitmap throws to the caller.
		Log.d((float) b.getWidth() / 320
				+ "========================================="
				+ (float) b.getHeight() / 480, "[ImgWidth = " + b.getWidth()
				+ "] [ImgHieght = " + b.getHeight() + "]");
		try {
			SP = new SimplePlane((float) b.getWidth() / 320,
					(float) b.getHeight() / 480);
			SP.loadBitmap(b);
		} catch (Exception e) {

		}
		return SP;
	}

	/**
	 * Returns null on any error; the stream is closed once decoded.
	 */
	Bitmap LoadImgfromAsset(String ID) {
		Bitmap bitmap = null;
		try {
			// ID is a path relative to the assets root, for example wall/3.jpg.
			InputStream is = mContext.getAssets().open(ID);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.d(ID, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
					+ e.getMessage());
		}
		return bitmap;
	}

	Bitmap resizeImg(Bitmap bitmapOrg, int newWidth, int newHeight) {
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		// For example, shrinking 600 px to 198 px gives a factor of 0.33.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// rotate the Bitmap
		matrix.postRotate(0);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
				height, matrix, true);
		Log.d("resizeImg========", "newWidth [" + newWidth + "] newHeight ["
				+ newHeight + "]");
		return resizedBitmap;
	}

	Bitmap FlipHorizontal(Bitmap bitmapOrg) {

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// A negative x scale mirrors the image. createBitmap shifts the result back to the origin,
		// so its size stays unchanged.
		matrix.postScale(-1, 1);
		// rotate the Bitmap
		matrix.postRotate(0);
		// recreate the new Bitmap
		return Bitmap.createBitmap(bitmapOrg, 0, 0,
				bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
	}

	void font() {
		// Cuts the strip into 10 equal slices. For a 200 px strip, slice i starts at 20*i and is
		// 20 px wide, and any remainder from the integer division is dropped.
		mTex_Font = new SimplePlane[10];
		Bitmap b = LoadImgfromAsset("fontstrip.png");
		for (int i = 0; i < mTex_Font.length; i++) {

			mTex_Font[i] = addBitmap(Bitmap.createBitmap(b,
					(b.getWidth() * i) / mTex_Font.length, 0, b.getWidth()
							/ mTex_Font.length, b.getHeight(), null, true));

		}
	}

	void imgPart(String name) {
		Log.d(name, name
				+ "__________________________________________________________________________");
		Bitmap b = LoadImgfromAsset(name);

		// Tiles are stored row by row, so k = i*totalBricks + j matches the board positions in
		// arr. For a 300 px wide picture on 3x3, tiles start at x = 0, 100 and 200 and are cropped
		// to 98 px, leaving a 2 px gap.
		int smallWidth = (b.getWidth() / totalBricks);
		int smallHight = b.getHeight() / totalBricks;
		int k = 0;
		for (int i = 0; i < totalBricks; i++) {
			for (int j = 0; j < totalBricks; j++) {
				Log.d(smallWidth * j + "       " + smallHight * i, smallWidth
						- 2 + "       " + (smallHight - 2) + "    " + i
						+ "     " + j);
				mTex_Pic[k] = addBitmap(Bitmap.createBitmap(b, smallWidth * j,
						smallHight * i, smallWidth - 2, smallHight - 2, null,
						true));
				k++;
			}
		}
		// The whole picture is kept as its own texture next to its tiles.
		mTex_BigSanny = addBitmap(b);
	}

	void loadsunny() {
		// Only missing thumbnails are built, so repeated calls decode nothing new. Each thumbnail
		// is a third of the picture in each dimension, less 2 px.
		for (int i = 0; i < mTex_sanny.length; i++) {
			if (mTex_sanny[i] == null) {
				Bitmap b = LoadImgfromAsset("wall/" + i + ".jpg");
				int smallWidth = (b.getWidth() / 3);
				int smallHight = b.getHeight() / 3;

				mTex_sanny[i] = addBitmap(resizeImg(b, smallWidth - 2,
						smallHight - 2));
			}

		}
	}

}
