package ru.wellalix.restaurant.k.parsers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * For example, column("*").from("tb_MsgItem").where("LinkID=?", "a'b") builds "SELECT * FROM
 * tb_MsgItem WHERE LinkID='a''b'".
 */
public final class SelectBuilder {
private ArrayList<String> columns = new ArrayList<String>();
private String table;
private String queryName;
private String whereClause;

public SelectBuilder(String queryName) {
	this.queryName = queryName;
}

public Query build() {
	StringBuilder builder = new StringBuilder();
	
	builder.append("SELECT ");
	Iterator<String> iterator = columns.iterator();
	while(iterator.hasNext()) {
		builder.append(iterator.next());
		if(iterator.hasNext()) {
			builder.append(", ");
		}
		else {
			builder.append(" ");
		}
	}
	
	builder.append("FROM ").append(table).append(" ");
	
	// WHERE is always written, so where or whereIn must be called first. Otherwise the text ends
	// in "WHERE null".
	builder.append("WHERE ").append(whereClause);
	
	return new Query(queryName, builder.toString());
}
public SelectBuilder column(String column) {
	columns.add(column);
	return this;
}
public SelectBuilder from(String table) {
this.table = table;
return this;
}
public SelectBuilder where(String whereClause, String... params ) {
	// Each param fills the next ? from left to right. A null param becomes the literal 'null'.
	// Values are inserted as plain text, so $ and \ in a value are kept as they are.
	int from = 0;
	for(String param: params) {
		int pos = whereClause.indexOf('?', from);
		if(pos < 0) {
			break;
		}
		// кавычки внутри значения удваиваются, чтобы не разорвать строковый литерал
		String literal = "'" + String.valueOf(param).replace("'", "''") + "'";
		whereClause = whereClause.substring(0, pos) + literal + whereClause.substring(pos + 1);
		from = pos + literal.length();
	}
	
	this.whereClause = whereClause;
	return this;
}
/**
 * Ids are joined with commas and inserted without quotes. For example, ("ID in (?)", "1", "2")
 * gives "ID in (1,2)". The last where or whereIn call wins.
 */
public SelectBuilder whereIn(String whereClause, String... ids ) {
  StringBuilder idsString = new StringBuilder();
  Iterator<String> iterator = Arrays.asList(ids).iterator();
  while (iterator.hasNext()) {
    idsString.append(iterator.next());
    if (iterator.hasNext()) {
      idsString.append(",");
    }
  }
  
  this.whereClause = whereClause.replaceFirst("\\?", idsString.toString());
  return this;
}

}
