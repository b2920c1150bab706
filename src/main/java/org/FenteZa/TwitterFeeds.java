/*
 * Lets the user type a name, fetches that user's timeline as JSON from a fixed web address, and
 * lists the text of each entry. The button click passes the typed text to showTimeline, which
 * builds the address and hands it to a background task. fetchTwitterPublicTimeline does the
 * blocking read and parsing, and its result replaces the list adapter.
 */
package org.FenteZa;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterFeeds extends ListActivity {
	String feed = null;
	EditText feedText = null;
	Button btnGo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tfeedlistview);
		
		feedText = (EditText)findViewById(R.id.edittweet);
		btnGo = (Button)findViewById(R.id.button11);
		
		btnGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String user = feedText.getText().toString();
				showTimeline(user);
			}
			
		});
	}

	protected void showTimeline(String user) {
		// The typed text is placed into the path exactly as entered.
		String url = "http://twitter.com/status/user_timeline/" + user + ".json?count=100";
		
		// The fetch runs off the UI thread. When it finishes the adapter is set, and each returned
		// string becomes one row.
		new AsyncTask<String, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(String... url) {
				return fetchTwitterPublicTimeline(url[0]);
			}

			@Override
			protected void onPostExecute(ArrayList<String> listItems) {
				setListAdapter(new ArrayAdapter<String>(TwitterFeeds.this,
						android.R.layout.simple_list_item_1,
						listItems));
			}
		}.execute(url);
	}
	
	public ArrayList<String> fetchTwitterPublicTimeline(String url) {
		ArrayList<String> listItems = new ArrayList<String>();
		try {
			URL twitter = new URL(url);
			URLConnection tc = twitter.openConnection();
			// try-with-resources closes the reader, and with it the stream, even when parsing
			// throws.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					tc.getInputStream()))) {
				String line;
				while ((line = in.readLine()) != null) {
					// Each line must be a complete JSON array of objects that have a text field. A
					// line that fails to parse ends the read, and the entries gathered so far are
					// still returned.
					JSONArray ja = new JSONArray(line);
					for (int i = 0; i < ja.length(); i++) {
						listItems.add(((JSONObject) ja.get(i)).getString("text"));
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After any caught failure this returns whatever was collected, possibly nothing, so the
		// list then shows no rows rather than an error.
		return listItems;
	}

}
