/*
 * Shows a fixed list of restaurant category labels for the Listing tab. On a tap it records the
 * chosen label in MyApplication and swaps itself for a ListingFeedsFragment in the activity's
 * content container. As the tab's listener it adds and attaches itself when the tab is selected
 * and detaches itself when the tab is unselected. After a tap, the tab's listener is the listing
 * page, so later tab switches move that page instead.
 */
package org.FenteZa;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;

public class CategoriesFeedsFragment extends SherlockListFragment implements ActionBar.TabListener {

	/**
	 * Rebuilt in onStart and read by position in onListItemClick, so a row's position always names
	 * the label shown in that row.
	 */
	private ArrayList<String> categories = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.categoryitemview, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh list on each start, so restarting does not append the labels a second time.
		categories = new ArrayList<String>();
		setCategoriesList();
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, categories));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		((MyApplication) getActivity().getApplication()).setSelectedCategory(categories.get(position));

		// The listing takes this page's place and becomes the Listing tab's listener.
		ListingFeedsFragment listing = new ListingFeedsFragment();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Detaching, unlike removing, keeps this instance in the fragment manager under the tag
		// "categories".
		ft.detach(this);
		ft.add(android.R.id.content, listing, "listing");
		ft.commit();
		// From now on the next unselect of this tab detaches the listing rather than this page,
		// which is already detached.
		getSherlockActivity().getSupportActionBar().getSelectedTab().setTabListener(listing);
	}
	
	private void setCategoriesList() {
		// Fixed labels in display order, with "All Listing" first.
		categories.add("All Listing");
		categories.add("Buffet");
		categories.add("Casual Dining");
		categories.add("Fine Dining");
		categories.add("Healthy Options");
		categories.add("Kids Menu");
		categories.add("Local Favorite");
		categories.add("MWR");
		categories.add("Open late (24 hours)");
		categories.add("Take-out");
		categories.add("Veggie/Organic");
		
	}
	

	/**
	 * Picking this page's tab again while it shows changes nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Added to the content container under the tag "categories". Unselecting only detaches it,
		// so the same instance is kept.
		ft.add(android.R.id.content, this, "categories");
		ft.attach(this);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.detach(this);
		
		
	}
	
}
