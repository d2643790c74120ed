/*
 * Runs the screen flow of a sliding-tile picture puzzle drawn with OpenGL ES. Both draw and
 * TouchEvent switch on M.GameScreen, and the handlers move between screens by assigning a new
 * number to it. All game state lives on mGR: the selection mSel, the slot array arr with its empty
 * marker checkNumber, the grid side totalBricks, the move count mScore and the best scores. In
 * play, tapping a tile next to the empty slot swaps the two and counts a move. When every drawn
 * tile sits at its own index, GameOverCond stores the lowest move count for that grid size in
 * SharedPreferences.
 */
package com.bratetro.game.newyearjigsaw;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the renderer reference plus per-frame animation state, so one instance must persist across
 * frames for the counters and pulses to advance.
 */
public class Group extends Mesh{
	/**
	 * Pulse scale and step shared by the ad screen's skip button and the game-over star, so each
	 * animation resumes where the other left off.
	 */
	float px,py;
	GameRenderer mGR=null;	
	/**
	 * Frame counter used by screens 0 and 9; only the exit button resets it to 0.
	 */
	int counter=0;
	boolean undoPressed;
	public Group(GameRenderer New_mGR)
	{
		mGR=New_mGR;	
	}
	/**
	 * Pulse scale and step for the Facebook icon (scaly, svy) and the Twitter icon (scaly2, svy2).
	 */
	float scaly=0,svy=0,scaly2=0,svy2=0;
	@Override
	public void draw(GL10 gl){
		// Called once per frame, so every timeout below is measured in frames rather than time.
		switch(M.GameScreen)
		{
			case 0://Logo
				// After a reset to 0, the logo shows for 51 frames before counter exceeds 50 and
				// the ad screen takes over.
				counter++;
				mGR.mTex_Logo.draw(gl);
				if(counter>50)
				{
					M.GameScreen=7;
				}
				break;
			case 1://Splash
				mGR.mTex_Splash.draw(gl);
				break;
			case 2://Game over
				DrawGameOver(gl);
				break;
				
			case 3://Score
				DrawScore(gl);
				break;
			
			case 4://Pause
				DrawPause(gl);
				break;
				
			case 5://Help
				mGR.mTex_uibg.draw(gl);
				mGR.mTex_HelpTxt.drawPos(gl, 0, -0.0f);
				
				mGR.mTex_smallbutton.drawPos(gl, 0.6f,-0.9f);
				mGR.mTex_backicon.drawPos(gl, 0.43f,-0.9f);
				mGR.mTex_back.drawPos(gl, 0.7f, -0.9f);
				
				break;
			
			case 6://Main menu
				DrawNewMenu(gl);
				break;
			case 7://Ad screen
				mGR.mTex_Add.draw(gl);
				// px bounces between about 0.6 and 1.2 in steps of 0.04; starting from 0, py
				// becomes +0.04 and px climbs for 15 frames before reaching the normal range.
				if(px>1.2)py=-0.04f;
				if(px<0.6)py=0.04f;
				px+=py;
				mGR.mTex_Skip.drawScal(gl, px, px, 0.7f, -0.85f);
				break;
				
			case 8://Game play
				DrawGamePlay(gl);
				break;
				
			// Draws nothing and only waits for counter to pass 50 before play resumes.
			case 9:
				counter++;
				if(counter>50)
				{
					M.GameScreen=8;
				}
				break;
				
			case 10://Level selection
				DrawLevel(gl);
				break;
				
			case 11://About
				mGR.mTex_uibg.draw(gl);
				mGR.mTex_AboutTex.drawPos(gl, 0, -0.0f);
				
				mGR.mTex_smallbutton.drawPos(gl, 0.6f,-0.9f);
				mGR.mTex_backicon.drawPos(gl, 0.43f,-0.9f);
				mGR.mTex_back.drawPos(gl, 0.7f, -0.9f);
				
				break;
			case 12://Image selection
				DrawSelImg(gl);
				break;
				
			case 13://Preview
				DrawPreview(gl);
				break;
				
			case 14://Loading
				DrawLoading(gl);
				break;			
			case 15://Wallpaper
				DrawWallpaer(gl);
				break;
		}
	}
	private void DrawWallpaer(GL10 gl) {
		// Once mStart.countTime passes 50, play resumes and countTime is set to -10, so the next
		// timed screen starts counting below zero.
		if(mGR.mStart.countTime>50)
		{
			
			M.GameScreen=8;
			mGR.mStart.countTime=-10;
		}
		mGR.mTex_uibg.draw(gl);
		// counterLoading picks one of three frames; any other value leaves only the background.
		switch(mGR.mStart.counterLoading)
		{
		case 0:
			mGR.mTexWallpaper[0].drawPos(gl, 0, -0.65f);
			break;
		case 1:
			mGR.mTexWallpaper[1].drawPos(gl, 0, -0.65f);
			break;
		case 2:
			mGR.mTexWallpaper[2].drawPos(gl, 0, -0.65f);
			break;
		}
	}

