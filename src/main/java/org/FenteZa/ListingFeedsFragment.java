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

/**
 * Tab page listing either all restaurants or those in the category held by the application object.
 */
public class ListingFeedsFragment extends SherlockListFragment implements ActionBar.TabListener {

    private ArrayList<RSSItem> itemlist = null;
    private ArrayList<RSSItem> categoryitemlist = null;
    private RSSListAdaptor rssadaptor = null;
    private String selectedCategory = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.main, container, false);
    }
	
    @Override
    public void onStart() {
    	super.onStart();
    	// Read once per start. doInBackground and onListItemClick each read the category again
    	// from the application.
    	selectedCategory = ((MyApplication) getActivity().getApplication()).getSelecedCategory();
        //initialize lists
    	itemlist = new ArrayList<RSSItem>();
        categoryitemlist = new ArrayList<RSSItem>();
        
        new RetrieveRSSFeeds().execute();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    	Log.d("tabList", "Tablist selected");
		ft.add(android.R.id.content, this, "listing");
		ft.attach(this);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    	Log.d("tabList", "Tablist unselected");
    	ft.detach(this);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    	Log.d("tabList", "Tablist reselected");
    	// Reselecting the tab adds a new category fragment under the tag "categories", detaches
    	// this list and hands the tab to the categories. ActionBarSherlock commits the transaction.
    	CategoriesFeedsFragment categories = new CategoriesFeedsFragment();
    	ft.add(android.R.id.content, categories, "categories");
    	ft.detach(this);
    	tab.setTabListener(categories);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);

	    String selectedCategory = ((MyApplication) getActivity().getApplication()).getSelecedCategory();
	    
	    RSSItem a;
	    // This branch must match the one in doInBackground so that position indexes the list the
	    // adapter was built on.
	    if ( selectedCategory.equals("All Listing") ) //if it's all listings, load all data
		{
			a = itemlist.get(position);
		} else { //else load category data
			a = categoryitemlist.get(position);
		}
	    
	    startActivity(detailsIntent(getActivity(), a));
	}

    // The extras Details reads, shared with the Specials tab.
    static Intent detailsIntent(Context context, RSSItem a) {
	    Intent i = new Intent(context, Details.class);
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
	    i.putExtra("rssItem", a);
	    // isLiked is passed as stored and may be null; Details treats null as not liked.
	    i.putExtra("isLiked", a.isLiked);
	    return i;
	}

    private void loadResImages( RSSItem data, ImageView imageView ){
    	try{
    		// The placeholder is set first so it stays when the lookup throws, for example on a
    		// null thumb or a name with no dot.
    		imageView.setImageResource(R.drawable.placeholder);
    		// look up the thumbnail as a bundled drawable
    		String mDrawableName = data.thumb;
    		// "burger.png" becomes "burger"; only the last dot is removed.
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
    		//set default as price 0
    		imageView.setImageResource(R.drawable.img_price_0);
    		
    		// A null or non-numeric priceRange throws and leaves price 0. Values outside 1 to 3
    		// also show price 0.
    		int pricing 	= Integer.parseInt( data.priceRange );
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
    		}
    	} catch( Exception e ){}
    }
    
    private class RSSListAdaptor extends ArrayAdapter<RSSItem> {

    	private List<RSSItem> objects = null;

    	public RSSListAdaptor(Context context, int textviewid, List<RSSItem> objects){
    		super(context, textviewid, objects);
    		this.objects = objects;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		Activity activity = (Activity) getContext();
    		LayoutInflater inflator = activity.getLayoutInflater();
    		View rowView = inflator.inflate(R.layout.rssitemview, null);
    		RSSItem data = objects.get(position);
    		
    		if (data != null) {
    			TextView tv_title = (TextView) rowView.findViewById(R.id.txtTitle);
    			TextView tv_location = (TextView) rowView.findViewById(R.id.txtLocation);
    			TextView tv_phoneNumber = (TextView) rowView.findViewById(R.id.txtPhoneNumber);
    			ImageView imageView = (ImageView) rowView.findViewById(R.id.ListImageView);
    			ImageView priceRangeView = (ImageView) rowView.findViewById(R.id.PriceRangeView);

    			loadPriceImages( data, priceRangeView );
				loadResImages( data, imageView ); //load image for listing
				
    			// The downloaded bitmap replaces the bundled drawable only when thumb is a full URL.
    			if (data.thumb != null) {
    				new ThumbnailDownload(imageView).execute(data.thumb);
    			}
    			
    			tv_title.setText(data.title);
    			tv_location.setText(data.location);
    			tv_phoneNumber.setText(data.phoneNumber);
    		}

    		return rowView;
    	}
    }

    // populate item list and then populate the category list
    private class RetrieveRSSFeeds extends AsyncTask<Void, Void, Void> {
    	
	private ProgressDialog progress = null;
	// Taken on the UI thread when the task is made: getActivity() is null once the user has left.
	private Activity activity = getActivity();
	
    	@Override
    	protected Void doInBackground(Void... params) {
    		//fetch the feed only if the item list is still empty
    		if ( itemlist.isEmpty() ){
				retrieveRSSFeed(
						"http://feeds.example/mobile_apps/app/rss/restaurants_all.xml",
						itemlist);	    			
    		}
    		//then compare item list to category and recreate new items in category
			String cat = ((MyApplication)activity.getApplication()).getSelecedCategory();
			Log.d(cat, "selectedCategory");

			// "All Listing" shows the whole feed; any other value is matched against each item's
			// categories.
			if ( cat.equals("All Listing") ) { //only loads the itemlist if this is the case
				rssadaptor = new RSSListAdaptor(activity, R.layout.rssitemview, itemlist);
			} else {
				// categoryitemlist is appended to, never cleared, so it starts empty only because
				// onStart recreates it.
				getItemsFromCategory(itemlist, categoryitemlist, cat);
				rssadaptor = new RSSListAdaptor(activity, R.layout.rssitemview, categoryitemlist);
			}
			((MyApplication) activity.getApplication()).setItemList(itemlist);
			// The adapter is only created here. onPostExecute attaches it on the UI thread and
			// dismisses the dialog.
			return null;
    	}
    	
    	//collect the items that belong to the given category
    	protected void getItemsFromCategory( ArrayList<RSSItem> initialArray, ArrayList<RSSItem> categoryArray, String categoryString){
			//define variables
			RSSItem item;
				
			//search for category
			for( int i=0; i < initialArray.size(); i++){
				//obtain item
				item = initialArray.get( i );
				//compare to category string
				if( item.category1.equalsIgnoreCase( categoryString) ){
					//add to new dataset
					categoryArray.add(item);
				} else if ( item.category2.equalsIgnoreCase( categoryString ) ){
					// Matching ignores case, so "pizza" matches "Pizza". The else-if chain adds an
					// item once even when several of its categories match. category1, category2
					// and category3 are checked in that order and must be non-null up to the first
					// match, since a null one throws NullPointerException.
					categoryArray.add(item);
				} else if ( item.category3.equalsIgnoreCase( categoryString) ) {
					categoryArray.add(item);
				}	
			}
		}
    	
    	@Override
    	protected void onCancelled() {
    		super.onCancelled();
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		progress = ProgressDialog.show(getActivity(), null, "Loading Restaurant Information...");
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		setListAdapter(rssadaptor);
    		progress.dismiss();
    		super.onPostExecute(result);
    	}
    	
    	@Override
    	protected void onProgressUpdate(Void... values) {
    		super.onProgressUpdate(values);
    	}
    }
    
    static void retrieveRSSFeed(String urlToRssFeed,ArrayList<RSSItem> list){
    	try {
    		URL url = new URL(urlToRssFeed);
    		SAXParserFactory factory = SAXParserFactory.newInstance();
    		SAXParser parser = factory.newSAXParser();
    		XMLReader xmlreader = parser.getXMLReader();
    		// do not resolve external entities from the remote feed
    		try {
    			// External entities are turned off so the feed cannot make the parser load other
    			// resources. Parsers that reject these features are tolerated.
    			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (Exception fe) {}
    		RSSParser theRssHandler = new RSSParser(list);
    		xmlreader.setContentHandler(theRssHandler);
    		try (InputStream feed = url.openStream()) {
    			xmlreader.parse(new InputSource(feed));
    		}
    	} catch (Exception ee) {
    		// Errors are only printed. The caller proceeds with the list as it stands.
    		ee.printStackTrace();
    	}
    }   
}
