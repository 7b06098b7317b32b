/*
 * Loads a guild's EPGP standings from a JSON web service and lists one row per member, coloured by
 * class. RefreshThread shows a progress dialog, runs RefreshData on a new thread, then messages
 * handler, which swaps in the list or an error view on the UI thread. Tapping a row starts
 * LootList with that member's name as the "player" extra.
 */
package com.mibenex.epgpfeed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class EpgpList extends AbstractList {
	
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
	
	@Override
	public void onRestart() {
		super.onRestart();

		// Refreshing on restart reloads the data after returning from Preferences or LootList, so
		// changed guild settings take effect.
		RefreshThread();
	}

	private void RefreshThread() {
		myProgressDialog = ProgressDialog.show(EpgpList.this, "", "Refreshing data from EPGPWeb site...");

		new Thread() {
			public void run() {
				RefreshData();
				// Sent only after RefreshData has set adapter and result, so the handler sees the
				// finished state.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	@Override
	public void RefreshData() {
		HttpClient httpClient = new DefaultHttpClient();
		List<Map<String,String>> list = new ArrayList<Map<String, String>>();
		
		// from and to are parallel: the value under from[i] is shown in the view with id to[i].
		// memberClass is left out of them and is read by SpecialAdapter instead.
		String[] from = { "memberName", "ep", "gp", "pr" };
		int[] to = { R.id.memberName, R.id.ep, R.id.gp, R.id.pr };
		
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Unset preferences become empty strings and are sent as they are.
			String zone = prefs.getString("regionName", "");
			String guildName = prefs.getString("guildName","");
			String realm = prefs.getString("serverName","");
			
			HttpPost method = new HttpPost(new URI("http://service.example/EPGPWS/Service1.asmx/GetEpgpInfo"));
			method.addHeader("Content-Type", "application/json; charset=utf-8");
			
			JSONObject holder = new JSONObject();
			holder.put("zone", zone);
			holder.put("realm", realm);
			holder.put("guildName", guildName);
			
			StringEntity se = new StringEntity(holder.toString(), "UTF-8");
			method.setEntity(se);
			
			String responseString = getResponse(httpClient.execute(method).getEntity());
			
			// The reply must be an object whose "d" array holds one object per member. Bad JSON or
			// a missing field throws, and the catch below drops the whole list and sets result
			// false.
			JSONObject obj = new JSONObject(responseString);
			JSONArray players = obj.getJSONArray("d");
			
			for (int i = 0; i < players.length(); i++) {
	            JSONObject p = players.getJSONObject(i);
	            Map<String, String> map = new HashMap<String, String>();
				map.put("memberName", p.getString("memberName").trim());
	            map.put("memberClass", GetColor(p.getString("memberClass").trim()));
	            map.put("ep", p.getString("ep").trim());
				map.put("gp", p.getString("gp").trim());
				map.put("pr", p.getString("pr").trim());
				list.add(map);
			}
			
			adapter = new SpecialAdapter(this, list, R.layout.grid_item, from, to);
			
			result = true;
		} catch (Exception e) {
			result = false;
		}
		// Placed after the try so the connection manager is shut down on success and on a caught
		// failure alike.
		httpClient.getConnectionManager().shutdown();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			myProgressDialog.dismiss();

			if (result) {
				setContentView(R.layout.grid_main);

				ListView lv = (ListView) EpgpList.this.findViewById(R.id.listview);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						// The name is read back from the row's memberName view, so it is the
						// trimmed text as displayed.
						TextView tv = (TextView) v.findViewById(R.id.memberName);
						Intent myIntent = new Intent(v.getContext(), LootList.class);
						myIntent.putExtra("player", tv.getText().toString());
						EpgpList.this.startActivityForResult(myIntent, 0);
					}
				});
				
				lv.setAdapter(adapter);
			} else {
				TextView tv = new TextView(EpgpList.this);
				tv.setText("You can change your guild information on Menu > Settings.");

				setContentView(tv);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(EpgpList.this);
                builder.setMessage("Could not load data, is your guild using EPGPWeb ?");
                builder.setTitle("Ooops!");
                builder.show();
			}
		}
	};
}