	void DrawLoading(GL10 gl)
	{
		if(mGR.mStart.countTime>50)
		{
			// Clears admobFlag before returning to play; the wallpaper screen leaves it unchanged.
			mGR.admobFlag=false;
			System.out.println("ZZZZZZZZZZZZZZZZZZZZZZZZZZ "+mGR.admobFlag);
			M.GameScreen=8;
			mGR.mStart.countTime=-10;
		}
		mGR.mTex_uibg.draw(gl);
		switch(mGR.mStart.counterLoading)
		{
		case 0:
			mGR.mTexLoading[0].drawPos(gl, 0, -0.65f);
			break;
		case 1:
			mGR.mTexLoading[1].drawPos(gl, 0, -0.65f);
			break;
		case 2:
			mGR.mTexLoading[2].drawPos(gl, 0, -0.65f);
			break;
		}
	}
	public boolean TouchEvent(MotionEvent event)
	{
		// Screens 0, 9, 14 and 15 have no case, so touches are ignored while they run; the event
		// is always reported as consumed.
		switch(M.GameScreen)
		{
			case 1:
				HandleMenu(event);
				break;
				
			case 2:
			case 3:
			// These four screens share HandleGameOver, which acts only on ACTION_UP.
			case 5:
			case 11:
				HandleGameOver(event);
				break;

			case 4:
				HandlePause(event);
				break;
				
			case 6:
				
				HandleNewMenu(event);
				break;
				
			case 7:
				HandleADD(event);
				break;
				
			case 8:
				HandleGame(event);
				break;
				
			case 10:
				HandleLevel(event);
				break;
				
			case 12:
				HandleSelImg(event);
				break;
			case 13:
				HandlePreview(event);
				break;
		}
		return true;
	}
	
	//*****************New Menu ************************
	
	void DrawNewMenu(GL10 gl)
	{
		mGR.mTex_uibg.draw(gl);
		// Rows are centred at y = 0.42, 0.15, -0.12 and -0.39 (step 0.27); HandleNewMenu tests the
		// same centres.
		for(int i=0;i<4;++i)
		{
			mGR.mTex_buttonde.drawPos(gl, 0, 0.42f-(i*0.27f));
		
			switch(i)
			{
			case 0:
				mGR.mTex_puzzleicon.drawPos(gl, -0.4f, 0.42f-(i*0.27f));
				mGR.mTex_puzzle.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
				
			case 1:
				mGR.mTex_helpicon.drawPos(gl, -0.42f, 0.42f-(i*0.27f));
				mGR.mTex_help.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
			
			case 2:
				mGR.mTex_abouticon.drawPos(gl, -0.42f, 0.42f-(i*0.27f));
				mGR.mTex_aboutus.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
				
			case 3:
				mGR.mTex_scoreicon.drawPos(gl, -0.38f, 0.42f-(i*0.27f));
				mGR.mTex_score.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
			}
		}
		mGR.mTex_smallbutton.drawPos(gl, 0.6f,-0.9f);
		mGR.mTex_exiticon.drawPos(gl, 0.45f,-0.9f);
		mGR.mTex_exit.drawPos(gl, 0.7f, -0.9f);
		
		DrawFacebook(gl,-0.5f,-0.65f);
		DrawTwitter(gl,0.5f,-0.65f);
	}
	
