/*
 * Runs the title screen, whose four buttons each start a separate tabbed activity: listings,
 * specials, favorites and more. Each click builds an explicit intent with no extras, so the target
 * starts from its own defaults. This screen is not finished and stays on the back stack beneath
 * it.
 */
package org.FenteZa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class TitlePage extends SherlockFragmentActivity{

	Button listingFeed = null;
	Button specialFeed = null;
	Button favoritesFeed = null;
	Button moreFeed = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.titlepage);

		/*	Sets up specific actions for each button of the title screen	*/
		listingFeed = (Button) findViewById(R.id.listTitle);
		listingFeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent in = new Intent(TitlePage.this, TabStartListings.class);
				startActivity(in);
			}

		});

		specialFeed = (Button) findViewById(R.id.specialTitle);	
		specialFeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(TitlePage.this, TabStartSpecials.class);
				startActivity(i);
			}

		});

		favoritesFeed = (Button) findViewById(R.id.favoriteTitle);
		favoritesFeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(TitlePage.this, TabStartFavorites.class);
				startActivity(i);
			}

		});

		moreFeed = (Button) findViewById(R.id.moreTitle);
		moreFeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(TitlePage.this, TabStartMore.class);
				startActivity(i);
			}

		});
	}
}
