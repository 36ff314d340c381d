/*
 * Requests a full menu synchronization (Menu, ProdMod, active Object and UserRef unloads) and
 * parses the XML reply into a SyncResult. parseResponse4 walks the reply event by event and sends
 * each Object or Collection start tag, by its name attribute, to a static helper. Every helper
 * consumes its element on the shared parser and leaves it where the main loop's next() can
 * continue. Image names found on products and menu items are gathered into one shared list along
 * the way. The caller's cancellation flag is polled between top-level events, so a cancelled task
 * stops early but still gets back what was collected so far.
 */
package ru.wellalix.restaurant.network;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.model.Category;
import ru.wellalix.restaurant.model.ItemKind;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup2;
import ru.wellalix.restaurant.model.ProdMod;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.model.SyncParams;
import ru.wellalix.restaurant.model.User;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.ThreadLog;
import ru.wellalix.restaurant.util.XmlUtils;

public class MenuRequest extends SoapRequest {

	private static final String TAG = MenuRequest.class.getSimpleName();
	
	/**
	 * Flag owned by the caller's task. It is only read here, once per event in parseResponse4's
	 * loop, and never inside the helpers.
	 */
	private final AtomicBoolean cancelled;

	public MenuRequest(Selector selector, AtomicBoolean cancelledTask) {
		super(selector);
		cancelled = cancelledTask;
	}
	
