/*
 * Shows a centred logo that swings and then closes itself. A Handler redraws every 20 ms, and
 * onDraw tilts the logo one degree per frame between +5 and -5. After the swing the logo holds
 * still while MV_Cnt_A counts frames. When that count reaches 25 the handler finishes the activity
 * instead of scheduling another frame.
 */
package com.TorraVex.SuperESP;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class intro extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 세로 화면 고정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(new MS_Intro(this));
	}

	class MS_Intro extends View {

		int Rotate_V = 0;
		boolean Move_img_TF = false;

		int MV_Cnt = 0;
		int MV_Cnt_A = 0;

		int screenWidth = 0;
		int screenHeight = 0;

		float xdpipx = 0;
		float ydpipx = 0;

		/** Handler **/
		Handler MS_Handler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				invalidate(); // 뷰를 새로 갱신.

				// MV_Cnt_A is raised in onDraw, so the loop ends about 25 still frames after the
				// swing.
				if (MV_Cnt_A >= 25) {
					MV_Cnt_A = 0;
					
					try {
						finish();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				} else {
					MS_Handler.sendEmptyMessageDelayed(0, 20);
				}

			}
		};

		Bitmap MainLogo;
		int Logo_X, Logo_Y;

		public MS_Intro(Context context) {
			super(context);

			// 디바이스별 사이즈 구함.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			screenWidth = dm.widthPixels;
			// Height leaves out 38 px scaled by density, so the logo centre sits somewhat above
			// the true screen centre.
			screenHeight = dm.heightPixels
					- (int) (38.0f * (dm.ydpi / 240.0f));

			xdpipx = dm.xdpi / 240.0f;
			ydpipx = dm.ydpi / 240.0f;

			MainLogo = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.card_intro_logo);

			// 메인 로고 중앙 좌표
			Logo_X = (screenWidth - MainLogo.getWidth()) / 2;
			Logo_Y = (screenHeight - MainLogo.getHeight()) / 2;

			Rotate_V = 0;

			MS_Handler.sendEmptyMessageDelayed(0, 20); // 쓰레드에 신호 전달.
		}

		public void onDraw(Canvas canvas) {

			// Trace: the angle goes 0 up to 5 (MV_Cnt 1), down to -5 (2), up to 5 (3), then down
			// to 0, where MV_Cnt jumps to 5. From then on the angle stays 0 and each frame adds 1
			// to MV_Cnt_A.
			if (Rotate_V == 0 && MV_Cnt >= 3) {
				MV_Cnt = 5;
				MV_Cnt_A++;

			} else if (Rotate_V >= 5) {
				Move_img_TF = true;
				MV_Cnt++;

			} else if (Rotate_V <= -5) {
				Move_img_TF = false;
				MV_Cnt++;
			}

			if (MV_Cnt < 5) {
				if (Move_img_TF) {
					Rotate_V--;
				}

				else if (!Move_img_TF) {
					Rotate_V++;
				}
			}

			canvas.rotate(Rotate_V, Logo_X + (MainLogo.getWidth() / 2), Logo_Y
					+ (MainLogo.getHeight() / 2));

			canvas.drawBitmap(MainLogo, Logo_X, Logo_Y, null);

		}

	}
}
