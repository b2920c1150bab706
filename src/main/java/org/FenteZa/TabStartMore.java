/*
 * Hosts four action bar tabs, each backed by its own fragment that acts as the tab listener, and
 * opens with the More tab selected. The options menu's action item picks a random entry from the
 * item list held by the application and opens Details with that entry's fields and the serialized
 * item as extras.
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

public class TabStartMore extends SherlockFragmentActivity {

	private ArrayList<RSSItem> itemlist;
	private Random randomGenerator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabbarfragment);
		setActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.actionitems, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Re-read on every click. It stays null until a feed page has loaded, and with no items
		// the action item does nothing.
		itemlist = ((MyApplication)getApplication()).getItemList();
		if (itemlist == null || itemlist.isEmpty()) {
			return true;
		}
		// A new generator on each click; anyItem reads this field, so it must be set before that
		// call.
		randomGenerator = new Random();

		switch (item.getItemId()) {
		case R.id.idk:
			Log.d("intent", "Clicked on action item, now what?");
			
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
	        // Besides the separate fields, the whole item goes along, which works because RSSItem
	        // is Serializable.
	        in.putExtra("rssItem", randomItem);
			startActivity(in);
			break;

		default:
		}
		return true;
	}
	
	
	public RSSItem anyItem()
    {
        // nextInt(n) returns 0 to n-1, so with 5 items the index is 0 to 4; n must be positive,
        // which the empty check in onOptionsItemSelected makes sure of.
        int index = randomGenerator.nextInt(itemlist.size());
        RSSItem item =  itemlist.get(index);
        
        Log.d("random",item.title);
        return item;
    }

	private void setActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		ActionBar.Tab tab = actionBar.newTab().setText("Listing")
				.setTabListener(new CategoriesFeedsFragment());
		// Adding with false does not select the tab, so no fragment is shown until select() is
		// called below.
		actionBar.addTab(tab, false);

		tab = actionBar.newTab().setText("Specials")
				.setTabListener(new SpecialsFeedsAct());
		actionBar.addTab(tab, false);

		tab = actionBar.newTab().setText("Best Of")
				.setTabListener(new BestOfPage());
		actionBar.addTab(tab, false);
		
		tab = actionBar.newTab().setText("More").setTabListener(new MorePage());
		actionBar.addTab(tab, false);
		// Selecting More here, after all four tabs are added, triggers its listener's
		// onTabSelected, which makes it the first page shown.
		tab.select();

		
	}

}
