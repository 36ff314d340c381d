/*
 * Stands in for the restaurant back office's database: the tables behind the objects the app reads
 * with Unloads/Object (tb_<name>, with ObjID/ObjActive/ObjTS/ObjCrtnTS), their links (tb_<link>,
 * LinkID = owner) and the service tables its SQL texts name (srv_Settings, srv_changes,
 * srv_LinkChanges). SQLite (sqlite-jdbc) runs the conds and SQL texts as the client sends them.
 */
package ru.wellalix.stubs.server;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Holds one in-memory SQLite connection with auto-commit off, so every change stays pending until
 * commit (by RestServer.handle after each request, or by loadSeed) or rollback. The static maps
 * below drive both the table creation here and RestServer's check of which names may be unloaded.
 */
final class Store {
	/** Object name -> its own columns (every object also has ObjID, ObjActive, ObjTS, ObjCrtnTS, ExtrnCode). */
	static final Map<String, List<String>> OBJECTS = new LinkedHashMap<>();
	/** Object name -> its link names; link name -> the link's columns (besides ID and LinkID). */
	static final Map<String, List<String>> LINKS_OF = new LinkedHashMap<>();
	static final Map<String, List<String>> LINKS = new LinkedHashMap<>();
	/** Ownerless link tables, answered as Collection. */
	static final Map<String, List<String>> COLLECTIONS = new LinkedHashMap<>();
	/** Catalog objects whose changes the fast update reads from srv_changes. */
	static final List<String> CATALOG = Arrays.asList("Menu", "Product", "ModGrp", "Mod", "Area", "Object");
	/** Columns compared as numbers ([Num] > 17, [Status] = 1) and written back as plain numbers. */
	static final Set<String> NUMERIC = new HashSet<>(Arrays.asList(("ObjActive IsGroup Pos Price Stopped Use FastCode "
			+ "AutoChoice MaxMods MinMods Type IsWeight FreePrice DecEnabled MinPrice MinPriceIsAbs EnPrepCnt Count "
			+ "BasePrice Rate ProdCount UsePrn MinCount MaxCount UseRange EnForce ProdUniq Seats Num IsPaid Status "
			+ "Coursed DiscVal DiscPerc DiscSum AvansSum Later InitCount TotalSum Sum RawProdCnt GuestNum CourseNum "
			+ "CourseDelay IsDone EnPrepCount IsDisc Blocked Perc").split(" ")));

	static {
		// Each call registers an object, its columns, and at most one link with that link's
		// columns. The constructor builds its tables from these maps, which this static
		// initializer fills before any instance exists.
		object("User", "Name Password", "UserRole", "RoleID");
		object("Role", "Name", "Permit", "RightID");
		object("Menu", "Name DTBegin DTEnd WeekUse ProdUniq ParentID IsGroup",
				"MenuItem", "IsGroup Name ParentID Image Pos Price Stopped ProdID Use FastCode");
		object("Product", "ParentID IsGroup Name ShortName Unit BaseUnit UnitID BaseUnitID Type Purpose Image "
				+ "AutoChoice IsWeight Price BasePrice FreePrice DecEnabled TaxID ProdTypeID FastCode Rate MinMods "
				+ "MaxMods Count Comment EnPrepCnt Tax2ID MinPrice MinPriceIsAbs Output", null, null);
		object("ModGrp", "Name EnForce UseRange MinCount MaxCount", "ModGrpItem", "ModID");
		object("Mod", "ParentID IsGroup Name Price Unit Image ProdID ProdCount UsePrn", null, null);
		object("Area", "Name SaleStorID Data BackImage PreChkDevID KKMID Pos", null, null);
		object("Object", "Name AreaID Seats Data ViewID Num PreChkDevID KKMID", null, null);
		object("Order", "Origin DateAdd ObjectID Seats CardID Status Num UserAddID IsPaid Coursed DatePreChk "
				+ "PreChkUserID DiscID DiscVal DiscPerc DiscSum AvansSum",
				"OrdItem", "ParentID DateAdd UserAddID Later ProdID ModID Price Count InitCount MenuID TotalSum Sum "
				+ "Comment Status RawProdID RawProdCnt GuestNum CourseNum CourseDelay MinPrice IsDone TaxID DiscID "
				+ "DiscPerc DiscSum EnPrepCount");
		object("Message", "SrcUserID Date Text SrcID SrcType Event", "MsgItem", "DstUserID Status Date");
		object("Card", "Code Name GuestID ParentID IsGroup IsDisc Blocked", null, null);
		object("Guest", "Name FirstName LastName Patronymic Email DateBirth TelNumber IsGroup", null, null);
		object("Discount", "Name Perc", null, null);
		object("Image", "Name Picture", null, null);
		// Collection tables hold only their listed columns, with no ObjID or ID key.
		COLLECTIONS.put("ProdMod", Arrays.asList("ProdID", "ModID", "ModGrpID"));
		COLLECTIONS.put("UserRef", Arrays.asList("UserID", "RefID", "RefType"));
	}

