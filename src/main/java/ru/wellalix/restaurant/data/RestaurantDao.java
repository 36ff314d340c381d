/*
 * Reads and writes the app's local SQLite tables through the one SQLiteDatabase held in db: orders
 * and their items, menus and menu items, products, modifiers and modifier groups, areas and their
 * objects, users, user references, images and messages. Catalog and order syncs either drop and
 * recreate whole tables (saveOrders, replaceCatalog) or merge row by row with an update that falls
 * back to an insert (most save* methods), each inside its own transaction. The long syncs take an
 * AtomicBoolean and return before setTransactionSuccessful once it is set, so endTransaction rolls
 * their work back. Read methods map cursor rows to model objects, often running one extra query
 * per row for child rows. Several product lookups walk the Product.parentID chain so that settings
 * on a parent group also apply to the products under it.
 */
package ru.wellalix.restaurant.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.wellalix.restart.waiter.ui.phone.order.mods.ModGroup;
import ru.wellalix.restart.waiter.ui.phone.order.mods.ModItem;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.Category;
import ru.wellalix.restaurant.model.DisplayedMessage;
import ru.wellalix.restaurant.model.Image;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.MessageItem;
import ru.wellalix.restaurant.model.MessageStatus;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup2;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.model.ProdMod;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.model.RequestMessage;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.model.SyncParams;
import ru.wellalix.restaurant.model.User;
import ru.wellalix.restaurant.schema.AreaSchema;
import ru.wellalix.restaurant.schema.MenuItemSchema;
import ru.wellalix.restaurant.schema.MenuTableSchema;
import ru.wellalix.restaurant.schema.ModGrpItemSchema;
import ru.wellalix.restaurant.schema.ModGrpSchema;
import ru.wellalix.restaurant.schema.ModSchema;
import ru.wellalix.restaurant.schema.ObjectSchema;
import ru.wellalix.restaurant.schema.OrderItemSchema;
import ru.wellalix.restaurant.schema.OrderSchema;
import ru.wellalix.restaurant.schema.ProdModSchema;
import ru.wellalix.restaurant.schema.ProductSchema;
import ru.wellalix.restaurant.schema.UserSchema;
import ru.wellalix.restaurant.network.SyncResult;
import ru.wellalix.restaurant.util.CheckResultResolver;
import ru.wellalix.restaurant.util.CommonUtils;

public final class RestaurantDao {
    /**
     * Joins every order to its Object row and that object's Area row, and left-joins a per-order
     * sum of OrderItem.totalSum that leaves out canceled items. ifnull turns "no counted items"
     * into 0.0 instead of NULL. Both joins to Object and Area are inner, so an order whose object
     * or area row is missing is left out entirely. Newest timeStamp comes first. The string is
     * built in the static block because it splices in the numeric code of OrderStatus.CANCELED.
     */
    public static final String ORDERS_WITH_TOTALS_SQL;
    /**
     * Same join and total as ORDERS_WITH_TOTALS_SQL, narrowed to one order by a bound
     * identificator and with no ordering. getOrderSummary runs it, so an order whose object or
     * area is missing yields no row and a null result.
     */
    public static final String ORDER_BY_ID_SQL;
    /**
     * syncMessages runs this and DELETE_MESSAGE_ITEMS_SQL to empty both message tables before it
     * writes the incoming list. The statements have no WHERE clause, so every row goes, whichever
     * user it was addressed to.
     */
    public static String DELETE_MESSAGES_SQL;
    public static String DELETE_MESSAGE_ITEMS_SQL;
    /**
     * The only state of the class. Every method runs its queries on this handle, and nothing here
     * opens or closes it, so whoever created the DAO controls the database's lifetime and
     * threading.
     */
    private final SQLiteDatabase db;

    /**
     * The constructor is private; instances come only from create or the three factories that
     * forward to it.
     */
    private RestaurantDao(SQLiteDatabase database) {
        super();
        this.db = database;
    }

    static {
        // The canceled code is concatenated into the SQL text, not bound, so the strings are fixed
        // once when the class loads.
        ORDERS_WITH_TOTALS_SQL = "SELECT orders.*, objects.name AS objectName, areas.name AS areasName, ifnull(orderItems.total, 0.0) AS totalSum FROM (([Order] orders JOIN Object objects ON orders.objectId = objects.idendtificator) JOIN Area areas ON objects.areaID = areas.idendtificator) LEFT JOIN (SELECT  SUM(totalSum) AS total, OrderItem.orderID FROM OrderItem WHERE OrderItem.status <> " + OrderStatus.CANCELED.getCode() + " GROUP BY OrderItem.orderID)  orderItems ON orders.identificator = orderItems.orderID ORDER BY orders.timeStamp DESC";
        ORDER_BY_ID_SQL = "SELECT orders.*, objects.name AS objectName, areas.name AS areasName, ifnull(orderItems.total, 0.0) AS totalSum FROM (([Order] orders JOIN Object objects ON orders.objectId = objects.idendtificator) JOIN Area areas ON objects.areaID = areas.idendtificator) LEFT JOIN (SELECT  SUM(totalSum) AS total, OrderItem.orderID FROM OrderItem WHERE OrderItem.status <> " + OrderStatus.CANCELED.getCode() + " GROUP BY OrderItem.orderID)  orderItems ON orders.identificator = orderItems.orderID WHERE orders.identificator=?";
        DELETE_MESSAGES_SQL = "DELETE FROM Message";
        DELETE_MESSAGE_ITEMS_SQL = "DELETE FROM MessageItem";
    }

    /**
     * Returns the images whose name is not in keys; syncImages deletes these rows. List.contains
     * makes the cost keys × values, and matching is by exact, case-sensitive name. For example,
     * keys [b, c] and images named a, b give [a].
     */
    private static List excludeByKey(List<String> keys, List<Image> values) {
        List<Image> result = new LinkedList<>();

        for (Image value : values) {
            if (!keys.contains(value.getName())) result.add(value);
        }
        return result;
    }

    /**
     * Each call wraps the given handle in a new DAO. No instance is cached, so DAOs made from the
     * same database share its transactions and connection.
     */
    public static RestaurantDao create(SQLiteDatabase database) {
        return new RestaurantDao(database);
    }

    /**
     * forHelper, of and getDao do exactly what create does; they differ only in name.
     */
    public static RestaurantDao forHelper(SQLiteDatabase database) {
        return create(database);
    }

    public static RestaurantDao of(SQLiteDatabase database) {
        return create(database);
    }

    public static RestaurantDao getDao(SQLiteDatabase database) {
        return create(database);
    }

    /**
     * Returns a fresh Image.create(key) for each key that no stored image has as its name. The map
     * makes each lookup constant-time. A key that appears twice in keys and has no stored image is
     * returned twice. For example, keys [b, c, c] against stored names a, b give [c, c].
     */
    private static List<Image> newItemsFor(List<String> keys, List<Image> values) {
        List<Image> result = new LinkedList<>();
        Map<String, Image> map = new HashMap<>();

        for (Image p : values) {
            map.put(p.getName(), p);
        }
        for (String key : keys) {
            if (!map.containsKey(key)) result.add(Image.create(key));
        }
        return result;
    }

