/*
 * Checks how failures pass through EpgpCrawler and HttpHelp.postPage: a null guild result, the
 * service's JSON error body handed back as text, and null when the connection fails.
 */
package com.mibenex.epgpfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class EpgpCrawlerTest extends WithService {

	@Test
	public void crawlerPostsThroughHttpHelp() {
		assertNull(EpgpCrawler.GetGuildInfo("eu", "Burning Steppes", "The Survivors"));

		// The service can't read a form, and answers its error as JSON; postPage hands it on.
		NameValuePair zone = new BasicNameValuePair("zone", "eu");
		String page = new HttpHelp().postPage("http://www.epgpweb.com/EPGPWS/Service1.asmx/GetEpgpInfo", Arrays.asList(zone), true);
		assertEquals("{\"Message\":", page.substring(0, 11));

		// A refused connection makes execute throw, and postPage's catch turns that into null.
		assertNull(new HttpHelp().postPage("http://localhost:1/", null, false));
	}
}
