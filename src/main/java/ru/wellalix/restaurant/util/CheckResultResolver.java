package ru.wellalix.restaurant.util;

import android.text.TextUtils;

import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderStatus2;

/**
 * A helper class for resolving the type of an unknown check from a list 
 * items ordered in the check. 
 */
public final class CheckResultResolver {

	/**
	 * Resolves the type of a check according to statuses of all orders and 
	 * an order items specified in {@link NamedOrderItem} objects.
	 */
	public static int resolve(final OrderStatus2 status, final List list) {
		int result = CheckResultCodes.TYPE_ONE;
		// A PRECHECK status decides the result without looking at the items.
		if (OrderStatus2.PRECHECK == status) {
			result = CheckResultCodes.PRECHECK;
		} else if (!list.isEmpty()) {
			boolean containsModsOne = false;
			boolean containsModsOther = false;
			for (Object item : list) {
				// Every element must be a NamedOrderItem, or the cast throws ClassCastException.
				NamedOrderItem orderItem = (NamedOrderItem) item;
				// Only top-level items (without a parent) are taken into account.
				if (TextUtils.isEmpty(orderItem.getParentId())) {
					// Status 1 (new) counts as one kind and status 3 (canceled) is skipped. Every
					// other status counts as the other kind.
					if (1 == orderItem.getStatus()) {
						containsModsOne = true;
					} else if (3 != orderItem.getStatus()) {
						containsModsOther = true;
					}
					// Once both kinds are seen the result cannot change, so the scan stops.
					if (containsModsOne && containsModsOther) {
						break;
					}
				}
			}
			// If no item was counted, neither flag is set and TYPE_ONE stays.
			if (containsModsOne && containsModsOther) {
				result = CheckResultCodes.BOTH;
			} else if (!containsModsOne && containsModsOther) {
				result = CheckResultCodes.OTHER_ONLY;
			} else if (containsModsOne && !containsModsOther) {
				result = CheckResultCodes.TYPE_ONE;
			}
		} else {
			result = CheckResultCodes.TYPE_ONE;
		}
		return result;
	}
	
}
