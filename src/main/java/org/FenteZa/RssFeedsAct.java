/*
 * Shows the restaurant feed as a list fragment that also serves as an action bar tab listener.
 * Each onStart makes a new list and starts a background task that downloads the feed, SAX-parses
 * it into that list, hands a non-empty result to the application and builds the adapter.
 * onPostExecute then attaches the adapter on the UI thread and closes the progress dialog. Each
 * row shows title, location, phone, a price image and a thumbnail, and a click opens Details with
 * that entry's fields as extras.
 */
package org.FenteZa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RssFeedsAct extends SherlockListFragment implements ActionBar.TabListener {

	/**
	 * Filled by the background task, then read on the UI thread by the adapter and the click
	 * handler; it is the same list object in all three places.
	 */
	private ArrayList<RSSItem> itemlist = null;
	private RSSListAdaptor rssadaptor = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.main, container, false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// A fresh list on each start, so a restarted fragment does not append the feed to the
		// entries of the previous load.
		itemlist = new ArrayList<RSSItem>();
		new RetrieveRSSFeeds().execute();
	}
	
	private void loadResImages(RSSItem data, ImageView imageView) {
       	 try {
     	      imageView.setImageResource(R.drawable.placeholder);
     	      String mDrawableName = data.thumb;
     	      // For a thumb of "beach.png" this gives "beach", the drawable name looked up next; a
     	      // name with no dot makes lastIndexOf return -1 and substring throw, and a null thumb
     	      // throws too, both caught so the placeholder stays.
     	      String fileNameWithoutExt = mDrawableName.substring(0, mDrawableName.lastIndexOf("."));
     	      int resID = getResources().getIdentifier(fileNameWithoutExt , "drawable", getActivity().getPackageName());
     	      // 0 means no such drawable, for example for a full URL, and keeps the placeholder.
     	      if (resID != 0) {
     	    	  imageView.setImageResource(resID);
     	      }
     	    } catch (Exception e) {
     	      // no prob, do nothing.
     	    }
	}

	private void loadPriceImages(RSSItem data, ImageView imageView) {
		
		// 0, 1, 2, 3
		try {
			// The 0 image is set first, so a null or non-numeric priceRange, which makes parseInt
			// throw, still leaves an image; numbers other than 1 to 3 also show the 0 image.
			imageView.setImageResource(R.drawable.img_price_0);
			int pricing = Integer.parseInt(data.priceRange);
		
		
			switch(pricing) {
				case 0:
					imageView.setImageResource(R.drawable.img_price_0);
					break;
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
			
			}
		}catch (Exception e){}
	
	}

     
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Selecting the tab adds this fragment into the activity's content view under the tag
		// "listing"; unselecting only detaches it.
		ft.add(android.R.id.content, this, "listing");
		ft.attach(this);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.detach(this);
		
	}
	
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id)  
    {  
        super.onListItemClick(l,v,position,id);  
        // position indexes the same list the adapter was given, so rows and items match; the extra
        // "img" carries the Url field.
        RSSItem item = itemlist.get(position);  
          
        // Construct our Intent for the details screen
        Intent intent = new Intent(getActivity(), Details.class);  
          
        // Add extras to the bundle  
        intent.putExtra("title", item.title);  
        intent.putExtra("description", item.description);  
        intent.putExtra("date", item.date);  
        intent.putExtra("img", item.Url);
        intent.putExtra("id", item.id);
        intent.putExtra("thumb", item.thumb);
        intent.putExtra("phoneNumber", item.phoneNumber);
        intent.putExtra("location", item.location);
        intent.putExtra("address", item.address);
        intent.putExtra("hours", item.hours);
        intent.putExtra("cuisine", item.cuisine);
        intent.putExtra("priceRange", item.priceRange);
        intent.putExtra("slideImage", item.slideImage);
        intent.putExtra("category1", item.category1);
        intent.putExtra("category2", item.category2);
        intent.putExtra("category3", item.category3);
        intent.putExtra("specials", item.specials);
        
        // Start the details activity
        startActivity(intent);
        
    }  
	
	private void retrieveRSSFeed(String urlToRssFeed,ArrayList<RSSItem> list)
	{
		try
		{
			URL url = new URL(urlToRssFeed);     
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// Do not resolve external entities from the feed
			try {
				// If the parser does not support one of these features, the exception is ignored
				// and parsing goes on.
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {}
			RSSParser theRssHandler = new RSSParser(list);
			xmlreader.setContentHandler(theRssHandler);
			// The stream is closed when parsing ends or fails.
			try (InputStream feed = url.openStream()) {
				xmlreader.parse(new InputSource(feed));
			}
		}
		catch (Exception ee)
		{
			// on a problem, the list keeps whatever was parsed so far
			ee.printStackTrace();
		}
	}

	
	
	private class RSSListAdaptor extends ArrayAdapter<RSSItem>{
		private List<RSSItem> objects = null;
		
		public RSSListAdaptor(Context context, int textviewid,List<RSSItem> objects){
			super(context,textviewid,objects);
			this.objects = objects;
		}
		
		@Override 
		public View getView (int position, View convertView, ViewGroup parent){
			Activity activity = (Activity) this.getContext();
			// A new row is inflated on each call; convertView is not reused.
			View rowView = activity.getLayoutInflater().inflate(R.layout.rssitemview,null);
			RSSItem data = objects.get(position);
			if (data != null) {
				TextView tv_title = (TextView) rowView.findViewById(R.id.txtTitle);
				TextView tv_location = (TextView) rowView.findViewById(R.id.txtLocation);
				TextView tv_phoneNumber = (TextView) rowView.findViewById(R.id.txtPhoneNumber);
				ImageView imageView = (ImageView) rowView.findViewById(R.id.ListImageView);
				ImageView priceRangeView = (ImageView) rowView.findViewById(R.id.PriceRangeView);
				
				// Order matters: the price image, then the resource drawable or placeholder, then
				// the download, which may replace that image when it finishes.
				loadPriceImages(data, priceRangeView);
				
				//Load resources images instead
				
				loadResImages(data, imageView);
				
				
				if (data.thumb != null) {
					// A thumb that is a plain file name is not a URL. Its download fails and keeps
					// the resource image.
					new ThumbnailDownload(imageView).execute(data.thumb);
				}
				
				tv_title.setText(data.title);
				tv_location.setText(data.location);
				tv_phoneNumber.setText(data.phoneNumber);
			}
			return rowView;
		}
		
		
	}


	private class RetrieveRSSFeeds extends AsyncTask<Void,Void,Void>{
		
		private ProgressDialog progress = null;
		// Taken on the UI thread when the task is made: getActivity() is null once the user has left.
		private Activity activity = getActivity();
		
		@Override
		protected Void doInBackground(Void... params){
			// Runs on the background thread, so the parse fills itemlist off the UI thread.
			retrieveRSSFeed("http://www.feeds.example/mobile_apps/taste_guam/rss/restaurants_all.xml", itemlist);
			
			// An empty result, for example when the download fails, leaves the application's
			// previous list in place.
			if(itemlist.isEmpty() == false) {
				((MyApplication)activity.getApplication()).setItemList(itemlist);
			}
			// The adapter is only built here; setting it on the list waits for onPostExecute on
			// the UI thread.
			rssadaptor = new RSSListAdaptor(activity,R.layout.rssitemview,itemlist);
			return null;
		}
		
		@Override
		protected void onCancelled(){
			super.onCancelled();
		}
		
		@Override
		protected void onPreExecute(){
			// Shown on the UI thread before doInBackground starts and dismissed in onPostExecute.
			progress = ProgressDialog.show(getActivity(), null, "Loading Restaurant Information...");
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result){
			
			setListAdapter(rssadaptor);
		    progress.dismiss();
		    super.onPostExecute(result);	
		}
		
		@Override
		protected void onProgressUpdate(Void... values){
			super.onProgressUpdate(values);
		}
	}
		
}
