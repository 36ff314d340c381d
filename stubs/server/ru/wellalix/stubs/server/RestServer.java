/*
 * Stands in for the restaurant back-office server that ru.wellalix.restaurant.network.SoapRequest
 * calls: HTTP POST of a SOAP envelope with one <Request> to /soap/IRestWebServ (rpc/encoded, payload
 * inline) or /RestWebSrv/ws/RestWebSrv (document style, payload in CDATA). The answer is one line:
 * an envelope whose <return> holds the escaped <Response version=".."> with the written objects
 * saved, the Commands run and the Unloads (Object reads with cond/links, SQL Query texts) answered
 * from Store. Errors travel in `error` attributes, always with HTTP 200.
 *
 * Start: java ... ru.wellalix.stubs.server.RestServer <port> [seed.xml]   (127.0.0.1 only)
 */
package ru.wellalix.stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One instance owns the Store and the HTTP server. Each request on either path goes exchange,
 * read, handle (cut the payload, parse, writes, commands, unloads, then commit or rollback),
 * envelope. handle is synchronized, so requests run one at a time against Store's single SQLite
 * connection.
 */
public final class RestServer {
	/** Service version answered in Response@version; the client refuses one below its min_version. */
	static final String VERSION = System.getProperty("server.version", "99.99");
	static final int DEFAULT_PORT = 29121;
	/** Printed once the port is bound; ServerProcess waits for it. */
	static final String READY = "restaurant server stand-in on http://127.0.0.1:";

	/** (source object or link, column) -> referenced object, followed when an Unloads/Object has no links attribute. */
	private static final String[][] REFS = {
		{"MenuItem", "ProdID", "Product"}, {"Product", "ParentID", "Product"}, {"Mod", "ProdID", "Product"},
		{"Mod", "ParentID", "Mod"}, {"ModGrpItem", "ModID", "Mod"}, {"ProdMod", "ProdID", "Product"},
		{"ProdMod", "ModID", "Mod"}, {"ProdMod", "ModGrpID", "ModGrp"}, {"Object", "AreaID", "Area"},
		{"UserRef", "UserID", "User"},
	};
	/**
	 * Matches a start or empty tag with at least one attribute. Group 1 is the tag name, group 2
	 * the whole attribute run, group 3 the closing ">" or "/>". End tags and tags without
	 * attributes do not match, so payload leaves them as they are.
	 */
	private static final Pattern TAG = Pattern.compile("<([\\w:]+)((?:\\s+[\\w:]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))+)(\\s*/?>)");
	/**
	 * One name="value" or name='value' pair; group 1 is the name used to spot repeats.
	 */
	private static final Pattern ATTR = Pattern.compile("([\\w:]+)\\s*=\\s*(?:\"[^\"]*\"|'[^']*')");
	/** T-SQL "select name = case ... end" -> "select case ... end as name". */
	private static final Pattern CASE_ALIAS = Pattern.compile("(?is)\\bselect\\s+(\\w+)\\s*=\\s*(case\\b.*?\\bend)\\b");

	private final Store store;
	private HttpServer http;

	RestServer(Store store) {
		this.store = store;
	}

	public static void main(String[] args) throws Exception {
		int port = DEFAULT_PORT;
		// A non-numeric first argument keeps port 29121, yet the seed is still taken from args[1].
		if (args.length > 0 && args[0].matches("\\d+")) {
			port = Integer.parseInt(args[0]);
		}
		// The seed is loaded and committed before the port is bound, and READY is printed only
		// after start returns, so anyone watching the output sees it only once requests can be
		// served.
		File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.xml");
		Store store = new Store();
		store.loadSeed(seed);
		RestServer server = new RestServer(store);
		server.start(port);
		System.out.println("[server] " + READY + port
				+ " (/soap/IRestWebServ, /RestWebSrv/ws/RestWebSrv), seed " + seed.getAbsolutePath());
		// The main thread waits on itself and never returns, so the process runs until it is
		// killed.
		Thread.currentThread().join();
	}

