/*
 * Fills the toolbar row with one image button per ITEMS entry, each showing the Hub image at that
 * pool index. A tap launches VideoAd with that index's target and optional extra. The constructor
 * does all layout, so the activity's content view must already contain LinearLayoutToolbarGame.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.selvoro.marketing.VideoAd;

public class ToolbarGame implements OnClickListener
{
	// Konstanten
	private static final int [] ITEMS = new int [] {0, 
													13,
													1,
													2,
													3,
													4,
													11,
													10,
													5};
	
	// Benötigte Objekte
	private Activity activity;
		
	// Objekte
	private LinearLayout linearLayout;
	
	public ToolbarGame(Activity activity)
	{
		this.activity = activity;
		this.linearLayout = (LinearLayout) activity.findViewById(R.id.LinearLayoutToolbarGame);
		
		setLayout();
	}
	
	private void setLayout()
	{
		for(int i = 0; i < ITEMS.length; i++)
		{
			// Padding is 1 dp rounded to whole pixels, e.g. density 1.5 gives (int)(1.5 + 0.5) = 2
			// px.
			final int pixelPadding = (int) (1 * activity.getResources().getDisplayMetrics().density + 0.5f);
						
			ImageView buttonGame = new ImageView(activity);
			buttonGame.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
			buttonGame.setAdjustViewBounds(true);
			buttonGame.setPadding(pixelPadding, pixelPadding, pixelPadding, pixelPadding);
			buttonGame.setOnClickListener(this);
			// The tag holds the pool index, and onClick reads it back, so one index picks image,
			// target and extra.
			buttonGame.setTag(ITEMS[i]);
			buttonGame.setImageResource(Hub.IMAGE_POOL[ITEMS[i]]);
			
			linearLayout.addView(buttonGame);
		}
	}

	@Override
	public void onClick(View view)
	{
		int gameId = Integer.valueOf(view.getTag().toString());
				
		Intent intent = new Intent();
    	intent.setClass(view.getContext(), VideoAd.class);
    	intent.putExtra("ExtraActivityTarget", Hub.INTENT_POOL[gameId]);
    	// An extra is added only when the pool entry has exactly two strings, a key and a value;
    	// entries of any other length add none.
    	if(Hub.INTENT_EXTRA_POOL[gameId].length == 2) intent.putExtra(Hub.INTENT_EXTRA_POOL[gameId][0], Hub.INTENT_EXTRA_POOL[gameId][1]);
    	activity.startActivity(intent);
	}
}
