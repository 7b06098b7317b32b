package com.mibenex.epgpfeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.EpgpService;

/**
 * The start: runs the app in Robolectric, its host here, against the web service's stand-in, and
 * prints what EpgpList shows. -Dregion, -Drealm and -Dguild, when given, become the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		EpgpService service = new EpgpService();
		try {
			SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
			// Each pair maps a system property to the preference key the activities read. An unset
			// property leaves the stored value alone.
			String[][] given = { { "region", "regionName" }, { "realm", "serverName" }, { "guild", "guildName" } };
			for (String[] g : given) {
				if (System.getProperty(g[0]) != null) {
					settings.putString(g[1], System.getProperty(g[0]));
				}
			}
			// commit writes synchronously, so the settings are in place before the activity is
			// built and reads them.
			settings.commit();

			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			System.out.print(screen(await(Robolectric.buildActivity(EpgpList.class, launcher).setup().get())));
		} finally {
			// Stopping in finally frees the port even when the launch throws, so a later run can
			// bind it again.
			service.stop();
		}
	}

	/** Idles the main looper until the activity's refresh has ended. */
	static <T extends AbstractList> T await(T activity) throws InterruptedException {
		// Runs at most 500 rounds of 20 ms, about ten seconds, and ends early once the dialog is
		// hidden. It returns the activity either way without failing. Idling runs the callbacks
		// posted to the main thread that end the refresh.
		for (int i = 0; i < 500 && activity.myProgressDialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** What the activity shows: each row's texts, or the text shown; then the dialog showing. */
	static String screen(Activity activity) {
		StringBuilder shown = new StringBuilder();
		// The first child of the content frame is the view the activity set. A ListView gives one
		// line per row; anything else is cast to TextView, so it must be one.
		Object content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (content instanceof ListView) {
			ListView lv = (ListView) content;
			for (int i = 0; i < lv.getCount(); i++) {
				ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
				for (int c = 0; c < row.getChildCount(); c++) {
					// Cells are joined with " | " and the last cell ends the line, so a roster row
					// reads "Lunetha | 1750 | 650 | 2.69".
					shown.append(((TextView) row.getChildAt(c)).getText()).append(c + 1 < row.getChildCount() ? " | " : "\n");
				}
			}
		} else {
			shown.append(((TextView) content).getText()).append("\n");
		}
		// Only the latest dialog is checked, and only while it is showing, so an earlier dismissed
		// dialog adds nothing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			shown.append("[" + shadowOf(dialog).getTitle() + "] " + shadowOf(dialog).getMessage() + "\n");
		}
		return shown.toString();
	}
}