	/**
	 * Every object gets a LINKS_OF entry, an empty list when it has no link, so callers can
	 * iterate it without a null check.
	 */
	private static void object(String name, String columns, String link, String linkColumns) {
		OBJECTS.put(name, Arrays.asList(columns.split(" ")));
		List<String> links = new ArrayList<>();
		if (link != null) {
			links.add(link);
			LINKS.put(link, Arrays.asList(linkColumns.split(" ")));
		}
		LINKS_OF.put(name, links);
	}

	private final Connection db;
	/**
	 * The last stamp handed out, in epoch milliseconds; stamp() keeps stamps strictly increasing
	 * from it.
	 */
	private long lastStamp;

	Store() throws SQLException {
		db = DriverManager.getConnection("jdbc:sqlite::memory:");
		try (Statement st = db.createStatement()) {
			for (Map.Entry<String, List<String>> e : OBJECTS.entrySet()) {
				// Object tables get ObjID as a case-insensitive text key and ObjActive defaulting
				// to 1, followed by the object's own columns.
				st.execute("CREATE TABLE [tb_" + e.getKey() + "] (ObjID TEXT COLLATE NOCASE PRIMARY KEY, "
						+ "ObjActive NUMERIC DEFAULT 1, ObjTS TEXT, ObjCrtnTS TEXT, ExtrnCode TEXT" + columns(e.getValue()) + ")");
			}
			for (Map.Entry<String, List<String>> e : LINKS.entrySet()) {
				st.execute("CREATE TABLE [tb_" + e.getKey() + "] (ID TEXT COLLATE NOCASE PRIMARY KEY, "
						+ "LinkID TEXT COLLATE NOCASE" + columns(e.getValue()) + ")");
			}
			for (Map.Entry<String, List<String>> e : COLLECTIONS.entrySet()) {
				// substring(2) drops the ", " that columns() puts before every column, because a
				// collection has no fixed first column. Example: ProdMod becomes ([ProdID] TEXT
				// COLLATE NOCASE, [ModID] TEXT COLLATE NOCASE, [ModGrpID] TEXT COLLATE NOCASE).
				st.execute("CREATE TABLE [tb_" + e.getKey() + "] (" + columns(e.getValue()).substring(2) + ")");
			}
			st.execute("CREATE TABLE srv_Settings ([Key] TEXT PRIMARY KEY, Value TEXT)");
			st.execute("CREATE TABLE srv_changes (GUID TEXT COLLATE NOCASE PRIMARY KEY, Object TEXT, Stamp TEXT)");
			st.execute("CREATE TABLE srv_LinkChanges (ID TEXT COLLATE NOCASE PRIMARY KEY, ObjID TEXT COLLATE NOCASE, Type TEXT, Stamp TEXT)");
			st.execute("CREATE TABLE srv_Device (DeviceID TEXT COLLATE NOCASE PRIMARY KEY, DeviceName TEXT, LastSeen TEXT)");
			st.execute("CREATE TABLE srv_Lock (OrderID TEXT COLLATE NOCASE PRIMARY KEY, DeviceID TEXT COLLATE NOCASE)");
			// One row per order and product; reserve adds to Qty on conflict.
			st.execute("CREATE TABLE srv_Reserve (OrderID TEXT COLLATE NOCASE, ProdID TEXT COLLATE NOCASE, Qty NUMERIC, PRIMARY KEY (OrderID, ProdID))");
			st.execute("CREATE TABLE srv_PrintJob (Stamp TEXT, Command TEXT, OrderID TEXT COLLATE NOCASE, Param TEXT, DeviceID TEXT, UserID TEXT, Items TEXT)");
		}
		// The tables are created while auto-commit is still on. From here on every write waits for
		// commit or rollback.
		db.setAutoCommit(false);
	}

	/** Column definitions: ids compare case-insensitively (GUIDs come in both cases), numbers as numbers. */
	private static String columns(List<String> names) {
		// Numeric columns default to 0, except Count, which defaults to NULL so that reserve can
		// tell untracked stock. Other columns ending in ID compare without case. Example: Price
		// gives ", [Price] NUMERIC DEFAULT 0", ProdID ", [ProdID] TEXT COLLATE NOCASE", Name ",
		// [Name] TEXT".
		StringBuilder sb = new StringBuilder();
		for (String c : names) {
			sb.append(", [").append(c).append("] ");
			if (NUMERIC.contains(c)) {
				sb.append(c.equals("Count") ? "NUMERIC" : "NUMERIC DEFAULT 0");
			} else {
				sb.append(c.endsWith("ID") ? "TEXT COLLATE NOCASE" : "TEXT");
			}
		}
		return sb.toString();
	}

