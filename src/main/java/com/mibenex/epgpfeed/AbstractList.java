/*
 * Base activity for the guild screens, providing the Settings and About menu, the
 * class-to-colour-index mapping and the reading of an HTTP response body into a string. Subclasses
 * fill adapter and result in RefreshData on a worker thread. A Handler on the UI thread then
 * dismisses myProgressDialog and shows either the list or a text message. playerName comes from
 * the "player" intent extra and stays empty when no extras are sent.
 */
package com.mibenex.epgpfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

public class AbstractList extends Activity {
	
	public static final int MENU_SETTINGS = Menu.FIRST;
	public static final int MENU_ABOUT = Menu.FIRST + 1;
	public static final int MENU_REFRESH = Menu.FIRST + 2;
	/**
	 * adapter and result are written by RefreshData on the worker thread before the handler
	 * message is sent, and are read only inside the handler.
	 */
	public SpecialAdapter adapter;
	public ProgressDialog myProgressDialog;
	public Runnable refreshData;
	public boolean result = false;
	public String playerName = "";
	public static String newline = System.getProperty("line.separator");

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			playerName = extras.getString("player");
		}

		RefreshThread();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			myProgressDialog.dismiss();

			if (result) {
				setContentView(R.layout.grid_main_loot);

				ListView lv = (ListView) AbstractList.this.findViewById(R.id.listview);
				lv.setAdapter(adapter);
			} else {
				TextView tv = new TextView(AbstractList.this);
				tv.setText("No loot history for " + playerName);
				setContentView(tv);
			}
		}
	};
	
	@Override
	public void onRestart() {
		super.onRestart();

		RefreshThread();
	}

	private void RefreshThread() {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings");
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local shadows the result field; returning false for unknown ids lets the framework
		// handle the item.
		boolean result = true;

		switch (item.getItemId()) {
		case MENU_SETTINGS:
			Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
			startActivity(settingsActivity);	
			break;
		case MENU_ABOUT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("About");
			builder.setMessage("2010 - Sam Example (sam@mail.example)");
			builder.show();
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	public void RefreshData() { }
	
	// Maps a class name to an index into SpecialAdapter's colour table
	protected String GetColor(String classe) {
		// Unknown names fall back to "4", the same index as "priest"; for example "mage" gives
		// "6", which SpecialAdapter turns into colors[6]. Matching is case-sensitive, so "Mage"
		// also gets "4".
		return classe.equals("warrior") ? "0" : classe.equals("warlock") ? "1" :
			classe.equals("shaman") ? "2" : classe.equals("rogue") ? "3" :
				classe.equals("priest") ? "4" : classe.equals("paladin") ? "5" :
					classe.equals("mage") ? "6" : classe.equals("hunter") ? "7" :
						classe.equals("druid") ? "8" : classe.equals("deathknight") ? "9" : "4";
	}
	
	protected String getResponse(HttpEntity entity) {
		String response = "";
		
		// If reading fails, response is never assigned and the empty string is returned, which the
		// callers' JSON parsing then rejects.
		try {
			int length = (int) entity.getContentLength();
			// content length is unknown (-1) for chunked responses
			if (length <= 0 || length > 4096) {
				length = 4096;
			}
			// The buffer size is the content length clamped to 1..4096: 120 gives a 120-char
			// buffer, while 10000 or -1 gives 4096 and the loop reads the body in several chunks.
			StringBuffer sb = new StringBuffer(length);
			InputStreamReader isr = new InputStreamReader(entity.getContent(), "UTF-8");
			char[] buff = new char[length];
			int cnt;
			while ((cnt = isr.read(buff, 0, buff.length)) > 0) {
				sb.append(buff, 0, cnt);
			}

			response = sb.toString();
			isr.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		return response;
	}
}