	void DrawFacebook(GL10 gl,float x,float y)
	{
		// Grows and shrinks between roughly 0.2 and 1.2 in steps of 0.05 per frame.
		if(scaly>1.2)svy=-0.05f;
		if(scaly<0.2)svy=0.05f;
		scaly+=svy;
		mGR.mTex_facebook.drawScal(gl, scaly, scaly,x,y);
	}
	void DrawTwitter(GL10 gl,float x,float y)
	{
		if(scaly2>1.2)svy2=-0.05f;
		if(scaly2<0.2)svy2=0.05f;
		scaly2+=svy2;
		mGR.mTex_twitter.drawScal(gl, scaly2, scaly2,x,y);
	}
	boolean HandleNewMenu(MotionEvent event)
	{		
		// mSel is recomputed from the current point on every down, move and up event, but only
		// ACTION_UP acts on it, so the button under the finger at release wins. Later checks
		// overwrite earlier ones where hit boxes overlap.
		mGR.mSel=0;
		for(int i=0;i<4;++i)
		{
		// Each row's hit box has half-extents of one third of the button texture's width and
		// height, plus the 0.01 radius.
		if(CircRectsOverlap(0,0.42f-(i*0.27f), mGR.mTex_buttonde.width()/3.f, mGR.mTex_buttonde.Height()/3.f, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
		{
			mGR.mSel=i+1;
		}
		}

		if(CircRectsOverlap(0.6f,-0.9f,mGR.mTex_smallbutton.width()/2,mGR.mTex_smallbutton.Height()/2,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))		
		{
			mGR.mSel=5;
		}
		
		if(CircRectsOverlap(-.5f,-.65f, mGR.mTex_facebook.width()/2, mGR.mTex_facebook.Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))		
		{
			mGR.mSel=6;
		}
		if(CircRectsOverlap(.5f,-.65f, mGR.mTex_twitter.width()/2, mGR.mTex_twitter.Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))		
		{
			mGR.mSel=7;
		}
		
		if(event.getAction()==MotionEvent.ACTION_UP){			
			switch(mGR.mSel)
			{
			case 1://Puzzle				
				M.GameScreen=10;
				break;
								
			case 2://Help
				M.GameScreen=5;
				break;
				
			case 3://About
				M.GameScreen=11;
				break;
				
			case 4://score
				M.GameScreen=3;
				break;
				
			case 5:			//Exit button
				
				// Returning to the logo needs counter at 0 so the 50-frame wait runs again; the
				// logo texture is replaced by one of wall/0.jpg to wall/7.jpg chosen at random.
				counter=0;
				M.GameScreen=0;
				
				mGR.mTex_Logo=mGR.add("wall/"+mGR.mRand.nextInt(8)+".jpg");
				mGR.mStart.get();
				break;
			case 6:
				System.out.println("********************************************");
				mGR.mStart.FB();
				break;
			case 7:
				System.out.println("66666666666666666666666666666666666666666");
				// Tweets when already logged in; otherwise starts the Twitter login.
				if(mGR.mStart.isTwitterLoggedInAlready())
				{
					mGR.mStart.tweet();
					System.out.println("IN IF TWTWWTWTWTTTTTTTTTTTTTTTTTTTTTT");
				}
				else
				{
					mGR.mStart.loginToTwitter();
				}
				
				break;
			}
		}
		return true;
	}
	void DrawPause(GL10 gl)
	{
		mGR.mTex_uibg.draw(gl);
		for(int i=0;i<4;++i)
		{
			mGR.mTex_buttonde.drawPos(gl, 0, 0.42f-(i*0.27f));
		
			switch(i)
			{
			case 0:
				mGR.mTex_palyicon.drawPos(gl, -0.4f, 0.42f-(i*0.27f));
				mGR.mTex_continue.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
				
			case 1:
				mGR.mTex_reseticon.drawPos(gl, -0.4f, 0.42f-(i*0.27f));
				mGR.mTex_reset.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
			
			case 2:
				mGR.mTex_previewicon.drawPos(gl, -0.38f, 0.42f-(i*0.27f));
				mGR.mTex_preview.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
				
			case 3:
				mGR.mTex_menuicon.drawPos(gl, -0.4f, 0.42f-(i*0.27f));
				mGR.mTex_menu.drawPos(gl, 0.3f, 0.42f-(i*0.27f));
				break;
			}
		}
	}
	 
	 
	boolean HandlePause(MotionEvent event)
	{
		// Same row layout and release rule as the main menu, with four pause actions.
		mGR.mSel=0;
		for(int i=0;i<4;++i)
		{
		if(CircRectsOverlap(0,0.42f-(i*0.27f), mGR.mTex_buttonde.width()/3.f, mGR.mTex_buttonde.Height()/3.f, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
		{
			mGR.mSel=i+1;
		}
		}
		if(event.getAction()==MotionEvent.ACTION_UP){			
			switch(mGR.mSel)
			{
			case 1://Continue				
				M.GameScreen=8;			
				break;
								
			case 2://Reset
				// Calls mGR.reset() and then goes straight back to play.
				mGR.reset();
				M.GameScreen=8;
				break;
				
			case 3://Preview
				M.GameScreen=13;
				break;
				
			case 4://Menu
				M.GameScreen=6;
				break;
				
				
			}
		}
		
		return true;
	}
	
	
	//***********************Score*************************
	
	void DrawScore(GL10 gl)
	{
		mGR.mTex_uibg.draw(gl);
		// Rows are centred at y = 0.2, -0.07 and -0.34, each showing the stored best move count
		// for easy, medium and hard.
		for(int i=0;i<3;++i)
		{
		mGR.mTex_buttonde.drawPos(gl, 0, 0.2f-(i*0.27f));
		
		switch(i)
		{
		case 0:
			mGR.mTex_easy.drawPos(gl, 0.3f, 0.2f-(i*0.27f));
			drawNumber(gl,mGR.mScoreEasy,-0.42f,0.2f-(i*0.27f));
			
			break;
			
		case 1:
			mGR.mTex_medium.drawPos(gl, 0.3f, 0.2f-(i*0.27f));
			drawNumber(gl,mGR.mScoreMedium,-0.42f,0.2f-(i*0.27f));
			break;
		
		case 2:
			mGR.mTex_hard.drawPos(gl, 0.3f, 0.2f-(i*0.27f));
			drawNumber(gl,mGR.mScoreHard,-0.42f,0.2f-(i*0.27f));
			break;
		
		}
		}
		mGR.mTex_smallbutton.drawPos(gl, 0.6f,-0.9f);
		mGR.mTex_backicon.drawPos(gl, 0.43f,-0.9f);
		mGR.mTex_back.drawPos(gl, 0.7f, -0.9f);
		
	}
	
	
	
	//***********************Preview*****************
	
	void DrawPreview(GL10 gl)
	{
		// Shows the full picture; its back icon leads to the pause screen (4), not to play.
		mGR.mTex_BigSanny.drawPos(gl, 0, -0.0f);
		
		mGR.mTex_backicon.drawPos(gl, 0.85f,-0.9f);
	}
	
	boolean HandlePreview(MotionEvent event)
	{
		mGR.mSel=0;		
		if(CircRectsOverlap(0.85f,-0.9f, mGR.mTex_buttonde.width()/3.f, mGR.mTex_buttonde.Height()/3.f, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
		{
			mGR.mSel=1;
		}
		if(event.getAction()==MotionEvent.ACTION_UP){			
			switch(mGR.mSel)
			{
			case 1:				
				M.GameScreen=4;
				break;
			}
		}
		
		return true;
	}
	
	//***********************Level Selection*************************
	
	void DrawLevel(GL10 gl)
	{
		mGR.mTex_uibg.draw(gl);
		for(int i=0;i<3;++i)
		{
			mGR.mTex_buttonde.drawPos(gl, 0, 0.3f-(i*0.27f));
		
			switch(i)
			{
			case 0:
				mGR.mTex_3x3icon.drawPos(gl, -0.38f, 0.3f-(i*0.27f));
				mGR.mTex_easy.drawPos(gl, 0.3f, 0.3f-(i*0.27f));
				break;
				
			case 1:
				mGR.mTex_4x4icon.drawPos(gl, -0.38f, 0.3f-(i*0.27f));
				mGR.mTex_medium.drawPos(gl, 0.3f, 0.3f-(i*0.27f));
				break;
			
			case 2:
				mGR.mTex_5x5icon.drawPos(gl, -0.38f, 0.3f-(i*0.27f));
				mGR.mTex_hard.drawPos(gl, 0.3f, 0.3f-(i*0.27f));
				break;	
			}
		}
		mGR.mTex_smallbutton.drawPos(gl, 0.6f,-0.9f);
		mGR.mTex_backicon.drawPos(gl, 0.43f,-0.9f);
		mGR.mTex_back.drawPos(gl, 0.7f, -0.9f);
	}
	
	/**
	 * Releasing on a level sets the grid side, 3, 4 or 5, used by every play-screen loop, calls
	 * mGR.loadsunny() and opens image selection.
	 */
	boolean HandleLevel(MotionEvent event)
	{
		mGR.mSel=0;
		for(int i=0;i<3;++i)
		{
		if(CircRectsOverlap(0,0.3f-(i*0.27f), mGR.mTex_buttonde.width()/3.f, mGR.mTex_buttonde.Height()/3.f, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
		{
			mGR.mSel=i+1;
		}
		}
		if(CircRectsOverlap(0.6f,-0.9f,mGR.mTex_smallbutton.width()/2,mGR.mTex_smallbutton.Height()/2,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))		
		{
			mGR.mSel=5;
		}	
		if(event.getAction()==MotionEvent.ACTION_UP){			
			switch(mGR.mSel)
			{
			case 1://Easy
				mGR.loadsunny();
				M.GameScreen=12;
				mGR.totalBricks=3;
				// for 3x3
				break;
								
			case 2://Medium
				
				mGR.loadsunny();
				M.GameScreen=12;
				// for 4x4
				mGR.totalBricks=4;
				break;
				
			case 3://Hard
				
				mGR.loadsunny();
				M.GameScreen=12;
				// for 5x5
				mGR.totalBricks=5;
				break;
				
			
			case 5:		//Back
				M.GameScreen=6;			
				break;	
			}
		}
		return true;
	}
	
	//*****************************Select Image Screen**************************
	void DrawSelImg(GL10 gl)
	{
		int k=0;
		// Lays out a 3x3 grid from the top-left, with centres at x = -1 + w/2 + j*(w+0.02) and y =
		// 0.8 - h/2 - i*(h+0.015), sized from thumbnail 0. For example, w = 0.6 gives x = -0.7,
		// -0.08 and 0.54; thumbnail 0 must be loaded or the size lookup fails.
		for(int i=0;i<3;++i)
		{

			for(int j=0;j<3;++j)
			{
				if(mGR.mTex_sanny[k]!=null)
				{
					mGR.mTex_sanny[k].drawPos(gl, -1+(mGR.mTex_sanny[0].width()/2)+j*(mGR.mTex_sanny[0].width()+0.020f), (0.8f)-(mGR.mTex_sanny[0].Height()/2)-(i*(mGR.mTex_sanny[0].Height()+0.015f)));
				}		
				k++;
			}	 
		}
		mGR.mTex_backicon.drawPos(gl, 0.8f,-0.9f);
	}
	
	boolean HandleSelImg(MotionEvent event)
	{
		// Acts only on release. The back button is checked first and returns early. curr stops
		// both loops at the first hit, and k = i*3+j is both the thumbnail index and the wall
		// image number.
		int k=0,curr=-1;
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			if (CircRectsOverlap(0.8f,-0.9f, mGR.mTex_back.width()/2, mGR.mTex_back.Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
			{
				M.GameScreen=10;
				return false;
			}
			for(int i=0;i<3 && (curr==-1);++i)
			{
				for(int j=0;j<3 && (curr==-1);++j)
				{
					if(CircRectsOverlap(-1+(mGR.mTex_sanny[0].width()/2)+j*(mGR.mTex_sanny[0].width()+0.020f), (0.8f)-(mGR.mTex_sanny[0].Height()/2)-(i*(mGR.mTex_sanny[0].Height()+0.015f)), mGR.mTex_sanny[0].width()/2, mGR.mTex_sanny[0].Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
					{
						System.out.println("****************************************************");
						// Sets countTime to -10 so the loading screen waits its full count; then
						// loads wall/k.jpg through imgPart, records it as currImg and resets the
						// puzzle.
						mGR.mStart.countTime=-10;
						M.GameScreen=14;
						mGR.admobFlag=false;
						curr=k;
						mGR.imgPart("wall/"+k+".jpg");
						mGR.currImg=k;
						mGR.reset();
						
					}
					k++;
				}	 
			}
			break;
		}
		
		return false;
	}
	
	
	//**************************GameOver**********************
	void DrawGameOver(GL10 gl)
	{
		// The full picture is drawn only when loaded; the move count and buttons are drawn
		// regardless.
		if(mGR.mTex_BigSanny!=null)
		mGR.mTex_BigSanny.drawPos(gl, 0, -0.1f);
		
		mGR.mTex_Move.drawPos(gl, 0, -.5f);
		drawNumber(gl,mGR.mScore,-0.4f,-0.45f);
		
		mGR.mTex_smallbutton.drawPos(gl, 0.6f,-0.9f);
		mGR.mTex_backicon.drawPos(gl, 0.43f,-0.9f);
		mGR.mTex_back.drawPos(gl, 0.7f, -0.9f);
		
		// Same pulse as the ad screen, sharing px and py.
		if(px>1.2)py=-0.04f;
		if(px<0.6)py=0.04f;
		px+=py;
		mGR.mTex_Rate.drawPos(gl, -0.6f, -0.9f);
		mGR.mTex_Star.drawScal(gl, px, px,-0.86f,-0.89f);
	}
	boolean HandleGameOver(MotionEvent event)
	{

			switch(event.getAction()){
				
			case MotionEvent.ACTION_UP:
				
				// Back always returns to the main menu, whichever of the four sharing screens is
				// active.
				if(CircRectsOverlap(0.6f,-0.9f,mGR.mTex_smallbutton.width()/2,mGR.mTex_smallbutton.Height()/2,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))		
				{
					M.GameScreen=6;
				}
				// On game over, the only one of these screens that shows it, a release inside the rate
				// area at (-0.6, -0.9) opens the market details URI of the game's package, through the
				// renderer's context.
				if(M.GameScreen==2&&CircRectsOverlap(-0.6f,-0.9f,mGR.mTex_smallbutton.width()/2,mGR.mTex_smallbutton.Height()/2,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))		
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Log.d("~~~~~~~~~~~~~~", " ~~~~~~~~~~    "+this.getClass().getPackage().getName());					
					intent.setData(Uri.parse("market://details?id=" + mGR.mContext.getPackageName()));					
					try
					{
						mGR.mContext.startActivity(intent);
					}
					catch(ActivityNotFoundException e)
					{
					}
				}
				break;
				
		
			}
			return false;
	}
	
	/**
	 * Fewer moves is better, and 0 means no record yet. For example, with mScoreEasy = 40 on a 3x3
	 * grid, mScore = 35 replaces it, while 50 leaves it unchanged. Only the entry for the current
	 * grid side is written, into preferences file "X" in private mode, and commit writes
	 * synchronously.
	 */
	void GameOverCond()
	{		
		M.GameScreen=2;
		SharedPreferences prefs = mGR.mStart.getSharedPreferences("X", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(mGR.totalBricks==3&&(mGR.mScoreEasy>mGR.mScore||mGR.mScoreEasy==0))
		{
			mGR.mScoreEasy=mGR.mScore;
			editor.putInt("mScoreEasy", mGR.mScoreEasy);			
		}
		if(mGR.totalBricks==4&&(mGR.mScoreMedium>mGR.mScore||mGR.mScoreMedium==0))
		{
			mGR.mScoreMedium=mGR.mScore;
			editor.putInt("mScoreMedium", mGR.mScoreMedium);
		}
		if(mGR.totalBricks==5&&(mGR.mScoreHard>mGR.mScore||mGR.mScoreHard==0))
		{
			mGR.mScoreHard=mGR.mScore;
			editor.putInt("mScoreHard", mGR.mScoreHard);
		}
		editor.commit();
		
	
	}
	//*****************************GamePlay**********************
	void DrawGamePlay(GL10 gl)
	{
		// k walks the slots row-major, so slot k sits at row k / totalBricks and column k %
		// totalBricks.
		int k=0;
		// stays false only when every drawn piece sits in its own slot
		boolean pieceOutOfPlace=false;
		for(int i=0;i<mGR.totalBricks;++i)
		{
			
			for(int j=0;j<mGR.totalBricks;++j)
			{				
				
				// The empty slot and tiles without a texture are skipped, so neither is drawn nor
				// counted against the win.
				if((mGR.arr[k]!=mGR.checkNumber)&&(mGR.mTex_Pic[mGR.arr[k]]!=null))
				{
					mGR.mTex_Pic[mGR.arr[k]].drawPos(gl, -1+(mGR.mTex_Pic[0].width()/2)+j*(mGR.mTex_Pic[0].width()+0.020f), (0.79f)-(mGR.mTex_Pic[0].Height()/2)-(i*(mGR.mTex_Pic[0].Height()+0.015f)));
					if(mGR.arr[k]!=k)
					{
						pieceOutOfPlace=true;
					}
				}		
				k++;
			}	 
		}
		// The win is checked every frame. GameOverCond switches the screen, but the rest of this
		// frame still draws the play buttons and score.
		if(!pieceOutOfPlace)
		{
			GameOverCond();
		}
		mGR.mTex_save.drawPos(gl, 0.88f, 0.9f);
		mGR.mTex_setWall.drawPos(gl, 0.6f, 0.9f);
		
		
		mGR.mTex_pause.drawPos(gl, 0.9f, -0.9f);
		// The score shown is the number of moves made so far.
		drawNumber(gl, mGR.mScore,-0.9f,0.85f);
	}

	/**
	 * Acts only on release. The save, wallpaper and pause hit boxes are all sized from mTex_back.
	 * Save and wallpaper do not return, so the same tap is still tested against the tiles; pause
	 * returns at once.
	 */
	boolean HandleGame(MotionEvent event)
	{
		int k=0,curr=-1;
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:	
			// save image
			if (CircRectsOverlap(0.88f,0.9f, mGR.mTex_back.width()/2, mGR.mTex_back.Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
			{
				mGR.saveImage();
				M.GameScreen=14;
				mGR.admobFlag=false;
			}
			// set as wallpaper
			if (CircRectsOverlap(0.6f,0.9f, mGR.mTex_back.width()/2, mGR.mTex_back.Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
			{
				mGR.setAsWallpaper();
				M.GameScreen=15;
			}
			// pause
			if (CircRectsOverlap(0.9f,-0.9f, mGR.mTex_back.width()/2, mGR.mTex_back.Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
			{
				M.GameScreen=4;
				return false;
			}
			// curr ends both loops at the first tile whose box contains the point, and k keeps the
			// row-major slot index.
			for(int i=0;i<mGR.totalBricks&&(curr==-1);++i)
			{
				for(int j=0;j<mGR.totalBricks&&(curr==-1);++j)
				{
					if(CircRectsOverlap(-1+(mGR.mTex_Pic[0].width()/2)+j*(mGR.mTex_Pic[0].width()+0.020f), (0.79f)-(mGR.mTex_Pic[0].Height()/2)-(i*(mGR.mTex_Pic[0].Height()+0.015f)), mGR.mTex_Pic[0].width()/2, mGR.mTex_Pic[0].Height()/2, screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))
					{
						curr=k;

					}
					k++;
				}	 
			}

			if(curr!=-1)
			{
				// Tapping the empty slot does nothing; otherwise the four neighbours are tried in
				// the order left, right, up, down.
				if(mGR.arr[curr]!=mGR.checkNumber)
				{		
					
					// A left neighbour exists only outside column 0; with totalBricks 3, curr = 3
					// gives 3 % 3 == 0, so it is skipped.
					if((curr>=1)&&((curr)%mGR.totalBricks!=0))// Check For left
					{
						if((mGR.arr[curr-1]==mGR.checkNumber))
						{
							System.out.println("Berore111 mGR.arr[curr-1] "+mGR.arr[curr-1]+"  mGR.arr[curr]= "+mGR.arr[curr]+" mGR.checkNumber= "+mGR.checkNumber+" curr= "+curr);
							mGR.arr[curr-1]=mGR.arr[curr];
							mGR.arr[curr]=mGR.checkNumber;
							mGR.mScore++;
							System.out.println("111111111 mGR.arr[curr-1] "+mGR.arr[curr-1]+"  mGR.arr[curr]= "+mGR.arr[curr]+" mGR.checkNumber= "+mGR.checkNumber+" curr= "+curr);
							// This break leaves the ACTION_UP case of the switch, so one tap moves
							// at most one tile and scores one move.
							break;
						}
					}
					

					// A right neighbour exists only outside the last column; with totalBricks 4,
					// curr = 7 gives 7 % 4 == 3, so it is skipped.
					if((curr<=(mGR.totalBricks*mGR.totalBricks)-2)&& (curr%mGR.totalBricks!=(mGR.totalBricks-1)))// checking for right
					{
						if((mGR.arr[curr+1]==mGR.checkNumber))
						{
							mGR.arr[curr+1]=mGR.arr[curr];
							mGR.arr[curr]=mGR.checkNumber;
							mGR.mScore++;
							break;
						}
					}
					
					// Up is allowed only from the second row on, where curr - totalBricks is still
					// a valid slot.
					if((curr>=(mGR.totalBricks)))// checking for up
					{
						if(		(mGR.arr[curr-mGR.totalBricks]==mGR.checkNumber))
						{
							mGR.arr[curr-mGR.totalBricks]=mGR.arr[curr];mGR.arr[curr]=mGR.checkNumber;
							mGR.mScore++;
							break;
						}
					}
					
					// Down is allowed only above the last row; with totalBricks 3, that means curr
					// <= 5, so curr + 3 stays within the 9 slots.
					if((curr<=(mGR.totalBricks*mGR.totalBricks)-mGR.totalBricks-1))// checking for down
					{
						if((mGR.arr[mGR.totalBricks+curr]==mGR.checkNumber))
						{
							mGR.arr[mGR.totalBricks+curr]=mGR.arr[curr];mGR.arr[curr]=mGR.checkNumber;
							mGR.mScore++;
						}
					}
					
				 }
			}
			
		}
		return false;
	}

	// Some support functions
	
	boolean CircRectsOverlap(double CRX,double CRY, double CRDX,double CRDY,double centerX,double centerY,double radius)
	{
		// Despite the name, this is an axis-aligned box test: the point must lie within
		// half-extents CRDX and CRDY of the centre, each grown by radius. For example, a centre of
		// 0, half-width 0.3 and radius 0.01 accept |x| <= 0.31.
		return (Math.abs(centerX-CRX)<=(CRDX+radius)&&Math.abs(centerY-CRY)<=(CRDY+radius)); 
	}
	float screen2worldX(float screenX)
	{
		// Maps pixel 0..ScreenWidth to -1..1; with a width of 480, x = 360 gives 2*(0.75-0.5) =
		// 0.5.
		return 2*((screenX/M.ScreenWidth)-0.5f);
	}
	float screen2worldY(float screenY)
	{
		// Y is flipped because screen pixels grow downward: the top row maps to 1 and the bottom
		// to -1.
		return -2*((screenY/M.ScreenHieght)-0.5f);
	}
	boolean Rect2RectIntersection(float ax,float ay,float adx,float ady,float bx,float by,float bdx,float bdy)
	{
		// Boxes are given as a corner plus a size; the comparisons are strict, so boxes that only
		// touch do not intersect.
		return ((ax+adx>bx)&&(ay+ady>by)&&(bx+bdx>ax)&&(by+bdy>ay)); 
	}
	boolean CirCir(double cx1,double cy1,double r1,double cx2,double cy2,double r2)
	{
		// Two circles overlap when the distance between their centres is less than the sum of
		// their radii; exact tangency returns false.
		float bVectMag=(float)Math.sqrt((cx1-cx2)*(cx1-cx2)+(cy1-cy2)*(cy1-cy2));
		return  (bVectMag < r1+r2);
	}
	/**
	 * Draws the decimal digits left to right, spaced by the width of glyph 0; for 125 the glyphs
	 * land at x, x+dx and x+2dx. A minus sign gives a negative k and is skipped, leaving a gap.
	 */
	void drawNumber(GL10 gl,int no,float x,float  y)
	{

		float dx=mGR.mTex_Font[0].width();
		String strs="" + no;
		for(int i=0;i<strs.length();++i)
		{
			int k=strs.charAt(i)-'0';
			if(k>=0&&k<mGR.mTex_Font.length)
			{
				mGR.mTex_Font[k].drawPos(gl,i*dx+x, y);
			}
		}
	}
	
	boolean HandleADD(MotionEvent event)
	{		
		mGR.mSel=0;		
	    	 // The skip box uses the button's full width and height, plus a 0.05 radius, as
	    	 // half-extents, so it is larger than the drawn button.
	    	 if(CircRectsOverlap(0.7f,-0.85f,mGR.mTex_Skip.width(),mGR.mTex_Skip.Height(),screen2worldX(event.getX()),screen2worldY(event.getY()), 0.05f))		
			{
	    		 mGR.mSel=1;
			}
	    	 else
	    	 {
	    		 if(CircRectsOverlap(-0.3f,0.5f,0.3f,0.7f,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.05f))
	    		 {
	    			 mGR.mSel=2;
	    		 }
	    		 if(CircRectsOverlap(0.0f,0.5f,0.3f,0.7f,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.05f))
	    		 {
	    			 mGR.mSel=3;
	    		 }
	    		 if(CircRectsOverlap(0.7f,0.5f,0.3f,0.7f,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.05f))
	    		 {
	    			 mGR.mSel=4;
	    		 }
	    		 if(CircRectsOverlap(0.0f,-0.75f,0.8f,0.4f,screen2worldX(event.getX()),screen2worldY(event.getY()), 0.05f))
	    		 {
	    			 mGR.mSel=5;			
	    		 }
	    	 }
			
			Log.d("~~~~~~~~~~~~ ", mGR.mSel + "    "+M.GameScreen);
			// On release, a touch on skip goes to the splash screen (1); a release anywhere else
			// opens a market details URI instead.
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				Log.d("~~~~~~~~~~~~ ", mGR.mSel + "    "+M.GameScreen);
				Intent intent = new Intent(Intent.ACTION_VIEW);
			if (CircRectsOverlap(0.7f,-0.85f,mGR.mTex_Skip.width(),mGR.mTex_Skip.Height(),screen2worldX(event.getX()),screen2worldY(event.getY()), 0.05f))
			{
				mGR.mSel=1;
			}
			else
            {            	
				intent.setData(Uri.parse("market://details?id=com.example.puzzlegame"));
				try
				{
					mGR.mContext.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
				}
            }
				switch(mGR.mSel)
				{
					case 1:
						M.GameScreen=1;
						break;
				}
				// mSel is cleared after every release, so no selection carries into the next
				// screen.
				mGR.mSel=0;
			}
		
		return true;
	}
	boolean HandleMenu(MotionEvent event)
	{
		
		mGR.mSel=0;		
		// The hit box is centred near the top-left corner at (-0.9, 0.9) and uses the splash
		// texture's full size as half-extents; a release inside it opens the main menu.
		if(CircRectsOverlap(-0.9f,0.9f,mGR.mTex_Splash.width(),mGR.mTex_Splash.Height(),screen2worldX(event.getX()),screen2worldY(event.getY()), 0.01f))		
		{
			mGR.mSel=1;
		}
		
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			switch(mGR.mSel)
			{
				case 1:
					M.GameScreen=6;
					break;
			}
		}
		return true;
	}
}
