/*
 * Holds one feed entry as public string fields that the list, the favorites and the detail screens
 * read directly; being Serializable lets a whole item travel as an intent extra.
 */
package org.FenteZa;

import java.io.Serializable;

public class RSSItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String link;
	public String description;
	public String date;
	/**
	 * Favorites are stored under this value and matched by it, so two items with equal ids count
	 * as one favorite.
	 */
	public String id;
	public String enclosure;
	public String Url;
	public String Gid;
	public String thumb;
	public String phoneNumber;
	public String location;
	public String address;
	public String hours;
	public String cuisine;
	public String priceRange;
	public String slideImage;
	public String category1;
	public String category2;
	public String category3;
	public String specials;
   
	public String isLiked;

}
