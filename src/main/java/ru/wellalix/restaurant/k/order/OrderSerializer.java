/*
 * Writes an Order2 as one XML "Object" element named "Order". The order's own fields go as
 * attributes of a "Properties" child, and every order line goes as an "Item" inside a "Link" named
 * "OrdItem". Each top-level line is written first and its children follow it as sibling Items in
 * the same Link, not nested inside it. Writing also changes the model: any line or child with
 * status 8 is set to 2 before its Item is written, and each child list is re-sorted in place. The
 * caller owns the serializer and must have started the document, since this method only adds the
 * element.
 */
package ru.wellalix.restaurant.k.order;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;

/**
 * Cериализует заказ в формате для отправки на сервер
 */
public final class OrderSerializer implements ObjectWriter {

    /**
     * Сериализует заказ в формате для отправки на сервер
     *
     * @param serializer объект для сериализации
     * @param obj        сереализуемый заказ
     */
    @Override
    public final void write(final XmlSerializer serializer, final Object obj) throws IOException {
        // Any object that is not an Order2 fails here with a ClassCastException before anything is
        // written.
        final Order2 order = (Order2) obj;

        serializer.startTag("", "Object");
        serializer.attribute("", "name", "Order");

        serializer.startTag("", "Properties");
        // Must come directly after startTag, because writeOrder only adds attributes and an
        // XmlSerializer accepts attributes only before the element has any content.
        writeOrder(serializer, order);
        serializer.endTag("", "Properties");

        serializer.startTag("", "Link");
        serializer.attribute("", "name", "OrdItem");

        for (NamedOrderItem item : order.getItemsList()) {
            // The status is rewritten in the model itself, so the line keeps status 2 after
            // serializing, and the Item carries 2 rather than 8.
            if (item.getStatus() == 8) {
                item.setStatus(2);
            }
            serializer.startTag("", "Item");
            serializer.attribute("", "ID", item.getId());
            serializer.attribute("", "ParentID", item.getParentId());
            serializer.attribute("", "DateAdd", item.getDateAdd());
            // UserAddID is taken from the order, not from the line, so all Items of one order
            // share it.
            serializer.attribute("", "UserAddID", order.getUserAddId());
            serializer.attribute("", "Later", String.valueOf(item.getLater()));
            serializer.attribute("", "ProdID", item.getProdId());
            serializer.attribute("", "ModID", item.getModId());
            serializer.attribute("", "Price", String.valueOf(item.getPrice()));
            serializer.attribute("", "Count", String.valueOf(item.getCount()));
            // This is an exact zero check: a unit sum of 0.0 gives an empty InitCount attribute,
            // while 1.5 gives "1.5".
            if (item.getUnitSum() == 0.0) {
                serializer.attribute("", "InitCount", "");
            } else {
                serializer.attribute("", "InitCount",
                        String.valueOf(item.getUnitSum()));
            }
            serializer.attribute("", "MenuID", item.getMenuId());
            // The log uses %f, so a sum of 250 shows as 250.000000, while the XML attributes below
            // use String.valueOf and give "250.0".
            Log.i("ORDER_ITEM", String.format("name: %s; sum: %f; tsum: %f;",
                    item.getProductName(),
                    item.getAmount(),
                    item.getTotalSum()));
            // Only top-level Items get a TotalSum attribute; the child loop writes Sum but no
            // TotalSum.
            serializer.attribute("", "TotalSum", String.valueOf(item.getTotalSum()));
            serializer.attribute("", "Sum", String.valueOf(item.getAmount()));
            serializer.attribute("", "Comment", item.getComment());
            serializer.attribute("", "Status", String.valueOf(item.getStatus()));
            serializer.attribute("", "RawProdID", item.getRowProdId());
            serializer.attribute("", "RawProdCnt",
                    String.valueOf(item.getRowProdCount()));
            serializer.attribute("", "GuestNum", String.valueOf(item.getPriority()));
            serializer.attribute("", "CourseNum", String.valueOf(item.getRowIndex()));
            serializer.attribute("", "CourseDelay",
                    String.valueOf(item.getMinutesAdded()));
            serializer.attribute("", "MinPrice", String.valueOf(item.getCostPrice()));
            serializer.attribute("", "IsDone", item.isDone() ? "1" : "0");
            // TextUtils.isEmpty treats null and "" alike, so a missing table number becomes an
            // empty TaxID.
            serializer.attribute("", "TaxID",
                    TextUtils.isEmpty(item.getTableNumber()) ? "" : item.getTableNumber());
            serializer.endTag("", "Item");

            List<NamedOrderItem> children = item.getChildren();
            // The sort runs before the status rewrite below, so a child with status 8 is placed as
            // 8 but written as 2. ItemComparator orders higher ModID first and, for an equal
            // ModID, higher status first, which keeps children with the same modifier together.
            Collections.sort(children, ItemComparator.getInstance());
            for (NamedOrderItem child : children) {
                if (child.getStatus() == 8) {
                    child.setStatus(2);
                }
                serializer.startTag("", "Item");
                serializer.attribute("", "ID", child.getId());
                serializer.attribute("", "ParentID", child.getParentId());
                serializer.attribute("", "Later",
                        String.valueOf(child.getLater()));
                serializer.attribute("", "DateAdd", child.getDateAdd());
                serializer.attribute("", "UserAddID", order.getUserAddId());
                serializer.attribute("", "ProdID", child.getProdId());
                serializer.attribute("", "ModID", child.getModId());
                serializer.attribute("", "Price", String.valueOf(child.getPrice()));
                serializer.attribute("", "Count", String.valueOf(child.getCount()));
                if (child.getUnitSum() == 0.0) {
                    serializer.attribute("", "InitCount", "");
                } else {
                    serializer.attribute("", "InitCount",
                            String.valueOf(child.getUnitSum()));
                }
                serializer.attribute("", "MenuID", child.getMenuId());
                serializer.attribute("", "Sum", String.valueOf(child.getAmount()));
                serializer.attribute("", "Comment", child.getComment());
                serializer.attribute("", "Status", String.valueOf(child.getStatus()));
                serializer.attribute("", "RawProdID", child.getRowProdId());
                serializer.attribute("", "RawProdCnt",
                        String.valueOf(child.getRowProdCount()));
                serializer.attribute("", "GuestNum",
                        String.valueOf(child.getPriority()));
                serializer.attribute("", "CourseNum",
                        String.valueOf(child.getRowIndex()));
                serializer.attribute("", "CourseDelay",
                        String.valueOf(child.getMinutesAdded()));
                serializer.attribute("", "MinPrice",
                        String.valueOf(child.getCostPrice()));
                serializer.attribute("", "IsDone", child.isDone() ? "1" : "0");
                serializer.attribute("", "TaxID",
                        TextUtils.isEmpty(child.getTableNumber()) ? "" : child.getTableNumber());
                serializer.endTag("", "Item");
            }
        }
        serializer.endTag("", "Link");
        serializer.endTag("", "Object");
    }

    /**
     * Записывает из заказа тэг с подробностями
     *
     * @param serializer объект для сериализации
     * @param order      заказ
     */
    private void writeOrder(final XmlSerializer serializer, final Order2 order) throws IOException {
        // These are attributes of the Properties element. IsPaid is always written as "0",
        // whatever the order holds.
        serializer.attribute("", "ID", order.getId());
        serializer.attribute("", "UserAddID", order.getUserAddId());
        serializer.attribute("", "IsPaid", "0");
        serializer.attribute("", "DateAdd", order.getDateAdd());
        serializer.attribute("", "ObjectID", order.getObjectId());
        serializer.attribute("", "Active", order.isActive() ? "1" : "0");
        serializer.attribute("", "Seats", String.valueOf(order.getSeats()));
        serializer.attribute("", "CardID", order.getCardId());
        // Origin is the code of the order type, and Coursed is "1" when the order is flagged.
        serializer.attribute("", "Origin", order.getOrderType().getCode());
        serializer.attribute("", "Coursed", order.isFlagged() ? "1" : "0");
    }
}
