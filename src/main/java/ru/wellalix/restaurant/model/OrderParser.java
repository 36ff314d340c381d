/*
 * Turns a JSON string describing one order item into a NamedOrderItem, together with its direct
 * children and their optional modifiers. The constructor only stores the string, and parsing
 * happens when parse runs, so syntax errors surface as JSONException from parse, not at
 * construction. parse fills the top-level item, then walks the "children" array, reads the same
 * keys for each child, and builds a Mod through its setters when a child carries a "mod" object.
 * Children are read one level deep: a child's own "children" key is never read.
 */
package ru.wellalix.restaurant.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parse call builds a fresh NamedOrderItem from the same stored string, so two calls yield
 * two separate objects.
 */
public final class OrderParser {

    private String json;

    public OrderParser(String json) {
        this.json = json;
    }

    /**
     * Every key read here is required. A missing key, or a value of the wrong type, makes the
     * org.json getter throw JSONException, and no partial item is returned. Some JSON keys differ
     * from the field names: "discId", "discSum", "discPerc" and "isDone" fill discountId,
     * discountSum, discountPercent and done, and "decEnabled", "taxId", "minPrice",
     * "courseDelay", "courseNum" and "guestNum" fill the fields OrderJsonSerializer writes them
     * from: bDecEnabled, tableNumber, costPrice, timeAdded, rowIndex and priority.
     */
    public final NamedOrderItem parse() throws JSONException {
        // Parses an order item together with its child items from the JSON string
        JSONObject obj = new JSONObject(json);
        // Fields are assigned directly, which works because NamedOrderItem is in the same package.
        // getInt truncates JSON numbers, so a "later" of 2.7 is stored as 2, while a non-numeric
        // string such as "abc" makes it throw.
        NamedOrderItem res = new NamedOrderItem();
        res.productName = obj.getString("productName");
        res.hasMods = obj.getBoolean("hasMods");
        res.minMods = obj.getDouble("minMods");
        res.maxMods = obj.getDouble("maxMods");
        res.menuPrice = obj.getDouble("menuPrice");
        res.isWeight = obj.getBoolean("isWeight");
        res.bDecEnabled = obj.getBoolean("decEnabled");
        res.autoChoice = obj.getBoolean("autoChoice");
        res.reservationFailed = obj.getBoolean("reservationFailed");
        res.reservePackageId = obj.getInt("reservePackageId");
        res.type = obj.getInt("type");
        res.comment = obj.getString("comment");
        res.tableNumber = obj.getString("taxId");
        res.rowProdId = obj.getString("rowProdId");
        res.prodId = obj.getString("prodId");
        res.dateAdd = obj.getString("dateAdd");
        res.discountId = obj.getString("discId");
        res.parentId = obj.getString("parentId");
        res.modId = obj.getString("modId");
        res.id = obj.getString("id");
        res.menuId = obj.getString("menuId");
        res.later = obj.getInt("later");
        res.totalSum = obj.getDouble("totalSum");
        res.costPrice = obj.getDouble("minPrice");
        res.count = obj.getDouble("count");
        res.discountSum = obj.getDouble("discSum");
        res.discountPercent = obj.getDouble("discPerc");
        res.price = obj.getDouble("price");
        res.sum = obj.getDouble("sum");
        res.rowProdCount = obj.getDouble("rowProdCount");
        res.timeAdded = obj.getInt("courseDelay");
        res.status = obj.getInt("status");
        res.rowIndex = obj.getInt("courseNum");
        res.priority = obj.getInt("guestNum");
        res.done = obj.getBoolean("isDone");

        // "children" is required even for items that have none: an empty array adds no children,
        // while a missing key or a non-array value throws JSONException.
        JSONArray children = obj.getJSONArray("children");
        // Every field read calls children.getJSONObject(i) again for the same index; an element
        // that is not a JSON object makes the first such call throw JSONException.
        for (int i = 0; i < children.length(); i++) {
            NamedOrderItem childOrderItem = new NamedOrderItem();
            childOrderItem.productName = children.getJSONObject(i).getString("productName");
            childOrderItem.hasMods = children.getJSONObject(i).getBoolean("hasMods");
            childOrderItem.minMods = children.getJSONObject(i).getDouble("minMods");
            childOrderItem.maxMods = children.getJSONObject(i).getDouble("maxMods");
            childOrderItem.menuPrice = children.getJSONObject(i).getDouble("menuPrice");
            childOrderItem.isWeight = children.getJSONObject(i).getBoolean("isWeight");
            childOrderItem.bDecEnabled = children.getJSONObject(i).getBoolean("decEnabled");
            childOrderItem.autoChoice = children.getJSONObject(i).getBoolean("autoChoice");
            childOrderItem.reservationFailed = children.getJSONObject(i).getBoolean("reservationFailed");
            childOrderItem.reservePackageId = children.getJSONObject(i).getInt("reservePackageId");
            childOrderItem.type = children.getJSONObject(i).getInt("type");
            childOrderItem.comment = children.getJSONObject(i).getString("comment");
            childOrderItem.tableNumber = children.getJSONObject(i).getString("taxId");
            childOrderItem.rowProdId = children.getJSONObject(i).getString("rowProdId");
            childOrderItem.prodId = children.getJSONObject(i).getString("prodId");
            childOrderItem.dateAdd = children.getJSONObject(i).getString("dateAdd");
            childOrderItem.discountId = children.getJSONObject(i).getString("discId");
            childOrderItem.parentId = children.getJSONObject(i).getString("parentId");
            childOrderItem.modId = children.getJSONObject(i).getString("modId");
            childOrderItem.id = children.getJSONObject(i).getString("id");
            childOrderItem.menuId = children.getJSONObject(i).getString("menuId");
            childOrderItem.later = children.getJSONObject(i).getInt("later");
            childOrderItem.totalSum = children.getJSONObject(i).getDouble("totalSum");
            childOrderItem.costPrice = children.getJSONObject(i).getDouble("minPrice");
            childOrderItem.count = children.getJSONObject(i).getDouble("count");
            childOrderItem.discountSum = children.getJSONObject(i).getDouble("discSum");
            childOrderItem.discountPercent = children.getJSONObject(i).getDouble("discPerc");
            childOrderItem.price = children.getJSONObject(i).getDouble("price");
            childOrderItem.sum = children.getJSONObject(i).getDouble("sum");
            childOrderItem.rowProdCount = children.getJSONObject(i).getDouble("rowProdCount");
            childOrderItem.timeAdded = children.getJSONObject(i).getInt("courseDelay");
            childOrderItem.status = children.getJSONObject(i).getInt("status");
            childOrderItem.rowIndex = children.getJSONObject(i).getInt("courseNum");
            childOrderItem.priority = children.getJSONObject(i).getInt("guestNum");
            childOrderItem.done = children.getJSONObject(i).getBoolean("isDone");

            // Unlike every other key, "mod" is optional, and it is read only on children; a "mod"
            // on the top-level object is ignored. Once present, all seven of its keys are
            // required.
            if (children.getJSONObject(i).has("mod")) {
                JSONObject modObject = children.getJSONObject(i).getJSONObject("mod");
                Mod mod = new Mod();
                mod.setId(modObject.getString("id"));
                mod.setUnit(modObject.getString("unit"));
                mod.setName(modObject.getString("name"));
                mod.setProdId(modObject.getString("prodId"));
                mod.setIsGroup(modObject.getBoolean("isGroup"));
                mod.setPrice(modObject.getDouble("price"));
                mod.setProdCount(modObject.getDouble("prodCount"));
                childOrderItem.setMod(mod);
            }

            // Children are appended in array order after their fields and any Mod are set, so this
            // relies on getChildren() returning a list that accepts add.
            res.getChildren().add(childOrderItem);
        }

        return res;
    }

}
