/*
 * Holds the label TextView of one child row in GroupedListAdapter.
 */
package ru.wellalix.restaurant.adapters;

import android.widget.TextView;

final class ExpandableChildHolder {

    TextView label;
}
