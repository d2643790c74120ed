/*
 * Hosts the game's GL view and renderer, lays the ads over it, and gives the renderer helpers for
 * exiting, sharing and signing in. onCreate writes the pixel size into M and reads the three best
 * scores from the preferences file "X" before any frame is drawn. Every touch goes straight to
 * mGR.root. While the activity is resumed, a runnable on the main thread fires every 100 ms and
 * advances countTime and counterLoading only on screens 14 and 15; onPause removes it.
 */
package com.bratetro.game.newyearjigsaw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import stubs.ads.AdView;
import stubs.twitter.TwitterService;

/**
 * The activity: runs GameRenderer in a GLSurfaceView with the ads laid over it, hands it the
 * touches, and advances the loading and wallpaper screens on a tick of the main thread.
 */
public class Start extends Activity {
	GameRenderer mGR;
	GLSurfaceView mGLView;
	AdView adView, adViewRect;
	int widthp, heightp;
	int countTime, counterLoading;

	private final Handler tick = new Handler();
	private final Runnable ticker = new Runnable() {
		public void run() {
			if (M.GameScreen == 14 || M.GameScreen == 15) {
				countTime++;
				// counterLoading cycles 0, 1, 2, 0 with one step per tick.
				counterLoading = (counterLoading + 1) % 3;
			}
			// The runnable reposts itself, so the single post in onResume keeps it running until
			// onPause removes it.
			tick.postDelayed(this, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The chained assignment stores the pixel size both in the shared M and in this activity.
		M.ScreenWidth = widthp = dm.widthPixels;
		M.ScreenHieght = heightp = dm.heightPixels;

		mGR = new GameRenderer(this);
		SharedPreferences prefs = getSharedPreferences("X", Context.MODE_PRIVATE);
		// A missing key reads as 0, so on a first run all three best scores start at 0.
		mGR.mScoreEasy = prefs.getInt("mScoreEasy", 0);
		mGR.mScoreMedium = prefs.getInt("mScoreMedium", 0);
		mGR.mScoreHard = prefs.getInt("mScoreHard", 0);

		mGLView = new GLSurfaceView(this);
		// Keeping the EGL context over a pause keeps textures that were already uploaded, so
		// SimplePlane's upload-once scheme stays valid where the device allows it.
		mGLView.setPreserveEGLContextOnPause(true);
		mGLView.setRenderer(mGR);
		adView = new AdView(this);
		adViewRect = new AdView(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(mGLView);
		// Ad sizes are in dp times density: a banner 50 dp high across the top, and a 300 by 250
		// dp box in the centre. FrameLayout stacks later children over earlier ones, so both ads
		// lie over the GL view.
		layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * dm.density), Gravity.TOP));
		layout.addView(adViewRect, new FrameLayout.LayoutParams((int) (300 * dm.density),
				(int) (250 * dm.density), Gravity.CENTER));
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		tick.post(ticker);
	}

	@Override
	protected void onPause() {
		// Removing the tick first stops the counters from advancing while the game is paused.
		tick.removeCallbacks(ticker);
		mGLView.onPause();
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The root handler's return value tells Android whether the touch was consumed.
		return mGR.root.TouchEvent(event);
	}

	/** Exit */
	void get() {
		finish();
	}

	String marketLink() {
		return "https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	void FB() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(marketLink()))));
	}

	String twitterToken() {
		return getSharedPreferences("X", Context.MODE_PRIVATE).getString("twitterToken", null);
	}

	boolean isTwitterLoggedInAlready() {
		// The user counts as signed in once any token is stored; a first run has none until
		// loginToTwitter runs.
		return twitterToken() != null;
	}

	void loginToTwitter() {
		// commit writes synchronously, so isTwitterLoggedInAlready sees the token immediately.
		getSharedPreferences("X", Context.MODE_PRIVATE).edit().putString("twitterToken", TwitterService.signIn())
				.commit();
	}

	void tweet() {
		// TwitterService keeps the status only when signIn issued the token, and its result is
		// ignored here.
		TwitterService.updateStatus(twitterToken(), "Playing this jigsaw puzzle: " + marketLink());
	}
}
