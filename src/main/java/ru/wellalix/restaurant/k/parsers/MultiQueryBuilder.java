package ru.wellalix.restaurant.k.parsers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restaurant.k.selection.Selector;

public final class MultiQueryBuilder {

	private ArrayList<Query> items = new ArrayList<Query>();
	/**
	 * SimpleDateFormat keeps state, so one builder must not be shared across threads.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.getDefault());
	private Selector connection;
	
	public MultiQueryBuilder(Selector connection) {
		this.connection = connection;
}	
	/**
	 * Queries are sent in the order they were added.
	 */
	public MultiQueryRequest build() {
		Query[] queries = new Query[items.size()];
		queries = items.toArray(queries);
		return new MultiQueryRequest(connection, queries);
	}
/**
 * Основной метод построения, формирущий запросы с одним только условием по времени
 * 
 * @param entityType
 * Сущность для синхронизации
 * @param query
 * Запрос в формате String.format, принимающий единственный параметр (дата) для вставки в шаблон where
 * @param time
 * Время начала выборки (дата)
 * @return этот же построитель
 */
	public MultiQueryBuilder addQuery(EntityType entityType, String query, long time) {
		// time is in epoch milliseconds and is formatted in the device's default time zone.
		String date = dateFormat.format(new Date(time));
		// A template with no specifier drops the date. A second specifier throws
		// MissingFormatArgumentException.
		Query newQuery = new Query(entityType.getName(), String.format(query, date));
		items.add(newQuery);
		return this;
}
}
