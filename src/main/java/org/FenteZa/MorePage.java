/*
 * Gives the More tab a page whose single button starts the TwitterFeeds activity through an
 * explicit intent. As the tab's listener it adds and attaches itself under the tag "more" when the
 * tab is selected, and detaches itself when the tab is unselected, so the same instance is kept.
 */
package org.FenteZa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

/**
 * More tab: one button that opens the Twitter feeds screen.
 */
public class MorePage extends SherlockFragment implements ActionBar.TabListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.morepage, container, false);
		view.findViewById(R.id.twitterButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// MoreTest checks the started component's class name, so this target must stay
				// TwitterFeeds.
				startActivity(new Intent(getActivity(), TwitterFeeds.class));
			}
		});
		return view;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.add(android.R.id.content, this, "more");
		ft.attach(this);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.detach(this);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