	/** A time stamp in the client's format and local time, later than every one handed out before. */
	synchronized String stamp() {
		// Example: two calls in the same millisecond T give T and T+1. Each stamp therefore comes
		// after the one before, even when the clock has not moved or has gone back.
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date(lastStamp));
	}

	void commit() throws SQLException {
		db.commit();
	}

	/**
	 * A failed rollback is only printed, so the caller's own error handling goes on.
	 */
	void rollback() {
		try {
			db.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Rows of a query, column label -> text, NULL as "" (first of two equal labels wins). */
	List<Map<String, String>> rows(String sql, Object... args) throws SQLException {
		// Arguments bind in order from index 1. Every value is read as text with getString, and
		// NULL becomes "", which callers rely on (reserve tests Count for "").
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			List<Map<String, String>> result = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						String value = rs.getString(i);
						// With duplicate labels, such as a join with two ObjID columns, the first
						// column's value is kept.
						if (!row.containsKey(md.getColumnLabel(i))) {
							row.put(md.getColumnLabel(i), value == null ? "" : value);
						}
					}
					result.add(row);
				}
			}
			return result;
		}
	}

	/**
	 * Callers take null to mean "not found".
	 */
	Map<String, String> row(String sql, Object... args) throws SQLException {
		List<Map<String, String>> rows = rows(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	int exec(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps.executeUpdate();
		}
	}

	/**
	 * Insert-or-update of one row by its key column; "" is stored as NULL. Attributes the table does
	 * not know yet become new text columns.
	 */
	void upsert(String table, String key, Map<String, String> values) throws SQLException {
		Set<String> known = new HashSet<>();
		for (Map<String, String> c : rows("PRAGMA table_info([" + table + "])")) {
			known.add(c.get("name").toLowerCase());
		}
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder(), set = new StringBuilder();
		List<Object> args = new ArrayList<>();
		for (Map.Entry<String, String> e : values.entrySet()) {
			String c = e.getKey();
			// A key that is not all word characters, such as a namespaced attribute like xmlns:x,
			// is skipped, because the name goes into the SQL text.
			if (!c.matches("\\w+")) {
				continue;
			}
			if (!known.contains(c.toLowerCase())) {
				// A new attribute adds a TEXT column. SQLite keeps the ALTER in the pending
				// transaction, so a rollback removes it as well.
				exec("ALTER TABLE [" + table + "] ADD COLUMN [" + c + "] TEXT");
				known.add(c.toLowerCase());
			}
			cols.append(cols.length() == 0 ? "" : ", ").append('[').append(c).append(']');
			marks.append(marks.length() == 0 ? "?" : ", ?");
			// Every column except the key is updated on conflict, and columns not in values keep
			// their stored values. Example: {ObjID: X, Name: A} on an existing X changes only
			// Name. When only the key is given, the statement ends in DO NOTHING.
			if (!c.equalsIgnoreCase(key)) {
				set.append(set.length() == 0 ? "" : ", ").append('[').append(c).append("] = excluded.[").append(c).append(']');
			}
			// An empty string is stored as NULL.
			args.add(e.getValue() == null || e.getValue().isEmpty() ? null : e.getValue());
		}
		exec("INSERT INTO [" + table + "] (" + cols + ") VALUES (" + marks + ") ON CONFLICT ([" + key + "]) DO "
				+ (set.length() == 0 ? "NOTHING" : "UPDATE SET " + set), args.toArray());
	}

	/** Properties attribute -> storage column of an object table. */
	static String column(String attribute) {
		// The inverse of attribute() below; any other name passes through unchanged.
		switch (attribute) {
			case "ID": return "ObjID";
			case "Active": return "ObjActive";
			case "TimeStamp": return "ObjTS";
			case "CreationTimeStamp": return "ObjCrtnTS";
			default: return attribute;
		}
	}

	/** Storage column of an object table -> Properties attribute. */
	static String attribute(String column) {
		switch (column) {
			case "ObjID": return "ID";
			case "ObjActive": return "Active";
			case "ObjTS": return "TimeStamp";
			case "ObjCrtnTS": return "CreationTimeStamp";
			default: return column;
		}
	}

	/**
	 * Returns a new map, so callers can change it without touching the element.
	 */
	static Map<String, String> attributes(Element element) {
		Map<String, String> result = new LinkedHashMap<>();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			result.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return result;
	}

	/**
	 * Only direct element children, in document order; text and comments are skipped, and a null
	 * name matches any element.
	 */
	static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/**
	 * Loads the seed file: Setting rows, Objects (Properties + Link items) and Collections in the wire
	 * vocabulary; "$now" in a value is the load time. Logs every catalog row as changed now, as the
	 * fast update expects, and sets LastNewsDate to now unless the seed gives it.
	 */
	void loadSeed(File file) throws Exception {
		// One stamp serves the whole load, so every seeded row carries the same time.
		String now = stamp();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		// Top-level elements are Setting, Collection, or any other tag name, which is read as an
		// Object whose name attribute gives its table.
		for (Element el : children(root, null)) {
			String name = el.getAttribute("name");
			if (el.getNodeName().equals("Setting")) {
				exec("INSERT OR REPLACE INTO srv_Settings ([Key], Value) VALUES (?, ?)", el.getAttribute("Key"),
						el.getAttribute("Value").replace("$now", now));
			} else if (el.getNodeName().equals("Collection")) {
				for (Element item : children(el, "Item")) {
					Map<String, String> values = seedValues(item, now);
					StringBuilder marks = new StringBuilder();
					List<Object> args = new ArrayList<>();
					// Values are placed in COLLECTIONS' column order because the INSERT names no
					// columns. Attributes outside that list are ignored, and missing ones go in as
					// NULL.
					for (String c : COLLECTIONS.get(name)) {
						marks.append(marks.length() == 0 ? "?" : ", ?");
						String v = values.get(c);
						args.add(v == null || v.isEmpty() ? null : v);
					}
					exec("INSERT INTO [tb_" + name + "] VALUES (" + marks + ")", args.toArray());
				}
				// A Collection is logged as changed as a whole, keyed by its own name instead of a
				// row id.
				exec("INSERT OR REPLACE INTO srv_changes (GUID, Object, Stamp) VALUES (?, ?, ?)", name, name, now);
			} else {
				Map<String, String> props = new LinkedHashMap<>();
				// ObjTS and ObjCrtnTS default to the load time, and Properties in the seed
				// override them. An Object element without Properties fails the load at get(0).
				props.put("ObjTS", now);
				props.put("ObjCrtnTS", now);
				for (Map.Entry<String, String> e : seedValues(children(el, "Properties").get(0), now).entrySet()) {
					props.put(column(e.getKey()), e.getValue());
				}
				upsert("tb_" + name, "ObjID", props);
				for (Element link : children(el, "Link")) {
					for (Element item : children(link, "Item")) {
						Map<String, String> values = seedValues(item, now);
						// A link item without an ID gets a name-based (version 3) UUID built from
						// the owner's ID and the item's attributes, upper-cased and in braces, so
						// the same seed file gives the same IDs each time.
						if (!values.containsKey("ID")) {
							String seed = props.get("ObjID") + "/" + values;
							values.put("ID", "{" + UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString().toUpperCase() + "}");
						}
						values.put("LinkID", props.get("ObjID"));
						upsert("tb_" + link.getAttribute("name"), "ID", values);
						// MenuItem links are also logged item by item in srv_LinkChanges.
						if (link.getAttribute("name").equals("MenuItem")) {
							exec("INSERT OR REPLACE INTO srv_LinkChanges (ID, ObjID, Type, Stamp) VALUES (?, ?, 'MenuItem', ?)",
									values.get("ID"), props.get("ObjID"), now);
						}
					}
				}
				if (CATALOG.contains(name)) {
					changed(name, props.get("ObjID"), now);
				}
			}
		}
		// Every collection is logged as changed, even one the seed does not list. INSERT OR IGNORE
		// keeps any row the loop above already wrote.
		for (String name : COLLECTIONS.keySet()) {
			exec("INSERT OR IGNORE INTO srv_changes (GUID, Object, Stamp) VALUES (?, ?, ?)", name, name, now);
		}
		// LastNewsDate is set to the load time only when no Setting gave it.
		exec("INSERT OR IGNORE INTO srv_Settings ([Key], Value) VALUES ('LastNewsDate', ?)", now);
		commit();
	}

	private static Map<String, String> seedValues(Element element, String now) {
		Map<String, String> values = attributes(element);
		for (Map.Entry<String, String> e : values.entrySet()) {
			e.setValue(e.getValue().replace("$now", now));
		}
		return values;
	}

	/** Logs a change of a catalog row for the fast update (srv_changes, one row per object). */
	void changed(String object, String id, String stamp) throws SQLException {
		// INSERT OR REPLACE on the row's id: a later change overwrites the earlier stamp.
		exec("INSERT OR REPLACE INTO srv_changes (GUID, Object, Stamp) VALUES (?, ?, ?)", id, object, stamp);
	}
}
