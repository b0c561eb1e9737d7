/*
 * Every request goes through one handler. It merges the query and form-body parameters (the body
 * wins on a repeated name), records them and the hit, fills the headers and body by path, and
 * replies 200, sending no body when the body is empty. stop() ends both the server and its thread
 * pool.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad network's servers (an ad service, not rebuilt here): a small HTTP server on
 * 127.0.0.1 that answers the SDK's requests from their parameters, with the headers the SDK reads.
 * Point the SDK at it with the system property vmax.server set to {@link #baseUrl()}.
 * <p>
 * The ad request (/delivery/adapi.php) answers by the start of its ad spot id ("adspot"):
 * "html" an HTML ad ("html-nocache" with X-VSERV-DISABLE-MEDIACACHE 1), "native" a native ad
 * ("native-webview" with click-control 1 in X-VSERV-BODY),
 * "mediation-native" and "mediation" a mediated ad, "vast-wrapper" and "vast" a VAST ad, anything
 * else no fill (an empty body). It also answers the recommendation (/delivery/recommend.php),
 * SPC (/getad.php), VMAP (/delivery/vmap.php), region (/getMcc.php), telco script
 * (/j/ap/OPERATOR.js) and wrapped VAST (/vast.xml?spot=) requests, serves a PNG for any /img/
 * path and an empty 200 for any other path (trackers, clicks). It counts the hits on each path and keeps each path's last parameters.
 */
public class AdServerStandIn {

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
	private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, String> mccByAddress = new ConcurrentHashMap<String, String>();

