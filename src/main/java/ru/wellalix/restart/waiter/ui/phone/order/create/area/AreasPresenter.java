/*
 * Loads the area groups once on a background thread and pushes them to whichever AreasView is
 * attached, while tracking the selected tab index. The single-thread executor runs one load,
 * submitted from the constructor, and is then shut down. The result is posted to the main looper,
 * so objects is assigned on the main thread, where the view callbacks run too. selectObject and
 * selectTable index into objects, so they rely on the areas having loaded.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create.area;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import ru.wellalix.restart.waiter.ui.phone.order.create.OrderCreateState;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.orders.OrderListLoader;

public final class AreasPresenter {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AreasView view;
    List objects;
    private OrderCreateState state;

    private int selectedIndex;

    public AreasPresenter(OrderCreateState state) {
        this.state = state;
        executor.execute(() -> {
            List loaded = null;
            try {
                loaded = new OrderListLoader().loadOrderGroups();
            } catch (Exception e) {
                // on failure the areas stay unloaded
            }
            // The result is captured in a final local so the posted lambda can use it, even when
            // it is null.
            final List result = loaded;
            new Handler(Looper.getMainLooper()).post(() -> {
                this.objects = result;
                notifyView();
            });
        });
        // shutdown only refuses new tasks; the load already submitted still runs to completion.
        executor.shutdown();
    }

    /**
     * Runs on the main thread, from the loader's posted result and from attachView. The view is filled only once both view and
     * data exist, whichever comes last.
     */
    void notifyView() {
        if (view != null && objects != null && objects.size() > 0) {
            view.onAreasLoaded(objects);
            view.onSelectTab(selectedIndex);
            view.onObjectsLoaded(((Area) objects.get(selectedIndex)).getObjects());
        }
    }

    public void selectTable(AreaObject2 areaObject) {
        // Hands the current tab's area and the tapped table to the order-creation state, which
        // picks the next screen.
        state.selectArea((Area) objects.get(selectedIndex), areaObject);
    }

    public void selectObject(int index) {
        // For example, choosing the third tab sets selectedIndex to 2 and shows the tables of
        // objects.get(2).
        selectedIndex = index;
        view.onSelectTab(selectedIndex);
        view.onObjectsLoaded(((Area) objects.get(selectedIndex)).getObjects());
    }

    public void attachView(AreasView view) {
        this.view = view;
        notifyView();
    }

}
