/*
 * Callbacks the areas presenter uses to select a tab, fill the tab strip with areas and fill the
 * grid with tables.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create.area;

import java.util.List;

import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;

public interface AreasView {

    void onSelectTab(int position);

    void onAreasLoaded(List<Area> areas);

    void onObjectsLoaded(List<AreaObject2> objects);

}
