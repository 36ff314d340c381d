/*
 * Turns one NamedOrderItem and its direct children into a JSON object string using org.json. The
 * item is kept by reference and read only when toJson runs, so edits made after construction
 * appear in the output. Each child gets the same flat keys as the parent plus a nested mod object.
 * The children's own children are not visited, and the top-level item's mod is not written.
 */
package ru.wellalix.restaurant.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert OrderItem to JSON.
 */
public final class OrderJsonSerializer {

    // attributes

    NamedOrderItem item;

    // constructors

    public OrderJsonSerializer(NamedOrderItem item_) {
        // A null item is accepted here but makes toJson throw NullPointerException.
        item = item_;
    }
    
    // public methods
    
    /**
     * Convert configured item to JSON.
     * @return converted item in JSON format
     * @throws JSONException if a JSON error occurs
     */
    public final String toJson() throws JSONException {
        JSONObject main = new JSONObject();

        // org.json drops a key whose value is null, so a null string field such as comment simply
        // does not appear. A NaN or infinite double makes put throw JSONException.
        main.put("productName", item.productName);
        main.put("hasMods", item.hasMods);
        main.put("minMods", item.minMods);
        main.put("maxMods", item.maxMods);
        main.put("menuPrice", item.menuPrice);
        main.put("isWeight", item.isWeight);
        main.put("decEnabled", item.bDecEnabled);
        main.put("autoChoice", item.autoChoice);
        main.put("reservationFailed", item.reservationFailed);
        main.put("reservePackageId", item.reservePackageId);
        main.put("type", item.type);
        main.put("comment", item.comment);
        // Several keys differ from the field names: tableNumber goes out as taxId, costPrice as
        // minPrice, timeAdded as courseDelay, rowIndex as courseNum and priority as guestNum.
        // Readers of this JSON must use these keys.
        main.put("taxId", item.tableNumber);
        main.put("rowProdId", item.rowProdId);
        main.put("prodId", item.prodId);
        main.put("dateAdd", item.dateAdd);
        main.put("discId", item.discountId);
        main.put("parentId", item.parentId);
        main.put("modId", item.modId);
        main.put("id", item.id);
        main.put("menuId", item.menuId);
        main.put("later", item.later);
        main.put("totalSum", item.totalSum);
        main.put("minPrice", item.costPrice);
        main.put("count", item.count);
        main.put("discSum", item.discountSum);
        main.put("discPerc", item.discountPercent);
        main.put("price", item.price);
        main.put("sum", item.sum);
        main.put("rowProdCount", item.rowProdCount);
        main.put("courseDelay", item.timeAdded);
        main.put("status", item.status);
        main.put("courseNum", item.rowIndex);
        main.put("guestNum", item.priority);
        main.put("isDone", item.done);

        JSONArray children = new JSONArray();
        // An unchecked cast of the raw list. An element that is not a NamedOrderItem throws
        // ClassCastException, and a null list throws NullPointerException. Canceled children are
        // written too, unlike getTotalWithChildren, which skips them.
        for (NamedOrderItem chItem : (List<NamedOrderItem>) item.children) {
            JSONObject child = new JSONObject();

            // The keys match the parent's one for one, so a reader can parse parent and child the
            // same way.
            child.put("productName", chItem.productName);
            child.put("hasMods", chItem.hasMods);
            child.put("minMods", chItem.minMods);
            child.put("maxMods", chItem.maxMods);
            child.put("menuPrice", chItem.menuPrice);
            child.put("isWeight", chItem.isWeight);
            child.put("decEnabled", chItem.bDecEnabled);
            child.put("autoChoice", chItem.autoChoice);
            child.put("reservationFailed", chItem.reservationFailed);
            child.put("reservePackageId", chItem.reservePackageId);
            child.put("type", chItem.type);
            child.put("comment", chItem.comment);
            child.put("taxId", chItem.tableNumber);
            child.put("rowProdId", chItem.rowProdId);
            child.put("prodId", chItem.prodId);
            child.put("dateAdd", chItem.dateAdd);
            child.put("discId", chItem.discountId);
            child.put("parentId", chItem.parentId);
            child.put("modId", chItem.modId);
            child.put("id", chItem.id);
            child.put("menuId", chItem.menuId);
            child.put("later", chItem.later);
            child.put("totalSum", chItem.totalSum);
            child.put("minPrice", chItem.costPrice);
            child.put("count", chItem.count);
            child.put("discSum", chItem.discountSum);
            child.put("discPerc", chItem.discountPercent);
            child.put("price", chItem.price);
            child.put("sum", chItem.sum);
            child.put("rowProdCount", chItem.rowProdCount);
            child.put("courseDelay", chItem.timeAdded);
            child.put("status", chItem.status);
            child.put("courseNum", chItem.rowIndex);
            child.put("guestNum", chItem.priority);
            child.put("isDone", chItem.done);

            Mod mod = chItem.getMod();
            if (mod != null) {
                JSONObject jsonMod = new JSONObject();

                // The mod id comes from getSyncKey, which returns the mod's id. serverId is not
                // written.
                jsonMod.put("id", mod.getSyncKey());
                jsonMod.put("unit", mod.getUnit());
                jsonMod.put("name", mod.getName());
                jsonMod.put("prodId", mod.getProdId());
                jsonMod.put("isGroup", mod.isGroup());
                jsonMod.put("price", mod.getPrice());
                jsonMod.put("prodCount", mod.getProdCount());
                child.put("mod", jsonMod);
            } else {
                // Putting null removes the key in org.json, so a child without a mod has no mod
                // key rather than a JSON null.
                child.put("mod", null);
            }

            children.put(child);
        }
        // Always written, so an item without children gets an empty array.
        main.put("children", children);

        // Produces compact JSON with no indentation. Key order follows JSONObject's internal map,
        // not the order of the put calls.
        return main.toString();
    }
}
