/*
 * Posts once through HttpHelp to a fixed guild page and returns null whatever its arguments are.
 */
package com.mibenex.epgpfeed;

import java.util.List;

public class EpgpCrawler {

	public static List<Player> GetGuildInfo(String zone, String realm, String guildName) {
		String url = "http://www.epgpweb.com/guild/eu/burning+steppes/the+survivors/";

		HttpHelp help = new HttpHelp();
		help.postPage(url, null, false);

		return null;
	}
}
