/*
 * Binds an OrderItemEditor to a PropertiesView. attachView pushes the editor's whole state into
 * the view. Each refresh or edit method changes one value through the editor, then redraws only
 * the widget that shows it, along with the flags saying which steps are still allowed. The refresh
 * methods, showTotal and showCost use the view without a null check, so they need attachView with
 * a non-null view first.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import ru.wellalix.restaurant.util.ValueCallback;

public final class PropertiesPresenter {
    /**
     * The editor owned by ItemActivity; every value shown here is read from it at the time of
     * drawing.
     */
    OrderItemEditor presenter;
    PropertiesView view;

    public PropertiesPresenter(OrderItemEditor presenter) {
        this.presenter = presenter;
    }

    /**
     * Raises the quantity, then redraws the price widget with the new quantity and whether it can
     * still go down.
     */
    final void refresh() {
        presenter.increaseQuantity();
        view.setPrice(presenter.getQuantity(), presenter.canDecreaseQuantity());
    }

    final void onNameChanged(String name) {
        presenter.setComment(name);
    }

    public final void attachView(PropertiesView view) {
        this.view = view;
        // A null view only clears the field, and a null editor leaves a set view unfilled.
        if ((this.view != null) && (presenter != null)) {
            this.view.setAvailable(presenter.isActive());
            this.view.setPrice(presenter.getQuantity(), presenter.canDecreaseQuantity());
            this.view.setCourse(presenter.getCount(), presenter.canDecreaseCount(),
                    presenter.canIncreaseCount());
            this.view.setSelected(presenter.isNew());
            this.view.showQuantity(presenter.getCourse(), presenter.canDecreaseCourse(),
                    presenter.canIncreaseCourse());
            this.view.setCount(presenter.getLater(), presenter.hasLater());
            this.view.setName(presenter.getComment());
            this.view.setChecked(presenter.isWeighted());
        }
    }

    final void refreshQuantity() {
        presenter.decreaseQuantity();
        view.setPrice(presenter.getQuantity(), presenter.canDecreaseQuantity());
    }

    /**
     * refreshCourse and refreshGuests move the editor's count up or down and redraw the course
     * widget with both bound flags.
     */
    final void refreshCourse() {
        presenter.increaseCount();
        view.setCourse(presenter.getCount(), presenter.canDecreaseCount(),
                presenter.canIncreaseCount());
    }

    final void refreshGuests() {
        presenter.decreaseCount();
        view.setCourse(presenter.getCount(), presenter.canDecreaseCount(),
                presenter.canIncreaseCount());
    }

    /**
     * These two step the editor's course up or down and redraw it through showQuantity.
     */
    final void refreshWeight() {
        presenter.increaseCourse();
        view.showQuantity(presenter.getCourse(), presenter.canDecreaseCourse(),
                presenter.canIncreaseCourse());
    }

    final void refreshDiscount() {
        presenter.decreaseCourse();
        view.showQuantity(presenter.getCourse(), presenter.canDecreaseCourse(),
                presenter.canIncreaseCourse());
    }

    /**
     * These two step the later value up or down and redraw it through setCount with hasLater.
     */
    final void refreshSurcharge() {
        presenter.increaseLater();
        view.setCount(presenter.getLater(), presenter.hasLater());
    }

    final void refreshTax() {
        presenter.decreaseLater();
        view.setCount(presenter.getLater(), presenter.hasLater());
    }

    final void showTotal() {
        view.showOrderItem(presenter.getItem());
    }

    public final void showCost() {
        view.setItem(presenter.getItem());
    }

    /**
     * Shows the price entry with the current quantity and isRemovable. The callback parses the
     * entered text, so "2.5" sets the quantity to 2.5, while text that is not a number is logged
     * and leaves the quantity unchanged.
     */
    public final void editPrice() {
        view.setPriceWithListener(presenter.getQuantity(), presenter.isRemovable(), new ValueCallback() {
            @Override
            public void accept(Object value) {
                String text = (String) value;
                try {
                    Double d = Double.parseDouble(text);
                    presenter.setQuantity(d);
                    // The view may have been detached by the time the entry is confirmed, and then
                    // the redraw is skipped.
                    if (view != null) {
                        view.setPrice(presenter.getQuantity(), presenter.canDecreaseQuantity());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