    /**
     * Returns 0.0 when no Product row has this id, so a caller cannot tell a missing product from
     * one stored with zero. The finally block closes the cursor even if query or getDouble throws.
     */
    public double getMaxMods(String productId) {
        Cursor cursor = null;
        try {
            cursor = this.db.query("Product", new String[]{"maxMods"}, "idendtificator = ?", new String[]{productId}, null, null, null);
            return cursor.moveToFirst() ? cursor.getDouble(cursor.getColumnIndex("maxMods")) : 0.0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads one integer column from any table by key. The table and column are inserted into the
     * SQL as identifiers, and only the id is bound. The key column is always idendtificator, so
     * only tables that spell their key that way can be used here. Returns 0 when there is no
     * matching row.
     */
    public int getIntColumn(String table, String column, String id) {
        Cursor cursor = this.db.query(table, new String[]{column}, "idendtificator = ?", new String[]{id}, null, null, null);
        int result = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(column)) : 0;

        cursor.close();
        return result;
    }

    /**
     * Loads every MenuTable row, active or not, with no ordering. The list starts as an empty
     * ArrayList and is replaced by a presized one only when there are rows, so the caller always
     * gets a mutable list.
     */
    public List<Menu2> getMenus() {
        List<Menu2> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.db.query("MenuTable", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                result = new ArrayList<>(cursor.getCount());
                int idName = cursor.getColumnIndex("idendtificator");
                int activeName = cursor.getColumnIndex("active");
                int dtBeginName = cursor.getColumnIndex("dtBegin");
                int dtEndName = cursor.getColumnIndex("dtEnd");
                int isDefaultName = cursor.getColumnIndex("isDefault");
                int timeStampName = cursor.getColumnIndex("timeStamp");
                int nameName = cursor.getColumnIndex("name");
                do {
                    Menu2 menu = new Menu2();
                    // SQLite stores booleans as integers here, so only the value 1 counts as true;
                    // 0, NULL or any other number reads as false.
                    menu.setActive(cursor.getInt(activeName) == 1);
                    menu.setDtBegin(cursor.getString(dtBeginName));
                    menu.setDtEnd(cursor.getString(dtEndName));
                    menu.setId(cursor.getString(idName));
                    menu.setDefault(cursor.getInt(isDefaultName) == 1);
                    menu.setName(cursor.getString(nameName));
                    menu.setTimeStamp(cursor.getString(timeStampName));
                    // The menu is returned without its nodes; getMenuItems loads them separately
                    // for a chosen menu id.
                    menu.setItems(null);
                    result.add(menu);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Replaces the whole local order store with the given list. Both tables are dropped and
     * recreated inside the transaction, so any local order or item not in orders is gone after the
     * commit. If any step throws, setTransactionSuccessful is skipped and the drops are rolled
     * back together with the inserts.
     */
    public void saveOrders(List<Order2> orders) {
        ContentValues values = new ContentValues();

        this.db.beginTransaction();
        try {
            this.db.execSQL(OrderSchema.dropSql);
            this.db.execSQL(OrderItemSchema.dropSql);

            this.db.execSQL(OrderSchema.createSql);
            this.db.execSQL(OrderItemSchema.createSql);
            for (Order2 order : orders) {
                // continue skips the order row and its items alike, so a closed order leaves
                // nothing in either table.
                if (order.getStatus() == OrderStatus2.CLOSED) continue;
                // One ContentValues object is reused for every row. Each put overwrites the same
                // key, and the object is cleared after an insert that returns a row id, so order
                // columns never leak into item rows.
                values.put("identificator", order.getId());
                values.put("origin", order.getOrderType().getCode());
                values.put("active", order.isActive());
                values.put("dateAdd", order.getDateAdd());
                values.put("seats", order.getSeats());
                values.put("objectId", order.getObjectId());
                values.put("timeStamp", order.getTimeStamp());
                values.put("status", order.getStatus().getCode());
                values.put("cardId", order.getCardId());
                values.put("num", order.getNumber());
                values.put("userAddId", order.getUserAddId());
                values.put("datePreCheck", order.getDatePreChk());
                values.put("preCheckUserId", order.getPreChkUserId());
                values.put("discId", order.getDiscId());
                values.put("discPerc", order.getDiscPerc());
                values.put("discSum", order.getDiscSum());
                values.put("discVal", order.getDiscVal());
                values.put("avansSum", order.getAvansSum());
                values.put("coursed", order.isFlagged());
                // Order is an SQL keyword, so the table name is written in brackets in every
                // statement that touches it.
                if (this.db.insert("[Order]", null, values) >= 0) {
                    values.clear();
                }
                List<NamedOrderItem> items = order.getItemsList();

                // Each item row takes its orderID from the item's own getOrderId, not from the
                // enclosing order, so the two must already agree for getOrder to find the items.
                for (OrderItem i : items) {
                    values.put("count", i.getCount());
                    // Several getters go into columns with different names: getUnitSum into
                    // init_count, getPriority into guestNum, getRowIndex into courseNum,
                    // getTimeAdded into courseDelay, getCostPrice into minPrice and getTableNumber
                    // into taxId. getOrder reads the same columns back into the matching setters,
                    // so a change to one side has to be made on the other too.
                    values.put("init_count", i.getUnitSum());
                    values.put("dateAdd", i.getDateAdd());
                    values.put("idendtificator", i.getId());
                    values.put("isDone", i.isDone());
                    values.put("later", i.getLater());
                    values.put("menuID", i.getMenuId());
                    values.put("modID", i.getModId());
                    values.put("parentID", i.getParentId());
                    values.put("price", i.getPrice());
                    values.put("prodID", i.getProdId());
                    values.put("status", i.getStatus());
                    values.put("totalSum", i.getTotalSum());
                    values.put("comment", i.getComment());
                    values.put("orderID", i.getOrderId());
                    values.put("sum", i.getAmount());
                    values.put("discID", i.getDiscountId());
                    values.put("discPerc", i.getDiscountPercent());
                    values.put("discSum", i.getDiscountSum());
                    values.put("rowProdCount", i.getRowProdCount());
                    values.put("rowProdId", i.getRowProdId());
                    values.put("guestNum", i.getPriority());
                    values.put("courseNum", i.getRowIndex());
                    values.put("courseDelay", i.getTimeAdded());
                    values.put("minPrice", i.getCostPrice());
                    values.put("taxId", i.getTableNumber());
                    if (this.db.insert("OrderItem", null, values) >= 0) {
                        values.clear();
                    }
                }
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Rewrites id and timeStamp for image rows found by name. The update never inserts, so an
     * image without an existing row changes nothing. The cancel flag is checked once, after the
     * loop; if it is set, the method returns before setTransactionSuccessful and endTransaction
     * rolls back every update.
     */
    public void saveImages(List<Image> images, AtomicBoolean canceled) {
        ContentValues values = new ContentValues();
        this.db.beginTransaction();
        try {
            for (Image image : images) {
                values.put("idendtificator", image.getId());
                values.put("name", image.getName());
                values.put("timeStamp", image.getTimeStamp());
                this.db.update("Image", values, "name = ?", new String[]{image.getName()});
                values.clear();
            }
            if (canceled.get()) return;
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Replaces one order and its items. The delete runs first whatever the status, so saving a
     * CLOSED order just removes it locally. For other statuses both rows were just deleted, so the
     * update on [Order] matches nothing and the insert writes the row.
     */
    public void saveOrder(Order2 order) {
        ContentValues values = new ContentValues();
        this.db.beginTransaction();
        try {
            this.db.delete("[Order]", "identificator = ?", new String[]{order.getId()});
            this.db.delete("OrderItem", "orderID = ?", new String[]{order.getId()});
            if (order.getStatus() != OrderStatus2.CLOSED) {
                values.put("identificator", order.getId());
                values.put("active", order.isActive());
                values.put("origin", order.getOrderType().getCode());
                values.put("dateAdd", order.getDateAdd());
                values.put("seats", order.getSeats());
                values.put("objectId", order.getObjectId());
                values.put("timeStamp", order.getTimeStamp());
                values.put("status", order.getStatus().getCode());
                values.put("cardId", order.getCardId());
                values.put("num", order.getNumber());
                values.put("userAddId", order.getUserAddId());
                values.put("datePreCheck", order.getDatePreChk());
                values.put("preCheckUserId", order.getPreChkUserId());
                values.put("discId", order.getDiscId());
                values.put("discPerc", order.getDiscPerc());
                values.put("discSum", order.getDiscSum());
                values.put("discVal", order.getDiscVal());
                values.put("avansSum", order.getAvansSum());
                values.put("coursed", order.isFlagged());
                if (this.db.update("[Order]", values, "identificator = ?", new String[]{order.getId()}) <= 0) {
                    this.db.insert("[Order]", null, values);
                }
                // Cleared so that the order's columns do not travel into the item rows that share
                // this ContentValues.
                values.clear();
                for (OrderItem i : order.getItemsList()) {
                    values.put("count", i.getCount());
                    values.put("init_count", i.getUnitSum());
                    values.put("dateAdd", i.getDateAdd());
                    values.put("idendtificator", i.getId());
                    values.put("isDone", i.isDone());
                    values.put("later", i.getLater());
                    values.put("menuID", i.getMenuId());
                    values.put("modID", i.getModId());
                    values.put("parentID", i.getParentId());
                    values.put("price", i.getPrice());
                    values.put("prodID", i.getProdId());
                    values.put("status", i.getStatus());
                    values.put("totalSum", i.getTotalSum());
                    values.put("comment", i.getComment());
                    values.put("orderID", i.getOrderId());
                    values.put("sum", i.getAmount());
                    values.put("discID", i.getDiscountId());
                    values.put("discPerc", i.getDiscountPercent());
                    values.put("rowProdCount", i.getRowProdCount());
                    values.put("rowProdId", i.getRowProdId());
                    values.put("discSum", i.getDiscountSum());
                    values.put("guestNum", i.getPriority());
                    values.put("courseNum", i.getRowIndex());
                    values.put("courseDelay", i.getTimeAdded());
                    values.put("minPrice", i.getCostPrice());
                    values.put("taxId", i.getTableNumber());
                    if (this.db.update("OrderItem", values, "idendtificator = ? ", new String[]{order.getId()}) <= 0) {
                        this.db.insert("OrderItem", null, values);
                    }
                }
                values.clear();
            }
            // Reached for both the closed and the open path, so the deletes commit even when
            // nothing is written back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Rebuilds the whole catalog (areas, objects, menus, menu items, products, mods, mod groups
     * and their links, users and user references) from one SyncResult. Everything happens inside
     * one outer transaction. The nested drop and create only commits when the outer transaction
     * does, so a return on the cancel flag, or an exception, rolls back the drops too and leaves
     * the old catalog in place.
     */
    public void replaceCatalog(SyncResult result, AtomicBoolean canceled) {
        ContentValues values = new ContentValues();
        this.db.beginTransaction();
        try {
            this.db.beginTransaction();
            try {
                this.db.execSQL(AreaSchema.dropSql);
                this.db.execSQL(MenuItemSchema.dropSql);
                this.db.execSQL(MenuTableSchema.dropSql);
                this.db.execSQL(ModGrpSchema.dropSql);
                this.db.execSQL(ModSchema.dropSql);
                this.db.execSQL(ObjectSchema.dropSql);
                this.db.execSQL(ProductSchema.dropSql);
                this.db.execSQL(UserSchema.dropSql);
                this.db.execSQL(ModGrpItemSchema.dropSql);
                this.db.execSQL(ProdModSchema.dropSql);
                // UserRef has no schema constant here; its definition sits inline a few lines
                // below. Its columns userId, refId and refType are the ones read by getActiveMenus
                // and written by saveUserRefs.
                this.db.execSQL("DROP TABLE IF EXISTS UserRef");
                this.db.execSQL(AreaSchema.createSql);
                this.db.execSQL(MenuItemSchema.createSql);
                this.db.execSQL(MenuTableSchema.createSql);
                this.db.execSQL(ModGrpSchema.createSql);
                this.db.execSQL(ModSchema.createSql);
                this.db.execSQL(ObjectSchema.createSql);
                this.db.execSQL(ProductSchema.createSql);
                this.db.execSQL(UserSchema.createSql);
                this.db.execSQL(ModGrpItemSchema.createSql);
                this.db.execSQL(ProdModSchema.createSql);
                this.db.execSQL("CREATE TABLE UserRef (id TEXT PRIMARY KEY, userId TEXT, refId TEXT, refType TEXT);");
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
            // The cancel flag is checked after each menu row and before its items, so a cancel
            // stops the loop between two menus.
            for (Menu2 menu : (List<Menu2>) result.getMenus()) {
                values.put("active", menu.isActive());
                values.put("dtBegin", menu.getDtBegin());
                values.put("dtEnd", menu.getDtEnd());
                values.put("idendtificator", menu.getId());
                values.put("isDefault", menu.isDefault());
                values.put("name", menu.getName());
                values.put("timeStamp", menu.getTimeStamp());
                // getPosition fills weekUse, the day-of-week bitmask that getActiveMenus tests
                // with a bitwise AND.
                values.put("weekUse", menu.getPosition());
                // These four columns are compared in getActiveMenus against millisecond values:
                // the date bounds directly, and the time bounds as offsets added to today's
                // midnight.
                values.put("menuDateBegin", menu.getDateBegin());
                values.put("menuDateEnd", menu.getDateEnd());
                values.put("menuTimeBegin", menu.getTimeBegin());
                values.put("menuTimeEnd", menu.getTimeEnd());
                this.db.insert("MenuTable", null, values);
                values.clear();

                if (canceled.get()) return;

                // Each menu's nodes are inserted right after their menu; every node carries its
                // own menuID from getMenuId.
                for (MenuItem2 node : (List<MenuItem2>) menu.getItems()) {
                    values.put("idendtificator", node.getId());
                    values.put("isGroup", Boolean.valueOf(node.isGroup()));
                    values.put("name", node.getName());
                    values.put("parentID", node.getParentId());
                    values.put("pos", Integer.valueOf(node.getPos()));
                    values.put("price", node.getPrice());
                    values.put("prodID", node.getProdId());
                    values.put("use", node.isUse());
                    values.put("menuID", node.getMenuId());
                    values.put("stopped", Boolean.valueOf(node.isStopped()));
                    values.put("fastCode", Integer.valueOf(node.getFastCode()));
                    values.put("image", node.getImage());
                    values.put("pos", Integer.valueOf(node.getPos()));
                    this.db.insert("MenuItem", null, values);
                    values.clear();
                }
            }
            if (canceled.get()) return;

            for (Mod mod : (List<Mod>) result.getMods()) {
                values.put("idendtificator", mod.getId());
                values.put("isGroup", mod.isGroup());
                values.put("name", mod.getName());
                values.put("price", mod.getPrice());
                values.put("prodCount", mod.getProdCount());
                values.put("unit", mod.getUnit());
                values.put("prodId", mod.getProdId());
                this.db.insert("Mod", null, values);
                values.clear();
            }
            if (canceled.get()) return;

            // Each group row is followed by one ModGrpItem row per mod id. The ContentValues is
            // not cleared inside the inner loop, but both keys are overwritten on every pass.
            // getModGroupsForProducts and getModGroupsWithMods later read the links back.
            for (ModGroup2 modGroup : (List<ModGroup2>) result.getModGroups()) {
                values.put("idendtificator", modGroup.getId());
                values.put("maxCount", modGroup.getMaxCount());
                values.put("minCount", modGroup.getMinCount());
                values.put("name", modGroup.getName());
                values.put("useRange", modGroup.isUseRange());
                this.db.insert("ModGrp", null, values);
                values.clear();

                for (String modId : (List<String>) modGroup.getModIdList()) {
                    values.put("modID", modId);
                    values.put("modGrpID", modGroup.getId());
                    this.db.insert("ModGrpItem", null, values);
                }
                values.clear();
            }
            if (canceled.get()) return;

            // Each ProdMod row links a product to a mod or a mod group. The same table feeds
            // getProdIdsWithMods, the mod queries, hasProdMods and needsModChoice.
            for (ProdMod prodMod : (List<ProdMod>) result.getTables()) {
                values.put("prodId", prodMod.getProdId());
                values.put("modId", prodMod.getModId());
                values.put("modGrpId", prodMod.getModGrpId());
                this.db.insert("ProdMod", null, values);
            }
            values.clear();
            if (canceled.get()) return;

            // Area rows come from SyncParams. saveAreas uses the same pairing.
            for (SyncParams area : (List<SyncParams>) result.getAreas()) {
                values.put("active", area.isActive());
                values.put("idendtificator", area.getId());
                values.put("name", area.getName());
                values.put("pos", area.getPos());
                this.db.insert("Area", null, values);
            }
            values.clear();
            if (canceled.get()) return;

            // Objects store a copy of their area's name in areaName next to areaID. The
            // area-with-objects readers take that copy as it is and do not look it up in Area.
            for (AreaObject obj : (List<AreaObject>) result.getObjects()) {
                values.put("active", obj.isActive());
                values.put("areaID", obj.getAreaId());
                values.put("areaName", obj.getAreaName());
                values.put("idendtificator", obj.getId());
                values.put("name", obj.getName());
                values.put("seats", obj.getSeats());
                values.put("num", obj.getNum());
                this.db.insert("Object", null, values);
            }
            values.clear();
            if (canceled.get()) return;

            // User rows are what getNameById reads back by identificator.
            for (User user : (List<User>) result.getUsers()) {
                values.put("identificator", user.getId());
                values.put("name", user.getName());
                values.put("password", user.getPassword());
                values.put("active", user.isActive());
                this.db.insert(UserSchema.tableName, null, values);
            }
            values.clear();
            if (canceled.get()) return;

            // Product getters are stored by the same pairing that saveProducts uses and getProduct
            // reads back: isVisible into autoChoice, getSortIndex into maxMods, getQuantity into
            // minMods, getDescription into parentID, getImageUrl into unit, getUnit into image,
            // getStock into type, getWeight into count, getBasePrice into minPrice, isAvailable
            // into minPriceIsAbs and getBarcode into taxId, among others.
            for (Product product : (List<Product>) result.getProducts()) {
                values.put("active", product.isActive());
                values.put("idendtificator", product.getId());
                values.put("autoChoice", product.isVisible());
                values.put("maxMods", product.getSortIndex());
                values.put("minMods", product.getQuantity());
                values.put("name", product.getTitle());
                values.put("parentID", product.getDescription());
                values.put("unit", product.getImageUrl());
                values.put("image", product.getUnit());
                values.put("comment", product.getGroup());
                values.put("type", product.getStock());
                values.put("count", product.getWeight());
                values.put("decEnabled", product.isTaxable());
                values.put("fastCode", product.getPosition());
                values.put("isWeight", product.isFavorite());
                values.put("isFreePrice", product.isPrintable());
                values.put("isEnPrepCnt", product.isShowInMenu());
                values.put("minPrice", product.getBasePrice());
                values.put("minPriceIsAbs", product.isAvailable());
                values.put("taxId", product.getBarcode());
                this.db.insert("Product", null, values);
            }
            values.clear();
            if (canceled.get()) return;

            // Each Category becomes a UserRef row: getCode goes into userId, getName into refId
            // and the kind's code into refType. getActiveMenus matches refId against menu ids.
            for (Category user : (List<Category>) result.getPrinters()) {
                values.put("userId", user.getCode());
                values.put("refId", user.getName());
                values.put("refType", user.getKind().getCode());
                this.db.insert("UserRef", null, values);
            }
            values.clear();
            if (canceled.get()) return;

            // Reached only when none of the cancel checks fired and no statement threw; only then
            // does the outer endTransaction commit.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * GROUP BY returns each product id that has at least one ProdMod link exactly once. The result
     * is an empty mutable list when there are none.
     */
    public List<String> getProdIdsWithMods() {
        List<String> productIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery("SELECT prodId FROM ProdMod GROUP BY prodId", null);
            if (cursor.moveToFirst()) {
                do {
                    productIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return productIds;
    }

    /**
     * Returns the active menus that are valid right now and visible to currentUser. The time
     * bounds are offsets added to today's midnight; a stored end of 0 means the end of today for
     * times and no end for dates. The day code must match every bit it sets in weekUse. For
     * example, with a day code of 4, weekUse 5 (binary 101) passes because 4 & 5 = 4, while
     * weekUse 3 fails because 4 & 3 = 0.
     */
    public List<Menu2> getActiveMenus(String currentUser) {
        Cursor cursor = null;
        List<Menu2> menuList = Collections.emptyList();
        String sql = "SELECT MenuTable.* FROM MenuTable WHERE active = 1 AND (menuTimeBegin + %1$d) <= %2$d AND (CASE WHEN menuTimeEnd <> 0 THEN menuTimeEnd + %1$d ELSE %3$d END) >= %2$d AND (menuDateBegin) <= %2$d AND (CASE WHEN menuDateEnd <> 0 THEN menuDateEnd ELSE %3$d END) >= %2$d AND %4$d & weekUse = %4$d";


        // Today at 00:00:00 local time; its millisecond value becomes %1$d, the base that the
        // stored menuTimeBegin and menuTimeEnd offsets are added to.
        Time begin = new Time();
        begin.setToNow();                           // текущее время
        begin.hour = 0;
        begin.minute = 0;
        begin.second = 0;
        long now = System.currentTimeMillis();      // текущее время в мсек

        // Today at 23:59:59; normalize(true) returns its milliseconds, which become %3$d and stand
        // in for a zero menuTimeEnd or menuDateEnd.
        Time end = new Time();
        end.setToNow();
        end.hour = 23;
        end.minute = 59;
        end.second = 59;

        long day = CommonUtils.currentDayCode();
        long msTime = begin.toMillis(false);
        long msTimeEnd = end.normalize(true);

        // The four longs are formatted into the SQL as decimal literals, not bound. %1$d appears
        // twice, so the midnight base is added to both time bounds. For example, with midnight M
        // and menuTimeBegin 36000000, the menu is shown only once now ≥ M + 36000000.
        sql = String.format(sql, msTime, now, msTimeEnd, day);
        cursor = this.db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            menuList = new ArrayList<>(cursor.getCount());
            int idName = cursor.getColumnIndex("idendtificator");
            int activeName = cursor.getColumnIndex("active");
            int dtBeginName = cursor.getColumnIndex("dtBegin");
            int dtEndName = cursor.getColumnIndex("dtEnd");
            int isDefaultName = cursor.getColumnIndex("isDefault");
            int timeStampName = cursor.getColumnIndex("timeStamp");
            int nameName = cursor.getColumnIndex("name");

            do {
                Cursor cursor1;
                Menu2 menu = new Menu2();
                menu.setActive(cursor.getInt(activeName) == 1);
                menu.setDtBegin(cursor.getString(dtBeginName));
                menu.setDtEnd(cursor.getString(dtEndName));
                menu.setId(cursor.getString(idName));
                menu.setDefault(cursor.getInt(isDefaultName) == 1);
                menu.setName(cursor.getString(nameName));
                menu.setTimeStamp(cursor.getString(timeStampName));
                menu.setItems(null);
                String id = menu.getId();
                boolean needShow = false;

                // a menu without user references is shown to everyone
                cursor1 = this.db.query("UserRef", new String[]{"COUNT(*)"}, "refId = ?", new String[]{id}, null, null, null);
                // Any reference at all restricts the menu. When it has some, the second query
                // decides by whether one of them names currentUser.
                if (cursor1.moveToFirst()) {
                    needShow = cursor1.getInt(0) == 0;
                } else {
                    needShow = false;
                }
                cursor1.close();

                if (!needShow) {
                    // For example, a menu with refs for users u1 and u2 is shown to u1, while a
                    // user u3 with no ref row does not see it.
                    cursor1 = this.db.query("UserRef", new String[]{"COUNT(*)"}, "userId = ? AND refId = ?", new String[]{currentUser, id}, null, null, null);
                    if (cursor1.moveToFirst()) {
                        needShow = cursor1.getInt(0) > 0;
                    } else {
                        needShow = false;
                    }
                }
                cursor1.close();

                if (needShow) {
                    menuList.add(menu);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return menuList;
    }

    /**
     * Reads every stored message with its items, compares them with the incoming list through
     * CommonUtils.findMissing, and then replaces both tables with messageList. The read and the
     * rewrite share one transaction, which is ended in the second finally block, or at once if
     * the read fails.
     */
    public List<RequestMessage> syncMessages(List<RequestMessage> messageList) {
        Cursor cursor = null;
        List<RequestMessage> messages = Collections.emptyList();
        List<MessageItem> messageItems = Collections.emptyList();
        ContentValues values = new ContentValues();
        this.db.beginTransaction();
        try {
            cursor = this.db.query("Message", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                messages = new ArrayList<>(cursor.getCount());
                int idName = cursor.getColumnIndex("id");
                int dateName = cursor.getColumnIndex("date");
                int eventName = cursor.getColumnIndex("event");
                int srcIdName = cursor.getColumnIndex("srcId");
                int srcTypeName = cursor.getColumnIndex("srcType");
                int userIdName = cursor.getColumnIndex("srcUserId");
                int textName = cursor.getColumnIndex("text");
                Cursor cursor1 = null;
                do {
                    RequestMessage message = new RequestMessage();
                    message.setId(cursor.getString(idName));
                    message.setDate(cursor.getString(dateName));
                    message.setEvent(cursor.getString(eventName));
                    message.setSrcId(cursor.getString(srcIdName));
                    message.setSrcType(cursor.getString(srcTypeName));
                    message.setSrcUserId(cursor.getString(userIdName));
                    message.setText(cursor.getString(textName));
                    // Item rows are loaded per message, so a store of N messages costs N + 1
                    // queries inside the read part of the transaction.
                    try {
                        cursor1 = this.db.query("MessageItem", null, "messageId = ?", new String[]{message.getId()}, null, null, null);
                        if (cursor1.moveToFirst()) {
                            messageItems = new ArrayList<>(cursor1.getCount());
                            int idName1 = cursor1.getColumnIndex("id");
                            int userIdName1 = cursor1.getColumnIndex("dstUserId");
                            int dateName1 = cursor1.getColumnIndex("date");
                            int statusName1 = cursor1.getColumnIndex("status");
                            do {
                                MessageItem item = new MessageItem();
                                item.setId(cursor1.getString(idName1));
                                item.setDstUserId(cursor1.getString(userIdName1));
                                item.setDate(cursor1.getString(dateName1));
                                item.setStatus(MessageStatus.fromCode(cursor1.getString(statusName1)));
                                messageItems.add(item);
                            } while (cursor1.moveToNext());
                        }

                    } finally {
                        if (cursor1 != null) cursor1.close();
                    }
                    message.setMessageItems(messageItems);
                    // Reset so that a message without item rows gets an empty list instead of the
                    // list built for the previous message.
                    messageItems = Collections.emptyList();
                    messages.add(message);

                } while (cursor.moveToNext());
            }

            // The value computed here is what the method returns after the rewrite; the incoming
            // list itself is what gets stored.
            messages = CommonUtils.findMissing(messages, messageList);
        } catch (RuntimeException e) {
            // The transaction is ended without being marked successful, which rolls it back, and
            // the exception is rethrown, so the second block, which would end the transaction
            // again, never runs.
            this.db.endTransaction();
            throw e;
        } finally {
            if (cursor != null) cursor.close();
        }
        try {
            // Both tables are emptied and refilled from messageList inside the still-open
            // transaction, so readers never see a half-written message set after the commit.
            db.execSQL(DELETE_MESSAGES_SQL);
            db.execSQL(DELETE_MESSAGE_ITEMS_SQL);
            for (RequestMessage ms : messageList) {
                values.put("id", ms.getId());
                values.put("date", ms.getDate());
                values.put("event", ms.getEvent());
                values.put("srcId", ms.getSrcId());
                values.put("srcType", ms.getSrcType());
                values.put("srcUserId", ms.getSrcUserId());
                values.put("text", ms.getText());
                this.db.insert("Message", null, values);
                values.clear();
                // getMessageItems is iterated directly, so every incoming message must carry a
                // non-null item list; each item row takes its messageId from the parent message.
                for (MessageItem item : ms.getMessageItems()) {
                    values.put("messageId", ms.getId());
                    values.put("id", item.getId());
                    values.put("dstUserId", item.getDstUserId());
                    values.put("date", item.getDate());
                    values.put("status", item.getStatus().getCode());
                    this.db.insert("MessageItem", null, values);
                }
                values.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return messages;
    }

    /**
     * Makes the Image table hold exactly one row per name in productList and returns its contents.
     * Rows whose name is not in the list are deleted, and missing names are inserted with an empty
     * id and timeStamp. For example, stored a and b with the list [b, c] deletes a, inserts c and
     * returns the re-read rows b and c. If the cancel flag is set at the end, the work is rolled
     * back and an empty list is returned.
     */
    public List<Image> syncImages(List<String> productList, AtomicBoolean canceled) {
        Cursor cursor = null;
        List<Image> images = Collections.emptyList();
        List<Image> toDelete;
        List<Image> toInsert;
        ContentValues values = new ContentValues();
        this.db.beginTransaction();
        try {
            cursor = this.db.query("Image", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                images = new ArrayList<>(cursor.getCount());

                int idName = cursor.getColumnIndex("idendtificator");
                int nameName = cursor.getColumnIndex("name");
                int timeStampName = cursor.getColumnIndex("timeStamp");
                do {
                    Image image = new Image();
                    image.setId(cursor.getString(idName));
                    image.setName(cursor.getString(nameName));
                    image.setTimeStamp(cursor.getString(timeStampName));
                    images.add(image);
                } while (cursor.moveToNext());

                // Both sets are computed from the snapshot read above, before any row changes, so
                // the deletes cannot affect what counts as new.
                toDelete = excludeByKey(productList, images);
                toInsert = newItemsFor(productList, images);

                for (Image image : toDelete) {
                    this.db.delete("Image", "name = ?", new String[]{image.getName()});
                }
                for (Image image : toInsert) {
                    values.put("name", image.getName());
                    values.put("idendtificator", "");
                    values.put("timeStamp", "");
                    values.put("timeStamp", "");
                    values.put("idendtificator", "");
                    this.db.insert("Image", null, values);
                    values.clear();
                }
                cursor.close();

                // The table is read again so the result includes the new rows. The column indexes
                // from the first cursor are reused, which works because both queries select every
                // column of the same table.
                cursor = this.db.query("Image", null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    images = new ArrayList<>(cursor.getCount());
                    do {
                        Image image = new Image();
                        image.setId(cursor.getString(idName));
                        image.setName(cursor.getString(nameName));
                        image.setTimeStamp(cursor.getString(timeStampName));

                        images.add(image);
                    } while (cursor.moveToNext());
                }

            } else {
                // With an empty table every name is new. Only the name column is set, and the
                // returned objects come from Image.create, not from a re-read.
                cursor.close();
                images = new ArrayList<>(productList.size());
                for (String product : productList) {
                    images.add(Image.create(product));
                    values.put("name", product);
                    this.db.insert("Image", null, values);
                    values.clear();
                }
            }
            if (canceled.get()) return Collections.emptyList();
            this.db.setTransactionSuccessful();
        } finally {
            // The transaction ends before the cursor closes; cursor is only non-null here if a
            // cursor is still open on an early exit or a failure.
            this.db.endTransaction();
            if (cursor != null) cursor.close();
        }
        return images;
    }

    /**
     * Lists every order with its object name, area name and non-canceled total, newest first. For
     * each order a second query loads only the id, parentID and status of its non-canceled items,
     * which is all CheckResultResolver needs to work out the order's state. Returns an empty list,
     * never null, when there are no orders.
     */
    public List<Order> getOrders() {
        List<Order> orders = null;
        Cursor cursor = null, cursor1 = null;
        try {
            String sql = ORDERS_WITH_TOTALS_SQL;
            System.out.println(sql);
            cursor1 = this.db.rawQuery(sql, null);
            if (cursor1.moveToFirst()) {
                orders = new ArrayList<>(cursor1.getCount());
                int identificatorIndex = cursor1.getColumnIndex("identificator");
                int activeIndex = cursor1.getColumnIndex("active");
                int dateAddIndex = cursor1.getColumnIndex("dateAdd");
                int objectIdIndex = cursor1.getColumnIndex("objectId");
                int seatsIndex = cursor1.getColumnIndex("seats");
                int timeStampIndex = cursor1.getColumnIndex("timeStamp");
                int statusIndex = cursor1.getColumnIndex("status");
                int objectNameIndex = cursor1.getColumnIndex("objectName");
                int areaNameIndex = cursor1.getColumnIndex("areasName");
                int totalSumIndex = cursor1.getColumnIndex("totalSum");
                int numIndex = cursor1.getColumnIndex("num");

                String orderItemsWhere;
                String[] orderItemsWhereData = null;

                do {
                    Order order = new Order();
                    order.setId(cursor1.getString(identificatorIndex));
                    order.setActive(Integer.valueOf(cursor1.getInt(activeIndex)).intValue() == 1);
                    order.setDateAdd(cursor1.getString(dateAddIndex));
                    order.setObjectId(cursor1.getString(objectIdIndex));
                    order.setSeats(cursor1.getInt(seatsIndex));
                    order.setTimeStamp(cursor1.getString(timeStampIndex));
                    order.setStatus(cursor1.getInt(statusIndex));
                    order.setObjectName(cursor1.getString(objectNameIndex));
                    order.setAreaName(cursor1.getString(areaNameIndex));
                    order.setTotal(cursor1.getDouble(totalSumIndex));
                    order.setNumber(cursor1.getInt(numIndex));
                    orders.add(order);

                    // The canceled code is bound as a string argument; SQLite's type affinity on
                    // the status column decides how it is compared.
                    orderItemsWhere = "orderID = ? AND status <> ?";
                    orderItemsWhereData = new String[]{order.getId(), String.valueOf(OrderStatus.CANCELED.getCode())};

                    List<NamedOrderItem> orderItems;
                    cursor = this.db.query("OrderItem", new String[]{"idendtificator", "parentID", "status"}, orderItemsWhere, orderItemsWhereData, null, null, null);
                    if (cursor.moveToFirst()) {
                        orderItems = new ArrayList<>(cursor.getCount());
                        int orderIdentIndex = cursor.getColumnIndex("idendtificator");
                        int orderParrentIndex = cursor.getColumnIndex("parentID");
                        int orderStatus = cursor.getColumnIndex("status");
                        do {
                            NamedOrderItem orderItem = new NamedOrderItem();
                            orderItem.setId(cursor.getString(orderIdentIndex));
                            orderItem.setParentId(cursor.getString(orderParrentIndex));
                            orderItem.setStatus(cursor.getInt(orderStatus));
                            orderItems.add(orderItem);
                        } while (cursor.moveToNext());

                    } else {
                        orderItems = Collections.emptyList();
                    }
                    // The state depends on the order's own status and the filtered items, so
                    // canceled items never influence it.
                    order.setState(CheckResultResolver.resolve(order.getStatus(), orderItems));
                    cursor.close();
                } while (cursor1.moveToNext());
            }
        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor != null) cursor.close();
        }
        if (orders == null) orders = new ArrayList<>(0);
        return orders;
    }

    /**
     * Loads the usable nodes of one menu, with product details attached. The LEFT JOIN keeps nodes
     * that have no matching Product row, such as groups; for those the ifnull aliases give empty
     * strings. Only rows with use = 1 are returned, and the list is empty and mutable when nothing
     * matches.
     */
    public List<MenuNode> getMenuItems(String menuId) {
        List<MenuNode> nodeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT MenuItem.*, isFreePrice AS FreePrice , ifnull(comment, \"\") AS ProductComment, ifnull(Product.image, \"\") AS ProductImage, ifnull(Product.fastCode, \"\") AS ProductFastCode FROM MenuItem LEFT JOIN Product ON MenuItem.prodID = Product.idendtificator WHERE menuID= ? AND use = 1";

            cursor = this.db.rawQuery(sql, new String[]{menuId});
            if (cursor.moveToFirst()) {
                nodeList = new ArrayList<>(cursor.getCount());
                int identifierIndex = cursor.getColumnIndex("idendtificator");
                int isGroupIndex = cursor.getColumnIndex("isGroup");
                int nameIndex = cursor.getColumnIndex("name");
                int parentIdIndex = cursor.getColumnIndex("parentID");
                int posIndex = cursor.getColumnIndex("pos");
                int priceIndex = cursor.getColumnIndex("price");
                int prodIdIndex = cursor.getColumnIndex("prodID");
                int useIndex = cursor.getColumnIndex("use");
                int menuIdIndex = cursor.getColumnIndex("menuID");
                int stoppedIndex = cursor.getColumnIndex("stopped");
                int commentIndex = cursor.getColumnIndex("ProductComment");
                int imageIndex = cursor.getColumnIndex("ProductImage");
                int fastCodeIndex = cursor.getColumnIndex("fastCode");
                int productFastCodeIndex = cursor.getColumnIndex("ProductFastCode");
                int freePriceIndex = cursor.getColumnIndex("FreePrice");

                do {
                    MenuNode node = new MenuNode();
                    node.setId(cursor.getString(identifierIndex));
                    node.setGroup(cursor.getInt(isGroupIndex) == 1);
                    node.setName(cursor.getString(nameIndex));
                    node.setParentId(cursor.getString(parentIdIndex));
                    node.setPos(cursor.getInt(posIndex));
                    node.setPrice(cursor.getDouble(priceIndex));
                    node.setProdId(cursor.getString(prodIdIndex));
                    node.setUse(cursor.getInt(useIndex) == 1);
                    node.setMenuId(cursor.getString(menuIdIndex));
                    node.setStopped(cursor.getInt(stoppedIndex) == 1);
                    // The node's image comes from the product (ProductImage), not from
                    // MenuItem.image.
                    node.setImage(cursor.getString(imageIndex));
                    // The product's comment is stored as the node's second name.
                    node.setName2(cursor.getString(commentIndex));
                    // fastCode is the menu item's own column, while ProductFastCode, the product's
                    // code, goes into the index field.
                    node.setFastCode(cursor.getInt(fastCodeIndex));
                    node.setIndex(cursor.getInt(productFastCodeIndex));
                    node.setFreePrice(cursor.getInt(freePriceIndex) == 1);
                    nodeList.add(node);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return nodeList;
    }

    /**
     * Returns the distinct mods linked through ProdMod to any of the given products, sorted by
     * name. The single ? is replaced with the text from joinQuoted, so the ids become part of the
     * SQL instead of being bound. With no matches the result is Collections.emptyList(), which
     * callers cannot add to.
     */
    public List<Mod> getModsForProducts(List<String> prodIdList) {
        List<Mod> modList = Collections.emptyList();
        Cursor cursor = null;
        try {
            String sql = "select distinct Mod.idendtificator, Mod.isGroup, Mod.name, Mod.price, Mod.prodCount, Mod.prodId, Mod.unit from Mod join ProdMod on Mod.idendtificator = ProdMod.modId where ProdMod.prodId in (?) ORDER BY Mod.name;";

            sql = sql.replace("?", CommonUtils.joinQuoted(prodIdList));
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                modList = new ArrayList<>(cursor.getCount());
                int idName = cursor.getColumnIndex("idendtificator");
                int isGroupName = cursor.getColumnIndex("isGroup");
                int nameName = cursor.getColumnIndex("name");
                int priceName = cursor.getColumnIndex("price");
                int prodCountName = cursor.getColumnIndex("prodCount");
                int unitName = cursor.getColumnIndex("unit");
                int prodIdName = cursor.getColumnIndex("prodId");

                do {
                    // The constructor arguments follow the selected columns in order: id, isGroup
                    // as a boolean, name, price, prodCount, prodId and unit.
                    Mod mod = new Mod(cursor.getString(idName),
                            cursor.getInt(isGroupName) == 1,
                            cursor.getString(nameName),
                            cursor.getDouble(priceName),
                            cursor.getDouble(prodCountName),
                            cursor.getString(prodIdName),
                            cursor.getString(unitName));
                    modList.add(mod);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return modList;
    }

    /**
     * Returns the active areas (active <> 0) with their objects. An area joins the result only
     * when it has at least one object, so empty areas are left out. bookedSeats is always set to 0
     * here; getAreasWithBookedSeats is the variant that counts orders.
     */
    public List<Area> getAreasWithObjects() {
        Cursor cursor = null, cursor1 = null;
        List<Area> areas = null;
        try {
            cursor1 = this.db.query("Area", null, "active <> 0", null, null, null, null);
            if (cursor1.moveToFirst()) {
                areas = new ArrayList<>(cursor1.getCount());
                int identificatorIndex = cursor1.getColumnIndex("idendtificator");
                int nameIndex = cursor1.getColumnIndex("name");
                int activeIndex = cursor1.getColumnIndex("active");
                int posIndex = cursor1.getColumnIndex("pos");

                do {
                    Area area = new Area();
                    area.setId(cursor1.getString(identificatorIndex));
                    area.setName(cursor1.getString(nameIndex));
                    area.setActive(cursor1.getInt(activeIndex) == 1);
                    area.setPos(cursor1.getInt(posIndex));
                    cursor = this.db.query("Object", null, "areaID = ?", new String[]{area.getId()}, null, null, null);
                    if (cursor.moveToFirst()) {
                        List<AreaObject2> objectList = new ArrayList<>(cursor.getCount());

                        int objIdentifierIndex = cursor.getColumnIndex("idendtificator");
                        int objActiveIndex = cursor.getColumnIndex("active");
                        int areaIDIndex = cursor.getColumnIndex("areaID");
                        int areaNameIndex = cursor.getColumnIndex("areaName");
                        int objNameIndex = cursor.getColumnIndex("name");
                        int seatsIndex = cursor.getColumnIndex("seats");
                        int numIndex = cursor.getColumnIndex("num");

                        do {
                            AreaObject2 obj = new AreaObject2();
                            obj.setActive(cursor.getInt(objActiveIndex) == 1);
                            obj.setAreaId(cursor.getString(areaIDIndex));
                            obj.setAreaName(cursor.getString(areaNameIndex));
                            obj.setId(cursor.getString(objIdentifierIndex));
                            obj.setName(cursor.getString(objNameIndex));
                            obj.setSeats(cursor.getInt(seatsIndex));
                            obj.setNum(cursor.getInt(numIndex));
                            obj.setBookedSeats(0);
                            objectList.add(obj);
                        } while (cursor.moveToNext());
                        area.setObjects(objectList);
                        areas.add(area);
                    }
                    // Closed once per area, since the next area opens a new cursor in the same
                    // variable; the finally block covers only the last one.
                    cursor.close();
                } while (cursor1.moveToNext());
            }
        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor != null) cursor.close();
        }
        if (areas == null) areas = new ArrayList<>(0);
        return areas;
    }

    /**
     * Runs the same distinct mod query as getModsForProducts but maps the columns onto ModItem
     * fields by position: id into name, isGroup into available, name into comment, price into
     * weight, prodCount into price, prodId into label and unit into description.
     * getModGroupsForProducts fills its ModItem objects with the same pairing.
     */
    public List<ModItem> getModsByProducts(List<String> prodIdList) {
        List<ModItem> modList = Collections.emptyList();

        String sql = "select distinct Mod.idendtificator, Mod.isGroup, Mod.name, Mod.price, Mod.prodCount, Mod.prodId, Mod.unit from Mod join ProdMod on Mod.idendtificator = ProdMod.modId where ProdMod.prodId in (?) ORDER BY Mod.name;";

        sql = sql.replace("?", CommonUtils.joinQuoted(prodIdList));
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            modList = new ArrayList<>(cursor.getCount());
            int idName = cursor.getColumnIndex("idendtificator");
            int isGroupName = cursor.getColumnIndex("isGroup");
            int nameName = cursor.getColumnIndex("name");
            int priceName = cursor.getColumnIndex("price");
            int prodCountName = cursor.getColumnIndex("prodCount");
            int unitName = cursor.getColumnIndex("unit");
            int prodIdName = cursor.getColumnIndex("prodId");

            do {
                ModItem mod = new ModItem();
                mod.setName(cursor.getString(idName));
                mod.setAvailable(cursor.getInt(isGroupName) == 1);
                mod.setComment(cursor.getString(nameName));
                mod.setWeight(cursor.getDouble(priceName));
                mod.setPrice(cursor.getDouble(prodCountName));
                mod.setLabel(cursor.getString(prodIdName));
                mod.setDescription(cursor.getString(unitName));

                modList.add(mod);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return modList;
    }

    /**
     * Returns the node with this id, or null when there is none. Unlike getMenuItems it does no
     * product join and does not read the image column.
     */
    public MenuNode getMenuItem(String menuItemId) {
        MenuNode item = null;
        Cursor cursor = this.db.rawQuery("select * from MenuItem where idendtificator = ?", new String[]{menuItemId});

        if (cursor.moveToFirst()) {
            item = new MenuNode();
            int identifierIndex = cursor.getColumnIndex("idendtificator");
            int isGroupIndex = cursor.getColumnIndex("isGroup");
            int nameIndex = cursor.getColumnIndex("name");
            int parentIdIndex = cursor.getColumnIndex("parentID");
            int posIndex = cursor.getColumnIndex("pos");
            int priceIndex = cursor.getColumnIndex("price");
            int prodIdIndex = cursor.getColumnIndex("prodID");
            int useIndex = cursor.getColumnIndex("use");
            int menuIdIndex = cursor.getColumnIndex("menuID");
            int stoppedIndex = cursor.getColumnIndex("stopped");
            int fastCodeIndex = cursor.getColumnIndex("fastCode");

            item.setId(cursor.getString(identifierIndex));
            item.setGroup(cursor.getInt(isGroupIndex) == 1);
            item.setName(cursor.getString(nameIndex));
            item.setParentId(cursor.getString(parentIdIndex));
            item.setPos(cursor.getInt(posIndex));
            item.setPrice(cursor.getDouble(priceIndex));
            item.setProdId(cursor.getString(prodIdIndex));
            item.setUse(cursor.getInt(useIndex) == 1);
            item.setMenuId(cursor.getString(menuIdIndex));
            item.setStopped(cursor.getInt(stoppedIndex) == 1);
            item.setFastCode(cursor.getInt(fastCodeIndex));
        }
        cursor.close();
        return item;
    }

    /**
     * Like getAreasWithObjects, but each object also gets BookedSeats. That value is COUNT(seats)
     * over its orders, which counts orders with a non-null seats value rather than adding up
     * seats. For example, two orders with seats 3 and 2 give 2. Areas without objects are left
     * out, and an empty list is returned when there are no active areas.
     */
    public List<Area> getAreasWithBookedSeats() {
        List<Area> areas = null;
        Cursor cursor1 = null, cursor2 = null;
        try {

            cursor1 = this.db.query("Area", null, "active <> 0", null, null, null, null);
            if (cursor1.moveToFirst()) {
                areas = new ArrayList<>(cursor1.getCount());
                String sql = "SELECT Object.*,  ifnull(TableBookedSeats.BookedSeats, 0) AS BookedSeats FROM Object LEFT JOIN ( SELECT objectId,  COUNT(seats) AS BookedSeats FROM [Order] GROUP BY objectId) TableBookedSeats ON Object.idendtificator = TableBookedSeats.objectId WHERE Object.areaID = ?";

                int identifierIndex = cursor1.getColumnIndex("idendtificator");
                int nameIndex = cursor1.getColumnIndex("name");
                int activeIndex = cursor1.getColumnIndex("active");
                int posIndex = cursor1.getColumnIndex("pos");

                int objIdentifierIndex;
                int objNameIndex;
                int objAreaIdIndex;
                int objAreaNameIndex;
                int objActiveIndex;
                int objSeatsIndex;
                int objBookedSeatsIndex;
                int objNumIndex;

                do {
                    Area area = new Area();
                    area.setId(cursor1.getString(identifierIndex));
                    area.setName(cursor1.getString(nameIndex));
                    area.setActive(cursor1.getInt(activeIndex) == 1);
                    area.setPos(cursor1.getInt(posIndex));
                    // The object query is run once per area with the area id bound; the column
                    // indexes are looked up again for each area's cursor.
                    cursor2 = db.rawQuery(sql, new String[]{area.getId()});

                    if (cursor2.moveToFirst()) {
                        List<AreaObject2> objectList = new ArrayList<>(cursor2.getCount());

                        objIdentifierIndex = cursor2.getColumnIndex("idendtificator");
                        objActiveIndex = cursor2.getColumnIndex("active");
                        objAreaIdIndex = cursor2.getColumnIndex("areaID");
                        objAreaNameIndex = cursor2.getColumnIndex("areaName");
                        objNameIndex = cursor2.getColumnIndex("name");
                        objSeatsIndex = cursor2.getColumnIndex("seats");
                        objBookedSeatsIndex = cursor2.getColumnIndex("BookedSeats");
                        objNumIndex = cursor2.getColumnIndex("num");

                        do {
                            AreaObject2 obj = new AreaObject2();
                            obj.setActive(cursor2.getInt(objActiveIndex) == 1);
                            obj.setAreaId(cursor2.getString(objAreaIdIndex));
                            obj.setAreaName(cursor2.getString(objAreaNameIndex));
                            obj.setId(cursor2.getString(objIdentifierIndex));
                            obj.setName(cursor2.getString(objNameIndex));
                            obj.setSeats(cursor2.getInt(objSeatsIndex));
                            obj.setBookedSeats(cursor2.getInt(objBookedSeatsIndex));
                            obj.setNum(cursor2.getInt(objNumIndex));
                            objectList.add(obj);
                        } while (cursor2.moveToNext());
                        area.setObjects(objectList);

                        areas.add(area);
                    }
                    cursor2.close();
                } while (cursor1.moveToNext());
            }
        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor2 != null) cursor2.close();
        }
        if (areas == null) areas = new ArrayList<>(0);
        return areas;
    }

    /**
     * Returns the distinct mod groups linked to any of the given products, each filled with its
     * mods from ModGrpItem. The group query has the ids spliced in by joinQuoted, while the
     * per-group mod query binds the group id. A group with no mods gets an empty list, and the
     * result is an immutable empty list when no group matches.
     */
    public List<ModGroup> getModGroupsForProducts(List<String> prodIdList) {
        List<ModGroup> groupList = Collections.emptyList();
        String sql = "select distinct ModGrp.idendtificator, ModGrp.maxCount, ModGrp.minCount, ModGrp.name, ModGrp.useRange from ModGrp join ProdMod on ModGrp.idendtificator = ProdMod.modGrpId where ProdMod.prodId in (?) ORDER BY ModGrp.name ;";

        String queryForMods = "select Mod.idendtificator, Mod.isGroup, Mod.name, Mod.price, Mod.prodCount, Mod.prodId, Mod.unit from Mod join ModGrpItem on  Mod.idendtificator = ModGrpItem.modID where ModGrpItem.modGrpID = ? ORDER BY Mod.name ;";

        sql = sql.replace("?", CommonUtils.joinQuoted(prodIdList));
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            groupList = new ArrayList<>(cursor.getCount());
            int idName = cursor.getColumnIndex("idendtificator");
            int maxCountName = cursor.getColumnIndex("maxCount");
            int minCountName = cursor.getColumnIndex("minCount");
            int nameName = cursor.getColumnIndex("name");
            int useRangeName = cursor.getColumnIndex("useRange");
            Cursor cursor1;

            do {
                ModGroup group = new ModGroup();
                group.setId(cursor.getString(idName));
                group.setMaxCount(cursor.getDouble(maxCountName));
                group.setMinCount(cursor.getDouble(minCountName));
                group.setName(cursor.getString(nameName));
                group.setUseRange(cursor.getInt(useRangeName) == 1);
                groupList.add(group);

                // One query per group, so N groups cost N + 1 queries; each cursor is closed
                // before the next group starts.
                cursor1 = this.db.rawQuery(queryForMods, new String[]{group.getId()});
                if (cursor1.moveToFirst()) {
                    int idName1 = cursor1.getColumnIndex("idendtificator");
                    int isGroupName1 = cursor1.getColumnIndex("isGroup");
                    int nameName1 = cursor1.getColumnIndex("name");
                    int priceName1 = cursor1.getColumnIndex("price");
                    int prodCountName1 = cursor1.getColumnIndex("prodCount");
                    int prodIdName1 = cursor1.getColumnIndex("prodId");
                    int unitName1 = cursor1.getColumnIndex("unit");
                    do {
                        ModItem mod = new ModItem();
                        mod.setAvailable(cursor1.getInt(isGroupName1) == 1);
                        mod.setName(cursor1.getString(idName1));
                        mod.setComment(cursor1.getString(nameName1));
                        mod.setWeight(cursor1.getDouble(priceName1));
                        mod.setPrice(cursor1.getDouble(prodCountName1));
                        mod.setLabel(cursor1.getString(prodIdName1));
                        mod.setDescription(cursor1.getString(unitName1));

                        group.addMod(mod);
                    } while (cursor1.moveToNext());
                } else {
                    group.setMods(Collections.emptyList());
                }
                cursor1.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    /**
     * Returns the full order with this id, or null when it is not stored. The item query is a
     * UNION of two parts: product lines (those with an empty or NULL modID) joined to Product, and
     * modifier lines joined to Mod with the product-only columns set to 0. Both joins are inner,
     * so a line whose product or mod row is missing is not returned. Lines come back ordered by
     * courseNum, then dateAdd.
     */
    public Order2 getOrder(String id) {
        Order2 order = null;
        Cursor cursor = null;
        Cursor cursor2 = null;
        List<NamedOrderItem> orderItems;
        try {
            cursor2 = this.db.query("[Order]", null, "identificator = ?", new String[]{id}, null, null, null);
            orderItems = null;
            if (cursor2.moveToFirst()) {
                order = new Order2();

                int originIndex = cursor2.getColumnIndex("origin");
                int activeIndex = cursor2.getColumnIndex("active");
                int dateAddIndex = cursor2.getColumnIndex("dateAdd");
                int objectIdIndex = cursor2.getColumnIndex("objectId");
                int seatsIndex = cursor2.getColumnIndex("seats");
                int statusIndex = cursor2.getColumnIndex("status");
                int timeStampIndex = cursor2.getColumnIndex("timeStamp");
                int cardIdIndex = cursor2.getColumnIndex("cardId");
                int numIndex = cursor2.getColumnIndex("num");
                int userAddIdIndex = cursor2.getColumnIndex("userAddId");
                int preCheckUserIdIndex = cursor2.getColumnIndex("preCheckUserId");
                int datePreCheckIndex = cursor2.getColumnIndex("datePreCheck");
                int discountIdIndex = cursor2.getColumnIndex("discId");
                int discountPercentIndex = cursor2.getColumnIndex("discPerc");
                int discountSumIndex = cursor2.getColumnIndex("discSum");
                int discountValIndex = cursor2.getColumnIndex("discVal");
                int avansSumIndex = cursor2.getColumnIndex("avansSum");
                int isFlaggedIndex = cursor2.getColumnIndex("coursed");

                order.setOrderType(ServiceType.fromCode(cursor2.getString(originIndex)));
                order.setActive(cursor2.getInt(activeIndex) == 1);
                order.setDateAdd(cursor2.getString(dateAddIndex));
                order.setId(id);
                order.setObjectId(cursor2.getString(objectIdIndex));
                order.setSeats(cursor2.getInt(seatsIndex));
                order.setStatus(cursor2.getInt(statusIndex));
                order.setTimeStamp(cursor2.getString(timeStampIndex));
                order.setCardId(cursor2.getString(cardIdIndex));
                order.setNumber(cursor2.getInt(numIndex));
                order.setUserAddId(cursor2.getString(userAddIdIndex));
                order.setPreChkUserId(cursor2.getString(preCheckUserIdIndex));
                order.setDatePreChk(cursor2.getString(datePreCheckIndex));
                order.setDiscId(cursor2.getString(discountIdIndex));
                order.setDiscPerc(cursor2.getDouble(discountPercentIndex));
                order.setDiscSum(cursor2.getDouble(discountSumIndex));
                order.setDiscVal(cursor2.getDouble(discountValIndex));
                order.setAvansSum(cursor2.getDouble(avansSumIndex));
                order.setFlagged(cursor2.getInt(isFlaggedIndex) == 1);

                String sql = "SELECT OrderItem.*,  ifnull(Product.name, ?) AS NAME, Product.isWeight AS isWeight, Product.autoChoice AS ProductAutoChoice, Product.decEnabled AS ProductDecEnabled, Product.minMods AS ProductMinMods, Product.maxMods AS ProductMaxMods, Product.type AS ProductType, Product.isEnPrepCnt AS isEnPrepCnt FROM (OrderItem JOIN Product ON OrderItem.prodID = Product.idendtificator) WHERE OrderItem.orderID = ? AND ifnull(length(OrderItem.modID), 0) = 0 UNION SELECT OrderItem.*, Mod.name AS NAME, 0 AS isWeight, 0 AS ProductAutoChoice, 0 AS ProductDecEnabled, 0 AS ProductMinMods, 0 AS ProductMaxMods, 0 AS ProductType, 0 AS isEnPrepCnt FROM OrderItem JOIN Mod ON OrderItem.modID = Mod.idendtificator WHERE OrderItem.orderID = ? ORDER BY OrderItem.courseNum, OrderItem.dateAdd";

                // The three arguments fill the ?s from left to right: the fallback product name
                // for ifnull, then the order id for each half of the UNION.
                cursor = this.db.rawQuery(sql, new String[]{"Объект не загружен", id, id});
                if (cursor.moveToFirst()) {
                    orderItems = new ArrayList<>(cursor.getCount());
                    int identifierIndex = cursor.getColumnIndex("idendtificator");
                    int countIndex = cursor.getColumnIndex("count");
                    int initCountIndex = cursor.getColumnIndex("init_count");
                    int dateAddIndex2 = cursor.getColumnIndex("dateAdd");
                    int isDoneIndex = cursor.getColumnIndex("isDone");
                    int laterIndex = cursor.getColumnIndex("later");
                    int menuIdIndex2 = cursor.getColumnIndex("menuID");
                    int modIdIndex = cursor.getColumnIndex("modID");
                    int parentIdIndex2 = cursor.getColumnIndex("parentID");
                    int priceIndex2 = cursor.getColumnIndex("price");
                    int prodIdIndex2 = cursor.getColumnIndex("prodID");
                    int statusIndex2 = cursor.getColumnIndex("status");
                    int orderIdIndex = cursor.getColumnIndex("orderID");
                    int commentIndex = cursor.getColumnIndex("comment");
                    int nameIndex2 = cursor.getColumnIndex("NAME");
                    int isWeightIndex = cursor.getColumnIndex("isWeight");
                    int totalSumIndex = cursor.getColumnIndex("totalSum");
                    int autoChoiceIndex = cursor.getColumnIndex("ProductAutoChoice");
                    int minModsIndex = cursor.getColumnIndex("ProductMinMods");
                    int typeIndex = cursor.getColumnIndex("ProductType");
                    int maxModsIndex = cursor.getColumnIndex("ProductMaxMods");
                    int decEnabledIndex = cursor.getColumnIndex("ProductDecEnabled");
                    int sumIndex = cursor.getColumnIndex("sum");
                    int discountIdIndex2 = cursor.getColumnIndex("discID");
                    int discountPercentIndex2 = cursor.getColumnIndex("discPerc");
                    int discountSumIndex2 = cursor.getColumnIndex("discSum");
                    int rowProdCountIndex = cursor.getColumnIndex("rowProdCount");
                    int rowProdIdIndex = cursor.getColumnIndex("rowProdId");
                    NamedOrderItem orderItem;

                    int guestNumIndex = cursor.getColumnIndex("guestNum");
                    int courseNumIndex = cursor.getColumnIndex("courseNum");
                    int courseDelayIndex = cursor.getColumnIndex("courseDelay");
                    int mincostIndex = cursor.getColumnIndex("minPrice");

                    // getColumnIndexOrThrow makes a missing taxId or isEnPrepCnt column fail at
                    // once instead of reading index -1.
                    int taxIdIndex = cursor.getColumnIndexOrThrow("taxId");
                    int enPrepCntIndex = cursor.getColumnIndexOrThrow("isEnPrepCnt");
                    do {
                        orderItem = new NamedOrderItem();
                        orderItem.setComment(cursor.getString(commentIndex));
                        orderItem.setCount(cursor.getDouble(countIndex));
                        orderItem.setUnitSum(cursor.getDouble(initCountIndex));
                        orderItem.setDateAdd(cursor.getString(dateAddIndex2));
                        orderItem.setDone(cursor.getInt(isDoneIndex) == 1);
                        orderItem.setId(cursor.getString(identifierIndex));
                        orderItem.setLater(cursor.getInt(laterIndex));
                        orderItem.setMenuId(cursor.getString(menuIdIndex2));
                        orderItem.setModId(cursor.getString(modIdIndex));
                        orderItem.setParentId(cursor.getString(parentIdIndex2));
                        orderItem.setPrice(cursor.getDouble(priceIndex2));
                        orderItem.setProdId(cursor.getString(prodIdIndex2));
                        orderItem.setStatus(cursor.getInt(statusIndex2));
                        orderItem.setOrderId(cursor.getString(orderIdIndex));
                        orderItem.setProductName(cursor.getString(nameIndex2));
                        orderItem.setTotalSum(cursor.getDouble(totalSumIndex));
                        orderItem.setIsWeight(cursor.getInt(isWeightIndex) == 1);
                        orderItem.setAutoChoice(cursor.getInt(autoChoiceIndex) == 1);
                        orderItem.setMinMods(cursor.getDouble(minModsIndex));
                        orderItem.setType(cursor.getInt(typeIndex));
                        orderItem.setMaxMods(cursor.getDouble(maxModsIndex));
                        // hasProdMods runs its own queries for each line, walking that product's
                        // parent chain and counting ProdMod links.
                        orderItem.setHasMods(this.hasProdMods(orderItem.getProdId()));
                        orderItem.setDecEnabled(cursor.getInt(decEnabledIndex) == 1);
                        orderItem.setSum(cursor.getDouble(sumIndex));
                        orderItem.setDiscountId(cursor.getString(discountIdIndex2));
                        orderItem.setDiscountPercent(cursor.getDouble(discountPercentIndex2));
                        orderItem.setDiscountSum(cursor.getDouble(discountSumIndex2));
                        orderItem.setRowProdCount(cursor.getDouble(rowProdCountIndex));
                        orderItem.setRowProdId(cursor.getString(rowProdIdIndex));
                        orderItem.setPriority(cursor.getInt(guestNumIndex));
                        orderItem.setRowIndex(cursor.getInt(courseNumIndex));
                        orderItem.setTimeAdded(cursor.getLong(courseDelayIndex));
                        orderItem.setCostPrice(cursor.getDouble(mincostIndex));
                        orderItem.setTableNumber(cursor.getString(taxIdIndex));
                        orderItem.setEnPrepCount(cursor.getInt(enPrepCntIndex) == 1);
                        orderItem.setHasMods(hasProdMods(orderItem.getProdId()));
                        orderItems.add(orderItem);
                    } while (cursor.moveToNext());
                }
                if (orderItems != null) {
                    // top-level items get their child items attached
                    List<NamedOrderItem> itemList = new LinkedList<>();

                    Map<String, NamedOrderItem> codeIndex = new HashMap<>();

                    for (NamedOrderItem orderItem2 : orderItems) {
                        // Lines with an empty parentID are top-level and are indexed by id. Every
                        // row must have a non-null parentID, or isEmpty throws.
                        if (orderItem2.getParentId().isEmpty()) {
                            orderItem2.setChildren(new LinkedList<NamedOrderItem>());
                            codeIndex.put(orderItem2.getId(), orderItem2);
                            itemList.add(orderItem2);
                        }
                    }
                    for (NamedOrderItem orderItem2 : orderItems) {
                        if (!orderItem2.getParentId().isEmpty()) {
                            // Only one level is attached. A line whose parent is itself a child,
                            // or whose parent is missing from this order, is dropped from the
                            // result. For example, with A top-level, B under A and C under B, C
                            // does not appear.
                            NamedOrderItem orderItem3 = codeIndex.get(orderItem2.getParentId());
                            if (orderItem3 != null) {
                                orderItem3.getChildren().add(orderItem2);
                            }
                        }
                    }
                    orderItems = itemList;
                } else {
                    orderItems = new ArrayList<>(0);
                }
                // The top-level list, with children attached, is reordered by
                // CommonUtils.sortByParent before it is stored on the order.
                List<NamedOrderItem> cr = CommonUtils.sortByParent(orderItems);
                order.setItemsList(cr);
            } else {
                orderItems = null;
            }

        } finally {
            if (cursor2 != null) cursor2.close();
            if (cursor != null) cursor.close();
        }
        if (orderItems == null) orderItems = new ArrayList<>(0);

        return order;
    }

    /**
     * Like getModGroupsForProducts but builds the model ModGroup with Mod objects. A null list is
     * rejected at once with a message. Groups without mods get an empty mutable list, and the
     * result is never null.
     */
    public List<ru.wellalix.restaurant.model.ModGroup> getModGroupsWithMods(List<String> prodIdList) {
        if (prodIdList == null) throw new NullPointerException("prodIdList is null");
        List<ru.wellalix.restaurant.model.ModGroup> groupList = null;
        Cursor cursor = null, cursor1 = null;
        try {
            String sql = "select distinct ModGrp.idendtificator, ModGrp.maxCount, ModGrp.minCount, ModGrp.name, ModGrp.useRange from ModGrp join ProdMod on ModGrp.idendtificator = ProdMod.modGrpId where ProdMod.prodId in (?) ORDER BY ModGrp.name ;";

            String queryForMods = "select Mod.idendtificator, Mod.isGroup, Mod.name, Mod.price, Mod.prodCount, Mod.prodId, Mod.unit from Mod join ModGrpItem on  Mod.idendtificator = ModGrpItem.modID where ModGrpItem.modGrpID = ? ORDER BY Mod.name ;";

            sql = sql.replace("?", CommonUtils.joinQuoted(prodIdList));
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                groupList = new ArrayList<>(cursor.getCount());
                int idName = cursor.getColumnIndex("idendtificator");
                int maxCountName = cursor.getColumnIndex("maxCount");
                int minCountName = cursor.getColumnIndex("minCount");
                int nameName = cursor.getColumnIndex("name");
                int useRangeName = cursor.getColumnIndex("useRange");

                do {
                    ru.wellalix.restaurant.model.ModGroup group = new ru.wellalix.restaurant.model.ModGroup();
                    group.setId(cursor.getString(idName));
                    group.setMaxCount(cursor.getDouble(maxCountName));
                    group.setMinCount(cursor.getDouble(minCountName));
                    group.setName(cursor.getString(nameName));
                    group.setUseRange(cursor.getInt(useRangeName) == 1);

                    // The cursor variable is closed inside the loop and again in finally, so a
                    // failure during any group's mod read still releases the cursor.
                    cursor1 = this.db.rawQuery(queryForMods, new String[]{group.getId()});
                    List<Mod> modList;
                    if (cursor1.moveToFirst()) {
                        modList = new ArrayList<>(cursor1.getCount());
                        int idName1 = cursor1.getColumnIndex("idendtificator");
                        int isGroupName1 = cursor1.getColumnIndex("isGroup");
                        int nameName1 = cursor1.getColumnIndex("name");
                        int priceName1 = cursor1.getColumnIndex("price");
                        int prodCountName1 = cursor1.getColumnIndex("prodCount");
                        int prodIdName1 = cursor1.getColumnIndex("prodId");
                        int unitName1 = cursor1.getColumnIndex("unit");

                        do {
                            Mod mod = new Mod();
                            mod.setIsGroup(cursor1.getInt(isGroupName1) == 1);
                            mod.setId(cursor1.getString(idName1));
                            mod.setName(cursor1.getString(nameName1));
                            mod.setPrice(cursor1.getDouble(priceName1));
                            mod.setProdCount(cursor1.getDouble(prodCountName1));
                            mod.setProdId(cursor1.getString(prodIdName1));
                            mod.setUnit(cursor1.getString(unitName1));

                            modList.add(mod);
                        } while (cursor1.moveToNext());
                    } else {
                        modList = new ArrayList<>(0);
                    }
                    cursor1.close();
                    group.setModsList(modList);

                    groupList.add(group);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
            if (cursor1 != null) cursor1.close();
        }

        if (groupList == null) groupList = new ArrayList<>(0);
        return groupList;
    }

    /**
     * Summary version of one order: the same joined row as getOrders plus the state worked out
     * from the non-canceled items. Returns null when the id is unknown or the order's object or
     * area row is missing.
     */
    public Order getOrderSummary(String id) {
        Cursor cursor = null;
        List<NamedOrderItem> orderItems = Collections.emptyList();
        Order order = null;

        String sql = ORDER_BY_ID_SQL;
        System.out.println(sql);
        cursor = this.db.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            int identificatorIndex = cursor.getColumnIndex("identificator");
            int activeIndex = cursor.getColumnIndex("active");
            int dateAddIndex = cursor.getColumnIndex("dateAdd");
            int objectIdIndex = cursor.getColumnIndex("objectId");
            int seatsIndex = cursor.getColumnIndex("seats");
            int timeStampIndex = cursor.getColumnIndex("timeStamp");
            int statusIndex = cursor.getColumnIndex("status");
            int objectNameIndex = cursor.getColumnIndex("objectName");
            int areaNameIndex = cursor.getColumnIndex("areasName");
            int totalSumIndex = cursor.getColumnIndex("totalSum");
            int numIndex = cursor.getColumnIndex("num");

            order = new Order();
            order.setId(cursor.getString(identificatorIndex));
            order.setActive(Integer.valueOf(cursor.getInt(activeIndex)).intValue() == 1);
            order.setDateAdd(cursor.getString(dateAddIndex));
            order.setObjectId(cursor.getString(objectIdIndex));
            order.setSeats(cursor.getInt(seatsIndex));
            order.setTimeStamp(cursor.getString(timeStampIndex));
            order.setStatus(cursor.getInt(statusIndex));
            order.setObjectName(cursor.getString(objectNameIndex));
            order.setAreaName(cursor.getString(areaNameIndex));
            order.setTotal(cursor.getDouble(totalSumIndex));
            order.setNumber(cursor.getInt(numIndex));

            Cursor cursor1 = this.db.query("OrderItem", new String[]{"idendtificator", "parentID", "status"},
                    "orderID = ? AND status <> ?"
                    , new String[]{order.getId(), String.valueOf(OrderStatus.CANCELED.getCode())}, null, null, null);
            if (cursor1.moveToFirst()) {
                orderItems = new ArrayList<>(cursor1.getCount());
                int orderIdentIndex = cursor1.getColumnIndex("idendtificator");
                int orderParrentIndex = cursor1.getColumnIndex("parentID");
                int orderStatus = cursor1.getColumnIndex("status");
                do {
                    NamedOrderItem orderItem = new NamedOrderItem();
                    orderItem.setId(cursor1.getString(orderIdentIndex));
                    orderItem.setParentId(cursor1.getString(orderParrentIndex));
                    orderItem.setStatus(cursor1.getInt(orderStatus));
                    orderItems.add(orderItem);
                }
                while (cursor1.moveToNext());
            }
            cursor1.close();
            order.setState(CheckResultResolver.resolve(order.getStatus(), orderItems));
        }
        cursor.close();
        return order;
    }

    /**
     * Both deletes run in one transaction, so the two tables are emptied together or not at all.
     */
    public void clearMessages() {
        this.db.beginTransaction();
        try {
            this.db.delete("Message", null, null);
            this.db.delete("MessageItem", null, null);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the second-newest order timeStamp when at least two orders exist, the newest when
     * there is one, and "" when there are none. For example, stored timestamps 10, 20 and 30 give
     * the rows 30 and 20 from LIMIT 2, and the method returns 20. Ordering follows SQLite's
     * comparison of the stored values.
     */
    public String getLastOrderTimeStamp() {
        Cursor cursor = null;
        String timeStamp = "";
        String sql = " SELECT timeStamp FROM [Order] ORDER BY timeStamp DESC  LIMIT 2";
        cursor = this.db.rawQuery(sql, null);
        if (cursor.getCount() == 2) {
            if (cursor.moveToLast())
                timeStamp = cursor.getString(0);
        } else if (cursor.moveToFirst())
            timeStamp = cursor.getString(0);

        cursor.close();
        return timeStamp;
    }

    /**
     * Collects productId and every ancestor reached through Product.parentID. The walk stops when
     * the id has no row, the parent is empty, or a row names itself as parent. The ids are kept in
     * a HashSet, so the returned list has no set order. A parentID stored as NULL would throw at
     * equals.
     */
    public List<String> getAncestorIds(String productId) {
        Cursor cursor = null;
        boolean broken = false;
        String id = productId, parentId = "";
        HashSet<String> ids = new HashSet<>();
        do {
            try {
                ids.add(id);
                cursor = this.db.query("Product", new String[]{"parentID"},
                        "idendtificator = ?", new String[]{id}, null, null, null);
                if (cursor.moveToFirst()) {
                    parentId = cursor.getString(cursor.getColumnIndex("parentID"));
                    if (parentId.equals(id)) parentId = "";
                } else {
                    parentId = "";
                }
                cursor.close();
                broken = parentId.isEmpty();
                id = parentId;
            } finally {
                if (cursor != null) cursor.close();
            }
        } while (!broken);
        List<String> result;
        if (ids.size() == 0) {
            result = new ArrayList<>();
            result.add(productId);
        } else {
            Collections.emptyList();
            result = new ArrayList<>(ids);
        }
        return result;
    }

    /**
     * Keeps the pairs whose first element is the id of a product with count other than -1, the
     * value isCountSet also treats as not set. Ids are bound as parameters. The output follows the
     * cursor's row order, and every pair sharing a matching first element is kept. For example,
     * pairs (p1, x), (p2, y) with only p2 having count 5 give [(p2, y)]. Empty input gives an
     * immutable empty list.
     */
    public List filterPairs(List pairs) {
        List output = new ArrayList<>();
        List idList = new ArrayList<>(pairs.size());
        for (Pair pair : (List<Pair>) pairs) {
            idList.add(pair.first);
        }
        if (idList.isEmpty()) {
            output = Collections.emptyList();
        } else {
            List<String> args = new ArrayList<>(idList);
            args.add("-1.0");
            Cursor cursor = db.query("Product", new String[]{"idendtificator"},
                    "idendtificator in (" + TextUtils.join(",", Collections.nCopies(idList.size(), "?")) + ") AND count <> ?",
                    args.toArray(new String[0]), null, null, null);
            if (cursor.moveToFirst()) {
                int idName = cursor.getColumnIndex("idendtificator");
                do {
                    String identifier = cursor.getString(idName);
                    for (Pair pair : (List<Pair>) pairs) {
                        if (((String) pair.first).equals(identifier)) {
                            output.add(pair);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return output;
    }

    /**
     * Returns "" when no object has this id.
     */
    public String getObjectName(String objectId) {
        Cursor cursor = null;
        String result = "";
        try {
            cursor = this.db.query("Object", new String[]{"name"}, "idendtificator = ?", new String[]{objectId}, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("name"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * True when at least one listed menu has a MenuItem row. GROUP BY yields one row per menu that
     * has items, so menus without items add no row, and the loop stops at the first positive
     * count. Menu ids are spliced in as quoted text by joinQuoted.
     */
    public boolean hasMenuItems(List<Menu2> menuList) {
        List<String> ids = new ArrayList<>();
        for (Menu2 menu : menuList) {
            ids.add(menu.getId());
        }

        final String sql = "select count(*) from MenuItem where menuID in (%1$s) group by menuID";
        boolean result = false;
        Cursor cursor = this.db.rawQuery(String.format(sql, CommonUtils.joinQuoted(ids)), null);
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0) {
                result = true;
                break;
            }
        }
        cursor.close();
        System.out.println(ids);
        App.getInstance();
        String dbPath = DatabaseHelper.DB_PATH;
        return result;
    }

    /**
     * Returns one entry per MessageItem addressed to currentUser, so a message sent to the same
     * user twice appears twice. The status comes from the recipient's item row.
     */
    public List<DisplayedMessage> getMessagesForUser(String currentUser) {
        Cursor cursor = null;
        List<DisplayedMessage> messageList = Collections.emptyList();
        String sql = "SELECT Message.*, MessageItem.status FROM Message JOIN MessageItem ON Message.id = MessageItem.messageId WHERE MessageItem.dstUserId = ?";
        try {
            cursor = this.db.rawQuery(sql, new String[]{currentUser});
            if (cursor.moveToFirst()) {
                messageList = new ArrayList<>(cursor.getCount());
                int idName = cursor.getColumnIndex("id");
                int userIdName = cursor.getColumnIndex("srcUserId");
                int dateName = cursor.getColumnIndex("date");
                int srcIdName = cursor.getColumnIndex("srcId");
                int srcTypeName = cursor.getColumnIndex("srcType");
                int eventName = cursor.getColumnIndex("event");
                int textName = cursor.getColumnIndex("text");
                int status = cursor.getColumnIndex("status");
                do {
                    DisplayedMessage message = new DisplayedMessage();
                    message.setText(cursor.getString(textName));
                    message.setId(cursor.getString(idName));
                    message.setSrcUserId(cursor.getString(userIdName));
                    message.setDate(cursor.getString(dateName));
                    message.setSrcId(cursor.getString(srcIdName));
                    message.setSrcType(cursor.getString(srcTypeName));
                    message.setEvent(cursor.getString(eventName));
                    message.setStatus(MessageStatus.fromCode(cursor.getString(status)));
                    messageList.add(message);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return messageList;
    }

    /**
     * Update-then-insert merge: existing menus are overwritten by id and new ones inserted. Menus
     * missing from the list stay in the table, and their nodes are not touched here.
     */
    public void saveMenus(List<Menu2> menuList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Menu2 menu : menuList) {
                values.put("active", menu.isActive());
                values.put("dtBegin", menu.getDtBegin());
                values.put("dtEnd", menu.getDtEnd());
                values.put("idendtificator", menu.getId());
                values.put("isDefault", menu.isDefault());
                values.put("name", menu.getName());
                values.put("timeStamp", menu.getTimeStamp());
                values.put("weekUse", menu.getPosition());
                values.put("menuDateBegin", menu.getDateBegin());
                values.put("menuDateEnd", menu.getDateEnd());
                values.put("menuTimeBegin", menu.getTimeBegin());
                values.put("menuTimeEnd", menu.getTimeEnd());
                if (this.db.update("MenuTable", values, "idendtificator = ?", new String[]{menu.getId()}) <= 0) {
                    this.db.insert("MenuTable", null, values);
                }
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns 1 when the product is not found, not 0.
     */
    public int getProductType(String productId) {
        Cursor cursor = this.db.query("Product", new String[]{"type"}, "idendtificator = ? ", new String[]{productId}, null, null, null);
        int result = 1;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("type"));
        }
        cursor.close();
        return result;
    }

    /**
     * Merge by id in the same way as saveMenus; every key is put on each pass, so the reused
     * ContentValues carries nothing over from the previous item.
     */
    public void saveMenuItems(List<MenuItem2> menuNodeList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (MenuItem2 item : menuNodeList) {
                values.put("idendtificator", item.getId());
                values.put("isGroup", item.isGroup());
                values.put("name", item.getName());
                values.put("parentID", item.getParentId());
                values.put("pos", item.getPos());
                values.put("price", item.getPrice());
                values.put("prodID", item.getProdId());
                values.put("use", item.isUse());
                values.put("menuID", item.getMenuId());
                values.put("stopped", item.isStopped());
                values.put("fastCode", item.getFastCode());
                values.put("image", item.getImage());
                values.put("pos", item.getPos());

                if (this.db.update("MenuItem", values, "idendtificator = ?", new String[]{item.getId()}) <= 0) {
                    this.db.insert("MenuItem", null, values);
                }
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * A null id is turned into "" because Android's query binding does not accept null arguments.
     * The key column here is spelled identificator, as replaceCatalog writes it. Returns "" when
     * there is no match.
     */
    public String getNameById(String id) {
        String name = "";
        if (id == null) id = "";
        Cursor cursor = this.db.query(UserSchema.tableName, new String[]{"name"}
                , "identificator = ?", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return name;
    }

    /**
     * Merges areas by id. Rows not in the list remain, and objects are not touched.
     */
    public void saveAreas(List<SyncParams> areaList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (SyncParams area : areaList) {
                values.put("active", area.isActive());
                values.put("idendtificator", area.getId());
                values.put("name", area.getName());
                values.put("pos", area.getPos());
                if (this.db.update("Area", values, "idendtificator = ?", new String[]{area.getId()}) <= 0) {
                    this.db.insert("Area", null, values);
                }
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Two lookups, object to areaID and then areaID to area name. Returns "" when the object is
     * missing, its areaID is empty or the area row is gone.
     */
    public String getAreaNameForObject(String objectId) {
        Cursor cursor = null;
        String result = "";
        String areaId = "";
        cursor = db.query("Object", new String[]{"areaID"},
                "idendtificator = ?", new String[]{objectId},
                null, null, null);
        if (cursor.moveToFirst()) {
            areaId = cursor.getString(cursor.getColumnIndex("areaID"));
        }
        cursor.close();
        if (!TextUtils.isEmpty(areaId)) {
            cursor = db.query("Area", new String[]{"name"},
                    "idendtificator = ?", new String[]{areaId},
                    null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Merges objects by id, rewriting the stored areaName copy from each object.
     */
    public void saveObjects(List<AreaObject> objectList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (AreaObject obj : objectList) {
                values.put("active", obj.isActive());
                values.put("areaID", obj.getAreaId());
                values.put("areaName", obj.getAreaName());
                values.put("idendtificator", obj.getId());
                values.put("name", obj.getName());
                values.put("seats", obj.getSeats());
                values.put("num", obj.getNum());
                if (this.db.update("Object", values, "idendtificator = ?", new String[]{obj.getId()}) <= 0) {
                    this.db.insert("Object", null, values);
                }
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Merges mods by id; only the Mod table is touched, and ProdMod links are left as they are.
     */
    public void saveMods(List<Mod> modList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Mod mod : modList) {
                values.put("idendtificator", mod.getId());
                values.put("isGroup", mod.isGroup());
                values.put("name", mod.getName());
                values.put("price", mod.getPrice());
                values.put("prodCount", mod.getProdCount());
                values.put("unit", mod.getUnit());
                values.put("prodId", mod.getProdId());

                if (this.db.update("Mod", values, "idendtificator = ?", new String[]{mod.getId()}) <= 0) {
                    this.db.insert("Mod", null, values);
                }
                values.clear();
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * True when the product or any group above it has at least one ProdMod row. The chain is
     * collected first, and then one count runs over all of them, with the ids spliced in by
     * joinQuoted. For example, a product with no links whose parent group has two links returns
     * true.
     */
    public boolean hasProdMods(String productId) {
        Cursor cursor = null;
        boolean result = false;
        String id = productId, parentId = "";
        HashSet<String> idList = new HashSet<>();
        // collect the product and all of its parent groups
        do {
            try {
                idList.add(id);
                cursor = this.db.query("Product", new String[]{"parentID"},
                        "idendtificator = ?", new String[]{id}, null, null, null);
                if (cursor.moveToFirst()) {
                    parentId = cursor.getString(cursor.getColumnIndex("parentID"));
                    if (parentId.equals(id)) parentId = "";
                    id = parentId;
                } else {
                    id = "";
                }
                cursor.close();
            } finally {
                if (cursor != null) cursor.close();
            }
        } while (!id.isEmpty());
        String sql = "SELECT count(*) AS count FROM ProdMod WHERE prodId in (?)";
        sql = sql.replace("?", CommonUtils.joinQuoted(new ArrayList<>(idList)));
        cursor = this.db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(cursor.getColumnIndex("count")) > 0;
        }
        if (cursor != null) cursor.close();
        return result;
    }

    /**
     * Merges group rows by id only; ModGrpItem membership rows are neither added nor removed here.
     */
    public void saveModGroups(List<ModGroup2> modGroupList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (ModGroup2 modGroup : modGroupList) {
                values.put("idendtificator", modGroup.getId());
                values.put("maxCount", modGroup.getMaxCount());
                values.put("minCount", modGroup.getMinCount());
                values.put("name", modGroup.getName());
                values.put("useRange", modGroup.isUseRange());
                if (this.db.update("ModGrp", values, "idendtificator = ?", new String[]{modGroup.getId()}) <= 0) {
                    this.db.insert("ModGrp", null, values);
                }
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * -1 in Product.count marks an unset count. A missing product also gives false.
     */
    public boolean isCountSet(String productId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = this.db.query("Product", new String[]{"count"}, "idendtificator = ?", new String[]{productId}, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getDouble(cursor.getColumnIndex("count")) != -1.0;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Deletes every ProdMod row and inserts the new list in the same transaction, so the links are
     * replaced as a whole.
     */
    public void saveProdMods(List<ProdMod> prodModList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            this.db.delete("ProdMod", null, null);
            for (ProdMod prodMod : prodModList) {
                values.put("prodId", prodMod.getProdId());
                values.put("modId", prodMod.getModId());
                values.put("modGrpId", prodMod.getModGrpId());
                this.db.insert("ProdMod", null, values);
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * True when the product itself has autoChoice = 1 or minMods > 0. Otherwise the minCount
     * values of the range-enabled groups linked to the product or its ancestors are added up, and
     * the result is true when that sum is positive. For example, two linked groups with useRange 1
     * and minCount 0 and 1 give 1, so the result is true. With no linked group SUM is NULL, which
     * getDouble reads as 0.
     */
    public boolean needsModChoice(String productId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = this.db.query("Product", new String[]{"autoChoice", "minMods", "type"},
                    "idendtificator = ?", new String[]{productId}, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("autoChoice")) == 1 || cursor.getInt(cursor.getColumnIndex("minMods")) > 0;
            }
            // Closed here because the same variable is reassigned to the group query; finally then
            // closes whichever cursor is still held.
            cursor.close();
            if (!result) {
                List<String> idList = getAncestorIds(productId);
                String sql = "SELECT SUM(minCount) AS ModGrpMinCount FROM ModGrp JOIN ProdMod ON ModGrp.idendtificator = ProdMod.modGrpId WHERE ProdMod.prodId in (?)  AND ModGrp.useRange = 1";
                sql = sql.replace("?", CommonUtils.joinQuoted(idList));
                cursor = this.db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    result = cursor.getDouble(cursor.getColumnIndex("ModGrpMinCount")) > 0;
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Merges products by id using the column pairing shown in replaceCatalog; getProduct reads the
     * row back through the matching setters.
     */
    public void saveProducts(List<Product> productList) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Product p : productList) {
                values.put("active", p.isActive());
                values.put("idendtificator", p.getId());
                values.put("autoChoice", p.isVisible());
                values.put("maxMods", p.getSortIndex());
                values.put("minMods", p.getQuantity());
                values.put("name", p.getTitle());
                values.put("parentID", p.getDescription());
                values.put("unit", p.getImageUrl());
                values.put("image", p.getUnit());
                values.put("comment", p.getGroup());
                values.put("type", p.getStock());
                values.put("count", p.getWeight());
                values.put("decEnabled", p.isTaxable());
                values.put("fastCode", p.getPosition());
                values.put("isWeight", p.isFavorite());
                values.put("isFreePrice", p.isPrintable());
                values.put("isEnPrepCnt", p.isShowInMenu());
                values.put("minPrice", p.getBasePrice());
                values.put("minPriceIsAbs", p.isAvailable());
                values.put("taxId", p.getBarcode());

                if (this.db.update("Product", values, "idendtificator = ? ", new String[]{p.getId()}) <= 0) {
                    this.db.insert("Product", null, values);
                }
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns false when the product is missing or decEnabled is anything but 1.
     */
    public boolean isDecEnabled(String productId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = this.db.query("Product", new String[]{"decEnabled"}, "idendtificator = ?", new String[]{productId}, null, null, null);
            if (cursor.moveToFirst())
                result = cursor.getInt(cursor.getColumnIndex("decEnabled")) == 1;
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Sets READ on every MessageItem row of the message, so the status changes for all of its
     * recipients at once, not only for the user who read it.
     */
    public void markMessageRead(String msgId) {
        this.db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("status", MessageStatus.READ.getCode());
            this.db.update("MessageItem", values, "messageId = ?", new String[]{msgId});
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Replaces all user references in one transaction; getActiveMenus sees either the old set or
     * the new one.
     */
    public void saveUserRefs(List<Category> printerList) {
        this.db.beginTransaction();
        try {
            this.db.delete("UserRef", null, null);
            ContentValues values = new ContentValues();
            for (Category user : printerList) {
                values.put("userId", user.getCode());
                values.put("refId", user.getName());
                values.put("refType", user.getKind().getCode());
                this.db.insert("UserRef", null, values);
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns 0 when the product is missing.
     */
    public double getMinMods(String productId) {
        Cursor cursor = this.db.query("Product", new String[]{"minMods"}, "idendtificator = ?", new String[]{productId}, null, null, null);
        double result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(cursor.getColumnIndex("minMods"));
        }
        cursor.close();
        return result;
    }

    /**
     * The cursor selects a single column, so index 0 is isWeight.
     */
    public boolean isWeight(String productId) {
        Cursor cursor = this.db.query("Product", new String[]{"isWeight"}, "idendtificator = ?", new String[]{productId}, null, null, null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0) == 1;
        }
        cursor.close();
        return result;
    }

    /**
     * Returns "" when the product is not found.
     */
    public String getProductName(String productId) {
        Cursor cursor = this.db.query("Product", new String[]{"name"}, "idendtificator = ?", new String[]{productId}, null, null, null);
        String name = "";
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * COUNT(*) always yields one row, so the result depends only on whether the count is above
     * zero.
     */
    public boolean productExists(String productId) {
        boolean result = false;
        Cursor cursor = this.db.query("Product", new String[]{"COUNT(*)"}, "idendtificator = ?", new String[]{productId}, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0) > 0;
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the minimal price and whether it is absolute. A non-absolute value is divided by
     * 100. For example, a product with minPrice 0 whose parent has 150 with minPriceIsAbs 0 gives
     * (1.5, false), and with minPriceIsAbs 1 it gives (150.0, true). If the whole chain is zero,
     * the last row's flag is kept with 0.0, and an unknown product gives (0.0, false).
     */
    public Pair<Double, Boolean> getMinPrice(String productId) {
        Cursor cursor;
        Pair<Double, Boolean> quantity = Pair.create(0.0D, false);
        String id = productId;
        double quantity1 = 0.0D;
        // walk up the parent groups until a non-zero minimal price is found
        do {
            cursor = this.db.query("Product", new String[]{"minPrice", "parentID",
                            "minPriceIsAbs"}, "idendtificator = ?",
                    new String[]{id}, null, null, null);
            if (cursor.moveToFirst()) {
                quantity1 = cursor.getDouble(cursor.getColumnIndex("minPrice"));
                id = cursor.getString(cursor.getColumnIndex("parentID"));
                boolean absolute1 = cursor.getInt(cursor.getColumnIndex("minPriceIsAbs")) == 1;
                quantity = Pair.create(quantity1, absolute1);
            } else {
                id = "";
            }
            cursor.close();
        } while (quantity1 == 0.0D && !TextUtils.isEmpty(id));


        if (!quantity.second)
            quantity = Pair.create((double) quantity.first / 100, quantity.second);
        return quantity;

    }

    /**
     * Returns "" when the product is missing; a stored NULL taxId comes back as null.
     */
    public String getTaxId(String productId) {
        Cursor cursor;
        String taxId = "";
        cursor = this.db.query("Product", new String[]{"taxId"},
                "idendtificator = ?",
                new String[]{productId}, null, null, null);
        if (cursor.moveToFirst()) {
            taxId = cursor.getString(0);
        }
        cursor.close();
        return taxId;

    }

    /**
     * Builds a Product from its row through the reverse of saveProducts' pairing, so autoChoice
     * becomes visible, maxMods the sort index, minMods the quantity, parentID the description and
     * so on. getColumnIndexOrThrow fails at once if a column is missing. Returns null when no row
     * matches.
     */
    public Product getProduct(String id) {
        Product product = null;

        Cursor cursor = this.db.query("Product", null, "idendtificator = ? ", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            int activeIndex = cursor.getColumnIndexOrThrow("active");
            int autoChoiceIndex = cursor.getColumnIndexOrThrow("autoChoice");
            int identifierIndex = cursor.getColumnIndexOrThrow("idendtificator");
            int maxModsIndex = cursor.getColumnIndexOrThrow("maxMods");
            int minModsIndex = cursor.getColumnIndexOrThrow("minMods");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parentID");
            int unitIndex = cursor.getColumnIndexOrThrow("unit");
            int isWeightIndex = cursor.getColumnIndexOrThrow("isWeight");
            int commentIndex = cursor.getColumnIndexOrThrow("comment");
            int imageIndex = cursor.getColumnIndexOrThrow("image");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int countIndex = cursor.getColumnIndexOrThrow("count");
            int decEnabledIndex = cursor.getColumnIndexOrThrow("decEnabled");

            int fastCodeIndex = cursor.getColumnIndexOrThrow("fastCode");
            int minPriceIndex = cursor.getColumnIndexOrThrow("minPrice");
            int minPriceIsAbsIndex = cursor.getColumnIndexOrThrow("minPriceIsAbs");
            int taxIdIndex = cursor.getColumnIndexOrThrow("taxId");
            int isFreePriceIndex = cursor.getColumnIndexOrThrow("isFreePrice");

            product = new Product();
            product.setActive(cursor.getInt(activeIndex) == 1);
            product.setVisible(cursor.getInt(autoChoiceIndex) == 1);
            product.setId(cursor.getString(identifierIndex));
            product.setSortIndex(cursor.getInt(maxModsIndex));
            product.setQuantity(cursor.getInt(minModsIndex));
            product.setTitle(cursor.getString(nameIndex));
            product.setDescription(cursor.getString(parentIdIndex));
            product.setImageUrl(cursor.getString(unitIndex));
            product.setFavorite(cursor.getInt(isWeightIndex) == 1);
            product.setGroup(cursor.getString(commentIndex));
            product.setUnit(cursor.getString(imageIndex));
            product.setStock(cursor.getInt(typeIndex));
            product.setWeight(cursor.getDouble(countIndex));
            product.setTaxable(cursor.getInt(decEnabledIndex) == 1);
            product.setPosition(cursor.getInt(fastCodeIndex));
            product.setBasePrice(cursor.getDouble(minPriceIndex));
            product.setAvailable(cursor.getInt(minPriceIsAbsIndex) == 1);
            product.setBarcode(cursor.getString(taxIdIndex));
            product.setPrintable(cursor.getInt(isFreePriceIndex) == 1);

        }
        cursor.close();
        return product;
    }

    /**
     * Returns the object row as an AreaObject, including the stored areaName copy, or null when
     * the id is unknown.
     */
    public AreaObject getObject(String id) {
        AreaObject object = null;
        Cursor cursor = this.db.query("Object", null, "idendtificator = ?", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            int identifierIndex = cursor.getColumnIndexOrThrow("idendtificator");
            int activeIndex = cursor.getColumnIndexOrThrow("active");
            int areaIdIndex = cursor.getColumnIndexOrThrow("areaID");
            int areaNameIndex = cursor.getColumnIndexOrThrow("areaName");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int seatsIndex = cursor.getColumnIndexOrThrow("seats");
            int numIndex = cursor.getColumnIndexOrThrow("num");

            object = new AreaObject();
            object.setId(cursor.getString(identifierIndex));
            object.setActive(cursor.getInt(activeIndex) == 1);
            object.setAreaId(cursor.getString(areaIdIndex));
            object.setAreaName(cursor.getString(areaNameIndex));
            object.setName(cursor.getString(nameIndex));
            object.setSeats(cursor.getInt(seatsIndex));
            object.setNum(cursor.getInt(numIndex));

        }
        cursor.close();
        return object;
    }
}
