/*
 * Static helpers used across the app: braced GUIDs, ordering order items so each top-level item is
 * followed by its children, linking a flat menu list into a sorted tree, filtering and comparing
 * lists by id, quoting values into comma lists, weekday bit codes and toasts posted to the UI
 * thread. The only shared state is the constant weekday table. buildTree calls the private
 * sortTree after linking, and showToast passes its work to ToastRunnable. buildTree empties the
 * node list it is given and resets the root it receives.
 */
package ru.wellalix.restaurant.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.model.RequestMessage;
import ru.wellalix.restaurant.network.OrderFetchRequest;
import ru.wellalix.restaurant.network.RequestException;

public final class CommonUtils {

    // weekday bit masks indexed by Time.weekDay (Sunday first)
    private static final int[] WEEK_CODES = new int[] {
            0x01,
            0x40,
            0x20,
            0x10,
            0x08,
            0x04,
            0x02
    };

    /**
     * Returns a random UUID in braces, upper-cased with the system locale, in the form
     * {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}.
     */
    public static String newGuid() {
        return "{" + UUID.randomUUID().toString().toUpperCase(Resources.getSystem().getConfiguration().locale) + "}";
    }

    /**
     * Asks RingtoneManager for the ringtone at the uri and returns the title it reports for this
     * context.
     */
    public static String ringtoneTitle(Context context, Uri uri) {
        final Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        return ringtone.getTitle(context);
    }

    /**
     * Makes a braced GUID for a new item of the given order. It first fetches the order from the
     * server, which blocks on the request and passes on its RequestException. When the fetch
     * yields null, a plain random GUID is returned without any comparison.
     */
    public static String uniqueGuid(final String orderId) throws RequestException {
        String guid;
        final Order2 order = (Order2) new OrderFetchRequest(App.getInstance().getServerConnection(), orderId).execute();
        if (order == null) {
            guid = "{" + UUID.randomUUID().toString().toUpperCase(Resources.getSystem().getConfiguration().locale) + "}";
        } else {
            boolean unique = true;
            final List<NamedOrderItem> items = order.getItemsList();
            // Each draw is compared with the id of every item in the order, and a match clears the
            // flag that makes the loop draw again.
            do {
                guid = "{" + UUID.randomUUID().toString().toUpperCase(Resources.getSystem().getConfiguration().locale) + "}";
                for (final OrderItem item : items) {
                    if (item.getId().equals(guid)) {
                        unique = false;
                    }
                }
            } while (!unique);
        }

        return guid;
    }

    /**
     * Each pass takes the first remaining item with an empty parent id, then appends every
     * remaining item whose parent id equals that item's id, in source order. Example: [C1 under A,
     * A, B, C2 under B] becomes [A, C1, B, C2].
     */
    public static List<NamedOrderItem> sortByParent(final List<NamedOrderItem> sourceList) {
        // Works on a copy, so the caller's list is not modified.
        final List<NamedOrderItem> source = new LinkedList<>(sourceList);
        final List<NamedOrderItem> sorted = new ArrayList<>(sourceList.size());
        final List<NamedOrderItem> deleted = new LinkedList<>();
        NamedOrderItem parent = null;
        while (source.size() > 0) {
            for (final NamedOrderItem item : source) {
                if (item.getParentId().isEmpty()) {
                    parent = item;
                    break;
                }
            }
            source.remove(parent);
            sorted.add(parent);
            for (final NamedOrderItem item : source) {
                if (item.getParentId().equals(parent.getId())) {
                    sorted.add(item);
                    deleted.add(item);
                }
            }
            // Children are gathered in deleted and removed only after the scan, because removing
            // them inside the for-each loop would disturb its iterator.
            source.removeAll(deleted);
            deleted.clear();
        }

        return sorted;
    }

    /**
     * Returns the messages of toDeleteItems whose id matches no id in uploadedItems, in their
     * original order. Example: ids [1, 2, 3] against uploaded ids [2] give the messages 1 and 3.
     * Duplicates in toDeleteItems are kept, and the cost grows with the product of the two sizes.
     */
    public static List<RequestMessage> findMissing(
            final List<RequestMessage> uploadedItems, final List<RequestMessage> toDeleteItems) {
        final List<RequestMessage> missing = new ArrayList<>();
        String onServer;
        for (final RequestMessage message : toDeleteItems) {
            boolean found = false;
            for (final RequestMessage uploaded : uploadedItems) {
                onServer = uploaded.getId();
                // Once any uploaded id matches, found stays true. Message ids must be non-null,
                // because equals is called on them.
                found = message.getId().equals(onServer) || found;
            }
            if (!found) {
                missing.add(message);
            }
        }
        return missing;
    }

