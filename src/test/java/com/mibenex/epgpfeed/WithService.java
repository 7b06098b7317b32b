package com.mibenex.epgpfeed;

import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.EpgpService;

/**
 * Runs each test against the web service's stand-in, with the sample guild in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithService {
	protected EpgpService service;

	@Before
	public void startService() throws Exception {
		service = new EpgpService();
		// This is written before any activity starts, so roster() asks for the sample guild unless
		// a test calls setGuild again.
		setGuild("eu", "Burning Steppes", "The Survivors");
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Starts the roster as the launcher does and waits for its refresh. */
	protected EpgpList roster() throws Exception {
		return Launch.await(Robolectric.buildActivity(EpgpList.class).setup().get());
	}

	/**
	 * These keys are the ones the settings screen edits. commit is synchronous, so the next
	 * activity built sees them.
	 */
	protected static void setGuild(String region, String realm, String name) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putString("regionName", region).putString("serverName", realm).putString("guildName", name).commit();
	}

	/** Adds guild eu / Test / name to the service, with rogues Member0, Member1... of 100 EP and 50 GP and no loot. */
	protected void addGuild(String name, int members) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < members; i++) {
			// EP 100 over GP 50 gives every member a PR of 2.00, as the tests expect.
			list.put(new JSONObject().put("name", "Member" + i).put("class", "rogue").put("ep", 100).put("gp", 50).put("loot", new JSONArray()));
		}
		// The guild is added to the running service's list, which is searched on every request, so
		// no restart is needed.
		service.guilds.put(new JSONObject().put("region", "eu").put("realm", "Test").put("name", name).put("members", list));
	}
}
