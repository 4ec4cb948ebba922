/*
 * Runs a timed card-guessing test: the activity hosts a custom game view under a bottom ad banner,
 * and the view advances itself by redrawing on every 25 ms handler tick. On each frame, onDraw
 * reads and changes a set of boolean state flags (ready countdown, playing, correct, wrong, test
 * over) and frame counters. onTouchEvent changes the same flags when the player taps one of three
 * small cards or a popup button. A correct guess goes back to the countdown and adds to the streak
 * in Card_OK_Count; a wrong guess or a 60-second timeout shows the test-over popup, which may open
 * Score_input when the streak can enter the rank list read from external storage.
 */
package com.TorraVex.SuperESP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Activity that owns the shared sounds, the music player, the phone-call listener and the ad
 * banner, while all round state lives in the inner view MS_Game1.
 */
public class game_main extends Activity{
	
	private AdView adView;		//애드몹 배너
	
	
	/**
	 * Streak of correct guesses in the current test; it is static, so it belongs to the class and
	 * not to one view, and the view constructor and the retry button reset it to 0.
	 */
	public static int Card_OK_Count = 0; 
	static Context mContext;
	static int snd_Fail;
	static int snd_Ok;
	static int snd_click;
	/**
	 * Sound pool and sample ids are assigned in the MS_Game1 constructor, so they stay unset until
	 * onCreate has built that view.
	 */
	static SoundPool sdPool;
	/**
	 * Looping background music created in the view constructor; the call listener, the lifecycle
	 * methods and onDraw all start, pause or stop it.
	 */
	MediaPlayer sPlayer;
	
	/**
	 * True only while a round is being played, from go until a card tap or the timeout; the call
	 * listener checks it before resuming music.
	 */
	boolean Game_Start_TF = false;     //게임시작 타이머 작동
	/**
	 * Once true, the handler stops posting further redraw messages.
	 */
	boolean Des_TF = false;
	/**
	 * Records that music was paused by a call, so the idle state resumes music only in that case.
	 */
	boolean CallState_TF = false;
	/**
	 * Tracks whether onDraw already started music for the current play, so start and pause each
	 * run once per state change and not on every frame.
	 */
	boolean SoundState_TF = false;
	
