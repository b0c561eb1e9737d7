package com.dorvero.android.ads.common.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvero.android.ads.common.vast.model.CompanionAd;
import com.dorvero.android.ads.common.vast.model.Creative;
import com.dorvero.android.ads.common.vast.model.InLine;
import com.dorvero.android.ads.common.vast.model.VastAd;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastParserTaskTest {

	static final String INLINE = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdSystem>t</AdSystem>"
			+ "<Impression><![CDATA[ http://h/imp ]]></Impression><Impression/><Error>http://h/err</Error>"
			+ "<Creatives><Creative><Linear><Duration>00:00:10</Duration><TrackingEvents>"
			+ "<Tracking event=\"start\">http://h/start</Tracking><Tracking event=\"complete\">http://h/end</Tracking>"
			+ "</TrackingEvents><VideoClicks><ClickThrough>http://h/land</ClickThrough>"
			+ "<ClickTracking>http://h/click</ClickTracking></VideoClicks></Linear></Creative>"
			+ "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"><HTMLResource><![CDATA[<b>hi</b>]]></HTMLResource>"
			+ "<CompanionClickThrough>http://h/comp</CompanionClickThrough></Companion></CompanionAds></Creative>"
			+ "</Creatives></InLine></Ad></VAST>";

	private VastAd result;
	private Map<String, String> gotParams;

	private VastAd parse(String xml) throws Exception {
		Map<String, String> params = Collections.singletonMap("k", "v");
		VastParserTask task = new VastParserTask((ad, p) -> { result = ad; gotParams = p; }, params, "video");
		task.execute(xml);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(params, gotParams);
		return result;
	}

	@Test
	public void inLineGivesTrackersClicksAndCompanion() throws Exception {
		InLine inLine = parse(INLINE).ads.get(0).inLine;
		assertEquals(Collections.singletonList("http://h/imp"), inLine.impressionUrls);
		assertEquals("http://h/err", inLine.errorUrl);
		Creative linear = inLine.creatives.get(0);
		assertEquals("complete", linear.linear.trackingEvents.get(1).event);
		assertEquals("http://h/end", linear.linear.trackingEvents.get(1).url);
		assertEquals("http://h/land", linear.linear.videoClicks.clickThrough);
		assertEquals("http://h/click", linear.linear.videoClicks.clickTrackings.get(0).url);
		CompanionAd companion = inLine.creatives.get(1).companionAds.get(0);
		assertEquals("<b>hi</b>", companion.htmlResource);
		assertEquals("300", companion.width);
		assertEquals("http://h/comp", companion.clickThrough);
	}

	@Test
	public void wrapperGivesAdTagUri() throws Exception {
		VastAd vastAd = parse("<VAST version=\"3.0\"><Ad><Wrapper><VASTAdTagURI>http://h/next</VASTAdTagURI>"
				+ "<Impression>http://h/wimp</Impression></Wrapper></Ad></VAST>");
		assertNull(vastAd.ads.get(0).inLine);
		assertEquals("http://h/next", vastAd.ads.get(0).wrapper.adTagUri);
		assertEquals("http://h/wimp", vastAd.ads.get(0).wrapper.impressionUrls.get(0));
	}

	@Test
	public void noAdOrBadXmlGivesNoAds() throws Exception {
		VastAd vastAd = parse("<VAST version=\"3.0\"><Error>http://h/noad</Error></VAST>");
		assertTrue(vastAd.ads.isEmpty());
		assertEquals("http://h/noad", vastAd.errorUrl);
		assertTrue(parse("<VAST><Ad><InLine>").ads.isEmpty());
	}
}
