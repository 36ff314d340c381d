/*
 * Price arithmetic for order lines: rounding a unit price times a quantity to two decimals, and
 * totalling an item together with its child items.
 */
package ru.wellalix.restaurant.util;

import android.util.Pair;

import ru.wellalix.restaurant.model.NamedOrderItem;

public final class PriceCalculator {

	/**
	 * When p.second is true, returns p.first unchanged and ignores n. Otherwise returns p.first
	 * times n, rounded half up to two decimals: 12.345 with n 2 gives 24.69.
	 */
	public static double computeRoundedPrice(final double n, final Pair<Double, Boolean> p) {
		double res = p.first;
		if (!p.second) {
			long factor = (long)Math.pow(10, 2);
			res = (double)Math.round(res * n * factor) / factor;
		}
		return res;
	}

	/**
	 * Type 4 with a positive price counts only its own price times count. Type 4 with price 0 sums
	 * its children. Any other type adds its own line to the children's sum, so 100 × 1 with
	 * children 20 × 2 gives 140.
	 */
	public static double computeOrderTotal(final NamedOrderItem orderItem) {
		double total = 0;
		if (orderItem.getType() == 4 && orderItem.getPrice() > 0) {
			total = orderItem.getPrice() * orderItem.getCount();
		}
		else if (orderItem.getType() == 4 && orderItem.getPrice() == 0) {
			for (NamedOrderItem child : orderItem.getChildren()) {
				total += child.getPrice() * child.getCount();
			}
		}
		else {
			for (NamedOrderItem child : orderItem.getChildren()) {
				total += child.getPrice() * child.getCount();
			}
			total += orderItem.getPrice() * orderItem.getCount();
		}
		return total;
	}
}