    /**
     * A node is attached once its parent id is a key of treeMap, so nodes can come in any order.
     * Each while pass attaches every node whose parent is already placed, then drops those nodes
     * from nodeList. Example: [X under G, G under root] attaches G on the first pass and X on the
     * second. Groups go to children and other nodes go to items. nodeList is empty when this
     * returns.
     */
    public static MenuNode buildTree(final List<MenuNode> nodeList, final MenuNode root) {
        final List<MenuNode> processed = new LinkedList<>();
        final Map<String, MenuNode> treeMap = new HashMap<>();
        // Resets root so that repeated builds do not keep children from an earlier tree. Top-level
        // items carry an empty ParentID, so a new root without id takes the empty id.
        if (root.getId() == null) {
            root.setId("");
        }
        root.setParentId("");
        root.getChildren().clear();
        root.getItems().clear();
        // Nodes whose parent id equals the root id attach to root on the first pass.
        treeMap.put(root.getId(), root);

        while (!nodeList.isEmpty()) {
            for (final MenuNode node : nodeList) {
                if (treeMap.containsKey(node.getParentId())) {
                    if (node.isGroup()) {
                        treeMap.get(node.getParentId()).getChildren().add(node);
                    } else {
                        treeMap.get(node.getParentId()).getItems().add(node);
                    }
                    node.setParent(treeMap.get(node.getParentId()));
                    // Registering the node lets its own children attach later in this pass or in
                    // the next one.
                    treeMap.put(node.getId(), node);
                    processed.add(node);
                }
            }

            // Removal comes after the scan so that the for-each iterator over nodeList is not
            // disturbed.
            for (final MenuNode item : processed) {
                nodeList.remove(item);
            }
            processed.clear();
        }

        // Sorts every level with MenuNode.comparator.
        sortTree(root, MenuNode.comparator);

        return root;
    }

    /**
     * Posts the toast to the activity's UI thread, so this method can be called from a worker
     * thread.
     */
    public static void showToast(final Activity activity, final String text, final int duration) {
        activity.runOnUiThread(ToastRunnable.create(activity, text, duration));
    }

    /**
     * Sorts both lists of the node, then recurses only into its children; nodes in items are not
     * descended into.
     */
    private static void sortTree(final MenuNode item, final Comparator<MenuNode> comparator) {
        Collections.sort(item.getChildren(), comparator);
        Collections.sort(item.getItems(), comparator);

        for (final MenuNode node : (List<MenuNode>) item.getChildren()) {
            sortTree(node, comparator);
        }
    }

    /**
     * Wraps each element's toString in single quotes, so [1, "a"] gives ['1', 'a']. An empty
     * collection gives an empty array, and a null element throws NullPointerException.
     */
    public static String[] toQuotedArray(final Collection<?> from) {
        final Object[] temp = from.toArray(new Object[from.size()]);
        final String[] result = new String[temp.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = "'" + temp[i].toString() + "'";
        }
        return result;
    }

    /**
     * Returns today's bit from WEEK_CODES and logs it. Example: on a Wednesday weekDay is 3, which
     * gives 0x10. Monday gives 0x40 and Sunday gives 0x01.
     */
    public static int currentDayCode() {
        final Time now = new Time();
        now.setToNow();
        Log.i("COMMON_UTILS", String.format("day: %d code: %x", now.weekDay, WEEK_CODES[now.weekDay]));
        return WEEK_CODES[now.weekDay];
    }

    /**
     * Joins values as quoted, comma-separated text, so [a, b] gives 'a','b'. The list must hold at
     * least one value, because get(0) throws IndexOutOfBoundsException on an empty list.
     */
    public static String joinQuoted(final List<String> values) {
        final StringBuilder buf = new StringBuilder();
        buf.append("'" + values.get(0) + "'");
        for (int i = 1, count = values.size(); i < count; i++) {
            buf.append(",").append("'" + values.get(i) + "'");
        }
        return buf.toString();
    }

    /**
     * Keeps, in order, the items whose status differs from the CANCELED code. Empty input returns
     * the immutable Collections.emptyList(), so callers must not add to that result; otherwise a
     * new ArrayList is returned.
     */
    public static List<NamedOrderItem> withoutDeleted(final List<NamedOrderItem> items) {
        List<NamedOrderItem> noDeleted = Collections.emptyList();
        if (!items.isEmpty()) {
            noDeleted = new ArrayList<>(items.size());
            for (final NamedOrderItem item : items) {
                if (item.getStatus() != OrderStatus.CANCELED.getCode()) {
                    noDeleted.add(item);
                }
            }
        }
        return noDeleted;
    }
}
