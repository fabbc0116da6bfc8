package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.game.a1to60.Start;
import com.selvoro.game.funnysounds.GameFunnySoundsActivity;
import com.selvoro.game.house.GameHouseActivity;
import com.selvoro.game.reaction.Level;
import com.selvoro.inapp.kidspaint.KidsPaintActivity;
import com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.inapp.textviewer.TextViewerMenuActivity;
import com.selvoro.marketing.AppPreview;
import com.selvoro.marketing.VideoAd;

import java.util.ArrayList;

/**
 * Shows a grid of add-on tiles. A tile click opens VideoAd with the target class name, and every
 * click closes the hub.
 */
public class Hub extends Activity implements View.OnClickListener {
// Number of images per line
		private static final int ITEMS_PER_LINE = 4;

// Images for the games
	public static final int[] IMAGE_POOL = {R.drawable.add_on_game_reaction,
		R.drawable.add_on_game_ape,
		R.drawable.add_on_game_1to60,
		R.drawable.add_on_game_funnysounds,
		R.drawable.add_on_game_house,
		R.drawable.add_on_textviewer_jokes,
		R.drawable.add_on_textviewer_knowledge,
		R.drawable.add_on_imagefaker,
		R.drawable.add_on_slideshowviewer_shop1,
		R.drawable.add_on_slideshowviewer_space1,
		R.drawable.add_on_slideshowviewer_comic1,
		R.drawable.add_on_game_sticker,
		R.drawable.ic_marketing_apppreview,
		R.drawable.add_on_kidspaint};
	
	/**
	 * IMAGE_POOL, INTENT_POOL and INTENT_EXTRA_POOL are parallel and indexed by the tile tag. They
	 * must keep the same length and order, or onClick indexes past the end.
	 */
	public static final String[] INTENT_POOL = {Level.class.getName(),					// game reaction
		com.selvoro.game.ape.Level.class.getName(),		// game ape
		Start.class.getName(),										// game 1to60
		GameFunnySoundsActivity.class.getName(),	// plugin FunnySoundsActivity
		GameHouseActivity.class.getName(),				// plugin Memo Houses
		TextViewerMenuActivity.class.getName(),		// add-on Textviewer
		TextViewerMenuActivity.class.getName(),		// add-on Textviewer
		com.selvoro.inapp.imagefaker.StartActivity.class.getName(),				// plugin Imagefaker
		SlideShowViewerActivity.class.getName(),	// add-on ImageShow
		SlideShowViewerActivity.class.getName(),	// add-on ImageShow
		SlideShowViewerActivity.class.getName(),	// add-on ImageShow
		StickerActivity.class.getName(),		// game sticker
		AppPreview.class.getName(),		// game AppPreview
		KidsPaintActivity.class.getName()};		// game KidsPaint

	/**
	 * Each entry is either empty or one key/value pair. Only pairs of length 2 become an intent
	 * extra.
	 */
	public static final String[][] INTENT_EXTRA_POOL = { {}, // game reaction
		{}, // game ape
		{}, // game 1to60
		{}, // funny sounds
		{}, // memo
		{"ExtraCategory", "jokes"}, // jokes
		{"ExtraCategory", "knowledge"}, // knowledge
		{}, // imagefaker
		{"ExtraCategory", "Shop1"}, // shop1
		{"ExtraCategory", "Space1"}, // space1
		{"ExtraCategory", "Comic1"}, // comics1
		{}, // game sticker
		{}, // game AppPreview
		{} // game KidsPaint
	};

