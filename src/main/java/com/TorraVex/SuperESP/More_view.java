/*
 * Shows a portrait screen with one image button that plays a click sound and swaps between two
 * images on each press. onCreate must run first: it builds the static sound pool and click sound
 * id that onTouch plays, and registers this activity as the button's touch listener. The View_more
 * flag records which image is showing. Stopping the screen finishes the activity and releases the
 * pool.
 */
package com.TorraVex.SuperESP;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;

public class More_view extends Activity implements OnTouchListener{
	
	ImageButton More_BT;
	/**
	 * False while more_esp is shown and true while more_esp2 is shown; it flips on every press.
	 */
	boolean View_more=false;
	
	
	/*-------------------------------------------------------------------------------*/
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.more_view);	
		
		mContext = getBaseContext();
		// A one-stream pool, so only one click plays at a time; load returns the id that play
		// uses.
		sdPool =  new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		snd_click = sdPool.load(mContext, R.raw.snd_no, 1); 
		
		More_BT=(ImageButton)findViewById(R.id.imageButton); 
		More_BT.setOnTouchListener(this);
	
	}
	
	/*-------------------------------------------------------------------------------*/

	static Context mContext;
	static SoundPool sdPool;
	static int snd_click;
	

	/*-------------------------------------------------------------------------------*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN toggles, so one tap flips the image once and the later move and up
		// events change nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(v.getId()==R.id.imageButton){
				sdPool.play(snd_click, 1, 1, 0, 0, 1);
				if(View_more==false){
					View_more=true;
					More_BT.setImageResource(R.drawable.more_esp2);
				}
				else{
					View_more=false;
					More_BT.setImageResource(R.drawable.more_esp);
				}
			}
		}
		// Returning false leaves the event unconsumed, so the button still gets its own press
		// handling.
		return false;
	}

	/*-------------------------------------------------------------------------------*/
	
	@Override 
	protected void onResume()
	{
		super.onResume();	 
	} 
	
	
	/*-------------------------------------------------------------------------------*/
	@Override 
	protected void onStop()
	{
		super.onStop();   
		// Release frees the static pool, so sounds need a new onCreate before they can play again.
		this.finish();
		sdPool.release();
	} 
	
	
	
}
