/*
 * Shows the locally stored ranking table over a full-screen background, with an ad banner pinned
 * to the bottom. onCreate stacks a custom drawing view and the banner in one FrameLayout. The
 * view's constructor measures the screen, loads three bitmaps, creates the superESP folder on
 * external storage and reads MRANK.DAT once into La_All. onDraw paints up to 20 rows from La_All,
 * splitting each on "#s7#" into score, name and date. Touching the link image opens the online
 * ranking page in a browser, and the activity finishes when it stops.
 */
package com.TorraVex.SuperESP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;

public class Rank_view extends Activity {
	
	EditText ivTextName;
	
	/*-------------------------------------------------------------------------------*/
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	/*-------------------------------------------------------------------------------*/
	long time;

	int OK_Count=0;
	String RankFileName ="MRANK.DAT";
	String OK_Cnt="";
	String LastDate="";
	String[] La_All;
	/**
	 * Reused by onDraw for the fields of each row being drawn.
	 */
	String[] La_All_Sub= new String[3];
	int Read_Data=0;
	/**
	 * Set true by Load_Rank_Data once MRANK.DAT is found in the folder listing; onDraw draws no
	 * rows while it is false.
	 */
	boolean filecheck=false;
	
	/*-------------------------------------------------------------------------------*/
	
	
	
	
	/*-------------------------------------------------------------------------------*/
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    
		View MS_RankView1 = new MS_RankView(this);

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		adView.setAdSize(AdSize.BANNER);

		
		/*---Combine Game Layout & Ad Layout Part----------------------------------------------*/
		FrameLayout layout = new FrameLayout(this);
		// The drawing view fills the whole frame, so the bottom-centered banner added after it is
		// drawn over its lower edge.
		FrameLayout.LayoutParams gameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		layout.addView(MS_RankView1, gameParams);
		layout.addView(adView, adsParams);

