/*
 * Action with no arguments and no result, run through execute.
 */
package ru.wellalix.restaurant.util;

public interface VoidAction {
	void execute();
}
