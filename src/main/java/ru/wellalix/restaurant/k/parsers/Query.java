/*
 * Fixed pair of a query name and its SQL text, which QueryRequest writes as the name and text
 * attributes of a Query element.
 */
package ru.wellalix.restaurant.k.parsers;

public final class Query {
private final String queryText;
private final String queryName;
public Query(String queryName, String queryText) {
	super();
	this.queryText = queryText;
	this.queryName = queryName;
}
public String getQueryText() {
	return queryText;
}
public String getQueryName() {
	return queryName;
}


@Override
public String toString() {
	return "Query [queryName=" + queryName + ", query=" + queryText + "]";
}

}
