package com.mibenex.epgpfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LootListTest extends WithService {

	/** Taps a row of the roster and starts the loot screen that the tap asks for. */
	private LootList tapRoster(int row) throws Exception {
		EpgpList roster = roster();
		ListView lv = roster.findViewById(R.id.listview);
		// Position and id are both the row index. Row 2 of the PR-ordered roster is Thorgrim.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return Launch.await(Robolectric.buildActivity(LootList.class, shadowOf(roster).getNextStartedActivity()).setup().get());
	}

	@Test
	public void rosterTapShowsThatMembersLoot() throws Exception {
		LootList loot = tapRoster(2);
		assertEquals("Thorgrim", loot.playerName);
		// Rows read date | item | GP | item id, newest first.
		assertEquals("14 Dec | Sanctified Ymirjar Lord's Helmet | 560 | 51227\n"
			+ "09 Dec | Bryntroll, the Bone Arbiter | 1120 | 50415\n", Launch.screen(loot));

		ListView lv = loot.findViewById(R.id.listview);
		TextView item = lv.getAdapter().getView(0, null, lv).findViewById(R.id.itemName);
		assertEquals(0xffb048f8, item.getCurrentTextColor());
	}

	@Test
	public void lootTapOpensTheItemPage() throws Exception {
		LootList loot = tapRoster(2);
		ListView lv = loot.findViewById(R.id.listview);
		// Row 1 holds item id 50415. The tap is expected to start an ACTION_VIEW intent whose URL
		// ends in that id.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent page = shadowOf(loot).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.wowhead.com/item=50415", page.getDataString());
	}

	@Test
	public void accentedGuildNameIsFound() throws Exception {
		addGuild("\u00c9lite", 1);
		setGuild("eu", "Test", "\u00c9lite");
		Intent intent = new Intent().putExtra("player", "Member0");
		// An empty string means a list with no rows and no open dialog. Member0 has no loot,
		// unlike the failing case below, which shows a text instead of a list.
		assertEquals("", Launch.screen(Launch.await(Robolectric.buildActivity(LootList.class, intent).setup().get())));
	}

	@Test
	public void failedRequestSaysNoHistory() throws Exception {
		Intent intent = new Intent().putExtra("player", "Nobody");
		// No member of the sample guild is named Nobody, so the request fails, and LootList is
		// expected to show this text line.
		assertEquals("No loot history for Nobody\n", Launch.screen(Launch.await(Robolectric.buildActivity(LootList.class, intent).setup().get())));
	}
}
