package org.FenteZa;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * Application-wide holder for the last loaded feed, the selected category and the favorites.
 * Favorites persist in the "FavoritesFile" preferences as entries whose key and value are both the
 * item id.
 */
public class MyApplication extends Application {
    private ArrayList<RSSItem> itemlist = null;
    private ArrayList<RSSItem> favoriteList = null;
    
    public static final String FAV_NAME = "FavoritesFile";
    
    private String selectedCategory = null;
    
    public MyApplication(){
    	favoriteList = new ArrayList<RSSItem>();
    }
    
    public ArrayList<RSSItem> getItemList() {
    	return itemlist;
    }
    
    public void setItemList(ArrayList<RSSItem> itemList) {
    	itemlist = itemList;
    }
    
    // Get the favorite list from the SharedPreferences.
	public ArrayList<RSSItem> getFavoriteList() {
		// Rebuilt from preferences on every call, so a list passed to setFavoriteList is replaced
		// here.
		favoriteList = findFavoriteList();
		removeDuplicates(favoriteList);
		return favoriteList;
		
	}
	
	// Find the favorite list from the item list.
	private ArrayList<RSSItem> findFavoriteList() {
		ArrayList<RSSItem> favList = new ArrayList<RSSItem>();
		SharedPreferences settings = getSharedPreferences(MyApplication.FAV_NAME, MODE_PRIVATE);
		Map<String,?> keys = settings.getAll();
		
		// Needs itemlist set first, or this loop throws. Result follows feed order, and two feed
		// items with the same id are both added.
		for(RSSItem rssItem: itemlist){
			for(Map.Entry<String,?> entry : keys.entrySet()){
				if (entry.getValue().toString().equals(rssItem.id) ) {
					favList.add(rssItem);
				}
			}
		}
		
		return favList;
	}
	
	
	public void setFavoriteList(ArrayList<RSSItem> favoriteList) {
		this.favoriteList = favoriteList;
	}

	
	// Add the items to the favorite list. Get unique values..
	public void addToFavoriteList(RSSItem favoriteItem) {
		// RSSItem declares no equals, so this compares references, not ids.
		//Add to SharedPreference
		if(favoriteList.contains(favoriteItem)) {
			//Already there
			Log.d("track", "Already Favorited "+ favoriteItem.id);
		}else{
			Log.d("track", "Added to Favorite "+ favoriteItem.id);
			
			//Add to shared preferences
			addValueToSettings(favoriteItem);
		}
	}
	
	
	private void addValueToSettings(RSSItem favoriteItem) {
		SharedPreferences settings = getSharedPreferences(MyApplication.FAV_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// An id already stored is not written again.
		if(!settings.contains(favoriteItem.id)) {
			editor.putString(favoriteItem.id, favoriteItem.id);
			editor.commit();
		}
		
	}

	public void removeFromFavoriteList(RSSItem favoriteItem) {
		removeValueFromSettings(favoriteItem);
	}
	
	
	private void removeValueFromSettings(RSSItem favoriteItem) {
		SharedPreferences settings = getSharedPreferences(MyApplication.FAV_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		Map<String,?> keys = settings.getAll();
		
		for(Map.Entry<String,?> entry : keys.entrySet()){
			Log.d("map values",entry.getKey() + ": " +entry.getValue().toString());
			// Matches on the stored value. Since key equals value, removing by id drops that
			// entry.
			if (entry.getValue().toString().equals(favoriteItem.id) ) {
				editor.remove(favoriteItem.id);
				editor.commit();
			}
			
		}
	}
	

	// Remove duplicates from the items in the favorite list.
	private static void removeDuplicates(ArrayList<RSSItem> list) {
		for (int i = 0 ; i < list.size() ; i++) {
			for (int j = i+1 ; j < list.size() ; j++){
				RSSItem tempItem = list.get(i);
				RSSItem tempSecondItem = list.get(j);
				
				// Every id in the list must be non-null here.
				if(tempItem.id.equals(tempSecondItem.id)) {
					list.remove(i);
					// the next item has moved into i: compare it with the rest from i+1 again
					j = i;
				}
			}
		}
	}

	
	public String getSelecedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(String selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

}