	@Override
	  protected void onCreate(Bundle savedInstanceState) {
			int paddingDensityPixel = -1, maxHeightDensityPixel = -1;
			float scale;

			int 								contentCounter = 0;
			LinearLayout				linearLayoutLines = null, linearLayoutBase = null;
			ArrayList <LinearLayout> 	linearLayoutPool = null;
			ImageView						imageView;

	    super.onCreate(savedInstanceState);
    	setContentView(R.layout.hub);

// Create an onClick() observer, to communicate a click to close the window
	    findViewById(R.id.FrameLayoutHub).setOnClickListener(this);
	    findViewById(R.id.ButtonHubClose).setOnClickListener(this);

// translate the dp into pixel. The base-Pixel are 160dpi. Exp. 100dp are 200px with 320dpi.
// and round up, if necessary
	    scale = getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the cast rounds to the nearest pixel. Example: 80dp at density 1.5
	    // gives 120.5, which becomes 120px.
	    paddingDensityPixel = (int) ((5 * scale) + 0.5f);
	    maxHeightDensityPixel = (int) ((80 * scale) + 0.5f);

// Get the layout for all lines
      linearLayoutBase = (LinearLayout) this.findViewById(R.id.LinearLayoutHub);

// For each entry create a button
			linearLayoutPool = new ArrayList <LinearLayout> ();		
	  	for (int counter = 0; counter < IMAGE_POOL.length; counter++) {
// Create an ImageView for each entry
	  		imageView = new ImageView(this);
	  		// Weight 1 with FILL_PARENT shares the line width equally among ITEMS_PER_LINE cells.
	  		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, maxHeightDensityPixel, 1));
	  		imageView.setImageResource(IMAGE_POOL[counter]);
	  		imageView.setAdjustViewBounds(true);
	  		// The tag is the index into the three pools and is read back in onClick.
	  		imageView.setTag(counter);
	  		imageView.setPadding(paddingDensityPixel, paddingDensityPixel, paddingDensityPixel, paddingDensityPixel);
	  		imageView.setOnClickListener(this);

// Create a linear layout for a line, if the line doesn't exists.
	  		if (contentCounter % ITEMS_PER_LINE ==0) {
	  			linearLayoutLines = new LinearLayout(this); 	// a linear layout per line
	  			linearLayoutLines.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	// maximum length, adapt to content size (height)
	  			linearLayoutPool.add(linearLayoutLines);	// add the linear layout of a line to the global layout of all lines.
	  		}

	  		linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageView);		// add the image to the current line

	  		// Fill up a line with free space. A line must contain ITEMS_PER_LINE free space or ImageView.
	  		if (counter+1==IMAGE_POOL.length) {
	  			// Spacers fill the last line up to ITEMS_PER_LINE, so its tiles keep the same
	  			// width as the rows above. With 14 items two spacers are added.
	  			for (int space=linearLayoutPool.get(linearLayoutPool.size()-1).getChildCount(); space < ITEMS_PER_LINE; space++) {
			    	ImageView imageViewSpace = new ImageView(this);
			  		imageViewSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
						linearLayoutPool.get(linearLayoutPool.size()-1).addView(imageViewSpace);
	  			}
	  		}
	  		contentCounter++;
	  	}

	  	// Lines are attached only after all are built.
	  	for (LinearLayout l: linearLayoutPool)
	  		linearLayoutBase.addView(l);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
	super.onDestroy();
	}

	public void onClick(View v) {
		// Both close targets fall through to finish() below.
		switch (v.getId()) {
		case R.id.FrameLayoutHub:
		case R.id.ButtonHubClose:
			break;
		default:
			// The tag holds an Integer, so toString then valueOf returns the index.
			int position = Integer.valueOf(v.getTag().toString());
			Intent intent = new Intent();
			// Every target is started through VideoAd, which receives the real class name in
			// ExtraActivityTarget.
			intent.setClass(this, VideoAd.class);
			intent.putExtra("ExtraActivityTarget", INTENT_POOL[position]);
			if (INTENT_EXTRA_POOL[position].length==2) intent.putExtra(INTENT_EXTRA_POOL[position][0], INTENT_EXTRA_POOL[position][1]);
			startActivity(intent);
		}
		// Runs for every click, so the hub closes after launching a tile as well as on close.
		finish();
	}	
}
