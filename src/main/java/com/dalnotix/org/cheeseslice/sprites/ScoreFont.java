/*
 * Shows a short text that floats up, pauses, then fades and sinks until hidden. reset must run
 * first, since it sets display, alpha and raise. startAnimation then advances the motion on a
 * background thread through animateFadeUp while the render thread calls draw, and both are
 * synchronized on the instance.
 */
package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.dalnotix.org.cheeseslice.base.Game;

public class ScoreFont {

  int count=0;
  public BitmapFont _font = null; 
  public int _Id=0;
  private float alpha=0;
  public volatile boolean display=false;
  private Game game=null;
  public String text=new String();
  public Vector2 position=new Vector2(0,0);
  float raise=0.0f;
  /** Counts startAnimation calls; a thread runs only while its own call is the latest */
  private volatile int animation=0;
  
  Color colour;
  
  public ScoreFont(Game game, BitmapFont font, int id){
	_font=font;
	colour=_font.getColor();
    _Id=id;
    this.game=game;
  }
  
  public ScoreFont(Game game, String fontFile, String pngFile, int id){
	_font=new BitmapFont(Gdx.files.internal(fontFile) , Gdx.files.internal(pngFile), false);
	colour=_font.getColor();
    _Id=id;
    this.game=game;
  }
  
  /**
   * One tick: the first tick after reset snaps to (x, y). The text rises 1.5 per tick while raise
   * is under 100 (67 ticks), waits four ticks until raise exceeds 105, then each tick drops 2.5
   * and lowers alpha by 0.05, and it hides once y falls below 10.
   */
  public synchronized void animateFadeUp(float x, float y, boolean checkin){
	if(display){
	  if (count==0){
	  position.set(x+0.0f, y+0.0f);
	  }
	  if (raise<100.0f){
		position.y+=1.5f;
		raise+=1.5f;
	  }
	  else{
	    if (raise>105.0f){	
	      _font.setColor(colour.r, colour.g, colour.b, alpha);
		  position.y-=2.5f;
		  alpha-=0.05f;
		  if (alpha<0){alpha=1.0f;}
		  if (position.y<10.0f){display=false;}
	    }else{raise+=1.5f;}
	  }
	  count++;
	}
  }

  public synchronized void draw(SpriteBatch batch){
	if (display){
	_font.draw(batch, text, position.x, position.y);
	}
  }
  
  public synchronized void reset(){
	count=0;
	alpha=1.0f;
	raise=0.0f;
	display=true;
	_font.setColor(colour.r, colour.g, colour.b, alpha);	
  }
  
  public void startAnimation(final float x, final float y, final boolean checkin){
 	  // Runs animateFadeUp about every 5 ms on a new thread until display turns false, or until a
 	  // later call starts a thread of its own.
 	  final int run = ++animation;
 	  Thread animationThread = new Thread(new Runnable() {
	  @Override
	  public void run() {
		 // display is read on every pass, so reset must come before this call or the thread exits
		 // at once.
		 while(display && run == animation) {
		  // 5 ms sleeps give roughly 200 ticks a second, so the 67-tick rise takes about a third
		  // of a second.
		  try {Thread.sleep(5);} 
		  catch(InterruptedException e) {e.printStackTrace();}
		  animateFadeUp(x, y, checkin);
	    }
	   }
	 });
	 animationThread.start();
  }
  
  public void dispose(){
	_font.dispose();
  }
  
}
