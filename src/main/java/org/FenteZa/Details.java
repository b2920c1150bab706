/*
 * Shows one restaurant from the intent extras and lets the user toggle it in or out of the
 * application's favorite list. onCreate fills text views from the extras and the serialized
 * RSSItem, loads bundled and downloaded images, then sets the best-of icon from the item's isLiked
 * string, which holds null, "false" or "true". Each tap on the icon runs bestOfToggle, which flips
 * that string and adds or removes the item through MyApplication.
 */
package org.FenteZa;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.jsoup.Jsoup;

public class Details extends Activity
{
	/**
	 * The item deserialized from the intent; its isLiked string is the state that the icon and the
	 * toggle read and change.
	 */
	private RSSItem currentItem = null;
	private ImageView bestView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		// Retrieve the extra values passed with the intent.
		Bundle b = this.getIntent().getExtras();
		String title = b.getString("title");
		String date = b.getString("date");
		String description = b.getString("description");
		String img = b.getString("img");
		String id = b.getString("id");
		String thumb = b.getString("thumb");
		String phoneNumber = b.getString("phoneNumber");
		String location = b.getString("location");
		String address = b.getString("address");
		String hours = b.getString("hours");
		String cuisine = b.getString("cuisine");
		String priceRange = b.getString("priceRange");
		String slideImage = b.getString("slideImage");
		String category1 = b.getString("category1");
		String category2 = b.getString("category2");
		String category3 = b.getString("category3");
		String specials = b.getString("specials");
		String isLiked = b.getString("isLiked");
		//obtain the item to later obtain whether or not the item was liked

		currentItem = (RSSItem)b.getSerializable("rssItem");
		
		// The separate isLiked extra overrides the flag carried inside the serialized item, so
		// callers decide the shown state.
		currentItem.isLiked = isLiked;
		
		String ParseHTML = Jsoup.parse(description).text(); //strip HTML from the description

		// Hours come from the extra, while the address comes from the deserialized item; both must
		// be non-null for lineBreaks.
		String ParseHours = lineBreaks( hours );
		String ParseAddress = lineBreaks( currentItem.address );
		
		TextView tv_title = (TextView) findViewById(R.id.DetailTitle);
		tv_title.setText(currentItem.title);
		
		Log.d("detail", "activity with detail, now what?");
	
		TextView tv_cuisine = (TextView) findViewById(R.id.DetailCuisine);
		tv_cuisine.setText(currentItem.cuisine);
		
		TextView tv_phone = (TextView) findViewById(R.id.ContactPhoneText);
		tv_phone.setText(currentItem.phoneNumber);
		
		TextView tv_address = (TextView) findViewById(R.id.ContactAddressText);
		tv_address.setText(ParseAddress);
		
		TextView tv_hours = (TextView) findViewById(R.id.HoursText);
		tv_hours.setText( ParseHours );

		TextView tv_des = (TextView) findViewById(R.id.DetailDescription);
   		tv_des.setMovementMethod(new ScrollingMovementMethod()); //makes it scrollable
   		tv_des.setText(ParseHTML);

		ImageView imgView = (ImageView) findViewById(R.id.ImageView01);
		ImageView slideView = (ImageView) findViewById(R.id.SlideImageView);
		ImageView priceView = (ImageView) findViewById(R.id.PriceRangeView);
		bestView = (ImageView)findViewById(R.id.BestOfView);
		
		loadResImages( thumb, imgView );
		loadResImages( slideImage, slideView );
		loadPriceImages( priceRange, priceView );
		
		new ThumbnailDownload(imgView).execute(thumb);
		
		Log.d("track", "isliked " + currentItem.isLiked );
		//when the page loads in details, it will check to determine the current status of item is_like
		if ( currentItem.isLiked == null ){
			//default currentItem.isLiked should be "false"
			Log.d("track", "NULLLIKED" );
			currentItem.isLiked = "false";
			bestView.setImageResource(R.drawable.img_bestof);
			
		} else if( currentItem.isLiked.equals("false") )
		{
			Log.d("track", "FALSELIKED" );
			bestView.setImageResource(R.drawable.img_bestof);
		} else if ( currentItem.isLiked.equals("true") )
		{
			Log.d("track", "TRUELIKED" );
			bestView.setImageResource(R.drawable.img_bestof_selected);		
		}
		Log.d("liked", "isliked " + currentItem.isLiked);
		
		bestView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bestOfToggle( currentItem, bestView );
			}
		});

	} //end onCreate
	
	/**
	 * Flips the three-valued flag: null or "false" becomes "true", switches to the selected icon
	 * and adds the item to the favorites, while "true" becomes "false" and removes it. Any other
	 * string does nothing.
	 */
	private void bestOfToggle( RSSItem cItem, ImageView bView  ){
		//if user clicks, check isLiked
		if ( cItem.isLiked == null ){
			cItem.isLiked = "true";
			bView.setImageResource(R.drawable.img_bestof_selected);
			((MyApplication) getApplication()).addToFavoriteList(cItem);
			Log.d( "track", "favorited" ); //add RSS item to Favorites if user selects it.
		} else if ( cItem.isLiked.equals("false") ){
			cItem.isLiked = "true";
			bView.setImageResource(R.drawable.img_bestof_selected);
			((MyApplication) getApplication()).addToFavoriteList(cItem);
			Log.d( "track", "favorited" );
		} else if ( cItem.isLiked.equals("true") ){
			cItem.isLiked = "false";
			bView.setImageResource(R.drawable.img_bestof);
			((MyApplication) getApplication()).removeFromFavoriteList(cItem);
			Log.d( "track", "un-favorited" );
		}
		
	}
	
	/**
	 * The regex "\\\\n" matches a backslash followed by n, so "Mon-Fri\nSat" written with a
	 * literal backslash becomes two lines joined by the platform separator.
	 */
	private String lineBreaks( String feedItemString ){ //turns literal \n sequences into line breaks
		 final String lineBreak = System.getProperty("line.separator");
		 return feedItemString.replaceAll("\\\\n", lineBreak);
	 }
			
	/**
	 * Parses the price text: "3" shows img_price_3, other numbers keep img_price_0, and text that
	 * does not parse is swallowed so img_price_0 stays.
	 */
	private void loadPriceImages( String localPath, ImageView imageView ){
		try{
			imageView.setImageResource(R.drawable.img_price_0);
			
			int pricing = Integer.parseInt( localPath );
			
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
	
	
	/**
	 * Looks up the file name without its extension as a drawable in this package. A null path or
	 * one with no dot throws inside the try, and the view is left as it was.
	 */
	private void loadResImages( String urlPath, ImageView imageView ){
		try{	
			String mDrawableName = urlPath;
			String fileNameWithoutExt = mDrawableName.substring(0, mDrawableName.lastIndexOf("."));
	        int resID = getResources().getIdentifier(fileNameWithoutExt , "drawable", getPackageName());
	        imageView.setImageResource(resID);
		} catch( Exception e ) {}
	}


} //END DETAILS CLASS