	/**
	 * Skips to the next start tag, which is the element carrying the product attributes, copies
	 * them into a Product and then steps one event past it. Integer.valueOf on Active, AutoChoice,
	 * MaxMods and MinMods throws NumberFormatException on a missing or non-numeric value, and
	 * parseResponse4 does not catch that exception.
	 */
	private static Product parseProduct(XmlPullParser parser, List<String> images) throws IOException, XmlPullParserException {
		Product product = new Product();
		
		while (parser.next() != XmlPullParser.START_TAG) ;
		product.setActive(Integer.valueOf(parser.getAttributeValue("", "Active")) != 0);
		product.setVisible(Integer.valueOf(parser.getAttributeValue("", "AutoChoice")) != 0);
		product.setId(parser.getAttributeValue("", "ID"));
		product.setSortIndex(Integer.valueOf(parser.getAttributeValue("", "MaxMods")));
		product.setQuantity(Integer.valueOf(parser.getAttributeValue("", "MinMods")));
		// The parser decodes entities once. A &quot; still present after that becomes a quote
		// here.
		product.setTitle(parser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
		// The Image value is kept via setUnit and, when non-empty, queued in the shared image
		// list. The attribute must be present, because isEmpty is called on it.
		product.setUnit(parser.getAttributeValue("", "Image"));
		if (!product.getUnit().isEmpty()) {
			images.add(product.getUnit());	
		}
		String group = parser.getAttributeValue("", "Comment");
		// A missing Comment gives an empty group rather than null.
		product.setGroup(group == null ? "" : group.replaceAll("&quot;", "\""));
		product.setDescription(parser.getAttributeValue("", "ParentID"));
		product.setImageUrl(parser.getAttributeValue("", "Unit"));
		product.setFavorite(XmlUtils.getBooleanAttribute(parser, "IsWeight"));
		product.setStock(XmlUtils.getIntAttribute(parser, "Type"));
		product.setPosition(XmlUtils.getIntAttribute(parser, "FastCode"));
		product.setAvailable(XmlUtils.getBooleanAttribute(parser, "MinPriceIsAbs"));
		String weight = parser.getAttributeValue("", "Count");
		// A decimal comma is normalized before parsing, so "0,25" becomes "0.25" and yields 0.25.
		// An empty value or the text "null" yields -1.
		weight = weight.replace(",", ".");
		product.setWeight(weight.isEmpty() || weight.equalsIgnoreCase("null") ? -1 : Double.valueOf(weight));
		product.setTaxable(XmlUtils.getBooleanAttribute(parser, "DecEnabled"));
		product.setBasePrice(XmlUtils.getDoubleAttribute(parser, "MinPrice"));
		product.setBarcode(parser.getAttributeValue("", "TaxID"));
		product.setPrintable(XmlUtils.getBooleanAttribute(parser, "FreePrice"));
		product.setShowInMenu(XmlUtils.getBooleanAttribute(parser, "EnPrepCnt"));
		// Steps past the attribute element so the caller's loop resumes after it.
		parser.next();
		return product;
	}

	/**
	 * Same pattern as parseProduct for an Object entry of type Object: skip to the attribute
	 * element, copy the area fields, then step one event on.
	 */
	private static AreaObject parseArea(XmlPullParser parser) throws IOException, XmlPullParserException {
		AreaObject area = new AreaObject();
		
		while (parser.next() != XmlPullParser.START_TAG) ;
		area.setActive(XmlUtils.getBooleanAttribute(parser, "Active"));
		area.setAreaId(parser.getAttributeValue("", "AreaID"));
		area.setAreaName(parser.getAttributeValue("", "Areaname"));
		area.setId(parser.getAttributeValue("", "ID"));
		area.setName(parser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
		area.setSeats(XmlUtils.getIntAttribute(parser, "Seats"));
		area.setNum(XmlUtils.getIntAttribute(parser, "Num"));
		parser.next();
		return area;
	}

	/**
	 * CheckIn="1" is added only on first launch. It must be written before the first child tag,
	 * because XmlSerializer accepts attributes only while the Request start tag is still open.
	 * Object rows are limited to those with ObjActive = 1. Serializer failures become PREPARING
	 * errors.
	 */
	private static String buildMenuRequest() throws RequestException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
	        serializer.setOutput(writer);
	        serializer.startTag("", "Request");
	        serializer.attribute("", "work", "1");
	        serializer.attribute("", "name", "Food");
	        
	        if (App.getInstance().isFirstLaunch()) {
	        	serializer.attribute("", "CheckIn", "1");
	        }
	        
	        serializer.attribute("", "DeviceType", "1");
	        serializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
	        serializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());
	        serializer.startTag("", "Unloads");
	        
	        serializer.startTag("", "Object");
	        serializer.attribute("", "name", "Menu");
	        serializer.endTag("", "Object");
	        
	        serializer.startTag("", "Object");
	        serializer.attribute("", "name", "ProdMod");
	        serializer.endTag("", "Object");
	        
	        serializer.startTag("", "Object");
	        serializer.attribute("", "name", "Object");
	        serializer.attribute("", "cond", "( [ObjActive] = 1 )");
	        
	        serializer.endTag("", "Object");
	        
	        
	        serializer.startTag("", "Object");
	        serializer.attribute("", "name", "UserRef");
	        serializer.endTag("", "Object");
	        
	        
	        serializer.endTag("", "Unloads");
	        serializer.endTag("", "Request");
	        serializer.endDocument();
		} catch (IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.PREPARING);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.PREPARING);
		}
		return writer.toString();
	}

	/**
	 * Turns an Area object into SyncParams: skip to the attribute element, read Active, Name (with
	 * &quot; restored), ID and Pos, then step one event on.
	 */
	private static SyncParams parseDiningTable(XmlPullParser parser) throws IOException, XmlPullParserException {
		SyncParams params = new SyncParams();
		while (parser.next() != XmlPullParser.START_TAG) ;
		params.setActive(XmlUtils.getBooleanAttribute(parser, "Active"));
		params.setName(parser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
		params.setId(parser.getAttributeValue("", "ID"));
		params.setPos(XmlUtils.getIntAttribute(parser, "Pos"));
		parser.next();
		return params;
	}

	/**
	 * Reads the menu header attributes from the first start tag after the Object tag. It then
	 * walks the body and collects a MenuItem2 from each Item start tag, stopping at an end tag
	 * named Link.
	 */
	private static Menu2 parseMenu(XmlPullParser parser, List<String> images) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.START_TAG) ;
		Menu2 menu = new Menu2();
		List<MenuItem2> menuItems = new LinkedList<MenuItem2>();
		menu.setActive(XmlUtils.getBooleanAttribute(parser, "Active"));
		// Every parsed menu is flagged default; no attribute in the reply controls this.
		menu.setDefault(true);
		menu.setId(parser.getAttributeValue("", "ID"));
		menu.setDtBegin(parser.getAttributeValue("", "DTBegin"));
		menu.setDtEnd(parser.getAttributeValue("", "DTEnd"));
		menu.setTimeStamp(parser.getAttributeValue("", "TimeStamp"));
		menu.setPosition(XmlUtils.getBinaryIntAttribute(parser, "WeekUse"));
		menu.setDateBegin(Menu2.parseDate(menu.getDtBegin(), 0));
		menu.setTimeBegin(Menu2.parseTime(menu.getDtBegin()));
		// The end date is parsed with an offset of 1000 * (24 * 60 * 60 - 1) = 86,399,000 ms, one
		// second short of a full day, while the begin date uses 0.
		menu.setDateEnd(Menu2.parseDate(menu.getDtEnd(), 1000 * (24 * 60 * 60 - 1)));
		menu.setTimeEnd(Menu2.parseTime(menu.getDtEnd()));
		menu.setName(XmlUtils.getUnescapedAttribute(parser, "Name"));

		// read menu items until the closing Link tag
		boolean isBody = false;
		// The two tests are ORed, so the loop stops only when the event just reached is an end tag
		// and its name is Link. For example, an end tag of Item keeps the loop going, while the
		// closing Link ends it. The next() call belongs only here and in the loop tail, so the
		// parser advances exactly once per check.
		isBody |= parser.next() != XmlPullParser.END_TAG;
		isBody |= !"Link".equals(parser.getName());
		while (isBody) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("Item".equals(name)) {
					MenuItem2 menuItem = new MenuItem2();
					menuItem.setGroup(XmlUtils.getBooleanAttribute(parser, "IsGroup"));
					menuItem.setId(parser.getAttributeValue("", "ID"));
					menuItem.setName(XmlUtils.getUnescapedAttribute(parser, "Name"));
					menuItem.setParentId(parser.getAttributeValue("", "ParentID"));
					menuItem.setImage(parser.getAttributeValue("", "Image"));
					if (!menuItem.getImage().isEmpty()) {
						images.add(menuItem.getImage());	
					}
					menuItem.setPos(XmlUtils.getIntAttribute(parser, "Pos"));
					menuItem.setPrice(XmlUtils.getDoubleAttribute(parser, "Price"));
					menuItem.setStopped(XmlUtils.getBooleanAttribute(parser, "Stopped"));
					menuItem.setProdId(parser.getAttributeValue("", "ProdID"));
					menuItem.setUse(XmlUtils.getBooleanAttribute(parser, "Use"));
					menuItem.setFastCode(XmlUtils.getIntAttribute(parser, "FastCode"));
					// Each item records the ID of the menu that contains it.
					menuItem.setMenuId(menu.getId());
					menuItems.add(menuItem);
				}
			}
			// Same stop test as before the loop, re-evaluated after advancing one event.
			isBody = false;
			isBody |= parser.next() != XmlPullParser.END_TAG;
			isBody |= !"Link".equals(parser.getName());
		}
		menu.setItems(menuItems);
		// Moves one event past the closing Link before handing control back.
		parser.next();
		return menu;
	}
	
	private SyncResult parseResponse4(String responce) throws RequestException {
		final XmlPullParser parser = Xml.newPullParser();
		List<Menu2> menus = new LinkedList<Menu2>();
		List<Product> products = new LinkedList<Product>();
		List<ModGroup2> modGroups = new LinkedList<ModGroup2>();
		List<Mod> mods = new LinkedList<Mod>();
		List<User> users = new LinkedList<User>();
		List<SyncParams> syncParams = new LinkedList<SyncParams>();
		List<AreaObject> areaObjects = new LinkedList<AreaObject>();
		List<ProdMod> prodMods = new LinkedList<ProdMod>();
		List<String> imageNames = new LinkedList<String>();
		List<Category> printers = new ArrayList<Category>();
		SyncResult syncResult = new SyncResult();
		try {	
			// The loop polls cancelled before handling each event. On cancellation it exits
			// normally, and the lists gathered so far are still stored in the result.
			int event = parser.getEventType();
			parser.setInput(new StringReader(responce));
			while (event != XmlPullParser.END_DOCUMENT && !cancelled.get()) { 
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("Object")) {
						// Object names not handled below are skipped, and the loop then steps
						// through their contents one event at a time.
						String objectAttribute =  parser.getAttributeValue("", "name");
						if (objectAttribute.equals("Menu")) {
							menus.add(MenuRequest.parseMenu(parser, imageNames));
						} else if (objectAttribute.equals("Product")) {
							products.add(MenuRequest.parseProduct(parser, imageNames));
						} else if (objectAttribute.equals("ModGrp")) {
							modGroups.add(MenuRequest.parseModGroup(parser));
						} else if (objectAttribute.equals("Mod")) {
							mods.add(MenuRequest.parseModifier(parser));
						} else if (objectAttribute.equals("User")) {
							users.add(MenuRequest.parseUser(parser));
						} else if (objectAttribute.equals("Area")) {
							syncParams.add(MenuRequest.parseDiningTable(parser));
						} else if (objectAttribute.equals("Object")) {
							areaObjects.add(MenuRequest.parseArea(parser));
						}
					} else if (name.equals("Collection")) {
						String collectionAttribute = parser.getAttributeValue("", "name");
						if (collectionAttribute.equals("ProdMod")) {
							prodMods.addAll(MenuRequest.parseProductModifiers(parser));
						} else if (collectionAttribute.equals("UserRef")) {
							printers.addAll(MenuRequest.parseUserRefs(parser));
						}
					}
				}
				event = parser.next();
			}
			
			syncResult.setAreas(syncParams);
			syncResult.setMenus(menus);
			syncResult.setModGroups(modGroups);
			syncResult.setMods(mods);
			syncResult.setObjects(areaObjects);
			syncResult.setProducts(products);
			syncResult.setUsers(users);
			// ProdMod rows are stored via setTables, collected image names via setReservations and
			// UserRef rows via setPrinters.
			syncResult.setTables(prodMods);
			syncResult.setReservations(imageNames);
			syncResult.setPrinters(printers);
			ThreadLog.formatWithThread("UserRef size: " + syncResult.getPrinters().size());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new RequestException(RequestErrorType.DESERIALIZING);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RequestException(RequestErrorType.DESERIALIZING);
		}
		return syncResult;
	}

	/**
	 * Skip to the attribute element, copy Active, ID, Name and Password, then step one event on.
	 */
	private static User parseUser(XmlPullParser parser) throws IOException, XmlPullParserException {
		User user = new User();
		while (parser.next() != XmlPullParser.START_TAG) ;
		user.setActive(XmlUtils.getBooleanAttribute(parser, "Active"));
		user.setId(parser.getAttributeValue("", "ID"));
		user.setName(parser.getAttributeValue("", "Name"));
		user.setPassword(parser.getAttributeValue("", "Password"));
		parser.next();
		return user;
	}

	/**
	 * Skip to the attribute element, copy the modifier fields (Name with &quot; restored), then
	 * step one event on.
	 */
	private static Mod parseModifier(XmlPullParser parser) throws IOException, XmlPullParserException {
		Mod mod = new Mod();
		while (parser.next() != XmlPullParser.START_TAG) ;
		mod.setIsGroup(XmlUtils.getBooleanAttribute(parser, "IsGroup"));
		mod.setId(parser.getAttributeValue("", "ID"));
		mod.setName(parser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
		mod.setPrice(XmlUtils.getDoubleAttribute(parser, "Price"));
		mod.setProdCount(XmlUtils.getDoubleAttribute(parser, "ProdCount"));
		mod.setUnit(parser.getAttributeValue("", "Unit"));
		mod.setProdId(parser.getAttributeValue("", "ProdID"));
		parser.next();
		return mod;
	}

	/**
	 * Reads the group header from the attribute element, then makes three next() calls on the
	 * assumption that the first Item comes exactly three events later, with no whitespace text
	 * between. The ModID loop stops at the first event not named Item, such as a text event, whose
	 * name is null, or a closing tag of another element. An empty group yields an empty ID list.
	 */
	private static ModGroup2 parseModGroup(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.START_TAG) ; 
		
		ModGroup2 modGroup = new ModGroup2();
		List<String> ids = new LinkedList<String>();
		modGroup.setId(parser.getAttributeValue("", "ID"));
		modGroup.setMaxCount(XmlUtils.getDoubleAttribute(parser, "MaxCount"));
		modGroup.setMinCount(XmlUtils.getDoubleAttribute(parser, "MinCount"));
		modGroup.setName(parser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
		modGroup.setUseRange(XmlUtils.getBooleanAttribute(parser, "UseRange"));
		parser.next();
		parser.next();
		parser.next();//items
		
		// Start and end tags of Item both match this name, so the loop steps through each pair and
		// records ModID only from the start tag.
		while ("Item".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				ids.add(parser.getAttributeValue("", "ModID"));
			}
			parser.next();
		}
		
		modGroup.setModIdList(ids);
		return modGroup;
	}
	
	/**
	 * Advances one event from the Collection start tag, then builds one ProdMod per Item start tag
	 * until an event not named Item appears. A collection with no items returns an empty list.
	 */
	private static List<ProdMod> parseProductModifiers(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.next();
		List<ProdMod> tables = new LinkedList<ProdMod>();

		while ("Item".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				ProdMod table = new ProdMod();
				table.setProdId(parser.getAttributeValue("", "ProdID"));
				table.setModId(parser.getAttributeValue("", "ModID"));
				table.setModGrpId(parser.getAttributeValue("", "ModGrpID"));
				tables.add(table);
			}
			parser.next();
		}
		
		return tables;
	}
	
	/**
	 * Same walk as parseProductModifiers, mapping UserID to code, RefID to name, and RefType
	 * through ItemKind.fromCode into a Category.
	 */
	private static Collection<Category> parseUserRefs(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.next();
		List<Category> printers = new ArrayList<Category>();

		while ("Item".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				Category printer = new Category();
				printer.setCode(parser.getAttributeValue("", "UserID"));
				printer.setName(parser.getAttributeValue("", "RefID"));
				printer.setKind(ItemKind.fromCode(parser.getAttributeValue("", "RefType")));
				printers.add(printer);
			}
			parser.next();
		}
		
		return printers;
	}

	@Override
	public final Object parseResponse(String responce) throws RequestException {
		return parseResponse4(responce);
	}

	@Override
	public final String buildRequest() throws RequestException {
		return buildMenuRequest();
	}

}
