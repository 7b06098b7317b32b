/*
 * Shows the settings screen built from the preferences XML resource. Android saves each edited
 * value to the default shared preferences.
 */
package com.mibenex.epgpfeed;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: region, realm and guild name, read by EpgpList and LootList.
 */
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
	}
}
