/*
 * Loads the Product for the edited item's product id once, in the constructor, and pushes it into
 * each non-null view given to setView.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Product;

public final class ItemDescriptionPresenter {
    private Product dataSource;
    private OrderItemEditor state;
    private ItemDescriptionView view;

    public ItemDescriptionPresenter(OrderItemEditor state) {
        this.state = state;
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        dataSource = dao.getProduct(state.getItem().getProdId());
    }

    public void setView(ItemDescriptionView view) {
        this.view = view;

        if (view != null) {
            // The product's group string becomes the description text, and its unit string becomes
            // the image file name.
            view.showDescription(dataSource.getGroup());
            view.loadImage(dataSource.getUnit());
        }
    }
}
