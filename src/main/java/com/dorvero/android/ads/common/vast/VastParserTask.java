/*
 * doInBackground builds a DOM from the first string argument, checks for a VAST root, and turns
 * each Ad child into an Ad that holds either a Wrapper or an InLine. parseAd fills both kinds
 * through the same walk, since Wrapper extends InLine. The helpers look only at direct children by
 * name, so elements must sit exactly where VAST places them; deeper or misplaced ones are ignored.
 * onPostExecute hands the result, together with the params given to the constructor, to the
 * listener on the main thread.
 */
package com.dorvero.android.ads.common.vast;

import android.os.AsyncTask;

import com.dorvero.android.ads.common.AdResponse;
import com.dorvero.android.ads.common.vast.model.Ad;
import com.dorvero.android.ads.common.vast.model.ClickTracking;
import com.dorvero.android.ads.common.vast.model.CompanionAd;
import com.dorvero.android.ads.common.vast.model.Creative;
import com.dorvero.android.ads.common.vast.model.Extension;
import com.dorvero.android.ads.common.vast.model.InLine;
import com.dorvero.android.ads.common.vast.model.Linear;
import com.dorvero.android.ads.common.vast.model.TrackingEvent;
import com.dorvero.android.ads.common.vast.model.VastAd;
import com.dorvero.android.ads.common.vast.model.VideoClicks;
import com.dorvero.android.ads.common.vast.model.Wrapper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses VAST XML off the main thread and hands the VastAd to the listener on the main thread.
 * XML that cannot be read gives a VastAd with no ads. Extensions are read for their Pixel and
 * FallbackClickUrl elements.
 */
public class VastParserTask extends AsyncTask<String, Void, VastAd> {

	private final AdResponse.VastListener listener;
	private final Map<String, String> params;
	/** "audio" for an in-content audio ad, otherwise "video". */
	private final String mediaType;

	public VastParserTask(AdResponse.VastListener listener, Map<String, String> params, String mediaType) {
		this.listener = listener;
		this.params = params;
		this.mediaType = mediaType;
	}

	@Override
	protected VastAd doInBackground(String... xml) {
		VastAd vastAd = new VastAd();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Coalescing turns CDATA sections into text merged with the text around them, so URLs
			// wrapped in CDATA come back whole.
			factory.setCoalescing(true);
			Element root = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml[0].trim().getBytes("UTF-8"))).getDocumentElement();
			// A root other than VAST yields an empty VastAd with no error URL.
			if (!"VAST".equals(root.getNodeName()))
				return vastAd;
			vastAd.errorUrl = text(child(root, "Error"));
			for (Element el : children(root, "Ad")) {
				Ad ad = new Ad();
				ad.errorUrl = text(child(el, "Error"));
				Element wrapper = child(el, "Wrapper");
				if (wrapper != null) {
					ad.wrapper = new Wrapper();
					ad.wrapper.adTagUri = text(child(wrapper, "VASTAdTagURI"));
					parseAd(wrapper, ad.wrapper);
				} else if (child(el, "InLine") != null) {
					ad.inLine = new InLine();
					parseAd(child(el, "InLine"), ad.inLine);
				} else {
					continue;
				}
				vastAd.ads.add(ad);
			}
		} catch (Exception e) {
			// A parse error at any point drops all the ads read so far, but a document-level error
			// URL already read is kept.
			vastAd.ads.clear();
		}
		return vastAd;
	}

	@Override
	protected void onPostExecute(VastAd vastAd) {
		listener.processVastAd(vastAd, params);
	}

	private static void parseAd(Element el, InLine ad) {
		// This is the Error element inside InLine or Wrapper, kept apart from the Ad-level one
		// that doInBackground reads.
		ad.errorUrl = text(child(el, "Error"));
		for (Element imp : children(el, "Impression"))
			addUrl(ad.impressionUrls, imp);
		// children of a missing Creatives element is an empty list, so an ad without creatives
		// still parses.
		for (Element c : children(child(el, "Creatives"), "Creative")) {
			Creative creative = new Creative();
			Element linear = child(c, "Linear");
			// A creative may hold both a Linear and companions, and both are kept.
			if (linear != null) {
				creative.linear = new Linear();
				creative.linear.trackingEvents = trackingEvents(linear);
				Element clicks = child(linear, "VideoClicks");
				if (clicks != null) {
					creative.linear.videoClicks = new VideoClicks();
					creative.linear.videoClicks.clickThrough = text(child(clicks, "ClickThrough"));
					creative.linear.videoClicks.clickTrackings = clickTrackings(clicks, "ClickTracking");
				}
			}
			for (Element comp : children(child(c, "CompanionAds"), "Companion")) {
				CompanionAd companion = new CompanionAd();
				// Sizes stay strings and are null only when the attribute is absent.
				companion.width = attr(comp, "width");
				companion.height = attr(comp, "height");
				companion.htmlResource = text(child(comp, "HTMLResource"));
				companion.staticResource = text(child(comp, "StaticResource"));
				companion.clickThrough = text(child(comp, "CompanionClickThrough"));
				companion.clickTrackings = clickTrackings(comp, "CompanionClickTracking");
				// Companion tracking uses the same TrackingEvents and Tracking layout as Linear.
				companion.trackingEvents = trackingEvents(comp);
				creative.companionAds.add(companion);
			}
			ad.creatives.add(creative);
		}
		// Each Extension becomes one entry even when it has no Pixel or FallbackClickUrl, so
		// entries follow document order.
		for (Element e : children(child(el, "Extensions"), "Extension")) {
			Extension extension = new Extension();
			for (Element pixel : children(e, "Pixel"))
				addUrl(extension.pixelUrls, pixel);
			extension.fallbackClickUrl = text(child(e, "FallbackClickUrl"));
			ad.extensions.add(extension);
		}
	}

	private static List<TrackingEvent> trackingEvents(Element parent) {
		List<TrackingEvent> events = new ArrayList<TrackingEvent>();
		for (Element t : children(child(parent, "TrackingEvents"), "Tracking")) {
			TrackingEvent event = new TrackingEvent();
			event.event = attr(t, "event");
			event.url = text(t);
			// A Tracking element without an event attribute, or with blank text, is dropped.
			if (event.event != null && event.url != null)
				events.add(event);
		}
		return events;
	}

	private static List<ClickTracking> clickTrackings(Element parent, String name) {
		List<ClickTracking> trackings = new ArrayList<ClickTracking>();
		for (Element t : children(parent, name)) {
			ClickTracking tracking = new ClickTracking();
			tracking.url = text(t);
			if (tracking.url != null)
				trackings.add(tracking);
		}
		return trackings;
	}

	private static void addUrl(List<String> urls, Element el) {
		String url = text(el);
		if (url != null)
			urls.add(url);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent != null)
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
					list.add((Element) n);
		return list;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		// Returns the first match in document order, or null, which children and text both accept.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The trimmed text of an element; null when it is missing or blank. */
	private static String text(Element el) {
		// For example, the text "  abc \n" gives "abc", and text made only of whitespace gives
		// null.
		String s = el == null ? null : el.getTextContent().trim();
		return s == null || s.isEmpty() ? null : s;
	}

	private static String attr(Element el, String name) {
		// getAttribute alone gives an empty string for a missing attribute; this gives null
		// instead, while an attribute that is present but empty stays empty.
		return el.hasAttribute(name) ? el.getAttribute(name) : null;
	}
}
