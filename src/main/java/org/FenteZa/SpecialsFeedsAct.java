/*
 * Specials tab page. onStart resets the list and starts RetrieveRSSFeeds. Its background step
 * fills a fresh list from the feed and stores it in MyApplication; its UI step keeps the items
 * with non-empty specials and sets a two-line adapter over them. A row tap looks up the same list
 * by position and starts the details intent built by ListingFeedsFragment. The tab callbacks add,
 * attach and detach this one instance under "specials".
 */
package org.FenteZa;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;

/**
 * Specials tab. Loads the restaurant feed on every start and lists the restaurants that have
 * specials, each with its specials text.
 */
public class SpecialsFeedsAct extends SherlockListFragment implements ActionBar.TabListener {

	/**
	 * Filled only in onPostExecute; until then it is empty and no adapter is set.
	 */
	private ArrayList<RSSItem> specialslist = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.main, container, false);
	}

	@Override
	public void onStart(){
		super.onStart();
		// A new list on each start, so a restart does not add the specials a second time.
		specialslist = new ArrayList<RSSItem>();
		new RetrieveRSSFeeds().execute();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.add(android.R.id.content, this, "specials");
		ft.attach(this);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.detach(this);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions index specialslist, the adapter's own backing list, so a tap maps to the item
		// shown in that row.
		startActivity(ListingFeedsFragment.detailsIntent(getActivity(), specialslist.get(position)));
	}

	private class RetrieveRSSFeeds extends AsyncTask<Void, Void, ArrayList<RSSItem>> {

		// Taken on the UI thread when the task is made: getActivity() is null once the user has left.
		private Activity activity = getActivity();

		@Override
		protected ArrayList<RSSItem> doInBackground(Void... params) {
			ArrayList<RSSItem> itemlist = new ArrayList<RSSItem>();
			ListingFeedsFragment.retrieveRSSFeed(
					"http://feeds.example/mobile_apps/app/rss/restaurants_all.xml", itemlist);
			((MyApplication) activity.getApplication()).setItemList(itemlist);
			return itemlist;
		}

		@Override
		protected void onPostExecute(ArrayList<RSSItem> itemlist) {
			for (RSSItem item : itemlist) {
				// Null means the feed item had no specials element, and an empty string means the
				// element was empty; both are left out. With SpecialsTest's four items, only the
				// second and fourth are kept.
				if (item.specials != null && item.specials.length() > 0) {
					specialslist.add(item);
				}
			}
			// Two-line rows: the title over the specials text.
			setListAdapter(new ArrayAdapter<RSSItem>(activity, android.R.layout.simple_list_item_2,
					android.R.id.text1, specialslist) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The superclass fills text1 with the item's toString; both texts are then set
					// from the item's fields.
					View rowView = super.getView(position, convertView, parent);
					RSSItem data = getItem(position);
					((TextView) rowView.findViewById(android.R.id.text1)).setText(data.title);
					((TextView) rowView.findViewById(android.R.id.text2)).setText(data.specials);
					return rowView;
				}
			});
		}
	}
}
