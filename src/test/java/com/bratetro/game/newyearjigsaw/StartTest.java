/*
 * Drives the whole game through Start under Robolectric. Phone.start builds the activity and its
 * surface, Phone.frames draws frames and then drains the main looper, and tap turns world
 * coordinates into a pixel press and release. The helpers build on each other: toMenu gets past
 * the logo, the ad screen and the splash; toPlay picks easy and picture 4 and waits out loading;
 * win sets up a board one slide from solved. Each test then checks M.GameScreen, renderer fields,
 * preferences or started intents, so every tap coordinate has to hit where the renderer places
 * that button.
 */
package com.bratetro.game.newyearjigsaw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import stubs.phone.ShadowWallpaperManager;
import stubs.twitter.TwitterService;

/** Each job of the game run from Start, frame by frame and tap by tap; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Each test instance gets a new activity whose surface is already created and sized.
	 */
	Start start = Phone.start();

	/** A press and release at world coordinates (the screen spans -1..1 both ways). */
	void tap(float x, float y) {
		// x from -1 to 1 maps to 0 to ScreenWidth, and y is flipped because pixel rows grow
		// downward; on a 480 by 800 screen, (0.5, 0.5) becomes (360, 200).
		float px = (x + 1) / 2 * M.ScreenWidth, py = (1 - y) / 2 * M.ScreenHieght;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			start.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px, py, 0));
	}

	void toMenu() {
		// The launch test shows that 51 frames are the first to leave the logo for screen 7.
		Phone.frames(start, 51);
		// Skip on screen 7 leads to screen 1, and a tap there leads to the menu.
		tap(0.7f, -0.85f);
		tap(0, 0);
		assertEquals(6, M.GameScreen);
	}

	/** Easy, picture 4, then the loading screen until play. */
	void toPlay() {
		toMenu();
		tap(0, 0.42f);
		tap(0, 0.3f);
		tap(0, 0.2f);
		idleUntilPlay();
	}

	void idleUntilPlay() {
		// Seven seconds is 70 ticks of 100 ms, while the loading test shows five seconds is not
		// enough; one frame then switches to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		Phone.frames(start, 1);
		assertEquals(8, M.GameScreen);
	}

	/** The centre of a slot of the board in play, as HandleGame lays it out. */
	void tapSlot(int k) {
		GameRenderer g = start.mGR;
		float w = g.mTex_Pic[0].width(), h = g.mTex_Pic[0].Height();
		int n = g.totalBricks;
		// Slot k sits in column k % n and row k / n; for n = 3 and k = 5, that is column 2, row 1,
		// stepped from the top-left at (-1, 0.79).
		tap(-1 + w / 2 + (k % n) * (w + 0.02f), 0.79f - h / 2 - (k / n) * (h + 0.015f));
	}

	/** Sets the board one slide from solved: the last piece beside the gap, then slides it home. */
	void win() {
		toPlay();
		GameRenderer g = start.mGR;
		// For a 3 by 3 board the gap value is 8. Swapping 7 and 8 leaves the gap at slot 7 with
		// piece 7 beside it at slot 8, so tapping slot 8 solves the board.
		for (int i = 0; i < 9; i++)
			g.arr[i] = i;
		g.arr[7] = 8;
		g.arr[8] = 7;
		// Four planted moves plus the winning slide give the 5 that the win test expects.
		g.mScore = 4;
		tapSlot(8);
		Phone.frames(start, 1);
		assertEquals(2, M.GameScreen);
	}

	String nextView() {
		// Each call takes the next started intent, so when nothing new was started the next call
		// returns null.
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void launchShowsLogoThenAdScreenAndBanner() {
		assertEquals(0, M.GameScreen);
		Phone.frames(start, 1);
		assertEquals(View.INVISIBLE, start.adView.getVisibility());
		Phone.frames(start, 49);
		assertEquals(0, M.GameScreen);
		assertEquals(View.INVISIBLE, start.adView.getVisibility());
		Phone.frames(start, 1);
		assertEquals(7, M.GameScreen);
		assertEquals(View.VISIBLE, start.adView.getVisibility());
	}

	@Test
	public void adScreenOpensMarketOrSkipsToSplashAndSplashToMenu() {
		Phone.frames(start, 51);
		tap(0, 0.3f);
		assertEquals("market://details?id=com.example.puzzlegame", nextView());
		assertEquals(7, M.GameScreen);
		tap(0.7f, -0.85f);
		assertNull(shadowOf(start).getNextStartedActivity());
		assertEquals(1, M.GameScreen);
		tap(0.5f, 0.5f);
		assertEquals(6, M.GameScreen);
	}

	@Test
	public void helpAndAboutOpenFromMenuAndGoBack() {
		toMenu();
		tap(0, 0.15f);
		assertEquals(5, M.GameScreen);
		tap(0.6f, -0.9f);
		assertEquals(6, M.GameScreen);
		tap(0, -0.12f);
		assertEquals(11, M.GameScreen);
		tap(0.6f, -0.9f);
		assertEquals(6, M.GameScreen);
	}

	@Test
	public void bestScoresAreReadBackAfterRestart() {
		// The scores are written before a second Start is built, so its onCreate reads 31, nothing
		// (0), and 77.
		start.getSharedPreferences("X", Context.MODE_PRIVATE).edit().putInt("mScoreEasy", 31).putInt("mScoreHard", 77).commit();
		start = Phone.start();
		toMenu();
		tap(0, -0.39f);
		assertEquals(3, M.GameScreen);
		assertEquals(31, start.mGR.mScoreEasy);
		assertEquals(0, start.mGR.mScoreMedium);
		assertEquals(77, start.mGR.mScoreHard);
	}

	@Test
	public void exitBringsBackLogoWithWallPictureAndEnds() {
		toMenu();
		tap(0.6f, -0.9f);
		assertEquals(0, M.GameScreen);
		assertEquals(480 / 320f, start.mGR.mTex_Logo.width(), 1e-6);
		assertTrue(start.isFinishing());
	}

	@Test
	public void facebookIconSharesTheGame() {
		toMenu();
		tap(-0.5f, -0.65f);
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fplay.google.com%2Fstore"
				+ "%2Fapps%2Fdetails%3Fid%3Dcom.bratetro.game.freedomfighterjigsaw", nextView());
	}

	@Test
	public void twitterIconSignsInThenPosts() {
		toMenu();
		int posted = TwitterService.statuses.size();
		assertFalse(start.isTwitterLoggedInAlready());
		tap(0.5f, -0.65f);
		assertTrue(start.isTwitterLoggedInAlready());
		assertEquals(posted, TwitterService.statuses.size());
		tap(0.5f, -0.65f);
		assertEquals(posted + 1, TwitterService.statuses.size());
		assertTrue(TwitterService.statuses.get(posted).endsWith("?id=com.bratetro.game.freedomfighterjigsaw"));
	}

	@Test
	public void levelsSetGridSideAndShowThumbnails() {
		toMenu();
		tap(0, 0.42f);
		assertEquals(10, M.GameScreen);
		for (int level = 0; level < 3; level++) {
			// Level rows step down by 0.27 from 0.3, and level i gives a grid of 3 + i pieces per
			// side.
			tap(0, 0.3f - level * 0.27f);
			assertEquals(12, M.GameScreen);
			assertEquals(3 + level, start.mGR.totalBricks);
			tap(0.8f, -0.9f);
			assertEquals(10, M.GameScreen);
		}
		for (SimplePlane thumbnail : start.mGR.mTex_sanny)
			assertNotNull(thumbnail);
		tap(0.6f, -0.9f);
		assertEquals(6, M.GameScreen);
	}

	@Test
	public void pictureIsCutShuffledAndLoadedWithRectangleAd() {
		toMenu();
		tap(0, 0.42f);
		// 0.03 is the medium row, so the grid is 4 by 4 and the gap value checkNumber is 15.
		tap(0, 0.03f);
		tap(0, 0.2f);
		GameRenderer g = start.mGR;
		assertEquals(14, M.GameScreen);
		assertEquals(4, g.currImg);
		assertEquals(0, g.mScore);
		assertEquals(15, g.checkNumber);
		assertEquals(120 - 2, g.mTex_Pic[15].width() * 320, 1e-3);
		Phone.frames(start, 1);
		assertEquals(View.VISIBLE, start.adViewRect.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Phone.frames(start, 1);
		assertEquals(14, M.GameScreen);
		idleUntilPlay();
		Phone.frames(start, 1);
		assertEquals(View.INVISIBLE, start.adViewRect.getVisibility());
	}

	@Test
	public void tapBesideGapSlidesPieceAndCountsMove() {
		toPlay();
		GameRenderer g = start.mGR;
		int gap = 0;
		// This scans for the slot that holds the gap value.
		while (g.arr[gap] != g.checkNumber)
			gap++;
		int[] before = g.arr.clone();
		tapSlot(gap);
		// The chosen slot is in a different row and a different column from the gap, so it is
		// never beside it; the board and the score must stay unchanged.
		tapSlot((gap < 3 ? 6 : 0) + (gap % 3 == 0 ? 2 : 0));
		assertArrayEquals(before, g.arr);
		assertEquals(0, g.mScore);
		// The left neighbour is used, or the right one when the gap is in the first column, so the
		// tapped slot is always in the gap's row.
		int beside = gap % 3 == 0 ? gap + 1 : gap - 1;
		tapSlot(beside);
		assertEquals(before[beside], g.arr[gap]);
		assertEquals(g.checkNumber, g.arr[beside]);
		assertEquals(1, g.mScore);
	}

	@Test
	public void winShowsGameOverAndKeepsBestScore() {
		win();
		assertEquals(5, start.mGR.mScore);
		assertEquals(5, start.getSharedPreferences("X", Context.MODE_PRIVATE).getInt("mScoreEasy", 0));
	}

	@Test
	public void saveWritesPictureAsJpegThenPlays() {
		toPlay();
		tap(0.88f, 0.9f);
		assertEquals(14, M.GameScreen);
		Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "4.jpg").getPath());
		// The saved JPEG keeps the picture's full 480 by 800 pixels, while the wallpaper is scaled
		// to the screen.
		assertEquals(480, saved.getWidth());
		assertEquals(800, saved.getHeight());
		idleUntilPlay();
	}

	@Test
	public void setAsWallpaperScalesPictureToScreenThenPlays() {
		toPlay();
		tap(0.6f, 0.9f);
		assertEquals(15, M.GameScreen);
		// 320 by 470 matches Robolectric's default display, which shows that the wallpaper was
		// scaled to the screen.
		assertEquals(320, ShadowWallpaperManager.wallpaper.getWidth());
		assertEquals(470, ShadowWallpaperManager.wallpaper.getHeight());
		idleUntilPlay();
	}

	@Test
	public void pauseContinuesResetsPreviewsAndLeaves() {
		toPlay();
		GameRenderer g = start.mGR;
		tap(0.9f, -0.9f);
		assertEquals(4, M.GameScreen);
		tap(0, -0.12f);
		assertEquals(13, M.GameScreen);
		tap(0.85f, -0.9f);
		assertEquals(4, M.GameScreen);
		tap(0, 0.42f);
		assertEquals(8, M.GameScreen);
		for (int i = 0; i < 9; i++)
			g.arr[i] = i;
		// A solved board and a score of 7 are planted so that the reset row can be seen to
		// reshuffle the board and clear the score.
		g.mScore = 7;
		tap(0.9f, -0.9f);
		tap(0, 0.15f);
		assertEquals(8, M.GameScreen);
		assertEquals(0, g.mScore);
		// Only the first 9 cells, the 3 by 3 board, are compared.
		assertFalse(Arrays.equals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 }, Arrays.copyOf(g.arr, 9)));
		tap(0.9f, -0.9f);
		tap(0, -0.39f);
		assertEquals(6, M.GameScreen);
	}

	@Test
	public void gameOverRatesTheGameAndGoesBack() {
		win();
		tap(-0.6f, -0.9f);
		assertEquals("market://details?id=com.bratetro.game.freedomfighterjigsaw", nextView());
		tap(0.6f, -0.9f);
		assertEquals(6, M.GameScreen);
	}

	// ---- the rules that the jobs rest on

	@Test
	public void piecesDoNotSlideAcrossRowEnds() {
		toPlay();
		GameRenderer g = start.mGR;
		// The gap value 8 sits at slot 2, the end of row 0. Slot 3 starts row 1 and is one index
		// away but not beside it, so tapping it must move nothing.
		int[] gapAtRowEnd = { 0, 1, 8, 3, 4, 5, 6, 7, 2 };
		System.arraycopy(gapAtRowEnd, 0, g.arr, 0, 9);
		tapSlot(3);
		assertArrayEquals(gapAtRowEnd, Arrays.copyOf(g.arr, 9));
		// The mirror case: the gap starts row 1, and slot 2 ends row 0.
		int[] gapAtRowStart = { 0, 1, 2, 8, 4, 5, 6, 7, 3 };
		System.arraycopy(gapAtRowStart, 0, g.arr, 0, 9);
		tapSlot(2);
		assertArrayEquals(gapAtRowStart, Arrays.copyOf(g.arr, 9));
		assertEquals(0, g.mScore);
	}

	/** Only legal slides: each flips the board's parity and moves the gap one step, so both agree. */
	@Test
	public void shuffleKeepsBoardSolvable() {
		GameRenderer g = start.mGR;
		for (int n = 3; n <= 5; n++)
			for (int round = 0; round < 10; round++) {
				g.totalBricks = n;
				g.reset();
				// Only the first n * n cells form the board.
				int[] board = Arrays.copyOf(g.arr, n * n);
				int[] sorted = board.clone();
				Arrays.sort(sorted);
				for (int i = 0; i < n * n; i++)
					assertEquals(i, sorted[i]);
				int gap = 0, swaps = 0;
				while (board[gap] != n * n - 1)
					gap++;
				// This is the gap's taxicab distance from the bottom-right corner, where a solved
				// board keeps it.
				int distance = (n - 1 - gap / n) + (n - 1 - gap % n);
				// Each swap puts one value in its place, so the parity of the swap count is the
				// permutation's parity. A legal slide flips both this parity and the distance's
				// parity, and the two start equal on a solved board, so they must agree.
				for (int i = 0; i < n * n; i++)
					while (board[i] != i) {
						int t = board[board[i]];
						board[board[i]] = board[i];
						board[i] = t;
						swaps++;
					}
				assertEquals(distance % 2, swaps % 2);
			}
	}

	@Test
	public void bestScoreKeepsFewestMovesPerGrid() {
		GameRenderer g = start.mGR;
		g.totalBricks = 4;
		// The best score is the fewest moves: 30 is stored, 40 is ignored, and 20 replaces it.
		// Only the medium key for a 4 by 4 grid is written.
		g.mScore = 30;
		g.root.GameOverCond();
		g.mScore = 40;
		g.root.GameOverCond();
		assertEquals(30, g.mScoreMedium);
		g.mScore = 20;
		g.root.GameOverCond();
		assertEquals(20, start.getSharedPreferences("X", Context.MODE_PRIVATE).getInt("mScoreMedium", 0));
		assertFalse(start.getSharedPreferences("X", Context.MODE_PRIVATE).contains("mScoreEasy"));
		assertEquals(0, g.mScoreHard);
	}
}
