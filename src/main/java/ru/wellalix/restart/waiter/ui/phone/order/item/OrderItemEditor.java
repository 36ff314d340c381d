/*
 * Wraps one NamedOrderItem for editing, applies bounded steps to its numeric fields and records
 * the starting values so that isModified can tell whether anything changed. Quantity is the item's
 * count, count is its priority, and course is its row index. The step methods never move priority
 * or row index below 1 or above maxCount and maxCourse, never take quantity to zero or below, keep
 * totalSum equal to price times count, and move later by the preference delay step without going
 * negative.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.model.NamedOrderItem;

public final class OrderItemEditor {
    /**
     * Read once when the editor is built, so later preference changes do not reach it.
     */
    private final int delayStep = AppPreferences.getInstance().getLaterStep();
    private final String originalComment;
    private final int originalCount;
    private final int originalCourse;
    private final double originalQuantity;
    private final int originalLater;
    private boolean isNew;
    /**
     * Set by setItem, so a replaced item counts as modified even when its fields match the
     * snapshot.
     */
    private boolean modified;
    private NamedOrderItem item;
    private int maxCount;
    private int maxCourse;

    public OrderItemEditor(NamedOrderItem item, boolean isNew, int maxCount, int maxCourse) {
        new StringBuilder("itemDelayStep ").append(delayStep);
        this.item = item;
        this.isNew = isNew;
        this.maxCount = maxCount;
        this.maxCourse = maxCourse;
        // Snapshot for isModified; it is never refreshed, not even by setItem.
        originalQuantity = item.getCount();
        originalCount = item.getPriority();
        originalCourse = item.getRowIndex();
        originalLater = item.getLater();
        originalComment = item.getComment();
    }

    public NamedOrderItem getItem() {
        return item;
    }

    public void setComment(String comment) {
        item.setComment(comment);
    }

    public void setQuantity(double quantity) {
        // Zero or negative input is ignored. Example: price 150 and quantity 2.5 give a totalSum
        // of 375.
        if (quantity > 0) {
            item.setCount(quantity);
            item.setTotalSum(item.getPrice() * item.getCount());
        }
    }

    public void setItem(NamedOrderItem item) {
        this.item = item;
        modified = true;
    }

    public double getQuantity() {
        return item.getCount();
    }

    public boolean canDecreaseQuantity() {
        // True only above 1, which matches decreaseQuantity: from 1.5 one step reaches 0.5, while
        // from 1 the step to 0 is refused.
        return item.getCount() > 1;
    }

    public int getCount() {
        return item.getPriority();
    }

    public boolean canDecreaseCount() {
        return item.getPriority() > 1;
    }

    public boolean canIncreaseCount() {
        return item.getPriority() < maxCount;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getCourse() {
        return item.getRowIndex();
    }

    public boolean canDecreaseCourse() {
        return item.getRowIndex() > 1;
    }

    public boolean canIncreaseCourse() {
        return item.getRowIndex() < maxCourse;
    }

    public int getLater() {
        return item.getLater();
    }

    public boolean hasLater() {
        return item.getLater() > 0;
    }

    public String getComment() {
        return item.getComment();
    }

    public boolean isWeighted() {
        return item.isHasMods();
    }

    public void increaseQuantity() {
        // No upper bound. Example: count 2 at price 100 becomes 3, with a totalSum of 300.
        double newCount = item.getCount() + 1;
        item.setCount(newCount);
        item.setTotalSum(item.getPrice() * item.getCount());
    }

    public void decreaseQuantity() {
        double newCount = item.getCount() - 1;
        if (newCount > 0) {
            item.setCount(newCount);
            item.setTotalSum(item.getPrice() * item.getCount());
        }
    }

    public void increaseCount() {
        int newCount = item.getPriority() + 1;
        // Example: with maxCount 3, priority 3 would become 4, so it stays at 3.
        if (newCount <= maxCount) {
            item.setPriority(newCount);
        }
    }

    public void decreaseCount() {
        int newCount = item.getPriority() - 1;
        if (newCount > 0) {
            item.setPriority(newCount);
        }
    }

    public void increaseCourse() {
        int newCourse = item.getRowIndex() + 1;
        if (newCourse <= maxCourse) {
            item.setRowIndex(newCourse);
        }
    }

    public void decreaseCourse() {
        int newCourse = item.getRowIndex() - 1;
        if (newCourse > 0) {
            item.setRowIndex(newCourse);
        }
    }

    public void increaseLater() {
        // Later grows by delayStep, with no upper bound.
        int newLater = item.getLater() + delayStep;
        item.setLater(newLater);
    }

    public void decreaseLater() {
        int newLater = item.getLater() - delayStep;
        // Example: delayStep 15 and later 10 give -5, which is refused, so later stays 10 and does
        // not drop to 0.
        if (newLater >= 0) {
            item.setLater(newLater);
        }
    }

    public boolean isModified() {
        // Quantity is compared with != on doubles, so 2.0 raised to 3.0 and lowered back to 2.0
        // counts as unchanged.
        return modified ||
            originalQuantity != item.getCount() ||
            originalCount != item.getPriority() ||
            originalCourse != item.getRowIndex() ||
            originalLater != item.getLater() ||
            !originalComment.equals(item.getComment());
    }

    public boolean isRemovable() {
        return item.isDecEnabled();
    }

    public boolean isActive() {
        return item.getType() != 4;
    }
}