	private AdServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts a server on a free port. */
	public static AdServerStandIn start() throws IOException {
		return new AdServerStandIn(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public int hits(String path) {
		AtomicInteger count = hits.get(path);
		return count == null ? 0 : count.get();
	}

	public Map<String, String> lastParams(String path) {
		return lastParams.get(path);
	}

	/** The mobile country code that /getMcc.php answers for a client address (x-forwarded-for); "" for an unknown one. */
	public void setMcc(String address, String mcc) {
		mccByAddress.put(address, mcc);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
		p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		lastParams.put(path, p);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		Map<String, String> headers = new HashMap<String, String>();
		String spot = p.getOrDefault("adspot", "");
		byte[] body;
		if (path.equals("/delivery/adapi.php")) {
			body = ad(spot, base, headers).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/delivery/recommend.php")) {
			headers.put("X-VSERV-MARKUP", "native");
			body = nativeAd(spot, base).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/getad.php")) {
			StringBuilder json = new StringBuilder("{");
			for (String s : p.getOrDefault("adspots", "").split(","))
				if (!s.isEmpty() && !kind(s).equals("nofill"))
					json.append(json.length() > 1 ? "," : "").append(quote(s)).append(":{\"markup\":").append(quote(kind(s))).append('}');
			// The spots with an ad; none gives an empty answer.
			body = (json.length() > 1 ? json.append('}').toString() : "").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/delivery/vmap.php")) {
			headers.put("X-VSERV-ALLOW-EXTRACTION", "1");
			body = ("<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">"
					+ "<vmap:AdBreak timeOffset=\"start\" breakType=\"linear\" breakId=\"preroll\">"
					+ "<vmap:AdSource id=\"" + p.get("vmapid") + "\"><vmap:AdTagURI templateType=\"vast3\"><![CDATA[" + base
					+ "/delivery/adapi.php?adspot=vast-" + p.get("vmapid") + "]]></vmap:AdTagURI></vmap:AdSource>"
					+ "</vmap:AdBreak></vmap:VMAP>").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/getMcc.php")) {
			String address = exchange.getRequestHeaders().getFirst("x-forwarded-for");
			body = mccByAddress.getOrDefault(address == null ? "" : address, "").getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/j/ap/") && path.endsWith(".js")) {
			String operator = path.substring(6, path.length() - 3);
			body = ("telcoSubscriberId.setSubscriberid(" + quote(operator + "-") + " + data.ifa);"
					+ "telcoSubscriberId.setMappingState(true);").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/vast.xml")) {
			body = vast(p.getOrDefault("spot", ""), base).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/img/")) {
			headers.put("Content-Type", "image/png");
			body = png(path.hashCode());
		} else {
			body = new byte[0];
		}
		for (Map.Entry<String, String> header : headers.entrySet())
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		// Counted before answering, so a client that has its answer sees the hit.
		hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static String kind(String spot) {
		for (String kind : new String[] {"html", "native", "mediation-native", "mediation", "vast-wrapper", "vast"})
			if (spot.startsWith(kind))
				return kind;
		return "nofill";
	}

	/** The answer to an ad request: the body, with its headers put into headers. */
	private static String ad(String spot, String base, Map<String, String> headers) {
		String kind = kind(spot);
		headers.put("X-VSERV-CONTEXT", spot);
		if (kind.equals("nofill"))
			return "";
		headers.put("X-VSERV-UNIVERSAL", "{\"spot\":" + quote(spot) + "}");
		headers.put("X-VSERV-STORE", spot);
		switch (kind) {
		case "html":
			headers.put("X-VSERV-MARKUP", "html");
			headers.put("X-VSERV-IMPRESSION", "new Image().src=" + quote(base + "/track/impression?spot=" + spot) + ";");
			if (spot.startsWith("html-nocache"))
				headers.put("X-VSERV-DISABLE-MEDIACACHE", "1");
			return "<html><body><a href=\"" + base + "/click?spot=" + spot + "\"><img src=\"" + base
					+ "/img/banner.png\"/>Ad for " + spot + "</a></body></html>";
		case "native":
			headers.put("X-VSERV-MARKUP", "native");
			if (spot.startsWith("native-webview"))
				headers.put("X-VSERV-BODY", "{\"click-control\":1}");
			return nativeAd(spot, base);
		case "mediation-native":
		case "mediation":
			headers.put("X-VSERV-MEDIATION", "{\"adnetwork_class\":" + quote(kind.equals("mediation") ? "GooglePlayServicesBanner" : "GooglePlayServicesNative") + "}");
			return "{\"adunit_id\":" + quote(spot) + "}";
		default:
			headers.put("X-VSERV-MARKUP", "vast");
			headers.put("X-VSERV-ALLOW-EXTRACTION", "1");
			headers.put("X-VSERV-BODY", "{\"vast-url\":" + quote(base + "/vast.xml?spot=" + spot) + "}");
			if (kind.equals("vast-wrapper"))
				return "<VAST version=\"3.0\"><Ad id=" + quote(spot) + "><Wrapper><AdSystem>stand-in</AdSystem>"
						+ "<VASTAdTagURI><![CDATA[" + base + "/vast.xml?spot=" + spot + "]]></VASTAdTagURI>"
						+ "<Impression><![CDATA[" + base + "/track/wrapper-impression]]></Impression>"
						+ "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\"><![CDATA[" + base + "/track/wrapper-start]]>"
						+ "</Tracking></TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";
			return vast(spot, base);
		}
	}

	private static String nativeAd(String spot, String base) {
		return "{\"title\":" + quote("Ad for " + spot) + ",\"desc\":\"A native ad\",\"ctaText\":\"Install\",\"rating\":\"4.5\","
				+ "\"imageIcon\":" + quote(base + "/img/icon.png") + ",\"imageIcon_width\":\"64\",\"imageIcon_height\":\"64\","
				+ "\"imageMain\":" + quote(base + "/img/main.png") + ",\"imageMain_width\":\"320\",\"imageMain_height\":\"200\","
				+ "\"linkUrl\":" + quote(base + "/click?spot=" + spot) + ","
				+ "\"adchoiceActionURL\":" + quote(base + "/adchoices?spot=" + spot) + ","
				+ "\"impTrackers\":[" + quote(base + "/track/impression?spot=" + spot) + "],"
				+ "\"clickTrackers\":[" + quote(base + "/track/click?spot=" + spot) + "]}";
	}

	private static String vast(String spot, String base) {
		String track = base + "/track/";
		return "<VAST version=\"3.0\"><Ad id=" + quote(spot) + "><InLine><AdSystem>stand-in</AdSystem><AdTitle>" + spot + "</AdTitle>"
				+ "<Impression><![CDATA[" + track + "impression?spot=" + spot + "]]></Impression>"
				+ "<Error><![CDATA[" + track + "error]]></Error><Creatives><Creative><Linear><Duration>00:00:10</Duration>"
				+ "<TrackingEvents><Tracking event=\"start\"><![CDATA[" + track + "start]]></Tracking>"
				+ "<Tracking event=\"complete\"><![CDATA[" + track + "complete]]></Tracking></TrackingEvents>"
				+ "<VideoClicks><ClickThrough><![CDATA[" + base + "/click?spot=" + spot + "]]></ClickThrough>"
				+ "<ClickTracking><![CDATA[" + track + "click]]></ClickTracking></VideoClicks>"
				+ "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
				+ base + "/media/" + spot + ".mp4]]></MediaFile></MediaFiles></Linear></Creative>"
				+ "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"><StaticResource creativeType=\"image/png\"><![CDATA["
				+ base + "/img/companion.png]]></StaticResource><CompanionClickThrough><![CDATA[" + base + "/click/companion?spot=" + spot
				+ "]]></CompanionClickThrough></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
	}

	/** A 64x64 PNG of one colour. */
	private static byte[] png(int seed) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty())
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
