/*
 * Lets the player enter a name for the current score, then stores it in a local top-20 ranking and
 * can also post it to an online score service. onCreate loads the last used name from LNAME.DAT
 * into the text field, reads the count from a game_main object, formats today's date, and reads
 * MRANK.DAT into La_All. Releasing OK saves the name and rebuilds the ranking file; releasing SEND
 * does the same and then posts the score on a background thread. Both buttons finish the activity
 * after saving, so Load_Rank_Data must have run before Save_Rank_Data merges into La_All.
 */
package com.TorraVex.SuperESP;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class Score_input extends Activity implements OnTouchListener{
	
	/**
	 * A fresh instance made with this activity; onCreate reads the count to record from it.
	 */
	game_main G_Main = new game_main(); 
	
	static Context mContext;
	static SoundPool sdPool;
	static int snd_click;
	
	ImageButton ibutton_OK;
	ImageButton	ibutton_SEND;
	EditText ivTextName; 
	/*-------------------------------------------------------------------------------*/
	long time;

	int OK_Count=0;
	String LastFileName="LNAME.DAT";
	String RankFileName="MRANK.DAT";
	/**
	 * String form of OK_Count; it is the score field written into the ranking record and sent as
	 * userOKData.
	 */
	String OK_Cnt="";
	/**
	 * Default name, kept when no saved name can be read and written to LNAME.DAT when that file is
	 * missing.
	 */
	String LastName="AAA";
	/**
	 * Today's date as yyyy-MM-dd, set in onCreate and stored with the ranking record.
	 */
	String LastDate="";
	String[] La_All;
	String[] La_All_Sub= new String[3];
	/**
	 * Buffer where Save_Rank_Data builds the whole new ranking file; cleared after a successful
	 * write.
	 */
	String TmpRnk="";
	/**
	 * True once MRANK.DAT is found; Save_Rank_Data merges into La_All only when it is set,
	 * otherwise it writes a one-record file.
	 */
	boolean filecheckR=false;
	
	/*-------------------------------------------------------------------------------*/
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);	 
		setContentView(R.layout.scoreinput);

		mContext = getBaseContext();
		sdPool =  new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		snd_click = sdPool.load(mContext, R.raw.snd_no, 1); 
		 
		ibutton_OK = (ImageButton)findViewById(R.id.imageButton1);
		ibutton_SEND= (ImageButton)findViewById(R.id.imageButton2);
		ivTextName = (EditText)findViewById(R.id.editText1); 
		
		ibutton_OK.setOnTouchListener(this);
		ibutton_SEND.setOnTouchListener(this);
		
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File dir = new File(sdPath, "superESP");
	    dir.mkdir();
	    
	    
	    // Runs before setText so the field opens showing the name saved last time.
	    Load_Last_Data();
		ivTextName.setText(LastName);
		
		
        OK_Count = G_Main.getOK_Count(); 
		OK_Cnt= String.valueOf(OK_Count);
		
		
		
        time = System.currentTimeMillis();
        LastDate= parseDate(time);
        
        // Loads the existing ranking now so Save_Rank_Data can merge the new score into it when a
        // button is released.
        Load_Rank_Data();
        
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adView.setAdSize(AdSize.BANNER);
        
    	LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

	}

	/*-------------------------------------------------------------------------------*/
	@Override 
	protected void onStop()
	{
		super.onStop();   
	} 
	/*-------------------------------------------------------------------------------*/
	@Override 
	protected void onResume()
	{
		super.onResume();	 
		// The banner's pause and resume follow the activity's own, resuming after super and
		// pausing before it.
		adView.resume();
	} 
	/*-------------------------------------------------------------------------------*/
	@Override 
	protected void onPause()
	{
		adView.pause();
		super.onPause();	 
	} 
	/*-------------------------------------------------------------------------------*/
	private AdView adView;
	
	@Override
	protected void onDestroy() {
		// Frees the static click pool; a new onCreate builds another one.
		sdPool.release();
		adView.destroy();
		super.onDestroy();
	}
	/*-------------------------------------------------------------------------------*/
	public void Save_Last_Data()
    {
    	String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(sdPath, "superESP");
        dir.mkdir();
        
        // The file is overwritten each time and holds only the name's bytes in the platform
        // default charset, with no separator.
        File file = new File(dir, LastFileName);
       
         try {
          FileOutputStream fos = new FileOutputStream(file);
          
          fos.write(LastName.getBytes());
          fos.close();
         } catch (IOException e) {
          e.printStackTrace();
         }
    }
    /*-------------------------------------------------------------------------------*/
    public void Load_Rank_Data()
    {
        // Same lookup as the ranking screen: exact file name match in the folder listing, then the
        // whole file split into records on "#s7w#"; read errors are ignored and La_All stays null.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File iFile = new File(sdPath + "/superESP/");
        File[] fList2 = iFile.listFiles();
        if(fList2 != null){
	        for(int i=0;i<fList2.length;i++){
	            String searchFileName = fList2[i].getName();
	       		if(RankFileName.equals(searchFileName)){
	       			filecheckR=true;
	            }
	        }
	        Log.i("[EspGame] ---0","k3");
	        if(filecheckR)
	        {
	        	try 
		        {
		    	
		        	FileInputStream fis = new FileInputStream(sdPath + "/superESP/" +RankFileName);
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
		        	;
		        }   
	        }
	        Log.i("[EspGame] ---0","k4");
        }
    }

	/*-------------------------------------------------------------------------------*/
    
    public void Save_Rank_Data()
    {
    	String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(sdPath, "superESP");
        dir.mkdir();
        
        String Now_Data="";
        
        boolean Wt_TF=false;
        int Save_Cnt=0;
        // Example with stored scores 9, 5, 3 and a new 5: 9 is copied, then at the old 5 the new
        // record is inserted first because 5 >= 5, then the old 5 and the 3 follow, giving 9, new
        // 5, 5, 3; ties place the new entry above older equal scores.
        if(filecheckR && La_All != null){
        	Now_Data = OK_Cnt + "#s7#" + LastName + "#s7#" + LastDate;
        	for(int h=0;h<La_All.length;h++){
        		Save_Cnt++;
        		// Save_Cnt is counted before this check, so for a list longer than 20 it reaches
        		// 21 and the append after the loop is skipped.
        		if(h>=20)break;
        		if(La_All[h].length()>1){
        			La_All_Sub = La_All[h].split("#s7#");
        			// Scores are compared as integers parsed from the first field; only the first
        			// record the new score reaches triggers the insert, as Wt_TF then stays true.
        			if((!Wt_TF)&&(( Integer.valueOf(OK_Cnt)) >= (Integer.valueOf(La_All_Sub[0])))){
        				Wt_TF=true;
        				TmpRnk = TmpRnk + Now_Data + "#s7w#";
        			}
        			// After an insert the old record at index 19 is no longer copied, so the list
        			// stays at 20 entries and the lowest one drops out.
        			if(!Wt_TF||h<19)TmpRnk = TmpRnk + La_All[h] + "#s7w#"; 
        		}
        		else{
        			// An empty first record is replaced by the new entry; later short records are
        			// skipped.
        			if(h==0){
        				Wt_TF=true;
        				TmpRnk = TmpRnk + Now_Data + "#s7w#"; 
        			}
        		}
        	}
        	// A score lower than all stored ones is appended only while fewer than 20 records were
        	// seen; with 20 stored it is not saved.
        	if((!Wt_TF)&&(Save_Cnt<20)){
        		TmpRnk = TmpRnk + Now_Data + "#s7w#";
        	}
        }
        else{
        	// With no ranking file, or one that gave no records, the file is rewritten holding
        	// only the new record.
        	Now_Data = OK_Cnt + "#s7#" + LastName + "#s7#" + LastDate;
        	TmpRnk = TmpRnk + Now_Data + "#s7w#";
        }
        
        File file = new File(dir, RankFileName);
         try {
          FileOutputStream fos = new FileOutputStream(file);
          fos.write(TmpRnk.getBytes());
          fos.close();
          TmpRnk="";
         } catch (IOException e) {
          e.printStackTrace();
         }
    }
	/*-------------------------------------------------------------------------------*/
    
    
    public void Load_Last_Data()
    {
   	 
   	 	// If the name file exists it is read whole as the name, an empty file resets the name to
   	 	// "AAA", and a missing file is created holding the current name; an unlistable folder
   	 	// leaves the name unchanged.
   	 	boolean filecheck = false;
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File iFile = new File(sdPath + "/superESP/");
        File[] fList2 = iFile.listFiles();
        if(fList2 != null){
        	
	        for(int i=0;i<fList2.length;i++){
	            String searchFileName = fList2[i].getName();
	       		if(LastFileName.equals(searchFileName)){
	       			filecheck=true;
	            }
	        }
	        if(filecheck)
	        {
	        	try 
		        {
		    	
		        	FileInputStream fis = new FileInputStream(sdPath + "/superESP/" +LastFileName);
		        	byte[] data = new byte[fis.available()];
		        	if(data.length>0){
			        	while (fis.read(data) != -1) { }
			        	fis.close();
			            String tmp = new String(data);
			            LastName = tmp;
		            }
		        	else{
		        		LastName= "AAA";
		        		fis.close();
		        	}
		        }
		        catch (Exception e)  
		        { 
		        	;
		        }   
	        }
	        else Save_Last_Data();
        }
    }
	/*-------------------------------------------------------------------------------*/
    public void postData() {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
		// Posts five UTF-8 form fields: the score, name and date, wrapped between a random value
		// and that value minus 1980; client protocol and IO errors are ignored.
		HttpPost httppost = new HttpPost("http://scores.example/superESP/superESPsave.php");
		
		Random rnd = new Random();
        // nextInt(9999) gives 0 to 9998, so for 5000 the two fields are "5000" and "3020", and for
        // 100 the second is "-1880".
        int Set_Num= rnd.nextInt(9999);
        String SetNum1= String.valueOf(Set_Num);
        String SetNum2= String.valueOf(Set_Num-1980);
        
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("firstD", SetNum1));
            nameValuePairs.add(new BasicNameValuePair("userOKData", OK_Cnt));
            nameValuePairs.add(new BasicNameValuePair("userName", LastName));
            nameValuePairs.add(new BasicNameValuePair("userDate", LastDate));
            nameValuePairs.add(new BasicNameValuePair("lastD", SetNum2));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            // Execute HTTP Post Request
            httpclient.execute(httppost);
	        
            
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        
    }
        
	/*-------------------------------------------------------------------------------*/

	@Override 
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN only plays the click and shows the pressed image; saving waits for
		// ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(v.getId()==R.id.imageButton1){
				sdPool.play(snd_click, 1, 1, 0, 0, 1);
				ibutton_OK.setImageResource(R.drawable.bt_ok_dn);
			}
			else if(v.getId()==R.id.imageButton2){
				sdPool.play(snd_click, 1, 1, 0, 0, 1);
				ibutton_SEND.setImageResource(R.drawable.bt_send_dn);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(v.getId()==R.id.imageButton1){ // OK
				ibutton_OK.setImageResource(R.drawable.bt_ok);
				// The name is taken from the field before saving, so both files and the post use
				// what was typed.
				LastName=ivTextName.getText().toString();
				Save_Last_Data();
				Save_Rank_Data();
				finish();
			}
			else if(v.getId()==R.id.imageButton2){ // Send!!
				ibutton_SEND.setImageResource(R.drawable.bt_send);
				LastName=ivTextName.getText().toString();
				Save_Last_Data();
				Save_Rank_Data();
				// The post runs on its own thread because Android does not allow network calls on
				// the main thread; it runs on after finish, using the fields already set.
				new Thread(new Runnable() {
					public void run() {
						postData();
					}
				}).start();
				finish();
				
			}
		}
		// Returning false lets the button still receive its own touch handling.
		return false;
	}  
	/*-------------------------------------------------------------------------------*/
	public static String parseDate(long time) {
		  
		  // SimpleDateFormat uses the default time zone, and java.sql.Date is a java.util.Date, so
		  // format accepts it and gives a four-digit year, month and day joined by hyphens.
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		  Date dd = new Date(time);
		  
		  return sdf.format(dd);
		 }
	
	/*-------------------------------------------------------------------------------*/
}