		setContentView(layout);


		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	     

	}
	/*-------------------------------------------------------------------------------*/
	@Override 
	protected void onStop()
	{
		super.onStop();   
		// Finishing on stop means the ranking is not kept in the background; opening it again
		// rebuilds the view and rereads the file.
		this.finish();
	} 
	/*-------------------------------------------------------------------------------*/
	private AdView adView;

	@Override
	protected void onDestroy() {
		// The ad view is torn down before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}
	/*-------------------------------------------------------------------------------*/
	class MS_RankView extends View {
		int screenWidth=0;
		int screenHeight=0;
		/**
		 * Pixels per unit of a 240-dpi design grid; every drawn position multiplies a design
		 * coordinate by these, so on a 480-dpi screen xdpipx is 2 and x=42 lands at 84 pixels.
		 */
		float xdpipx=0;
		float ydpipx=0;
		
		int Title_X = 0;
		
		Bitmap MainBG;
		Bitmap MainTitle;
		Bitmap WorldLink;
		
		int Back_X =0;
		int Back_Y =0;
		
		Rect Btm1;
		
		boolean Move_img_TF= false;
		int MV_Cnt=0;
		
		/*-------------------------------------------------------------------------------*/
		Handler MS_Handler = new Handler() { 
			// Each message only asks for a redraw; the constructor posts a single one 20 ms after
			// setup and nothing reposts it, so later redraws come from touches.
			@Override 
			public void handleMessage(Message msg) { 
		       invalidate();
			}
		};
		/*-------------------------------------------------------------------------------*/
		public MS_RankView(Context context) {
			super(context);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			DisplayMetrics metrics = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(metrics);   
			
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels - (int)(38*(metrics.ydpi/240)); // 홈버튼 높이 제외
			xdpipx=metrics.xdpi/240;
			ydpipx=metrics.ydpi/240;
			
			MainBG = BitmapFactory.decodeResource(context.getResources(),R.drawable.card_main);
			MainTitle = BitmapFactory.decodeResource(context.getResources(),R.drawable.sub_title);
			WorldLink = BitmapFactory.decodeResource(context.getResources(),R.drawable.weblink);
			
			
			MS_Handler.sendEmptyMessageDelayed(0, 20); // 메인뷰 갱신 예약
			Back_X= (screenWidth-MainBG.getWidth())/2;
			Back_Y= (screenHeight-MainBG.getHeight())/2;
			
			// Centers the title horizontally; the title is drawn 10 design units from the top.
			Title_X = (screenWidth-MainTitle.getWidth())/2;
		
			// Serves both as the link image's drawing origin and its touch area: left 30, top 105,
			// right 130, bottom 165 design units, which on a 240-dpi screen is a 100 by 60 pixel
			// box.
			Btm1 = new Rect((int)(30*xdpipx),(int)(105*xdpipx),(int)(130*ydpipx),(int)(165*ydpipx));

			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		    File dir = new File(sdPath, "superESP");
		    // mkdir does nothing when the folder already exists; having it in place lets
		    // Load_Rank_Data list it.
		    dir.mkdir();
			
			Load_Rank_Data();
		}
		/*-------------------------------------------------------------------------------*/
		@Override 
		public void onDraw(Canvas canvas) {
			
			Paint paint = new Paint(); 
			paint.setColor(Color.WHITE);
			paint.setTextSize((int)(20*xdpipx));
			
		     // Source is the whole background bitmap and destination the whole view area, so the
		     // background is stretched to fill the screen.
		     Rect rSrc = new Rect(0, 0,MainBG.getWidth(),MainBG.getHeight());
		     Rect rDst = new Rect(0, 0,screenWidth,screenHeight);
		     canvas.drawBitmap(MainBG,rSrc,rDst, null);
		     canvas.drawBitmap(MainTitle,Title_X,(int)(10*ydpipx), null);
		     canvas.drawBitmap(WorldLink,Btm1.left,Btm1.top, null);
				
		     canvas.drawText("Rank", (int)(42*xdpipx), (int)(190*ydpipx), paint);
		     canvas.drawText("Straight", (int)(100*xdpipx), (int)(190*ydpipx), paint);
		     canvas.drawText("Name", (int)(220*xdpipx), (int)(190*ydpipx), paint);
		     canvas.drawText("Date", (int)(375*xdpipx), (int)(190*ydpipx), paint);
		     
		     if(filecheck && La_All != null){
		    	 for(int k=0;k<La_All.length;k++){
		    		 // At most 20 rows are drawn, matching the 20-entry cap kept when the ranking
		    		 // is saved.
		    		 if(k>=20)break;
		    		 // The first record of one character or less ends the table, so rows after it
		    		 // are never drawn.
		    		 if(La_All[k].length()>1){
		    			 La_All_Sub = La_All[k].split("#s7#");
			    	     // Row k sits at design y = k*26 + 215, so row 0 is at 215 and row 19 at
			    	     // 709, below the header drawn at 190.
			    	     canvas.drawText(String.valueOf(k+1), (int)(60*xdpipx),(int)(((k*26)+215)*ydpipx), paint);
			    	     canvas.drawText(La_All_Sub[0], (int)(125*xdpipx),(int)(((k*26)+215)*ydpipx), paint);
			    	     // Names longer than 14 characters are cut to their first 14 plus "..." so
			    	     // they do not run into the date column.
			    	     if(La_All_Sub[1].length()>14){
			    	    	 canvas.drawText(La_All_Sub[1].substring(0, 14) + "...", (int)(195*xdpipx),(int)(((k*26)+215)*ydpipx), paint);
			    	     }
			    	     else{
			    	    	 canvas.drawText(La_All_Sub[1], (int)(195*xdpipx),(int)(((k*26)+215)*ydpipx), paint);
			    	     }
			    	     canvas.drawText(La_All_Sub[2], (int)(350*xdpipx),(int)(((k*26)+215)*ydpipx), paint);
		    		 }
		    		 else break;
		    	 }
		     }
		}
		
		/*-------------------------------------------------------------------------------*/
		 @Override
		 public boolean onTouchEvent(MotionEvent event) {
			 int x = (int) event.getX();
			 int y = (int) event.getY();
			 
			 if(event.getAction() == MotionEvent.ACTION_DOWN){
				 // Only a press that starts inside Btm1 opens the browser.
				 if(Btm1.contains(x, y)){ // World Link
					 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://scores.example/superESP/superESPrank.php"));
					 startActivity(intent);	
				 }
			 }
			 
			 // Returning true consumes the event so the view keeps receiving the move and up
			 // events of the same gesture; every event also triggers a redraw.
			 invalidate();
			 return true;
		 }
		 
	     /**
	      * Scans the folder listing for an exact MRANK.DAT name, then reads the whole file as one
	      * string and splits it into records on "#s7w#"; String.split drops trailing empty pieces,
	      * so a final separator adds no empty record.
	      */
	     public void Load_Rank_Data()
	     {
	    	 String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	         File iFile = new File(sdPath + "/superESP/");
	         File[] fList2 = iFile.listFiles();
	         // listFiles gives null when the folder cannot be listed; only a log line is written
	         // and La_All stays null, so no rows are drawn.
	         if(fList2 == null)Log.i("[EspGame]","#### 1 ####");
	         else{
	             for(int i=0;i<fList2.length;i++){
	            	 String searchFileName = fList2[i].getName();
	        		 if(RankFileName.equals(searchFileName)){
	        			 filecheck=true;
		             }
	             }
	             if(filecheck)
		         {
		         try 
		         {
		         	
		         	FileInputStream fis = new FileInputStream(sdPath + "/superESP/" +RankFileName);
		         	// The buffer size comes from available(); a zero size skips the read and
		         	// leaves La_All unchanged.
		         	byte[] data = new byte[fis.available()];
		         	if(data.length>0){
			         	while (fis.read(data) != -1) { }
			         	fis.close();
			            String tmp = new String(data);
			            La_All = tmp.split("#s7w#");
		            }
		         	else{
		         		fis.close();
		         	}
		         }
		         catch (Exception e)  
		         { 
		        	 // Any read error is swallowed, leaving La_All as it was, so the table simply
		        	 // shows no rows.
		        	 ;
		         }                 
		         
		         
		         }
	         }
	     }
	     
	     

		
		
	}
	/*-------------------------------------------------------------------------------*/
}
