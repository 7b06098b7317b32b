package com.mibenex.epgpfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class EpgpListTest extends WithService {

	@Test
	public void rosterShowsMembersByPrInClassColours() throws Exception {
		EpgpList roster = roster();
		// PR is EP over GP to two places, for example 1750 / 650 = 2.69, and rows come in falling
		// PR order.
		assertEquals("Lunetha | 1750 | 650 | 2.69\nZelnara | 1980 | 900 | 2.20\nThorgrim | 1520 | 800 | 1.90\n"
			+ "Fennick | 640 | 400 | 1.60\nBrakk | 1100 | 700 | 1.57\nMorvash | 1300 | 1000 | 1.30\n", Launch.screen(roster));

		// priest, mage, warrior, druid, hunter, deathknight
		int[] colors = { 0xffffffff, 0xff69ccf0, 0xffc79c6e, 0xffff7d0a, 0xffabd473, 0xffc41f3b };
		ListView lv = roster.findViewById(R.id.listview);
		// Each row is built fresh from the adapter with a null convert view, so its name colour
		// comes from getView for that row's member, in the expected order.
		for (int i = 0; i < colors.length; i++) {
			TextView name = lv.getAdapter().getView(i, null, lv).findViewById(R.id.memberName);
			assertEquals(colors[i], name.getCurrentTextColor());
		}
	}

	@Test
	public void unknownGuildShowsHintAndDialog() throws Exception {
		setGuild("eu", "Burning Steppes", "Nobody");
		assertEquals("You can change your guild information on Menu > Settings.\n"
			+ "[Ooops!] Could not load data, is your guild using EPGPWeb ?\n", Launch.screen(roster()));
	}

	@Test
	public void restartFetchesTheGuildNowSet() throws Exception {
		// setup runs create, start and resume, so the first fetch uses the sample guild set by
		// WithService.
		ActivityController<EpgpList> controller = Robolectric.buildActivity(EpgpList.class).setup();
		Launch.await(controller.get());
		addGuild("Other", 1);
		setGuild("eu", "Test", "Other");
		// The pause, stop, restart and resume cycle is the only trigger here. The roster is
		// expected to read the guild setting again and show guild Other's single member.
		controller.pause().stop().restart().resume();
		assertEquals("Member0 | 100 | 50 | 2.00\n", Launch.screen(Launch.await(controller.get())));
	}

	@Test
	public void accentedGuildNameIsFound() throws Exception {
		// The non-ASCII letter must reach the service intact for its case-insensitive name match
		// to find the guild.
		addGuild("\u00c9lite", 1);
		setGuild("eu", "Test", "\u00c9lite");
		assertEquals("Member0 | 100 | 50 | 2.00\n", Launch.screen(roster()));
	}

	@Test
	public void answerLongerThanBufferIsReadWhole() throws Exception {
		// 300 members give a long answer; a count of 300 rows shows that it was read to the end.
		addGuild("Many", 300);
		setGuild("eu", "Test", "Many");
		ListView lv = roster().findViewById(R.id.listview);
		assertEquals(300, lv.getCount());
	}

	@Test
	public void settingsMenuOpensTheThreeSettings() throws Exception {
		EpgpList roster = roster();
		// Clicking the menu item is expected to start Preferences. The started intent is then used
		// to build that activity.
		shadowOf(roster).clickMenuItem(AbstractList.MENU_SETTINGS);
		Intent started = shadowOf(roster).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());

		Preferences settings = Robolectric.buildActivity(Preferences.class, started).setup().get();
		for (String key : new String[] { "regionName", "serverName", "guildName" }) {
			assertTrue(key, settings.findPreference(key) instanceof EditTextPreference);
		}
	}

	@Test
	public void aboutMenuShowsTheAuthor() throws Exception {
		shadowOf(roster()).clickMenuItem(AbstractList.MENU_ABOUT);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle());
		assertEquals("2010 - Sam Example (sam@mail.example)", shadowOf(about).getMessage());
	}
}
