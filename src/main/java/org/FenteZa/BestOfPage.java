/*
 * Shows the restaurants that the application holds as favorites, in a list tab. Each start runs a
 * background task that fetches and parses the restaurant feed into itemlist and hands it to
 * MyApplication. The task then takes MyApplication's favorite list as the adapter's data, and the
 * UI thread installs that adapter and closes the progress dialog. Each row shows the title,
 * location, phone, a price image and a bundled or downloaded thumbnail. A tap opens Details with
 * the item's fields as extras and marks the item as liked.
 */
package org.FenteZa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BestOfPage extends SherlockListFragment implements ActionBar.TabListener {

	private ArrayList<RSSItem> itemlist = null;
	/**
	 * Holds the rows on screen: it starts empty in onStart and is then replaced by the
	 * application's favorite list, so list positions index into it.
	 */
	private ArrayList<RSSItem> favoritelist = null;
	/**
	 * Built on the background thread and only attached to the list in onPostExecute.
	 */
	private RSSListAdaptor rssadaptor = null;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.main, container, false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Fresh lists on every start, so each return to the tab refetches the feed rather than
		// appending to the old results.
		itemlist = new ArrayList<RSSItem>();
		favoritelist = new ArrayList<RSSItem>();
		
		new RetrieveRSSFeeds().execute();
	}
	
	@Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The fragment is added under the tag "bestof" and attached in one transaction, which
        // ActionBarSherlock commits.
        ft.add(android.R.id.content, this, "bestof");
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
		
		String selectedCategory = ((MyApplication) getActivity().getApplication()).getSelecedCategory();
		
		// The position indexes favoritelist because that list backs the adapter set in
		// onPostExecute.
		RSSItem a = favoritelist.get(position);
		a.isLiked = "true";
		
		Intent i = new Intent(getActivity(), Details.class);
		i.putExtra("title", a.title);
		i.putExtra("description", a.description);
		i.putExtra("date", a.date);
		i.putExtra("img", a.Url);
		i.putExtra("id", a.id);
		i.putExtra("thumb", a.thumb);
		i.putExtra("phoneNumber", a.phoneNumber);
		i.putExtra("location", a.location);
		i.putExtra("address", a.address);
		i.putExtra("hours", a.hours);
		i.putExtra("cuisine", a.cuisine);
		i.putExtra("priceRange", a.priceRange);
		i.putExtra("slideImage", a.slideImage);
		i.putExtra("category1", a.category1);
		i.putExtra("category2", a.category2);
		i.putExtra("category3", a.category3);
		i.putExtra("specials", a.specials);
		// Items reached from this tab are favorites, so Details is told they are liked whatever
		// the stored flag said.
		i.putExtra("isLiked", "true");
		i.putExtra("rssItem", a);
		
		startActivity(i);
	}
	
	/**
	 * Tries the thumbnail name as a bundled drawable, for example "pizza.png" becomes drawable
	 * "pizza". If thumb is null or has no dot, substring throws, the exception is swallowed and
	 * the placeholder stays.
	 */
	private void loadResImages(RSSItem data, ImageView imageView ){
		try{
			imageView.setImageResource(R.drawable.placeholder);
			// look up the thumbnail as a bundled drawable
			String mDrawableName = data.thumb;
			String fileNameWithoutExt = mDrawableName.substring(0, mDrawableName.lastIndexOf("."));	
			// get the id
			int resID = getResources().getIdentifier(fileNameWithoutExt , "drawable", getActivity().getPackageName());
			// 0 means no such drawable, for example for a full URL, and keeps the placeholder.
			if (resID != 0) {
				imageView.setImageResource(resID);
			}
		} catch( Exception e ) {}
	}
	
	private void loadPriceImages( RSSItem data, ImageView imageView ){
		try{
			// set default as price 0
			imageView.setImageResource(R.drawable.img_price_0);
			
			// The price is parsed as an integer: "2" gives img_price_2, while anything outside 1
			// to 3 keeps img_price_0. Non-numeric or null text throws, and the catch leaves
			// img_price_0.
			int pricing = Integer.parseInt( data.priceRange );
			
			switch(pricing) {
				case 1:
					imageView.setImageResource(R.drawable.img_price_1);
					break;
				case 2:
					imageView.setImageResource(R.drawable.img_price_2);
					break;
				case 3:
					imageView.setImageResource(R.drawable.img_price_3);
					break;
				default:
					imageView.setImageResource(R.drawable.img_price_0);
					break;
			} // end switch - price range
		} catch( Exception e ){
			
		}
	}


	/**
	 * Binds favorite items to rows, keeping its own reference to the list it was given so getView
	 * reads the same list.
	 */
	private class RSSListAdaptor extends ArrayAdapter<RSSItem> 
	{
		private List<RSSItem> objects = null;

		public RSSListAdaptor(Context context, int textviewid, List<RSSItem> objects) 
		{
			super(context, textviewid, objects);
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Activity activity = (Activity) getContext();
			LayoutInflater inflator = activity.getLayoutInflater();
			// A fresh row is inflated on every call; convertView is not used.
			View rowView = inflator.inflate(R.layout.rssitemview, null);

			RSSItem data = objects.get(position);

			if (data != null) 
			{				
				TextView tv_title = (TextView) rowView.findViewById(R.id.txtTitle);
				TextView tv_location = (TextView) rowView.findViewById(R.id.txtLocation);
				TextView tv_phoneNumber = (TextView) rowView.findViewById(R.id.txtPhoneNumber);
				ImageView imageView = (ImageView) rowView.findViewById(R.id.ListImageView);
				ImageView priceRangeView = (ImageView) rowView.findViewById(R.id.PriceRangeView);
				
				loadPriceImages( data, priceRangeView );
				loadResImages( data, imageView ); //load image for listing
				
				// The downloaded bitmap replaces the bundled drawable only when thumb is a full
				// URL. Otherwise the drawable set above stays.
				if (data.thumb != null) 
				{
					new ThumbnailDownload(imageView).execute(data.thumb);
				}

				tv_title.setText(data.title);
				tv_location.setText(data.location);
				tv_phoneNumber.setText(data.phoneNumber);

			}
			return rowView;
		}
	}

	/**
	 * Shows a progress dialog, fetches and builds the adapter off the UI thread, then installs it
	 * and closes the dialog.
	 */
	private class RetrieveRSSFeeds extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog progress = null;
		// Taken on the UI thread when the task is made: getActivity() is null once the user has left.
		private Activity activity = getActivity();

		@Override
		protected Void doInBackground(Void... params) 
		{
			// populate item list
			retrieveRSSFeed( "http://feeds.example/mobile_apps/app/rss/restaurants_all.xml", itemlist);
			if (favoritelist.isEmpty() ){
				Log.d( "FavoriteList", "FAVE EMPTY" );
			}
			
			((MyApplication) activity.getApplication()).setItemList(itemlist);
			//populate the favorite list for the adapter
			favoritelist = ((MyApplication) activity.getApplication()).getFavoriteList();
			
			// The adapter wraps the application's list object itself, so later changes to that
			// list show after notifyDataSetChanged.
			rssadaptor = new RSSListAdaptor(activity, R.layout.rssitemview, favoritelist);
			return null;
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() 
		{
			// Shown on the UI thread before doInBackground starts; onPostExecute dismisses it.
			progress = ProgressDialog.show(getActivity(), null, "Loading Favorite Restaurants");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// The adapter is set here because list views may only be changed on the UI thread.
			setListAdapter(rssadaptor);
			rssadaptor.notifyDataSetChanged();
			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) 
		{	
			super.onProgressUpdate(values);
		}

	}

	
	/**
	 * Streams the feed from the URL through a SAX reader whose content handler is given the list
	 * to fill.
	 */
	private void retrieveRSSFeed(String urlToRssFeed,ArrayList<RSSItem> list)
	{
		try
		{
			URL url = new URL(urlToRssFeed);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// do not resolve external entities from the remote feed
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception fe) {}
			RSSParser theRssHandler = new RSSParser(list);

			xmlreader.setContentHandler(theRssHandler);
			// The stream is closed by try-with-resources even when parsing fails.
			try (InputStream feed = url.openStream())
			{
				xmlreader.parse(new InputSource(feed));
			}
		} 
		catch (Exception ee)
		{
			// Any network or parse error is only printed, so the list may stay empty and the
			// screen shows no rows.
			ee.printStackTrace();
		}

	}

}
