package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.OtherApps;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;

import java.util.ArrayList;

/**
 * Measures the loudest microphone amplitude while this screen is shown. Any button or Back hands
 * the adjusted value to MainActivity.
 */
public class StartActivity extends Activity implements OnClickListener
{
	// Das Programm misst ueber das Mikrofon die lauteste Amplitude und gibt sie an MainActivity weiter.
	
	private static final int ITEMS_PER_LINE = 5;
	
	// Benötigte Objekte
	private FrameAnimation frameAnimation;
	private Ad ad;
	private AudioRecord audioRecord;
	
	// Ein paar globale Variablen
	private int voiceSensity;
		
	private volatile boolean isRecording;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start); 
		
		Background.setResource((ImageView) findViewById(R.id.ImageViewStartBackground), R.drawable.start_background);
		
		findViewById(R.id.ImageViewStartButton).setOnClickListener(this);
		findViewById(R.id.ImageViewStartAnimation).setOnClickListener(this);
		
		setInApps((LinearLayout) findViewById(R.id.LinearLayoutStartInApps));
		
		new OtherApps(this, new WebView []{(WebView) findViewById(R.id.WebViewAdStart1),
											(WebView) findViewById(R.id.WebViewAdStart2)});
		
		frameAnimation = new FrameAnimation(this,
											(ImageView) findViewById(R.id.ImageViewStartAnimation),
											new String [] {"s"});
		
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutStartAd));
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Werbung starten
		startActivityForResult(new Intent(this, Pread.class), 1);
	}
		
	@Override
	public void onStart()
	{
		super.onStart();
		
		voiceSensity = 0;
		
		// Program nutzt bereits die Lautstärke
		isRecording = true;
		
		// voiceSensity is reset and isRecording is set before the thread starts, so onStop can end
		// the read loop by clearing the flag.
		Thread thread = new Thread()
		{
			public void run()
			{
				int buffersizebytes = AudioRecord.getMinBufferSize(Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffersizebytes);
				
				// If the microphone cannot be opened, the thread ends and voiceSensity stays 0.
				// Checkout then raises it to its minimum.
				if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) return;
				
				audioRecord.startRecording();
				
				// Arrays
				short [] audioData = new short [buffersizebytes];
				
				// MessköpfControler
				int size;
				
				// Das erste Read wird gelöscht, da es einen zu hohen Messwert besitzen könnte
				// Kann z.b. können, wenn das Prog. mit einer Lautstärkesteuerung direkt beginnt
				audioRecord.read(audioData, 0, buffersizebytes);
				
				// Neue Messwerte sammeln
				while(isRecording)
				{									
					// Neuen Messbereich festlegen
					size = audioRecord.read(audioData, 0, buffersizebytes);
					
					// Berechnen lassen
					for(int i = 0; i < size; i ++)
					{
						// Only the largest positive sample is kept, and the value never drops
						// while recording runs.
						if(audioData[i] > voiceSensity) voiceSensity = audioData[i];
					}
				}
				
				// Also frees a recorder made after onStop had already run
				audioRecord.release();
			}
		};
		thread.start();
				
		ad.start(0L);
		frameAnimation.play(0, FrameAnimation.LOOP);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		frameAnimation.stop();
		
		isRecording = false;
		
		if(audioRecord != null)
		{
			// stop() applies only to an initialized recorder, but release() frees it in either
			// case.
			if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED) audioRecord.stop();
			audioRecord.release();
		}
		
		
		ad.stop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		ad.destroy(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 belongs to the Pread screen started in onCreate. AppList opens whatever
		// result code came back.
		switch(requestCode)
		{
			// Start Werbung
			case 1:
				Intent intent = new Intent(this, AppList.class);
				intent.putExtra("CallBy", "FirstAd");
				startActivity(intent);
				break;
		}
	}
	
	// Inapps setzen
	private void setInApps(LinearLayout linearLayoutInApps)
	{
		final float scale = this.getResources().getDisplayMetrics().density;
		// Converts 2 dp to pixels with rounding. At density 1.5 this gives 3.5, which is cut to 3.
		final int pixelPadding = (int)(2 * scale + 0.5f);
		
		final ArrayList<Integer> imagePool = new ArrayList<Integer>();
		
		for(int item : Hub.IMAGE_POOL)
		{
			imagePool.add(item);
		}
		
		// Dieses Bild contiert zum Like-Button von Facebook weiter 
		imagePool.add(R.drawable.facebook_logo);
		
		final ArrayList<LinearLayout> linearLayoutPool = new ArrayList<LinearLayout>();
		
		for(int i = 0; i < imagePool.size(); i++)
		{
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
			imageView.setImageResource(imagePool.get(i));
			imageView.setPadding(pixelPadding, pixelPadding, pixelPadding, pixelPadding);
			
			final int position = i;
			
			imageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{					
		    		// The Facebook image is always added last, so only the last position opens the
		    		// link. Every other position indexes Hub.INTENT_POOL and
		    		// Hub.INTENT_EXTRA_POOL, which must follow the order of Hub.IMAGE_POOL.
		    		if(position + 1 == imagePool.size())
		    		{
		    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.android.example/android/ad/facebook/redirect.pl?" + UserInfos.UserParams(StartActivity.this))));
		    		}
		    		else
		    		{					    			
		    	    	Intent intent = new Intent();
		    	    	intent.setClass(view.getContext(), VideoAd.class);
		    	    	intent.putExtra("ExtraActivityTarget", Hub.INTENT_POOL[position]);
		    	    	// An extra is added only when the entry holds exactly a key and a value.
		    	    	if(Hub.INTENT_EXTRA_POOL[position].length == 2) intent.putExtra(Hub.INTENT_EXTRA_POOL[position][0], Hub.INTENT_EXTRA_POOL[position][1]);
		    	    	startActivity(intent);
		    		}
				}
			});
			
			// Mehrere LinearLayouts erzeugen. Pro LinearLayout sollen X Bilder enthalten sein.
			// Ich repliziere also hier den Layoutfluss
			if(i % ITEMS_PER_LINE == 0)
			{
				// A new row starts at every fifth image, at positions 0, 5, 10 and so on.
				LinearLayout linearLayoutTmp = new LinearLayout(this);
				linearLayoutTmp.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
				linearLayoutPool.add(linearLayoutTmp);
			}
			
			linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageView);
			
			// Anzahl der Bilder in der untersten Reihe anpassen
			if(i + 1 == imagePool.size())
			{
				// The last row is padded with empty views up to five so its images get the same
				// width as the rows above. For example, 11 images leave one image plus four
				// fillers in the last row.
				int stay = linearLayoutPool.get(linearLayoutPool.size()-1).getChildCount();

				while(stay < ITEMS_PER_LINE)
				{
					ImageView imageViewFill = new ImageView(this);
					imageViewFill.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
					linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageViewFill);
					stay++;
				}
			}
		}
		
		for(LinearLayout linearLayout : linearLayoutPool)
		{
			linearLayoutInApps.addView(linearLayout);
		}
	}
	
	// Bissel Status aufbauen
	private void checkout()
	{
		// Skips a second call, such as Back and a click together, once finish() has already run.
		if(!this.isFinishing())
		{	
			// The measuring thread runs on until onStop: the rule below works on a copy of its value.
			int voiceSensity = this.voiceSensity;
			// AUDIO_SENSITY mit dem gemessenen Wert überschreiben
			// Lautester Wert ist: 32767.
			int min = 2500;
			// The value is raised to at least 2500, then increased by a tenth of the remaining
			// headroom in whole steps of 100, and capped at 22000. For example, 2500 becomes 2500
			// + 302 * 10 = 5520.
			if(voiceSensity < min) voiceSensity = min;
			
			// Damit es bissel besser funktioniert wird ein Wert drauf gelegt
			voiceSensity = voiceSensity + ((32767 - voiceSensity) / 100) * 10;
			
			// Auf keinen Fall 32767
			if(voiceSensity > 22000) voiceSensity = 22000;
			
	    	Intent intent = new Intent(this, MainActivity.class);
	    	intent.putExtra("auto", voiceSensity);
	    	startActivity(intent);
	    	finish();
		}
	}

	// Wird aufgerufen, wenn der Button zurueck gedrückt wurde.
	@Override
	public void onBackPressed()
	{
		checkout();
	}

	// Wird aufgerufen, wenn ein Button gedrückt wurde
	@Override
	public void onClick(View view)
	{
		checkout();
	}
}
