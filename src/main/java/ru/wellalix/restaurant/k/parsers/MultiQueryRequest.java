/*
 * Sends a batch of per-entity sync queries and sorts the reply into result lists. The constructor
 * maps each entity type to an item parser and gives each entity class an empty list. parseResponse
 * then walks the XML. At each Query tag it switches the current type, list and parser, then parses
 * each Item into that list. Along the way it keeps the greatest sync value seen per type, which
 * callers read from getMaxValues.
 */
package ru.wellalix.restaurant.k.parsers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restart.utils.StringUtils;
import ru.wellalix.restart.waiter.sync.SyncStatusSource;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.xml.parsers.AreaItemParser;
import ru.wellalix.restaurant.xml.parsers.CountRangeParser;
import ru.wellalix.restaurant.xml.parsers.MenuItemParser;
import ru.wellalix.restaurant.xml.parsers.ModifierGroupParser;
import ru.wellalix.restaurant.xml.parsers.ModifierLinkParser;
import ru.wellalix.restaurant.xml.parsers.ProductParser;
import ru.wellalix.restaurant.xml.parsers.ScheduleParser;
import ru.wellalix.restaurant.xml.parsers.TableItemParser;
import ru.wellalix.restaurant.xml.parsers.UserRefParser;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Разбирает ответ на набор запросов и раскладывает полученные элементы
 * по спискам результатов для каждой сущности.
 */
public final class MultiQueryRequest extends QueryRequest {

	private final HashMap<EntityType, ItemParser> parsers = new HashMap<>();
	/**
	 * Lists are filled but never cleared, so parsing a second response appends to the items from
	 * the first.
	 */
	private final HashMap<Class, List<SyncStatusSource>> results = new HashMap<>();
	private String errorMessage = "";
	
	/**
	 * Хранит наибольшее значение синхронизации для каждой сущности
	 */
	private final EnumMap<EntityType, String> maxValues = new EnumMap<>(EntityType.class);
	
	protected MultiQueryRequest(Selector connection, Query... queries) {
		super(connection, queries);
		
		parsers.put(EntityType.MENU, new ScheduleParser());
		parsers.put(EntityType.MENU_ITEM, new MenuItemParser());
		parsers.put(EntityType.AREA, new TableItemParser());
		parsers.put(EntityType.AREA_OBJECT, new AreaItemParser());
		parsers.put(EntityType.MOD, new ProductParser());
		parsers.put(EntityType.MOD_GRP, new CountRangeParser());
		parsers.put(EntityType.PROD_MOD, new ModifierLinkParser());
		parsers.put(EntityType.PRODUCT, new ModifierGroupParser());
		parsers.put(EntityType.USER_REF, new UserRefParser());
		
		EntityType[] values = EntityType.values();
		for (int i = 0, length = values.length; i < length; i++) {
			// Every entity class gets its list here, so getResults returns a list, possibly empty,
			// for any class that some EntityType reports.
			results.put(values[i].getEntityClass(), new ArrayList<SyncStatusSource>());
		}
		
	}
	
	@Override
	public Object parseResponse(String xml) throws RequestException {
		return parseResponse2(xml);
	}

	private Boolean parseResponse2(String xml) throws RequestException {
		// The whole response text is written to the log.
		Log.i("MultiQueryRequest", "response: " + xml);
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			List<SyncStatusSource> listResult = null;
			ItemParser itemParser = null;
			EntityType entityType = null;
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					// The error attribute is checked on every start tag. The first non-empty one
					// is kept in errorMessage and ends the parse with false, and items already
					// parsed stay in their lists.
					String error = parser.getAttributeValue("", "error");
					if(!StringUtils.isNullOrEmpty(error)) {
						errorMessage = error;
						return false;
					}
					// Item elements depend on this tag coming first, since itemParser, listResult
					// and entityType are set only here.
					if ("Query".equals(parser.getName())) { // current query
						entityType = EntityType.fromName(parser.getAttributeValue("", "name"));
						listResult = results.get(entityType.getEntityClass());
						itemParser = parsers.get(entityType);
					}
					else if ("Item".equals(parser.getName())) {
						SyncStatusSource item = (SyncStatusSource) itemParser.parseItem(parser);
						
						// Sync values are compared as strings, not numbers. Example: "10" replaces
						// "09", but "9" is kept over "10" because '9' sorts after '1'.
						if (maxValues.containsKey(entityType)) {
							String maxSynValue = maxValues.get(entityType);
							String itemSynValue = StringUtils.isNullOrEmpty(item.getSyncValue()) ? "" : item.getSyncValue();
							if (maxSynValue.compareTo(itemSynValue) < 0) {
								maxValues.put(entityType, item.getSyncValue());
							}
						}
						else {
							// The first item of a type seeds its maximum, with "" standing in for
							// a missing value.
							String value = StringUtils.isNullOrEmpty(item.getSyncValue()) ? "" : item.getSyncValue();
							maxValues.put(entityType, value);
						}
						listResult.add(item);
					}
				}
				parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.DESERIALIZING);
		}
		return true;
	}

	/**
	 * Returns the live list held by this request, not a copy.
	 */
	public List getResults(Class clazz) {
		return results.get(clazz);
	}

	/**
	 * The live map, holding only the types that had at least one Item.
	 */
	public Map<EntityType, String> getMaxValues() {
		return maxValues;
	}

	/**
	 * Empty until a reply carries an error attribute.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
