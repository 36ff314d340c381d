/*
 * Assembles an UPDATE statement as a Query. table and set record the target and its column values,
 * where fills ? placeholders with quoted literals, and build joins these into text. Single quotes
 * inside set values and where parameters are doubled.
 */
package ru.wellalix.restaurant.k.parsers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

public final class UpdateBuilder {
private HashMap<String, String> values = new HashMap<String, String>();
private String table;
private String whereClause;
private String queryName;

public UpdateBuilder(String queryName) {
	this.queryName = queryName;
}

public UpdateBuilder table(String table) {
	this.table = table;
	return this;
}
public UpdateBuilder set(String column, String value){
	values.put(column, value);
	return this;
}
/**
 * Each id fills the next ? from the left, and a null id becomes 'null'. Extra ids are dropped and
 * unfilled ? stay as they are: ("A=? and B=?", "x'y") gives A='x''y' and B=?.
 */
public UpdateBuilder where(String whereClause, String... ids) {
	StringBuilder result = new StringBuilder();
	int from = 0;
	for(String id : ids) {
		int pos = whereClause.indexOf('?', from);
		if(pos < 0) {
			break;
		}
		// кавычки внутри значения удваиваются, чтобы не разорвать строковый литерал
		result.append(whereClause, from, pos).append("'").append(String.valueOf(id).replace("'", "''")).append("'");
		// The search resumes in the original clause after the replaced ?, so a ? inside an
		// inserted value is never taken as a placeholder.
		from = pos + 1;
	}
	result.append(whereClause.substring(from));
	
	this.whereClause = result.toString();
	return this;
}
public Query build () {
	StringBuilder builder = new StringBuilder();
	
	builder.append("UPDATE ").append(table).append(" SET ");
	// HashMap order decides the SET order, and a repeated set on one column keeps only the last
	// value.
	Iterator<String> iterator = values.keySet().iterator();
	while(iterator.hasNext()) {
		String key = iterator.next();
		builder.append(key).append("='").append(String.valueOf(values.get(key)).replace("'", "''")).append("'");
		if(iterator.hasNext()) {
			builder.append(", ");
		}
		else {
			builder.append(" ");
		}
	}
	
	// With no where call, or an empty clause, no WHERE is written and the update applies to every
	// row of the table.
	if(whereClause != null && !whereClause.isEmpty()){
		builder.append("WHERE ").append(whereClause);
	}
	
	return new Query(queryName, builder.toString());
}

}
