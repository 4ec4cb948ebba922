/*
 * Shows a full-screen title image with a blinking touch prompt and closes on the first touch
 * inside it. A Handler redraws every 500 ms until the activity is finishing. Each onDraw flips
 * Prompt_On_TF and draws the prompt only on the flip to true, so the prompt is on for one redraw
 * and off for the next.
 */
package com.TorraVex.SuperESP;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class titleview extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 세로 화면 고정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(new MS_Title(this));
	}

	class MS_Title extends View {

		Rect BtRect[] = new Rect[1];

		int Rotate_V = 0;
		boolean Prompt_On_TF = false;

		int MV_Cnt = 0;

		int screenWidth = 0;
		int screenHeight = 0;

		float xdpipx = 0;
		float ydpipx = 0;

		int height, width;

		/** Handler **/
		Handler MS_Handler = new Handler() {
			public void handleMessage(Message msg) {
				invalidate(); // 뷰를 새로 갱신.

				// The loop ends at the first message after finish has been called.
				if (!isFinishing())
					MS_Handler.sendEmptyMessageDelayed(0, 500);
			}
		};

		Bitmap Main_BG, TouchPrompt;
		int Prompt_X, Prompt_Y;

		public MS_Title(Context context) {
			super(context);

			// 디바이스별 사이즈 구함.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels
					- (int) (38.0f * (dm.ydpi / 240.0f));

			xdpipx = dm.xdpi / 240.0f;
			ydpipx = dm.ydpi / 240.0f;

			Main_BG = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_title);

			TouchPrompt = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_bt_touch);

			Prompt_X = (screenWidth - TouchPrompt.getWidth()) / 2;
			// Centred, then moved down 120 px scaled by density: 120 px at 240 dpi, 240 px at 480.
			Prompt_Y = ((screenHeight - TouchPrompt.getHeight()) / 2)
					+ (int) (120f * ydpipx);

			Rotate_V = 0;

			MS_Handler.sendEmptyMessageDelayed(0, 500); // 쓰레드에 신호 전달.

			// The touch area matches the drawn area. The strip below screenHeight lies outside it,
			// so touches there do not close the screen.
			BtRect[0] = new Rect(0, 0, screenWidth, screenHeight);
		}

		public void onDraw(Canvas canvas) {

			canvas.drawBitmap(Main_BG,
					new Rect(0, 0, Main_BG.getWidth(), Main_BG.getHeight()),
					new Rect(0, 0, screenWidth, screenHeight), null);

			// Touches also redraw the view, so each touch shifts the blink phase too.
			if (Prompt_On_TF) {
				Prompt_On_TF = false;
			}

			else if (!Prompt_On_TF) {
				Prompt_On_TF = true;

				canvas.drawBitmap(TouchPrompt, Prompt_X, Prompt_Y, null);
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// 스크린을 누를때 실행
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				int x = (int) event.getX();
				int y = (int) event.getY();

				// Only ACTION_DOWN counts. Finishing reveals the screen beneath this one.
				if (BtRect[0].contains(x, y)) {
					try {
						finish();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			invalidate(); // 뷰를 새로 갱신.

			return true;
		}

	}

}