	// 전화 상태에 따라 배경 음악 멈춤/재개
	PhoneStateListener callListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) 	//전화왔을 때
		{
			// Ringing and off-hook both pause the music; idle resumes it only when a call paused
			// it and a round is in progress, so a call that ends during the countdown or the popup
			// leaves the music paused.
			switch (state) 
			{
				case TelephonyManager.CALL_STATE_IDLE:
					if(Game_Start_TF && CallState_TF)
					{
						CallState_TF = false;
						sPlayer.start();
					}
					break;
					
				case TelephonyManager.CALL_STATE_RINGING: 	//폰이 울릴 때
					CallState_TF = true;
					sPlayer.pause();
					break;
					
				case TelephonyManager.CALL_STATE_OFFHOOK:
					CallState_TF = true;
					sPlayer.pause();
					break;
					
				default:
					break;
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Make dir
		   String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();	   
		   // Folder that Load_Rank_Data later lists to find the rank file; mkdir creates only this
		   // one level.
		   File dir = new File(sdPath+"/"+"superESP");
		   dir.mkdir();
		   
		   
		   /** 애드몹 시작 **/
		   
	        View MS_Game11 = new MS_Game1(this);      //게임화면
	        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	        
	        // The banner is added after the game view in a FrameLayout, so it is drawn on top of
	        // the game; the view keeps a strip free for it by shrinking its own screenHeight.
	        adView = new AdView(this);  // 애드몹 시작
	        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");  //애드몹 ID
	        adView.setAdSize(AdSize.BANNER);   // 광고사이즈 set 설정
	        
	        FrameLayout layout = new FrameLayout(this);   //백그라운드 레이아웃
	        
	        //게임화면 어댑트 설정
	        FrameLayout.LayoutParams gameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
																		, FrameLayout.LayoutParams.MATCH_PARENT);
	        
	        FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
										, FrameLayout.LayoutParams.WRAP_CONTENT);
				 // Pins the banner to the bottom centre, over the strip the view leaves empty.
				 adsParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	        
				 layout.addView(MS_Game11, gameParams);
	               layout.addView(adView, adsParams);
	        
	            setContentView(layout);
		   
		    //애드몹 설정
	          AdRequest adRequest = new AdRequest.Builder()
	              .build();

	               // The ad is requested only after the layout has been set as content.
	               adView.loadAd(adRequest);	      
		        //애드몹 끝	
	}
	
	/**
	 * Plain accessors for the static streak; setOK_Count overwrites it with any value, including
	 * 0.
	 */
	public void setOK_Count(int state){
		Card_OK_Count = state;
		}
	public int getOK_Count(){
		return Card_OK_Count;
	}
	
	@Override 
	  protected void onResume() { 
	   adView.resume(); 
	   super.onResume(); 
	   
	   // Starts music each time the activity comes to the front, including the first start, right
	   // after the view constructor has already started it.
	   sPlayer.start();
	  } 

	@Override 
	  protected void onPause() { 
	   adView.pause(); 
	   super.onPause(); 
	   	   
	   // Des_TF ends the redraw loop before the activity finishes; because onPause always calls
	   // finish, leaving the screen ends the test.
	   Des_TF = true;   
	   sPlayer.stop();   
	   finish();
	  } 

	@Override 
	  protected void onStop() { 
	   super.onStop(); 
	                     
	  } 

	@Override 
	  protected void onDestroy() { 
	   ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
	   // Releases what the view constructor created, so it relies on onCreate having built the
	   // view.
	   sPlayer.release();
	   sdPool.release();
	   adView.destroy(); 
	   super.onDestroy(); 
	                                           
	  }

	  @Override
	  public void onBackPressed()
	  {
	    // Asks before quitting: YES calls onPause directly, which stops music, ends the redraw
	    // loop and finishes the activity, and NO only closes the dialog.
	    final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	    alertbox.setMessage("The end of the test?");
	    alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	     
	     public void onClick(DialogInterface arg0, int arg1) {
	      onPause();
	     }
	     
	    });
	    alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface arg0, int arg1) {
	     }
	    });
	    
	    alertbox.show();
	  }
	
	/**
	 * Game view that keeps every round value in fields, draws them in onDraw on each tick and
	 * changes them in onTouchEvent; both run on the UI thread and share the fields with no
	 * locking.
	 */
	class MS_Game1 extends View {
		/**
		 * Large card faces for indexes 0 to 5, shown in the centre after a guess; Bt_M_Card holds
		 * the small faces for the three buttons in the same index order.
		 */
		Bitmap Bt_B_Card[] = new Bitmap[6];
		Bitmap Bt_M_Card[] = new Bitmap[6];
		
		Bitmap Main_BG;	
		Bitmap card_yes, card_no;				//O, X
		Bitmap card_set;							//위에 놓는거
		Bitmap cardM_back, cardM_ani_1, cardM_ani_2, cardM_ani_3;  //뒤집혀놓인카드
		Bitmap card_ani_1, card_ani_2, card_ani_3;				//눈 카드
				
		//팝업 이미지
		Bitmap Pop_BG;
		Bitmap Pop_title_pause, Pop_title_ready, Pop_title_go, Pop_title_testover;	
		Bitmap Pop_bt_retry_up, Pop_bt_back_up, Pop_bt_pause_up;	//팝업 버튼 up
		Bitmap Pop_bt_retry_dn, Pop_bt_back_dn, Pop_bt_pause_dn;	//팝업 버튼 down
		
		/**
		 * Step of the eye blink cycle, which runs 1, 2, 3, 4 and then 0; see the play branch of
		 * onDraw.
		 */
		int Ani_Card = 1;		//눈 카드 애니 단계
		
		int aniR_X = 0;   		//x 값
		int aniR_Y = 0;					//y 값 
		
		int aniR_X2 = 0;
		int aniR_Y2 = 0;
		
		int g_rnd = 0;
		int g_rnd2 = 0;
		
		/**
		 * Frames since the last blink; a new blink starts once this passes 250.
		 */
		int move_count = 0;					//눈 애니 대기 count

		/**
		 * Frames spent in the current blink step; a step ends once this passes 10.
		 */
		int move_count2 = 0;					//카드 애니 count
		
		int screenWidth = 0;    //스크린 가로
		int screenHeight = 0;  //스크린 세로
		/**
		 * For example, a 480 dpi screen gives 2.0, so a layout value of 120 becomes 240 px.
		 */
		float xdpipx = 0;      //x픽셀밀도 비율 (기준 240)
		float ydpipx = 0;      //y픽셀밀도 비율 
		
		
		int Pop_bg_X = 0;      //카드 game 팝업 X
		int Pop_bg_Y = 0;      //카드 game 팝업 Y
		
		int Pop_title_X = 0;      //카드 game 팝업 Title X
		int Pop_title_Y = 0;      //카드 game 팝업 Title Y
		
		int Pop_title_go_X = 0;      //카드 game go 팝업 Title X
		int Pop_title_go_Y = 0;      //카드 game go 팝업 Title Y
		
		
		int Pop_BackBt_X = 0;      // 팝업back 버튼 X
		int Pop_BackBt_Y = 0;      // 팝업back 버튼 Y
		
		int Pop_RetryBt_X = 0;      // 팝업retry 버튼 X
		int Pop_RetryBt_Y = 0;      // 팝업retry 버튼 Y
		
		
		int Pop_Pause_X = 0;      // 팝업pause 버튼 X
		int Pop_Pause_Y = 0;      // 팝업pause 버튼 Y
		
	
		
		int Card_Ani1_X = 0;      // 중앙 카드좌표 X
		int Card_Ani1_Y = 0;      // 중앙 카드좌표 Y
		
		int Card_OK_Count_X = 0;      // 카드몇장 맞추었는지 X
		int Card_OK_Count_Y = 0;      // 카드몇장 맞추었는지 Y
		
		/**
		 * Hit areas of the three small cards from left to right; index i goes with
		 * Mini_View_Num[i] and with card_set_num i+1.
		 */
		Rect BtRect[] = new Rect[3];    //카드 3장 버튼 영역
		/**
		 * Index 0 is retry, 1 is back and 2 is pause; these indexes differ from the dn_bt codes,
		 * where 0 is back and 1 is retry.
		 */
		Rect BtRect_pop[] = new Rect[3];    	//게임 팝업 메뉴 버튼
		
		
		int Rotate_V = 0;
		
		boolean Move_img_TF = false;
		
		int MV_Cnt = 0;
		
		Random MS_Rnd = new Random(); 
		
		
	/**
	 * The view starts in the ready countdown.
	 */
	boolean Game_Ready_TF = true;			//레디 상태
	boolean Game_Select_No_TF = false;			//카드 x
	boolean Game_Select_Yes_TF = false;			//카드 o
	boolean Game_Replay_TF = false;			//replay
	/**
	 * Pause applies only during the ready countdown; while it is set, the handler skips invalidate
	 * and the countdown does not advance.
	 */
	boolean Game_Pause_TF = false;
	/**
	 * Set once Score_input has been started for this test, so the popup branch, which runs on
	 * every tick, does not start it again; the ready state and retry clear it.
	 */
	boolean Game_ScoreInput_TF = false;
	
	/**
	 * Lets one tap play at most one result sound; onTouchEvent sets it inside the card loop and
	 * clears it after the loop.
	 */
	boolean Fail_Snd_TF = false;			//카드 선택 사운드 중복 방지용 
	
	
	
	/**
	 * Countdown frame counter: at 50 or below it shows ready or pause, from 51 to 70 it shows go,
	 * and above 70 the round starts.
	 */
	int Game_Ready_Count = 0;
	/**
	 * Frames the result stays on screen: the O stays until this passes 50, the X until it passes
	 * 100.
	 */
	int Game_Select_Count = 0;
	
		
		/**
		 * Index 0 to 5 of the target card; it is copied from one of the three small cards when a
		 * round starts, so one tap can always be correct.
		 */
		int Big_Select_Num = 0;
		int Rend_Num = 0;
		int Mini_View_Num[] = new int[3];
		/**
		 * Tapped small card as 1 to 3, or 0 for none; onDraw draws the card_set marker over that
		 * card.
		 */
		int card_set_num = 0;
		
			
		
		int Temp = 0;
		int dn_bt = 3;       //어떤 버튼 눌려졌는지 0 back/ 1 retry / 2 pause / 3 없음
		
		  long startTime = 0;         //타이머
		 int pos = 0;                        //한 스텝 바의 길이
		 /**
		  * Seconds per round; when they run out, the bar is empty and the test ends.
		  */
		 int sec = 60;         //한 스테이지의 시간
		 /**
		  * Last time read during play; it is not updated after a tap, so the bar stays frozen at
		  * the moment of the guess.
		  */
		 long thisTime = 0;
		 
		 
		 float elapsedSeconds = 0;
		 

		/**
		 * True only if the rank file shows up in the folder listing.
		 */
		boolean filecheck=false;   //rank save file check
		String RankFileName="MRANK.DAT";   //rank save name
		/**
		 * Rank records split from the file on "#s7w#"; each record is split again on "#s7#", and
		 * its first field is read as the score.
		 */
		String La_All[];
		String La_All_Sub[] = new String[3];
		int Font_Size = 0;
		int Pos_x = 0;
		int Pos_y = 0;
		float Pos_width = 0;
		int Pos_height = 0;
		/**
		 * Height of the bottom score bar.
		 */
		int Under_Pos_height = 0;
		/**
		 * Counts the rank records checked; if no stored score is reached and fewer than 20 were
		 * counted, the streak still opens Score_input.
		 */
		int Save_Cnt = 0;
			
	//setup
	public MS_Game1(Context context) {		
	// Builds everything once, in this order: orientation, screen scale, sounds, music, bitmaps and
	// all layout rectangles; then it starts the redraw loop and loads the rank file. The layout
	// steps read bitmap sizes, so the decoding has to come first.
	super(context);
	
	// 세로화면 설정
	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	 
	mContext = context;
	Fail_Snd_TF = false;
	
	DisplayMetrics metrics = new DisplayMetrics();    //화면 폭 알아내기1
	getWindowManager().getDefaultDisplay().getMetrics(metrics);//화면 폭 알아내기2
	
	screenWidth = metrics.widthPixels;
	// Takes 38 px at 240 dpi off the height to leave room for the ad banner; at ydpi 480 that is
	// 76 px.
	screenHeight = metrics.heightPixels - (int)(38f*(metrics.ydpi/240f));  //광고 38
	// Scale against a 240 dpi baseline; the fixed layout numbers below are multiplied by it.
	xdpipx = metrics.xdpi / 240f;
	ydpipx = metrics.ydpi / 240f;	
	
	
	
	//----------------------------------------------------------
	 sdPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	 
	 // The ids returned by load are the values that play takes later.
	 snd_click = sdPool.load(mContext, R.raw.snd_no, 1);
	 snd_Ok = sdPool.load(mContext, R.raw.snd_ok, 1);
	 snd_Fail = sdPool.load(mContext, R.raw.snd_fail, 1);
	
	// Music starts while the view is being built, before the ready countdown begins.
	sPlayer = MediaPlayer.create(mContext,R.raw.snd_main_bg);
    sPlayer.setVolume(0.3f, 0.3f);
    sPlayer.setLooping(true);

    
    sPlayer.start();
	
	
	//배경로딩
	Main_BG = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_main);	
	
	card_yes = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_o);
	card_no = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_x);
	card_set = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_set_m);
	cardM_back = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_b1_m);
	
	card_ani_1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_eye1);
	card_ani_2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_eye2);
	card_ani_3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_eye3);
	
	
	Bt_B_Card[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_triangle);
	Bt_B_Card[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_rect);	
	Bt_B_Card[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_ring);
	Bt_B_Card[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_star);
	Bt_B_Card[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_water);
	Bt_B_Card[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_cross);
	
	Bt_M_Card[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_triangle_m);
	Bt_M_Card[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_rect_m);	
	Bt_M_Card[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_ring_m);
	Bt_M_Card[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_star_m);
	Bt_M_Card[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_water_m);
	Bt_M_Card[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_cross_m);
		
	Pop_BG = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_pop_bg);

	Pop_title_pause = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_pause_pop_str);
	Pop_title_ready = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_ready_pop_str);	
	Pop_title_go = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_go_pop_str);
	Pop_title_testover = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_testover_pop_str);
	
	Pop_bt_retry_up = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_retry_bt_up);
	Pop_bt_back_up = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_back_bt_up);		
	Pop_bt_pause_up = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_pause_bt_up);
	
	Pop_bt_retry_dn = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_retry_bt_dn);
	Pop_bt_back_dn = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_back_bt_dn);		
	Pop_bt_pause_dn = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_pause_bt_dn);
	
	// The popup is centred horizontally; every vertical position is a fixed baseline value scaled
	// by ydpipx.
	Pop_bg_X = (screenWidth - Pop_BG.getWidth()) / 2;
	Pop_bg_Y = (int)(240f * ydpipx);
	
	
	// The title X uses the test-over image width, and the ready and pause titles are drawn at this
	// same spot.
	Pop_title_X = (screenWidth - Pop_title_testover.getWidth()) / 2;
	Pop_title_Y = (int)(280f * ydpipx);
	
	Pop_title_go_X = (screenWidth - Pop_title_go.getWidth()) / 2;
	Pop_title_go_Y = (int)(325f * ydpipx);
	
	// Back sits left of the centre and retry right of it, each 15 baseline px from the middle;
	// pause is centred on the same row.
	Pop_BackBt_X = screenWidth / 2 - Pop_bt_back_up.getWidth() - (int)(15f * xdpipx);
	Pop_BackBt_Y = (int)(427 * ydpipx);
	
	Pop_RetryBt_X = screenWidth / 2 + (int)(15f * xdpipx);
	Pop_RetryBt_Y = (int)(427 * ydpipx);
	
	Pop_Pause_X = (screenWidth - Pop_bt_pause_up.getWidth()) / 2;
	Pop_Pause_Y = (int)(427 * ydpipx);
	
	
	Pos_x = (int)(40f * xdpipx);
	Pos_y = (int)(55f * ydpipx);
	// The bar has equal margins on both sides; on a 1080 px screen with xdpipx 2, Pos_x is 80 and
	// the width is 920.
	Pos_width = screenWidth - Pos_x * 2;
	Pos_height = (int)(28f * ydpipx);
	
	Under_Pos_height = (int)(35f * ydpipx);  //아래바 높이

	Card_Ani1_X = (screenWidth - Bt_B_Card[0].getWidth()) / 2;   //eye카드 좌표 x
	Card_Ani1_Y = (int)(120f * ydpipx);    //eye카드 좌표 y
	


	Card_OK_Count_X = (int)(280f * xdpipx);   			//게임중 카드 몇 장 맞추었는지 폰트 X
	Card_OK_Count_Y = screenHeight - (int)(160f * ydpipx);     		//게임중 카드 몇 장 맞추었는지 폰트 Y
	Font_Size = (int)(26f * xdpipx);
	
	// The middle card is centred, and each side card sits one card width plus a 9 baseline px gap
	// away; a 200 px card on a 1080 px screen with xdpipx 2 gives 222, 440 and 658.
	int ScrCard = (screenWidth - Bt_M_Card[0].getWidth()) / 2;
	int CardGap = (int)(9f * xdpipx);
	int LeftCard = ScrCard - CardGap - Bt_M_Card[0].getWidth();
	int RightCard = ScrCard + CardGap +Bt_M_Card[0].getWidth(); 
	
		//카드 버튼 Rectangle
		BtRect[0] = new Rect(LeftCard,				//x0
				screenHeight - Bt_M_Card[0].getHeight() - (int)(190f * ydpipx),  //y0
				Bt_M_Card[0].getWidth() + LeftCard,  //x1
				screenHeight - (int)(190f * ydpipx));  //y1
		BtRect[1] = new Rect(ScrCard, screenHeight - Bt_M_Card[0].getHeight() - (int)(190f * ydpipx),
				Bt_M_Card[0].getWidth() + ScrCard, screenHeight - (int)(190f * ydpipx));
		BtRect[2] = new Rect(RightCard, screenHeight - Bt_M_Card[0].getHeight() - (int)(190f * ydpipx),
				Bt_M_Card[0].getWidth() + RightCard,   screenHeight - (int)(190f * ydpipx));	
		
		
		//게임중 메뉴 Rectangle
		BtRect_pop[0] = new Rect(Pop_RetryBt_X, Pop_RetryBt_Y, 
				Pop_RetryBt_X + Pop_bt_retry_up.getWidth(), Pop_RetryBt_Y + Pop_bt_retry_up.getHeight());
		
		BtRect_pop[1] = new Rect(Pop_BackBt_X, Pop_BackBt_Y, 
				Pop_BackBt_X + Pop_bt_back_up.getWidth(), Pop_BackBt_Y + Pop_bt_back_up.getHeight());
		
		BtRect_pop[2] = new Rect(Pop_Pause_X, Pop_Pause_Y, 
				Pop_Pause_X + Pop_bt_pause_up.getWidth(), Pop_Pause_Y + Pop_bt_pause_up.getHeight());
				
			
		
		Rotate_V  = 0;
		
		//----------------------
		MS_Handler.sendEmptyMessageDelayed(0, 10);
	
		
		
		// Clears the shared streak for a new test.
		Card_OK_Count = 0;
		
		
			// ------ 랭크 로딩
		Load_Rank_Data();
							
	}

	
	/**
	 * Runs on every tick: it draws the background, time bar and cards, then the branch for the
	 * current state. That branch can change flags and counters and even start Score_input, so
	 * drawing is what moves the game forward.
	 */
	public void onDraw(Canvas canvas) {
	Paint paint = new Paint();
	  
	canvas.drawBitmap(Main_BG, new Rect(0, 0, Main_BG.getWidth(), Main_BG.getHeight()),
			new Rect(0, 0, screenWidth, screenHeight), null);

	
	paint.setTextSize(Font_Size);
	

	elapsedSeconds = 0;
	// 진행바 그리기
	if (Game_Start_TF)
	 {
	  // During play, elapsed time counts from startTime; with Pos_width 920 and sec 60, 15 s gives
	  // pos 230, so 690 px of bar remain.
	  thisTime = System.currentTimeMillis();
	  elapsedSeconds = (thisTime - startTime) / 1000f;
	  pos = (int) ((Pos_width / sec) * elapsedSeconds);
	 } 
	 
	else if(Game_Ready_TF)  //레디 및 pause상황
	{
		// Before go, the bar is drawn full.
		pos = 0;     //게임 시작 전 0
		elapsedSeconds = 0;
	}
	
	else  					// select
	{
		// In the result and popup states, thisTime keeps its last play value, so the bar shows the
		// time used up to the tap.
		elapsedSeconds = (thisTime - startTime) / 1000f;
		pos = (int) ((Pos_width / sec) * elapsedSeconds);
	}
	
	
	 paint.setColor(Color.GREEN);
	canvas.drawText("Time", Pos_x - 5, Pos_y - Font_Size / 3, paint);

	Paint pnt = new Paint();
	pnt.setColor(Color.argb(255, 97, 90, 158));
	canvas.drawRect(Pos_x - 5, Pos_y - 5, Pos_x + Pos_width + 5, Pos_y
	  + Pos_height + 5, pnt);

	pnt.setColor(Color.argb(255, 0, 0, 0));
	canvas.drawRect(Pos_x, Pos_y, Pos_x + Pos_width, Pos_y + Pos_height,
	  pnt);
	
	// Green for the first 30 seconds, yellow until 50 seconds, red after that.
	if (elapsedSeconds < 30){
		pnt.setColor(Color.GREEN);}
	else if (elapsedSeconds < 50){
	pnt.setColor(Color.YELLOW);}
	else{
	pnt.setColor(Color.RED);}

	// Once pos passes the width, no bar is drawn; if a round is still being played, time has run
	// out and the test ends as it does after a wrong guess.
	if (pos <= Pos_width)
	 canvas.drawRect(Pos_x, Pos_y, Pos_x + Pos_width - pos, Pos_y
	   + Pos_height, pnt);
	else {
		if(Game_Start_TF)  //60초 종료
		{
			   card_set_num = 0;  //카드 올려있는넘버 --> 0 ==> 없음
			   
			   Game_Start_TF = false;
			   Game_Select_Count = 0;
			   Game_Replay_TF = true;
		}
	}
	
	//카드 3장 그리기

	if(Game_Start_TF ||Game_Select_Yes_TF || Game_Select_No_TF || Game_Replay_TF)
	{
			// The faces show during play and after it; in the ready state they stay face-down
			// while Mini_View_Num is drawn again on each frame.
			canvas.drawBitmap(Bt_M_Card[Mini_View_Num[0]], BtRect[0].left, 	BtRect[0].top, null);
			canvas.drawBitmap(Bt_M_Card[Mini_View_Num[1]], BtRect[1].left, 	BtRect[1].top, null);
			canvas.drawBitmap(Bt_M_Card[Mini_View_Num[2]], BtRect[2].left, 	BtRect[2].top, null);
			
			if(card_set_num == 1)   //1번 누른경우
						canvas.drawBitmap(card_set, BtRect[0].left, 	BtRect[0].top, null);
			
			else if(card_set_num == 2)  //2번 누른 경우
						canvas.drawBitmap(card_set, BtRect[1].left, 	BtRect[1].top, null);

			else if(card_set_num == 3)  //3번 누른 경우
						canvas.drawBitmap(card_set, BtRect[2].left, 	BtRect[2].top, null);
	}
	else
	{
			canvas.drawBitmap(cardM_back, BtRect[0].left, 	BtRect[0].top, null);
			canvas.drawBitmap(cardM_back, BtRect[1].left, 	BtRect[1].top, null);
			canvas.drawBitmap(cardM_back, BtRect[2].left, 	BtRect[2].top, null);
	}
	
	
	
	
	// 레디, 테스트중, 정답
	if(Game_Replay_TF)
	{
		 // Music is paused once, when the popup first appears; SoundState_TF then stays false, so
		 // later frames skip this step.
		 if(SoundState_TF)
		 {
			 SoundState_TF = false;

			 sPlayer.pause();
		 }
		
		//rank 처리
		if(Card_OK_Count > 0) {
			if (filecheck && La_All != null) {
				Save_Cnt=0;
				for (int h=0; h<La_All.length;h++)
				{		
					Save_Cnt++;
					// Skips empty or one-character records, such as a trailing piece after the
					// last separator.
					if(La_All[h].length() > 1)
						{
						La_All_Sub = La_All[h].split("#s7#");
						// A streak equal to or above a stored score qualifies; with stored scores
						// 5, 3 and 2, a streak of 3 stops at the second record.
						if(Card_OK_Count >= Integer.valueOf(La_All_Sub[0]))
						{
							if(!Game_ScoreInput_TF)
							{
								Game_ScoreInput_TF = true;
								
								Intent intent = new Intent(game_main.this, Score_input.class);
								game_main.this.startActivity(intent);
							}
							break;
							}
						}
				}
					
					// If no stored score was reached, a list of fewer than 20 records still has
					// room, so the streak is offered anyway.
					if (!Game_ScoreInput_TF && Save_Cnt<20 )
					{
						Game_ScoreInput_TF = true;
						
						Intent intent = new Intent(game_main.this, Score_input.class);
						game_main.this.startActivity(intent);
					}
				
			} 
			
			else
			{
				// Without rank data, any streak above zero opens Score_input.
				if(!Game_ScoreInput_TF)
				{
					Game_ScoreInput_TF = true;
					
					Intent intent = new Intent(game_main.this, Score_input.class);
					game_main.this.startActivity(intent);
				}
			}
			
		}
		
		canvas.drawBitmap(card_ani_1, Card_Ani1_X, Card_Ani1_Y, null);
		canvas.drawBitmap(Pop_BG, Pop_bg_X, Pop_bg_Y, null);
		canvas.drawBitmap(Pop_title_testover, Pop_title_X, Pop_title_Y, null);
		
		
		// dn_bt picks the pressed or the normal image for each popup button.
		if(dn_bt == 0)
			canvas.drawBitmap(Pop_bt_back_dn, Pop_BackBt_X, Pop_BackBt_Y, null);
		else
			canvas.drawBitmap(Pop_bt_back_up, Pop_BackBt_X, Pop_BackBt_Y, null);
		
		if(dn_bt == 1)
			canvas.drawBitmap(Pop_bt_retry_dn, Pop_RetryBt_X, Pop_RetryBt_Y, null);
		else
			canvas.drawBitmap(Pop_bt_retry_up, Pop_RetryBt_X, Pop_RetryBt_Y, null);
		
	}
	
	// 레디 상태 ------------------------------
	else if(Game_Ready_TF)
	{
				// Clearing this here lets the next test-over popup start Score_input again.
				Game_ScoreInput_TF = false;
				
				canvas.drawBitmap(card_ani_1, Card_Ani1_X, Card_Ani1_Y, null);
				
				card_set_num = 0;
				
				// The three small cards are drawn again on every ready frame; each later slot
				// takes up to six tries to avoid the earlier values and keeps its old value if all
				// six tries collide.
				Mini_View_Num[0]=MS_Rnd.nextInt(6); //카드값 넣기
				
				for(int g=0; g<6; g++)
				{
					Temp = MS_Rnd.nextInt(6);
					if((Mini_View_Num[0] != Temp))
					{
						Mini_View_Num[1]=Temp; //카드값 넣기
						break;
					}
				}
				
				for(int g=0; g<6; g++)
				{
					Temp = MS_Rnd.nextInt(6);
					if((Mini_View_Num[0] != Temp) && (Mini_View_Num[1] != Temp))
					{
						Mini_View_Num[2]=Temp; //카드값 넣기
						break;
					}
				}				
				
				canvas.drawBitmap(Pop_BG, Pop_bg_X, Pop_bg_Y, null);
				
				if(Game_Ready_Count > 50 && Game_Ready_Count <=70)
				{
					dn_bt = 3;
					canvas.drawBitmap(Pop_title_go, Pop_title_go_X, Pop_title_go_Y, null);
				}
				else if(Game_Ready_Count > 70)//go!
				{
					
					// Go: one of the three small cards at random becomes the target, and the round
					// timer starts.
					Game_Ready_Count = 0;
					Rend_Num = MS_Rnd.nextInt(3);
					Big_Select_Num = Mini_View_Num[Rend_Num];
					Game_Ready_TF = false;
					
					Game_Start_TF = true;
					startTime = System.currentTimeMillis();  //스타트 타임
				}
				
				else //---ready,,
				{
					// Pause changes the title and holds the count, so redraws from touches
					// while paused don't advance the countdown.
					if(Game_Pause_TF)
						canvas.drawBitmap(Pop_title_pause, Pop_title_X, Pop_title_Y, null);
					else
						canvas.drawBitmap(Pop_title_ready, Pop_title_X, Pop_title_Y, null);
					
					if(dn_bt == 2)
						canvas.drawBitmap(Pop_bt_pause_dn, Pop_Pause_X, Pop_Pause_Y, null);
					else
						canvas.drawBitmap(Pop_bt_pause_up, Pop_Pause_X, Pop_Pause_Y, null);
				}
				if(!Game_Pause_TF) Game_Ready_Count++;   //프레임마다 증가
	}
	
	///플레이 상태--------------------------------------------------------------------------------
	else if(Game_Start_TF)
	{
			// 배경음 재생
			 if(!SoundState_TF)
			 {
				// Starts music once when play begins.
				SoundState_TF = true;
				
				
				sPlayer.start();
			 }
			
			// 눈 카드 깜빡임 애니
				
				if(move_count>250)
				{
					// After the 250-frame wait, the eye runs steps 1 to 4, each lasting 11 frames,
					// showing images 1, 2, 3 and 2; step 0 then resets move_count so the wait
					// starts over. At one frame per 25 ms tick, the wait is over six seconds.
					if(Ani_Card == 0) 
					{
						Ani_Card = 1; 
						move_count = 0;	
						canvas.drawBitmap(card_ani_1, Card_Ani1_X, Card_Ani1_Y, null);
					}	
					else if(Ani_Card == 1) 
						{
							if(move_count2>10)
							{
								Ani_Card = 2; 
								move_count2 = 0;
							}
						
							canvas.drawBitmap(card_ani_1, Card_Ani1_X, Card_Ani1_Y, null);
						}	
					else if(Ani_Card == 2)
					{     
						if(move_count2>10)
						{
							Ani_Card = 3;
							move_count2 = 0;
						}
						
						canvas.drawBitmap(card_ani_2, Card_Ani1_X, Card_Ani1_Y, null);}
					else if(Ani_Card == 3) 
					{
						if(move_count2>10)
						{
							Ani_Card = 4; 
							move_count2 = 0;
						}
						
						canvas.drawBitmap(card_ani_3, Card_Ani1_X, Card_Ani1_Y, null);}
					else if(Ani_Card == 4) 
						{
							if(move_count2>10)
							{
								Ani_Card = 0; 
								move_count2 = 0;
							}
							
							canvas.drawBitmap(card_ani_2, Card_Ani1_X, Card_Ani1_Y, null);}
				}
				else
				{
					canvas.drawBitmap(card_ani_1, Card_Ani1_X, Card_Ani1_Y, null);
				}
					move_count++;
					move_count2++;	
					
	}
	////select o
	else if(Game_Select_Yes_TF)
	{
		//평면 O 그림
		canvas.drawBitmap(Bt_B_Card[Big_Select_Num], Card_Ani1_X, Card_Ani1_Y, null);
		canvas.drawBitmap(card_yes, Card_Ani1_X, Card_Ani1_Y, null);		
		
		//잠시 후 레디로
		if(Game_Select_Count > 50)
		{
			// After 51 frames with the O, the next countdown begins and the streak carries on.
			Game_Select_Count = 0;
			Game_Select_Yes_TF = false;
			Game_Ready_TF = true;
		}
		Game_Select_Count++;   //프레임마다 증가
	}
	else if(Game_Select_No_TF)
	{
		//평면 X 그림
		canvas.drawBitmap(Bt_B_Card[Big_Select_Num], Card_Ani1_X, Card_Ani1_Y, null);
		canvas.drawBitmap(card_no, Card_Ani1_X, Card_Ani1_Y, null);
		
		//잠시 후 테스트 종료 팝업
		if(Game_Select_Count > 100)
		{
			// After 101 frames with the X, the popup appears; Game_Select_No_TF stays true, but
			// the replay branch is tested first, so it takes over.
			Game_Select_Count = 0;
			Game_Replay_TF = true;
		}
		Game_Select_Count++;   //프레임마다 증가
	}
	
	// 하단 점수 바--------------------------------------------------------------------
	pnt.setColor(Color.argb(255, 97, 90, 158));
	// Bottom score bar: a purple frame 5 px wider on each side, then a black inner box.
	canvas.drawRect(Pos_x-5, Card_OK_Count_Y-5, Pos_x + Pos_width+5, Card_OK_Count_Y
	  + Under_Pos_height+5, pnt);
	
	pnt.setColor(Color.argb(255, 0, 0, 0));
	canvas.drawRect(Pos_x, Card_OK_Count_Y, Pos_x + Pos_width, 
			Card_OK_Count_Y + Under_Pos_height, pnt);
	
	paint.setColor(Color.RED);
	// The streak number sits between the SCORE label 200 baseline px to its left and the Straight
	// label 100 baseline px to its right.
	canvas.drawText(Card_OK_Count + " ", Card_OK_Count_X, Card_OK_Count_Y + Font_Size, paint);
	
	paint.setColor(Color.GREEN);
	canvas.drawText("SCORE : ", Card_OK_Count_X - 200f * xdpipx, 
			Card_OK_Count_Y + Font_Size, paint);
	
	paint.setColor(Color.RED);
	canvas.drawText("Straight", Card_OK_Count_X + 100f * xdpipx, 
			Card_OK_Count_Y + Font_Size, paint);
	}
	
	

	/**
	 * Redraw loop: each message invalidates unless paused and posts the next message 25 ms later,
	 * so it keeps running until Des_TF is set; while paused, the screen only redraws on a touch.
	 */
	Handler MS_Handler = new Handler()
	  {
	      @Override
	      public void handleMessage(Message msg)
	      {
	    	  if(!Game_Pause_TF)
	    		  invalidate();
	    	  
	    	  if(!Des_TF)
	    	  MS_Handler.sendEmptyMessageDelayed(0, 25);
	      }
	    };
	
	
	/**
	 * A press only highlights a popup button and clicks once for each newly pressed button; a
	 * release clears the highlight and carries out the action; every event ends with a redraw.
	 */
	public boolean onTouchEvent(MotionEvent event) {
	    int x = (int) event.getX();
	    int y = (int) event.getY();
	    
	    
	    if(event.getAction() == MotionEvent.ACTION_DOWN)
	    {
	    	
	    	// In the popup, only retry and back react; in the countdown, only pause does.
	    	if(Game_Replay_TF)
			{
	    		if (BtRect_pop[0].contains(x, y)) {   
	    			if (dn_bt!=1)
	    				sdPool.play(snd_click, 1, 1, 0, 0, 1);
	    			dn_bt = 1;
				}
				else if (BtRect_pop[1].contains(x, y)) {
					if (dn_bt!=0)
	    				sdPool.play(snd_click, 1, 1, 0, 0, 1);
					dn_bt = 0;
				}
			}
	    	
	    	else if(Game_Ready_TF)
	    	{
	    		if (BtRect_pop[2].contains(x, y)) {
					if (dn_bt!=2)
	    				sdPool.play(snd_click, 1, 1, 0, 0, 1);
					dn_bt = 2;
				}
	    	}
	    	
	    }
	    
	    
	    else if(event.getAction() == MotionEvent.ACTION_UP)
	    {
	    	// The highlight clears on every release, so a press dragged off a button ends with no
	    	// highlight and no action.
	    	dn_bt = 3;
	    	
	    	if(Game_Replay_TF)  
			{
				// 다시 하기 버튼 --> retry
				if (BtRect_pop[0].contains(x, y)) {   
	        		
	        		// Retry clears every result flag, the marker and the streak, and goes back to
	        		// the countdown, so music and Score_input can trigger again.
	        		Fail_Snd_TF = false;
	        		
	    	    	Game_Start_TF = false; 
	    	    	Game_Ready_TF = true;
	    	    		        		        		    		         				
	    	    	Game_Select_Yes_TF = false;
	    	    	Game_Select_No_TF = false;
	    	    	Game_Replay_TF = false;
	    	    	card_set_num = 0;
	    	    	
	        		Card_OK_Count = 0;
	        		
	   SoundState_TF = false;
	   Game_ScoreInput_TF = false;
					
				}
				
				
				// 뒤로 버튼 --> 종료
				else if (BtRect_pop[1].contains(x, y)) {
				
					// Back quits only when there is nothing to rank or Score_input has already
					// been opened; otherwise the tap is ignored.
					if(Card_OK_Count == 0||Game_ScoreInput_TF)
					{
						Des_TF = true; 
	  			      sPlayer.stop();
	       			      finish();
					}
					
				}
			}
	    	
	    	
	    	
	    	else if(Game_Ready_TF)
	    	{
	    		if (BtRect_pop[2].contains(x, y)) {
		    		// 준비 중 일시정지 토글
		    		if(Game_Ready_Count < 50)  //3,2,1,wait--->0~50
		    		{
			    		if(!Game_Pause_TF)
			    			Game_Pause_TF = true;
			    		else
			    			Game_Pause_TF = false;
		    		}
		    	}
	    	}
	    	
	    	else if(Game_Start_TF)
			{
	    		// The cards do not overlap, so at most one area holds the tap; that hit ends the
	    		// round, and a tap between cards changes nothing.
	    		for(int i=0; i<3; i++)
	  		  	{
	  		  		if (BtRect[i].contains(x, y)) {   //i==0이면 왼쪽부터... 
		
	  		  		card_set_num = i+1;   //1, 2,3으로...
							  		  				  		  		
	  		  			// A match adds to the streak and shows the O; a miss shows the X and leads
	  		  			// to the popup.
	  		  			if(Big_Select_Num == Mini_View_Num[i])
		  		  		{
	  		  				if(!Fail_Snd_TF)
	  		  				{
	  		  					Fail_Snd_TF = true;
	  		  					sdPool.play(snd_Ok, 1, 1, 0, 0, 1);
	  		  				}
	  		  				
	  		  				Game_Select_No_TF = false;
	  		  				Game_Select_Yes_TF = true;
		  		  			Card_OK_Count++;
		  		  		}
	  		  			else
	  		  			{
	  		  				if(!Fail_Snd_TF)
	  		  				{
	  		  					Fail_Snd_TF = true;
	  		  					sdPool.play(snd_Fail, 1, 1, 0, 0, 1);
	  		  				}
	  		  				
	  		  				Game_Select_Yes_TF = false;
	  		  				Game_Select_No_TF = true;
	  		  			}

		  		  		Game_Start_TF = false;
	  		  		}	    		
		    	}
	  		  	// Cleared after the loop so the next tap can play its sound.
	  		  	Fail_Snd_TF = false;
			}
		   	        
	    }
	    invalidate();
	    return true;
	}
	
	
	
	
	
	   /**
	    * Called once from the constructor; it sets filecheck and La_All, and La_All stays null
	    * when the file is missing, empty or cannot be read.
	    */
	   public void Load_Rank_Data()
	   {

		      //rank - update
		      String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		      File iFile = new File(sdPath+"/superESP/");
		      File[] fList2 = iFile.listFiles();
		      
		      // A null listing means the folder could not be listed; the code then tries to create
		      // an empty rank file, and filecheck stays false, so every streak above zero counts
		      // as rankable.
		      if(fList2 == null)
		      {
		    	  Log.i("[TorraVex]", "#### 2 ####");
		    	  
		    	  try {
		    		  FileOutputStream fos = new FileOutputStream(sdPath+"/superESP/"+RankFileName);
		    		  fos.close();
			      } catch (FileNotFoundException e) {
				      e.printStackTrace();
			      } catch (IOException e) {
				      e.printStackTrace();
			      }
		      }
		      
		      else      //filecheck확인 부분
		      {	   
			    // Sets filecheck when any entry in the folder has exactly the rank file name.
			    for (int i=0; i<fList2.length; i++){
				      String searchFileName = fList2[i].getName();
				      
				     if(RankFileName.equals(searchFileName)){
				      filecheck = true;
			     	}
			    }
			     Log.i("[TorraVex] ---0", "k3");
			     
			     if(filecheck)
			     {
			    	 try {
			    		 FileInputStream fis = new FileInputStream(sdPath+"/superESP/"+RankFileName);
			    		 // The buffer size comes from available() and the read loop fills it; a
			    		 // zero-size file leaves La_All null.
			    		 byte[] data = new byte[fis.available()]; 
			    		 String tmp;    		 
			    		 if (data.length > 0)
			    		 {	 
			    			 while( fis.read(data)!=-1)
			    			 {
			    				 
			    			 }
			    		
				    		 fis.close();  
				    		 tmp = new String(data);			    		 
				    		 // Splits the file text into rank records for the popup branch of
				    		 // onDraw.
				    		 La_All = tmp.split("#s7w#");
				    		 Log.i("[TorraVex] -tmp-", tmp);
				    		 Log.i("[TorraVex] -tmp-", La_All[0]);
			    		 }
			    		 else{
				    		 fis.close();
				    		 
			    		 }
			    	 }
			    	 
			    	 catch (Exception e) {
			    	 }
			     	 }
			     
			     Log.i("[TorraVex] ---0", "k4");
		      }
	   }
	
	   
}
}