	void start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/soap/IRestWebServ", this::exchange);
		http.createContext("/RestWebSrv/ws/RestWebSrv", this::exchange);
		http.start();
	}

	/**
	 * Any method but POST gets 405 and a plain text body. A POST that was read gets 200, because
	 * handle turns every failure into an error attribute. If reading or sending throws, the
	 * exception is only printed, and the exchange is closed in every case.
	 */
	private void exchange(HttpExchange ex) {
		try {
			byte[] out;
			int code = 200;
			if (!"POST".equals(ex.getRequestMethod())) {
				code = 405;
				out = "POST only".getBytes(StandardCharsets.UTF_8);
			} else {
				out = envelope(handle(read(ex.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			}
			// The length is taken from the encoded bytes, not the string, because Cyrillic
			// characters take two bytes each in UTF-8.
			ex.sendResponseHeaders(code, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/**
	 * Collects the body in 8 KiB chunks until the stream ends and decodes it as UTF-8 in one go at
	 * the end. A multi-byte character split across two chunks is therefore still decoded
	 * correctly, whatever charset the request declares.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; ) {
			buffer.write(chunk, 0, n);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The answer envelope: the inner XML as escaped text of the first "return" element, on one line. */
	static String envelope(String inner) {
		// & is replaced first so that the &lt; and &gt; added afterwards are not escaped a second
		// time. Quotes need no escaping in element text.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<SOAP-ENV:Body><NS1:ExecRequestResponse xmlns:NS1=\"urn:uRestWebServ-IRestWebServ\"><return xsi:type=\"xsd:string\">"
				+ inner.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</return></NS1:ExecRequestResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	/**
	 * The <Request> of either envelope, cut from the body text (inline markup or CDATA alike), with
	 * repeated attributes dropped (MenuRequest may write CheckIn twice).
	 */
	static String payload(String body) {
		// The cut runs from the first "<Request" to the last "</Request>". A CDATA payload is raw
		// text and an rpc payload is inline markup, so one search serves both. An entity-escaped
		// payload (&lt;Request) is not found and gives null.
		int start = body.indexOf("<Request");
		if (start < 0) {
			return null;
		}
		int end = body.lastIndexOf("</Request>");
		// end > start ignores a "</Request>" that only occurs before the start. Example: "<Request
		// a=\"1\"/>" has end -1, so the cut runs to the first '>' and keeps just the empty tag.
		String xml = end > start ? body.substring(start, end + "</Request>".length())
				: body.substring(start, body.indexOf('>', start) + 1);
		// Each tag that has attributes is rebuilt, keeping only the first occurrence of each
		// attribute name, because an XML parser rejects duplicates. Example: <Item CheckIn="1"
		// CheckIn="0" x="2"> becomes <Item CheckIn="1" x="2">.
		Matcher m = TAG.matcher(xml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Set<String> seen = new HashSet<>();
			StringBuilder tag = new StringBuilder("<").append(m.group(1));
			Matcher a = ATTR.matcher(m.group(2));
			while (a.find()) {
				if (seen.add(a.group(1))) {
					tag.append(' ').append(a.group());
				}
			}
			// quoteReplacement stops a $ or \ inside an attribute value from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(tag.append(m.group(3)).toString()));
		}
		return m.appendTail(sb).toString();
	}

	/** Processes one request: written Objects, then Commands, then Unloads; returns the inner Response XML. */
	synchronized String handle(String body) {
		// out collects the Unloads answer and commands the echoed Items. Both are emptied on
		// failure, so a failed request answers with only version and error.
		StringBuilder out = new StringBuilder();
		StringBuilder commands = new StringBuilder();
		List<String> errors = new ArrayList<>();
		List<String> log = new ArrayList<>();
		try {
			String xml = payload(body);
			if (xml == null) {
				throw new IllegalArgumentException("Нет элемента Request");
			}
			// The factory is left at its defaults, so parsing is not namespace-aware. A parse
			// error falls into the catch below like any other failure.
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			String deviceId = request.getAttribute("DeviceID");
			// Every request first records its device and a new LastSeen. This runs in the same
			// transaction, so a failing request rolls it back too.
			store.exec("INSERT OR REPLACE INTO srv_Device (DeviceID, DeviceName, LastSeen) VALUES (?, ?, ?)",
					deviceId, request.getAttribute("DeviceName"), store.stamp());
			// Actions/Update name=X clear=1 (or true, in any case) tells write to delete those of
			// X's link rows the request no longer lists. Any other clear value, an absent one
			// included, counts as false.
			Map<String, Boolean> clear = new HashMap<>();
			for (Element actions : Store.children(request, "Actions")) {
				for (Element update : Store.children(actions, "Update")) {
					String c = update.getAttribute("clear");
					clear.put(update.getAttribute("name"), c.equals("1") || c.equalsIgnoreCase("true"));
				}
			}
			// Written Objects come first so that the Commands and Unloads of the same request see
			// them. A rejected object only adds an error text: the remaining objects and steps
			// still run and the transaction still commits.
			for (Element object : Store.children(request, "Object")) {
				String name = object.getAttribute("name");
				log.add("write " + name);
				String error = write(name, object, Boolean.TRUE.equals(clear.get(name)));
				if (error != null) {
					errors.add(error);
				}
			}
			// The password is looked up once per Commands list, among active users only. A wrong
			// password gives every Item of that list an error and runs none of them.
			for (Element list : Store.children(request, "Commands")) {
				Map<String, String> user = store.row("SELECT ObjID FROM tb_User WHERE ObjActive = 1 AND Password = ?",
						list.getAttribute("password"));
				for (Element item : Store.children(list, "Item")) {
					Map<String, String> attrs = Store.attributes(item);
					log.add(attrs.get("name"));
					String error = user == null ? "Неверный пароль" : command(attrs, deviceId, user.get("ObjID"));
					if (error != null) {
						// The error goes back on the echoed Item, not in Response@error.
						// ReserveProdCount's Count and Total go back the same way, because command
						// filled this same attrs map.
						attrs.put("error", error);
						log.add("error: " + error);
					}
					tag(commands, "Item", attrs, true);
				}
			}
			// refs queues (object, id) pairs found while unloading. sent holds "Name:ID" (ID
			// upper-cased) for each Object already written, so the queue never sends an object
			// again that this response already holds.
			Deque<String[]> refs = new ArrayDeque<>();
			Set<String> sent = new HashSet<>();
			for (Element unloads : Store.children(request, "Unloads")) {
				// Children of any name are taken: a Query runs SQL text, and every other element
				// is treated as an Object unload.
				for (Element item : Store.children(unloads, null)) {
					String name = item.getAttribute("name");
					log.add(item.getNodeName() + " " + name);
					if (item.getNodeName().equals("Query")) {
						query(name, item.getAttribute("text"), out);
					} else {
						try {
							// A links attribute, whatever its value, turns off reference following
							// for that item by passing refs as null.
							unload(name, item.getAttribute("cond"), item.hasAttribute("links") ? null : refs, sent, out);
						} catch (SQLException e) {
							// An unknown object or a bad cond becomes an error but does not stop
							// the request. A failing Query reports on its own element instead.
							errors.add(name + ": " + e.getMessage());
						}
					}
				}
			}
			// Drained after all Unloads. Each unload may queue more refs, so the loop runs until
			// nothing new turns up. Example: MenuItem ProdID=P1 queues Product P1, sending P1
			// queues its ParentID group, and so on up the tree. Unlike above, an SQLException here
			// fails the whole request.
			while (!refs.isEmpty()) {
				String[] ref = refs.poll();
				if (!sent.contains(ref[0] + ":" + ref[1].toUpperCase())) {
					// The id is quoted into the cond with each ' doubled, because unload takes
					// cond as raw SQL.
					unload(ref[0], "[ObjID] = '" + ref[1].replace("'", "''") + "'", refs, sent, out);
				}
			}
			store.commit();
		} catch (Exception e) {
			// Any exception undoes the whole request, the device write included, and drops the
			// partly built output.
			store.rollback();
			e.printStackTrace();
			out.setLength(0);
			commands.setLength(0);
			// String.valueOf turns an exception without a message into the text "null".
			errors.add(String.valueOf(e.getMessage()));
		}
		// LinkedHashMap keeps version ahead of error in the Response tag.
		Map<String, String> response = new LinkedHashMap<>();
		response.put("version", VERSION);
		if (!errors.isEmpty()) {
			response.put("error", String.join("; ", errors));
		}
		StringBuilder sb = new StringBuilder();
		tag(sb, "Response", response, false);
		sb.append(out);
		if (commands.length() > 0) {
			sb.append("<Commands>").append(commands).append("</Commands>");
		}
		// One line per request, listing the steps seen and then any errors; it goes to the process
		// output that ServerProcess.output reads.
		System.out.println("[server] " + log + (errors.isEmpty() ? "" : " error: " + errors));
		return sb.append("</Response>").toString();
	}

	/** Saves a written Order (with its OrdItem link), Card or Guest; returns an error text or null. */
	private String write(String name, Element object, boolean clear) throws SQLException {
		List<Element> properties = Store.children(object, "Properties");
		// && binds tighter than ||, so this rejects a name outside Order, Card and Guest, and also
		// any object without a Properties child.
		if (!name.equals("Order") && !name.equals("Card") && !name.equals("Guest") || properties.isEmpty()) {
			return "Объект " + name + " не записывается";
		}
		// Attribute names become storage columns (ID becomes ObjID, TimeStamp becomes ObjTS, and
		// so on). Only the first Properties element is read.
		Map<String, String> props = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : Store.attributes(properties.get(0)).entrySet()) {
			props.put(Store.column(e.getKey()), e.getValue());
		}
		String id = props.get("ObjID");
		if (id == null || id.isEmpty()) {
			return "Объект " + name + " без ID";
		}
		Map<String, String> old = store.row("SELECT * FROM [tb_" + name + "] WHERE ObjID = ?", id);
		String now = store.stamp();
		// The server's stamp replaces any TimeStamp the client sent, so every write is newer than
		// any stamp handed out before it.
		props.put("ObjTS", now);
		if (name.equals("Order")) {
			// An order whose stored Status is 2 refuses every write, and the error names its Num.
			if (old != null && old.get("Status").equals("2")) {
				return "Заказ №" + old.get("Num") + " закрыт";
			}
			// Status and Num are decided by the server and the client's values are dropped. A new
			// order gets the next Num and Status 1. Example: with orders 5 and 17 stored the new
			// one gets 18; with no orders it gets 1.
			props.remove("Status");
			props.remove("Num");
			if (old == null) {
				props.put("Num", store.row("SELECT coalesce(max(Num), 0) + 1 AS n FROM tb_Order").get("n"));
				props.put("Status", "1");
				props.put("ObjCrtnTS", now);
			}
		} else if (name.equals("Card")) {
			// A Card's code must not belong to another active card. A ParentID, when given, must
			// name a card group (IsGroup = 1).
			String code = props.get("Code");
			if (code != null && !code.isEmpty()
					&& store.row("SELECT 1 FROM tb_Card WHERE Code = ? AND ObjID <> ? AND ObjActive = 1", code, id) != null) {
				return "Карта с кодом " + code + " уже есть";
			}
			String parent = props.get("ParentID");
			if (parent != null && !parent.isEmpty()
					&& store.row("SELECT 1 FROM tb_Card WHERE ObjID = ? AND IsGroup = 1", parent) == null) {
				return "Группа карт " + parent + " не найдена";
			}
		}
		// A new Card or Guest keeps a creation stamp the client sent, or else gets now; a new
		// Order already got now above. On an existing row the column is removed from props, so
		// upsert's UPDATE SET leaves the stored value as it is.
		if (old == null && (props.get("ObjCrtnTS") == null || props.get("ObjCrtnTS").isEmpty())) {
			props.put("ObjCrtnTS", now);
		} else if (old != null) {
			props.remove("ObjCrtnTS");
		}
		// upsert adds a text column for any property the table lacks.
		store.upsert("tb_" + name, "ObjID", props);
		for (Element link : Store.children(object, "Link")) {
			String table = "tb_" + link.getAttribute("name");
			List<Object> ids = new ArrayList<>();
			// ids starts with the owner's ID and marks with one '?', and each item adds one of
			// each. substring(3) drops the leading "?, " to leave one mark per item. Example:
			// items A and B give marks "?, ?, ?", and the delete runs LinkID = owner AND ID NOT IN
			// (A, B).
			StringBuilder marks = new StringBuilder("?");
			ids.add(id);
			for (Element item : Store.children(link, "Item")) {
				Map<String, String> values = Store.attributes(item);
				values.put("LinkID", id);
				store.upsert(table, "ID", values);
				ids.add(values.get("ID"));
				marks.append(", ?");
			}
			// Only with clear: this owner's link rows that the request did not list are deleted.
			if (clear) {
				store.exec("DELETE FROM [" + table + "] WHERE LinkID = ? AND ID NOT IN (" + marks.substring(3) + ")", ids.toArray());
			}
		}
		return null;
	}

	/** Runs one command item; returns an error text or null. ReserveProdCount adds Count/Total to attrs. */
	private String command(Map<String, String> attrs, String deviceId, String userId) throws SQLException {
		String name = attrs.get("name");
		// The order id comes from param when the item has one, and from OrderID otherwise.
		String orderId = attrs.containsKey("param") ? attrs.get("param") : attrs.get("OrderID");
		String now = store.stamp();
		// ReserveProdCount and the two lock commands run without looking up the order; every other
		// command needs the order to exist.
		if (name.equals("ReserveProdCount")) {
			return reserve(attrs, now);
		} else if (name.equals("UnLockOrder")) {
			store.exec("DELETE FROM srv_Lock WHERE OrderID = ?", orderId);
			return null;
		} else if (name.equals("LockOrder")) {
			// A lock held by another device (device IDs compared without case) is refused. The
			// same device may take it again, and UnLockOrder frees a lock whoever holds it.
			Map<String, String> lock = store.row("SELECT DeviceID FROM srv_Lock WHERE OrderID = ?", orderId);
			if (lock != null && !lock.get("DeviceID").equalsIgnoreCase(deviceId)) {
				return "Заказ редактируется на другом устройстве";
			}
			store.exec("INSERT OR REPLACE INTO srv_Lock (OrderID, DeviceID) VALUES (?, ?)", orderId, deviceId);
			return null;
		}
		Map<String, String> order = store.row("SELECT * FROM tb_Order WHERE ObjID = ?", orderId);
		if (order == null) {
			return "Заказ " + orderId + " не найден";
		}
		switch (name) {
			case "ApplyOrdReserved":
				// the order's reservations become consumption: nothing is given back to stock any more
				store.exec("DELETE FROM srv_Reserve WHERE OrderID = ?", orderId);
				return null;
			// The first update sets Sum = Price × Count, rounded to 2 places, on every line that
			// is not Status 3. The second then adds each top-level line's children's Sums into its
			// TotalSum, so it must run second. Example: 2 × 150.5 = 301 with one modifier line of
			// Sum 20 gives TotalSum 321.
			case "Recalc":
				store.exec("UPDATE tb_OrdItem SET Sum = round(Price * Count, 2) WHERE LinkID = ? AND Status <> 3", orderId);
				store.exec("UPDATE tb_OrdItem SET TotalSum = Sum + (SELECT coalesce(sum(c.Sum), 0) FROM tb_OrdItem c "
						+ "WHERE c.ParentID = tb_OrdItem.ID AND c.Status <> 3) WHERE LinkID = ? AND ParentID IS NULL AND Status <> 3", orderId);
				store.exec("UPDATE tb_Order SET ObjTS = ? WHERE ObjID = ?", now, orderId);
				return null;
			case "PrintOrder":
			case "PrintPreCheck":
				// CourseNum 0, the default when absent, means every course, because the (? = 0 OR
				// CourseNum = ?) test then passes for all lines. A non-numeric CourseNum throws
				// from Integer.valueOf and fails the whole request.
				String course = attrs.containsKey("CourseNum") ? attrs.get("CourseNum") : "0";
				// t lists the lines as "Name xCount" joined by "; ", using the product's name,
				// else the modifier's, else "?". When no line matches, group_concat gives NULL,
				// which rows() turns into "".
				Map<String, String> items = store.row("SELECT group_concat(coalesce(p.Name, m.Name, '?') || ' x' || i.Count, '; ') AS t "
						+ "FROM tb_OrdItem i LEFT JOIN tb_Product p ON p.ObjID = i.ProdID LEFT JOIN tb_Mod m ON m.ObjID = i.ModID "
						+ "WHERE i.LinkID = ? AND i.Status <> 3 AND (? = 0 OR i.CourseNum = ?)", orderId, Integer.valueOf(course),
						Integer.valueOf(course));
				String param = name.equals("PrintOrder") ? "CourseNum=" + course : "GuestCase=" + attrs.get("GuestCase");
				// Each print is kept as a srv_PrintJob row and echoed to the output, where tests
				// can read it.
				store.exec("INSERT INTO srv_PrintJob VALUES (?, ?, ?, ?, ?, ?, ?)", now, name, orderId, param, deviceId, userId, items.get("t"));
				System.out.println("[server] print " + name + " order №" + order.get("Num") + " " + param + ": " + items.get("t"));
				// A pre-check moves the order to Status 3 and records its date and user.
				if (name.equals("PrintPreCheck")) {
					store.exec("UPDATE tb_Order SET Status = 3, DatePreChk = ?, PreChkUserID = ?, ObjTS = ? WHERE ObjID = ?",
							now, userId, now, orderId);
				} else {
					// as a kitchen print: the new lines printed (of the course, when one is given) are sent now
					store.exec("UPDATE tb_OrdItem SET Status = 2 WHERE LinkID = ? AND Status = 1 AND (? = 0 OR CourseNum = ?)",
							orderId, Integer.valueOf(course), Integer.valueOf(course));
					store.exec("UPDATE tb_Order SET ObjTS = ? WHERE ObjID = ?", now, orderId);
				}
				return null;
			default:
				return "Неизвестная команда " + name;
		}
	}

	/**
	 * ReserveProdCount: Count < 0 takes from the product's stock, Count > 0 gives back. Untracked
	 * stock (Count NULL) accepts anything; too little stock takes nothing and answers Count="0" with
	 * the Total left.
	 */
	private String reserve(Map<String, String> attrs, String now) throws SQLException {
		Map<String, String> product = store.row("SELECT ObjID, Count FROM tb_Product WHERE ObjID = ?", attrs.get("ProdID"));
		double count;
		try {
			// A decimal comma is accepted. A missing Count (null) and a non-number both end in the
			// same error text, and this check runs before the product lookup.
			count = Double.parseDouble(attrs.get("Count").replace(',', '.'));
		} catch (RuntimeException e) {
			return "Неверное количество " + attrs.get("Count");
		}
		if (product == null) {
			return "Продукт " + attrs.get("ProdID") + " не найден";
		}
		// Untracked stock: a NULL Count reads as "" through rows(). Nothing is stored or reserved,
		// and Total comes back empty.
		if (product.get("Count").isEmpty()) {
			attrs.put("Total", "");
			return null;
		}
		double stock = Double.parseDouble(product.get("Count"));
		// Example: with stock 3, Count -5 gives 3 + -5 < 0, so nothing changes and the answer is
		// Count=0, Total=3. With Count -2 the stock becomes 1 and Total=1.
		if (stock + count < 0) {
			attrs.put("Count", "0");
			attrs.put("Total", number(stock));
			return null;
		}
		stock += count;
		store.exec("UPDATE tb_Product SET Count = ?, ObjTS = ? WHERE ObjID = ?", stock, now, product.get("ObjID"));
		// Logged in srv_changes so that a fast update sends the product's new Count.
		store.changed("Product", product.get("ObjID"), now);
		// srv_Reserve keeps the net quantity taken per order and product, stored as the negative
		// of Count: taking 2 and then giving 1 back leaves Qty 1. The order comes from OrderID
		// here, not from param.
		store.exec("INSERT INTO srv_Reserve (OrderID, ProdID, Qty) VALUES (?, ?, ?) ON CONFLICT (OrderID, ProdID) "
				+ "DO UPDATE SET Qty = Qty + excluded.Qty", attrs.get("OrderID"), product.get("ObjID"), -count);
		attrs.put("Total", number(stock));
		System.out.println("[server] reserve " + product.get("ObjID") + " " + number(count) + ", stock " + number(stock));
		return null;
	}

	private static String number(double value) {
		// Whole values print without a fraction: 3.0 gives "3", while 2.5 stays "2.5".
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/**
	 * Unloads/Object: one Object (Properties + every own Link) per row matching cond, or a Collection
	 * for an ownerless table. With refs given, the objects the rows refer to are queued for sending too,
	 * and a UserRef unload queues every active User.
	 */
	private void unload(String name, String cond, Deque<String[]> refs, Set<String> sent, StringBuilder out) throws SQLException {
		boolean collection = Store.COLLECTIONS.containsKey(name);
		// Only names with a Store table are accepted, so name is a known table before it goes into
		// the SQL text. cond is the client's own SQL condition.
		if (!collection && !Store.OBJECTS.containsKey(name)) {
			throw new SQLException("Неизвестный объект " + name);
		}
		// A blank cond selects every row, and rows come in rowid order.
		List<Map<String, String>> rows = store.rows("SELECT * FROM [tb_" + name + "]"
				+ (cond.trim().isEmpty() ? "" : " WHERE (" + cond + ")") + " ORDER BY rowid");
		if (collection) {
			out.append("<Collection name=\"").append(name).append("\">");
			for (Map<String, String> row : rows) {
				tag(out, "Item", row, true);
				follow(name, row, refs);
			}
			out.append("</Collection>");
			// Queued only when references are being followed, and only after the Collection has
			// been written.
			if (name.equals("UserRef") && refs != null) {
				// the catalogue's users (the waiter names of orders and pre-checks), UserRef rows or not
				for (Map<String, String> user : store.rows("SELECT ObjID FROM tb_User WHERE ObjActive = 1 ORDER BY rowid")) {
					refs.add(new String[] {"User", user.get("ObjID")});
				}
			}
			return;
		}
		for (Map<String, String> row : rows) {
			// Marked as sent before it is written, keyed with the ID upper-cased so that handle's
			// check matches GUIDs given in either case.
			sent.add(name + ":" + row.get("ObjID").toUpperCase());
			Map<String, String> props = new LinkedHashMap<>();
			for (Map.Entry<String, String> e : row.entrySet()) {
				props.put(Store.attribute(e.getKey()), e.getValue());
			}
			// Object rows also carry their area's name; an area that is not found gives an empty
			// Areaname.
			if (name.equals("Object")) {
				Map<String, String> area = store.row("SELECT Name FROM tb_Area WHERE ObjID = ?", row.get("AreaID"));
				props.put("Areaname", area == null ? "" : area.get("Name"));
			}
			out.append("<Object name=\"").append(name).append("\">");
			tag(out, "Properties", props, true);
			follow(name, row, refs);
			// Every link table of the object is written, even when it has no rows. An object
			// without links gets an empty list from LINKS_OF.
			for (String link : Store.LINKS_OF.get(name)) {
				out.append("<Link name=\"").append(link).append("\">");
				for (Map<String, String> item : store.rows("SELECT * FROM [tb_" + link + "] WHERE LinkID = ? ORDER BY rowid", row.get("ObjID"))) {
					tag(out, "Item", item, true);
					follow(link, item, refs);
				}
				out.append("</Link>");
			}
			out.append("</Object>");
		}
	}

	/**
	 * Queues (target, id) for each REFS entry whose source matches and whose column is not empty.
	 * Link items are passed under their link name. Example: a ProdMod row queues its Product, its
	 * Mod and its ModGrp.
	 */
	private static void follow(String source, Map<String, String> row, Deque<String[]> refs) {
		if (refs == null) {
			return;
		}
		for (String[] ref : REFS) {
			String id = ref[0].equals(source) ? row.get(ref[1]) : null;
			if (id != null && !id.isEmpty()) {
				refs.add(new String[] {ref[2], id});
			}
		}
	}

	/** Unloads/Query: the client's SQL text as SQLite runs it; one Item per row, or the error on the Query. */
	private void query(String name, String text, StringBuilder out) {
		Map<String, String> attrs = new LinkedHashMap<>();
		attrs.put("name", name);
		// Rewrites the T-SQL alias form for SQLite: "select Kind = case when x then 1 else 0 end
		// from t" becomes "select case when x then 1 else 0 end as Kind from t". Only an alias
		// right after select is rewritten, and the lazy match stops at the first end.
		String sql = CASE_ALIAS.matcher(text).replaceAll("select $2 as $1");
		StringBuilder items = new StringBuilder();
		try {
			// Only texts starting with select or update run, and an update answers with an empty
			// Query. An SQL error goes into the Query's error attribute and its rows are dropped.
			if (sql.trim().toLowerCase().startsWith("select")) {
				for (Map<String, String> row : store.rows(sql)) {
					tag(items, "Item", row, true);
				}
			} else if (sql.trim().toLowerCase().startsWith("update")) {
				store.exec(sql);
			} else {
				throw new SQLException("Разрешены только SELECT и UPDATE");
			}
		} catch (SQLException e) {
			attrs.put("error", e.getMessage());
			items.setLength(0);
		}
		tag(out, "Query", attrs, false);
		out.append(items).append("</Query>");
	}

	/** Writes a start tag (or an empty element) with all attributes, values escaped for an attribute. */
	static void tag(StringBuilder out, String name, Map<String, String> attrs, boolean empty) {
		out.append('<').append(name);
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			out.append(' ').append(e.getKey()).append("=\"");
			// A null value is written as an empty string.
			String v = e.getValue() == null ? "" : e.getValue();
			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);
				switch (c) {
					case '&': out.append("&amp;"); break;
					case '<': out.append("&lt;"); break;
					case '>': out.append("&gt;"); break;
					case '"': out.append("&quot;"); break;
					// Line breaks and tabs become character references, so XML attribute-value
					// normalization does not turn them into spaces, and the answer stays on one
					// line.
					case '\n': out.append("&#10;"); break;
					case '\r': out.append("&#13;"); break;
					case '\t': out.append("&#9;"); break;
					default: out.append(c);
				}
			}
			out.append('"');
		}
		// With empty false the element stays open, and the caller writes its content and end tag.
		out.append(empty ? "/>" : ">");
	}
}
