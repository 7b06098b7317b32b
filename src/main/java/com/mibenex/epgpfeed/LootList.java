/*
 * Shows the loot history of the player named in the "player" extra, fetched from a JSON web
 * service using the guild settings. It follows the same cycle as EpgpList: a progress dialog,
 * RefreshData on a worker thread, then a handler that swaps in the list or a "No loot history"
 * message. Tapping a row opens the item's web page through an ACTION_VIEW intent built from its
 * itemId.
 */
package com.mibenex.epgpfeed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class LootList extends AbstractList {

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

		RefreshThread();
	}

	private void RefreshThread() {
		myProgressDialog = ProgressDialog.show(LootList.this, "", "Getting player loot data from EPGPWeb site...");

		new Thread() {
			public void run() {
				RefreshData();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void RefreshData() {		
		HttpClient httpClient = new DefaultHttpClient();
		List<Map<String,String>> list = new ArrayList<Map<String, String>>();
		
		// itemId is bound to a row view so the click listener can read the id back from the tapped
		// row.
		String[] from = { "dateTime", "itemName", "itemGP", "itemId" };
		int[] to = { R.id.dateDrop, R.id.itemName, R.id.gp, R.id.itemId };
		
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String zone = prefs.getString("regionName", "");
			String guildName = prefs.getString("guildName","");
			String realm = prefs.getString("serverName","");
			
			HttpPost method = new HttpPost(new URI("http://service.example/EPGPWS/Service1.asmx/GetLootInfo"));
			method.addHeader("Content-Type", "application/json; charset=utf-8");
			
			JSONObject holder = new JSONObject();
			holder.put("zone", zone);
			holder.put("realm", realm);
			holder.put("guildName", guildName);
			// Unlike the standings request, this one also carries the player name, which is empty
			// when the activity was started without extras.
			holder.put("playerName", playerName);
			
			StringEntity se = new StringEntity(holder.toString(), "UTF-8");
			method.setEntity(se);
			
			String responseString = getResponse(httpClient.execute(method).getEntity());
			
			JSONObject obj = new JSONObject(responseString);
			JSONArray items = obj.getJSONArray("d");
			
			for (int i = 0; i < items.length(); i++) {
	            JSONObject item = items.getJSONObject(i);
	            // Rows have no memberClass key, so SpecialAdapter colours itemName instead of
	            // memberName.
	            Map<String, String> map = new HashMap<String, String>();
	            map.put("quality", item.getString("quality").trim());
				map.put("itemId", item.getString("itemId").trim());
				map.put("itemName", item.getString("itemName").trim());
				map.put("itemGP", item.getString("itemGP").trim());
				// Only the first six characters of dateTime are kept. A shorter value throws, and
				// the catch turns that into the "No loot history" message.
				map.put("dateTime", item.getString("dateTime").trim().substring(0, 6));
				list.add(map);
			}
			
			adapter = new SpecialAdapter(this, list, R.layout.grid_item_loot, from, to);
			
			result = true;
		} catch (Exception e) {
			result = false;
		}
		// As in EpgpList, shutdown runs after both success and a caught failure.
		httpClient.getConnectionManager().shutdown();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			myProgressDialog.dismiss();

			if (result) {
				setContentView(R.layout.grid_main_loot);

				ListView lv = (ListView) LootList.this.findViewById(R.id.listview);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						TextView tv = (TextView) v.findViewById(R.id.itemId);
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wowhead.com/item=" + tv.getText().toString()));
						LootList.this.startActivityForResult(myIntent, 0);
					}
				});

				lv.setAdapter(adapter);
			} else {
				TextView tv = new TextView(LootList.this);
				// Shown for any caught failure, whether network or parsing. An empty "d" array
				// instead sets result true and gives an empty list.
				tv.setText("No loot history for " + playerName);
				setContentView(tv);
			}
		}
	};
}
