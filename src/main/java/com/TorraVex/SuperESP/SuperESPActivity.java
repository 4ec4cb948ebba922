/*
 * Runs the main menu: onCreate launches the title and intro screens over it, then shows a
 * full-screen MS_Menu view with a banner ad pinned to the bottom. MS_Menu drives itself from a
 * Handler that redraws every 20 ms. Each onDraw moves six rotating sprites along two random walks
 * and draws three stacked buttons. A touch on a button plays a click and records the press, and a
 * later onDraw opens the rank, game or more screen. The click SoundPool is static; MS_Menu's
 * constructor builds it, onDestroy releases it, and Des_TF ends the redraw loop.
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
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/**
 * Main menu screen. It stacks the animated MS_Menu view under a bottom banner ad. Des_TF stops the
 * view's redraw loop once the user confirms exit or the activity is destroyed.
 */
public class SuperESPActivity extends Activity {

	/**
	 * Set to true by the YES button of the exit dialog and at destroy. MS_Menu's handler reads it
	 * before scheduling the next frame.
	 */
	boolean Des_TF = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 세로 화면 고정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);

		// 타이틀 소개 뷰 호출
		startActivity(new Intent(this, titleview.class));
		
		// Both screens are started on top of this one, intro last, so intro shows first. When it
		// finishes the title screen is revealed, and when that finishes the menu below it is
		// revealed.
		startActivity(new Intent(this, intro.class));

		// 외부광고 소스 적용
		View MS_Menu1 = new MS_Menu(this);

		// The banner is kept in a field because onResume, onPause and onDestroy pass the activity
		// lifecycle on to it.
		this.adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);

		FrameLayout layout = new FrameLayout(this);

		FrameLayout.LayoutParams gameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// The ad spans the width, takes its own height and sits at the bottom edge.
		FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
						| Gravity.CENTER);

		// FrameLayout draws children in the order they are added, so the ad is drawn over the
		// lower part of the menu view.
		layout.addView(MS_Menu1, gameParams);
		layout.addView(this.adView, adsParams);

		setContentView(layout);

		// A plain request with no extra options; the banner stays blank until an ad arrives.
		AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);
	}

	protected void onStop() {
		super.onStop(); // 여기서는 별달리 처리할 것이 없다.
	}

	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	protected void onPause() {
		// The ad is paused before super.onPause here, and onResume resumes it after
		// super.onResume.
		adView.pause();
		super.onPause();
	}

	protected void onDestroy() {
		// Des_TF is set first, so the next handler message does not queue another frame. sdPool is
		// static and only a new MS_Menu creates it again.
		Des_TF = true;
		sdPool.release();
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Back does not leave at once but asks first. NO has an empty listener, so the dialog just
	 * closes and the menu keeps animating.
	 */
	@Override
	public void onBackPressed() { // 폰의 뒤로 가기 버튼 처리
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this); // 다이얼로그
		alertbox.setMessage("Exit superESP?"); // 메시지

		alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() { // 버튼리스너
					public void onClick(DialogInterface arg0, int arg1) {
						// Set before finish, so the redraw loop stops rescheduling even before
						// onDestroy runs.
						Des_TF = true;
						finish(); // 액티비티 종료
					}
				});

		alertbox.setNegativeButton("NO",
				new DialogInterface.OnClickListener() { // 버튼리스너
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		alertbox.show();
	}

	/**
	 * Animated menu view. Touches are hit-tested in onTouchEvent, but the chosen screen is opened
	 * from onDraw after a delay counted in frames.
	 */
	class MS_Menu extends View {

		/**
		 * Current top-left of each of the six sprites, carried from frame to frame.
		 */
		int[] ani_X = new int[6];
		int[] ani_Y = new int[6];

		/**
		 * One-frame step of the two walkers; onDraw zeroes it at the end of every frame.
		 */
		int aniR_X = 0, aniR_Y = 0, aniR_X2 = 0, aniR_Y2 = 0;

		/**
		 * Direction index 0..7 of each walker. Both start at 0, which moves right.
		 */
		int g_rnd = 0, g_rnd2 = 0;
		/**
		 * Frames since each walker last picked a direction.
		 */
		int move_count = 0;
		int move_count2 = 0;

		/**
		 * This frame's moved and clamped positions, copied back into ani_X/ani_Y.
		 */
		int[] ani_R_X = new int[6];
		int[] ani_R_Y = new int[6];

		int ami_mv1 = 0, ami_mv2 = 0, ami_mv3 = 0, ami_mv4 = 0, ami_mv5 = 0,
				ami_mv6 = 0;

		int width, height;

		/**
		 * Hit and draw rectangles of the rank, start and more buttons, from top to bottom.
		 */
		Rect BtRect[] = new Rect[3];

		int Rotate_V = 0;
		boolean Move_img_TF = false;

		int MV_Cnt = 0;
		int Open_Acv = 0;

		/**
		 * dn_bt is the button last touched (0 rank, 1 start, 2 more; 3 none). dn_bt_Bt is the
		 * press that onDraw has taken up, and it picks the pressed image and the screen to open.
		 */
		int dn_bt = 3, dn_bt_Bt = 3;

		Random MS_Rnd = new Random();

		int screenWidth = 0;
		int screenHeight = 0;

		float xdpipx = 0;
		float ydpipx = 0;

		/** Handler **/
		Handler MS_Handler = new Handler() {
			// Each message redraws and queues the next one 20 ms later, so frames come at most
			// about 50 times a second until Des_TF is set.
			public void handleMessage(Message msg) {
				invalidate(); // 뷰를 새로 갱신.

				if (!Des_TF) {
					MS_Handler.sendEmptyMessageDelayed(0, 20);
				}
			}
		};

		Bitmap Main_BG, ani_1, ani_2, ani_3, ani_4, ani_5, ani_6;
		Bitmap Bt_rank_dn, Bt_start_dn, Bt_more_dn;
		Bitmap Bt_rank, Bt_start, Bt_more;

		public MS_Menu(Context context) {
			super(context);

			// 디바이스별 사이즈 구함.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			screenWidth = dm.widthPixels;
			// Usable height leaves out a strip of 38 px at 240 dpi, scaled by density: at ydpi 480
			// the strip is 76 px.
			screenHeight = dm.heightPixels
					- (int) (38.0f * (dm.ydpi / 240.0f));

			// Scale factors relative to 240 dpi: 1.0 at 240 dpi and 2.0 at 480.
			xdpipx = dm.xdpi / 240.0f;
			ydpipx = dm.ydpi / 240.0f;

			mContext = context;

			// Pool with one stream on the music stream. It is static and shared with the outer
			// activity, which releases it.
			sdPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			snd_click = sdPool.load(mContext, R.raw.snd_no, 1);

			// 배경에서 돌아갈 Main 오브젝트 좌표 세팅
			ani_X[0] = screenWidth - 250;
			ani_Y[0] = screenHeight - 200;

			// Some start points are fixed pixels and some are measured from the screen edges.
			// onDraw clamps every position, so on a small screen a sprite can start outside the
			// bounds and snap inside on the first frame.
			ani_X[1] = 80;
			ani_Y[1] = 450;

			ani_X[2] = 340;
			ani_Y[2] = screenHeight - 300;

			ani_X[3] = screenWidth - 300;
			ani_Y[3] = 620;

			ani_X[4] = 200;
			ani_Y[4] = 170;

			ani_X[5] = 350;
			ani_Y[5] = 70;

			for (int k = 0; k < 6; k++) {
				ani_R_X[k] = ani_X[k];
				ani_R_Y[k] = ani_Y[k];
			}

			Main_BG = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_main);

			ani_1 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_triangle_ani);
			ani_2 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_rect_ani);
			ani_3 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_ring_ani);
			ani_4 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_water_ani);
			ani_5 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_star_ani);
			ani_6 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_cross_ani);

			Bt_rank_dn = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bt_rank_dn);
			Bt_start_dn = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bt_start_dn);
			Bt_more_dn = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bt_more_dn);
			Bt_rank = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bt_rank);
			Bt_start = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bt_start);
			Bt_more = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bt_more);

			// 버튼 위치 구하기
			int By_Center_X = (screenWidth - Bt_start.getWidth()) / 2;
			int By_Center_Y = (screenHeight - Bt_start.getHeight()) / 2;

			// 버튼 사이 간격 구하기
			int By_Gap_Y = Bt_start.getHeight() + (int) (80f * xdpipx);

			// All three rectangles take Bt_start's size. Rank sits one gap above the centred start
			// button and more one gap below it. The gap is the button height plus 80 px scaled by
			// xdpipx, so the rectangles never overlap: with a 100 px button at 240 dpi, the tops
			// are at centre-180, centre and centre+180.
			BtRect[0] = new Rect(By_Center_X, By_Center_Y - By_Gap_Y,
					By_Center_X + Bt_start.getWidth(), By_Center_Y - By_Gap_Y
							+ Bt_start.getHeight());
			BtRect[1] = new Rect(By_Center_X, By_Center_Y, By_Center_X
					+ Bt_start.getWidth(), By_Center_Y + Bt_start.getHeight());
			BtRect[2] = new Rect(By_Center_X, By_Center_Y + By_Gap_Y,
					By_Center_X + Bt_start.getWidth(), By_Center_Y + By_Gap_Y
							+ Bt_start.getHeight());

			Rotate_V = 0;

			// Starts the redraw loop. Without this first message the view would redraw only on
			// touches.
			MS_Handler.sendEmptyMessageDelayed(0, 20); // 쓰레드에 신호 전달.
		}

		public void onDraw(Canvas canvas) {

			// 배경 그리기
			canvas.drawBitmap(Main_BG,
					new Rect(0, 0, Main_BG.getWidth(), Main_BG.getHeight()),
					new Rect(0, 0, screenWidth, screenHeight), null);

			// Walker 1 keeps a direction for 50 frames and then takes one of 8 at random. Walker 2
			// does the same every 100 frames, so the two sprite groups turn at different rates.
			if (move_count >= 50) { // 일정거리 이동 후 방향 전환
				move_count = 0;
				g_rnd = MS_Rnd.nextInt(8);
			}

			if (move_count2 >= 100) { // 일정거리 이동 후 방향 전환
				move_count2 = 0;
				g_rnd2 = MS_Rnd.nextInt(8);
			}

			move_count++;
			move_count2++;

			// 0 is right, and the steps go clockwise on screen (y grows downward): 2 down, 4 left,
			// 6 up.
			if (g_rnd == 0) { // 8가지 방향 정의
				aniR_X++;
			} else if (g_rnd == 1) {
				aniR_X++;
				aniR_Y++;
			} else if (g_rnd == 2) {
				aniR_Y++;
			} else if (g_rnd == 3) {
				aniR_X--;
				aniR_Y++;
			} else if (g_rnd == 4) {
				aniR_X--;
			} else if (g_rnd == 5) {
				aniR_X--;
				aniR_Y--;
			} else if (g_rnd == 6) {
				aniR_Y--;
			} else if (g_rnd == 7) {
				aniR_X++;
				aniR_Y--;
			}

			if (g_rnd2 == 0) { // 8가지 방향 정의
				aniR_X2++;
			} else if (g_rnd2 == 1) {
				aniR_X2++;
				aniR_Y2++;
			} else if (g_rnd2 == 2) {
				aniR_Y2++;
			} else if (g_rnd2 == 3) {
				aniR_X2--;
				aniR_Y2++;
			} else if (g_rnd2 == 4) {
				aniR_X2--;
			} else if (g_rnd2 == 5) {
				aniR_X2--;
				aniR_Y2--;
			} else if (g_rnd2 == 6) {
				aniR_Y2--;
			} else if (g_rnd2 == 7) {
				aniR_X2++;
				aniR_Y2--;
			}

			// Sprites 0, 2 and 4 follow walker 1, and 1, 3 and 5 follow walker 2. Each sprite has
			// its own sign on x and y, so sprites in a group move as mirror images.
			ani_R_X[0] = ani_X[0] + aniR_X;
			ani_R_Y[0] = ani_Y[0] + aniR_Y;

			ani_R_X[1] = ani_X[1] - aniR_X2;
			ani_R_Y[1] = ani_Y[1] + aniR_Y2;

			ani_R_X[2] = ani_X[2] + aniR_X;
			ani_R_Y[2] = ani_Y[2] - aniR_Y;

			ani_R_X[3] = ani_X[3] - aniR_X2;
			ani_R_Y[3] = ani_Y[3] - aniR_Y2;

			ani_R_X[4] = ani_X[4] - aniR_X;
			ani_R_Y[4] = ani_Y[4] - aniR_Y;

			ani_R_X[5] = ani_X[5] + aniR_X2;
			ani_R_Y[5] = ani_Y[5] + aniR_Y2;

			for (int ab = 0; ab < 6; ab++) {
				// Keeps x within 10..screenWidth-110 and y within 10..screenHeight-110; at width
				// 1080, x stays within 10..970. A sprite pushed to an edge stays there until its
				// walk turns away.
				if (ani_R_X[ab] < 10) {
					ani_R_X[ab] = 10;
				} else if (ani_R_X[ab] > screenWidth - 110) {
					ani_R_X[ab] = screenWidth - 110;
				}

				if (ani_R_Y[ab] < 10) {
					ani_R_Y[ab] = 10;
				} else if (ani_R_Y[ab] > screenHeight - 110) {
					ani_R_Y[ab] = screenHeight - 110;
				}
			}

			// 실제 위치 값으로 변경
			for (int k = 0; k < 6; k++) {
				// Storing the positions back lets the next frame move on from here. That is why
				// the step values are zeroed right after.
				ani_X[k] = ani_R_X[k];
				ani_Y[k] = ani_R_Y[k];
			}

			// 이동량 초기화
			aniR_X = 0;
			aniR_Y = 0;
			aniR_X2 = 0;
			aniR_Y2 = 0;

			// 회전 부분
			if (Rotate_V >= 360) {
				// One degree per frame: 0, 1, ..., 360, then back to 0.
				Rotate_V = 0;

			} else {
				Rotate_V++;
			}

			// 첫번째 물체 회전하며 그리기
			canvas.rotate(Rotate_V, ani_R_X[0] + 50, ani_R_Y[0] + 50);
			canvas.drawBitmap(ani_1, ani_R_X[0], ani_R_Y[0], null);
			// Rotating back by the same angle about the same pivot restores the canvas. Each
			// sprite therefore turns about its own pivot, 50 px right of and below its top-left
			// corner.
			canvas.rotate(-Rotate_V, ani_R_X[0] + 50, ani_R_Y[0] + 50);

			canvas.rotate(Rotate_V, ani_R_X[1] + 50, ani_R_Y[1] + 50);
			canvas.drawBitmap(ani_2, ani_R_X[1], ani_R_Y[1], null);
			canvas.rotate(-Rotate_V, ani_R_X[1] + 50, ani_R_Y[1] + 50);

			canvas.rotate(Rotate_V, ani_R_X[2] + 50, ani_R_Y[2] + 50);
			canvas.drawBitmap(ani_3, ani_R_X[2], ani_R_Y[2], null);
			canvas.rotate(-Rotate_V, ani_R_X[2] + 50, ani_R_Y[2] + 50);

			canvas.rotate(Rotate_V, ani_R_X[3] + 50, ani_R_Y[3] + 50);
			canvas.drawBitmap(ani_4, ani_R_X[3], ani_R_Y[3], null);
			canvas.rotate(-Rotate_V, ani_R_X[3] + 50, ani_R_Y[3] + 50);

			canvas.rotate(Rotate_V, ani_R_X[4] + 50, ani_R_Y[4] + 50);
			canvas.drawBitmap(ani_5, ani_R_X[4], ani_R_Y[4], null);
			canvas.rotate(-Rotate_V, ani_R_X[4] + 50, ani_R_Y[4] + 50);

			canvas.rotate(Rotate_V, ani_R_X[5] + 50, ani_R_Y[5] + 50);
			canvas.drawBitmap(ani_6, ani_R_X[5], ani_R_Y[5], null);
			canvas.rotate(-Rotate_V, ani_R_X[5] + 50, ani_R_Y[5] + 50);

			// 터치스크린을 터치하였을 때 버튼 생성
			if (dn_bt_Bt < 3) {

				// The pressed image is drawn only after dn_bt_Bt has copied dn_bt at the end of a
				// frame, so a touch shows on the following frame at the earliest.
				if (dn_bt == 0) {
					canvas.drawBitmap(Bt_rank_dn, BtRect[0].left,
							BtRect[0].top, null);
					canvas.drawBitmap(Bt_start, BtRect[1].left, BtRect[1].top,
							null);
					canvas.drawBitmap(Bt_more, BtRect[2].left, BtRect[2].top,
							null);
					Open_Acv++;

				} else if (dn_bt == 1) {

					canvas.drawBitmap(Bt_rank, BtRect[0].left, BtRect[0].top,
							null);
					canvas.drawBitmap(Bt_start_dn, BtRect[1].left,
							BtRect[1].top, null);
					canvas.drawBitmap(Bt_more, BtRect[2].left, BtRect[2].top,
							null);
					Open_Acv++;

				} else if (dn_bt == 2) {

					canvas.drawBitmap(Bt_rank, BtRect[0].left, BtRect[0].top,
							null);
					canvas.drawBitmap(Bt_start, BtRect[1].left, BtRect[1].top,
							null);
					canvas.drawBitmap(Bt_more_dn, BtRect[2].left, BtRect[2].top,
							null);
					Open_Acv++;

				} else {
					canvas.drawBitmap(Bt_rank, BtRect[0].left, BtRect[0].top,
							null);
					canvas.drawBitmap(Bt_start, BtRect[1].left, BtRect[1].top,
							null);
					canvas.drawBitmap(Bt_more, BtRect[2].left, BtRect[2].top,
							null);
				}

			} else {

				Open_Acv++;

				canvas.drawBitmap(Bt_rank, BtRect[0].left, BtRect[0].top, null);
				canvas.drawBitmap(Bt_start, BtRect[1].left, BtRect[1].top, null);
				canvas.drawBitmap(Bt_more, BtRect[2].left, BtRect[2].top, null);
			}

			// Open_Acv cycles 1..41 in idle as well. A press is copied at values 6..41, and the
			// screen opens at 41, so the launch comes 1 to about 40 frames after the press.
			if (Open_Acv > 40) {
				// Takes the choice and clears dn_bt so the press is handled once. If no press was
				// taken (dn_bt_Bt 3), the counter just restarts.
				dn_bt_Bt = dn_bt;
				dn_bt = 3;
				Open_Acv = 0;

				if (dn_bt_Bt == 0) {
					// 랭킹창 호출
					startActivity(new Intent(SuperESPActivity.this,
							Rank_view.class));
				} else if (dn_bt_Bt == 1) {
					// 게임화면창 호출
					startActivity(new Intent(SuperESPActivity.this,
							game_main.class));
				} else if (dn_bt_Bt == 2) {
					// 더보기 창 호출
					startActivity(new Intent(SuperESPActivity.this,
							More_view.class));
				}

				// Reset to 3 so the normal button images are drawn while the new screen opens and
				// after returning to the menu.
				dn_bt_Bt = 3;
			} else if (Open_Acv > 5) {
				dn_bt_Bt = dn_bt;
			}

		}

		/**
		 * Only ACTION_DOWN inside a rectangle records a press; moves, ups and touches elsewhere
		 * just cause a redraw. A second press before the screen opens overwrites dn_bt, so the
		 * last button touched wins.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			int x = (int) event.getX();
			int y = (int) event.getY();

			Log.i("normal", "Touch Point : " + x + ", " + y);

			// 스크린을 누를때 실행
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (BtRect[0].contains(x, y)) {
					// Both channels at volume 1, priority 0, no loop, normal rate.
					sdPool.play(snd_click, 1, 1, 0, 0, 1);
					dn_bt = 0;

					Log.i("normal", "Touch Point 1");

				}

				else if (BtRect[1].contains(x, y)) {
					sdPool.play(snd_click, 1, 1, 0, 0, 1);
					dn_bt = 1;

					Log.i("normal", "Touch Point 2");

				}

				else if (BtRect[2].contains(x, y)) {
					sdPool.play(snd_click, 1, 1, 0, 0, 1);
					dn_bt = 2;

					Log.i("normal", "Touch Point 3");

				}
			}

			invalidate(); // 뷰를 새로 갱신.

			// Returning true keeps this view receiving the rest of the gesture.
			return true;
		}

	}

	// 광고 뷰 선언
	private AdView adView;

	// 사운드 관련 변수 선언
	static SoundPool sdPool;
	/**
	 * Sound id returned by load; it stays 0 until MS_Menu's constructor loads the click.
	 */
	static int snd_click = 0;

	/**
	 * Set by MS_Menu's constructor and used to load the click sound.
	 */
	static Context mContext;

}
