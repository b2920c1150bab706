/*
 * Shows a tabbed screen with four navigation tabs, Specials selected, and adds an action item that
 * opens one random feed item in the detail screen. onCreate builds the tabs. onOptionsItemSelected
 * reads the item list held by the application object, creates the random generator and then calls
 * anyItem, which needs both fields set first. The chosen item's fields are copied into intent
 * extras for the Details activity.
 */
package org.FenteZa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Random;

public class TabStartSpecials extends SherlockFragmentActivity {

	/**
	 * Created anew in onOptionsItemSelected just before anyItem runs, so it stays null until the
	 * first menu selection.
	 */
	private Random randomGenerator;

	private ArrayList<RSSItem> itemlist;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabbarfragment);

		setActionBar();		

	}

	/*	Adds the action items to the action bar	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getSupportMenuInflater().inflate(R.menu.actionitems, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// The list and generator are loaded on each menu selection. The list stays null until a
		// feed page has loaded, and with no items the action item does nothing.
		itemlist = ((MyApplication) this.getApplication()).getItemList();
		if (itemlist == null || itemlist.isEmpty()) {
			return true;
		}
		randomGenerator = new Random();

		switch (item.getItemId())
		{
		case R.id.idk: 	
			Log.d("intent", "Clicked on action item, now what?");

			/*	Goes to a random item	*/
			Intent in = new Intent(this, Details.class);
			RSSItem randomItem = anyItem();
			in.putExtra("title", randomItem.title);
			in.putExtra("description", randomItem.description);
			in.putExtra("date", randomItem.date);
			in.putExtra("img", randomItem.Url);
			in.putExtra("id", randomItem.id);
			in.putExtra("thumb", randomItem.thumb);
			in.putExtra("phoneNumber", randomItem.phoneNumber);
			in.putExtra("location", randomItem.location);
			in.putExtra("address", randomItem.address);
			in.putExtra("hours", randomItem.hours);
			in.putExtra("cuisine", randomItem.cuisine);
			in.putExtra("priceRange", randomItem.priceRange);
			in.putExtra("slideImage", randomItem.slideImage);
			in.putExtra("category1", randomItem.category1);
			in.putExtra("category2", randomItem.category2);
			in.putExtra("category3", randomItem.category3);
			in.putExtra("specials", randomItem.specials);
			in.putExtra("rssItem", randomItem);
			startActivity(in);
			break;

		// Any other menu id still returns true, which marks the selection as handled without doing
		// anything.
		default:
			break;
		}
		return true;	
	}

	/**
	 * Picks an index from 0 to size minus 1. For example, a list of 5 gives nextInt(5), which
	 * returns 0 to 4. It relies on onOptionsItemSelected having set a non-empty itemlist and a
	 * generator, and calling it before that dereferences null fields.
	 */
	public RSSItem anyItem(){
		int randomInt = randomGenerator.nextInt(itemlist.size());
		RSSItem item = itemlist.get(randomInt);
		Log.d("random", item.title);
		return item;
	}

	/*	Sets up the navigation tabs, with the Specials tab selected	*/
	private void setActionBar(){
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		ActionBar.Tab tab = actionBar.newTab()
				.setText("Listing")
				.setTabListener(new CategoriesFeedsFragment());
		// Every tab is added with setSelected false, so only the explicit select below chooses the
		// active tab.
		actionBar.addTab(tab, false);

		tab = actionBar.newTab()
				.setText("Specials")
				.setTabListener(new SpecialsFeedsAct());
		actionBar.addTab(tab, false);

		// Called right after Specials is added as the second tab, before the last two tabs exist.
		tab.select();

		tab = actionBar.newTab()
				.setText("Best Of")
				.setTabListener(new BestOfPage());
		actionBar.addTab(tab, false);

		tab = actionBar.newTab()
				.setText("More")
				.setTabListener(new MorePage());
		actionBar.addTab(tab, false);

	}
}
