/*
 * Loads a menu from the database, builds it into a tree, and publishes the list shown for the
 * current node through an ObservableValue. Navigation methods replace that list and update a
 * history stack, whose oldest-first order becomes the breadcrumb reported to ItemsChangedListener.
 * A background EventBus handler swaps in a freshly loaded menu item when it changes. The item
 * listener must be set before navigating, and unsubscribe must be called to release the EventBus
 * registration.
 */
package ru.wellalix.restart.waiter.menu;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.wellalix.restart.waiter.event.ObservableValue;
import ru.wellalix.restart.waiter.event.ValueListener;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.util.CommonUtils;

/**
 * Первый уровень меню находится в items.
 */
public final class MenuNavigator {

    private EventBus eventBus = EventBus.getDefault();

    /**
     * The root node followed by its direct child groups. navigateTo matches ids only against this
     * list.
     */
    private List items;
    /**
     * All non-group nodes of the menu, whatever their depth.
     */
    private List visibleItems;
    private MenuNode rootItem;
    /**
     * The node being shown, or null at the root.
     */
    private MenuNode current;

    private ObservableValue itemsObservable = new ObservableValue();
    /**
     * A stack with its top at the head. getBreadcrumb reads it from the tail, so the oldest entry
     * comes first.
     */
    private Deque history = new ArrayDeque();
    private ItemsChangedListener itemsListener;
    private LoadFinishedListener loadListener;

    /**
     * While true, refresh does nothing.
     */
    private boolean loading;


    /**
     * No load listener can be set before the constructor runs, so the initial load never calls
     * onLoadFinished.
     */
    public MenuNavigator(String menuId) {
        loadMenu(menuId);
        eventBus.register(this);
    }

    private void loadMenu(String menuId) {
        loading = true;
        List menuItems = RestaurantDao.of(DatabaseHelper.getInstance()).getMenuItems(menuId);

        List visibleMenuItems = new ArrayList();
        for (Object item : menuItems) {
            MenuNode node = (MenuNode) item;
            if (!node.isGroup()){
                visibleMenuItems.add(node);
            }
        }
        this.visibleItems = visibleMenuItems;

        rootItem = new MenuNode();
        rootItem = CommonUtils.buildTree(menuItems, rootItem);

        items = new ArrayList();
        items.add(rootItem);
        items.addAll(rootItem.getChildren());

        // The root list shows child groups first, then the root's own items.
        List rootLevelItems = new ArrayList();
        rootLevelItems.addAll(rootItem.getChildren());
        rootLevelItems.addAll(rootItem.getItems());

        // During construction no observer is registered yet, so the first list is only available
        // through getValue.
        itemsObservable.setValue(rootLevelItems);
        if (loadListener != null)
            loadListener.onLoadFinished();

        loading = false;
    }

    public final void unsubscribe() {
        eventBus.unregister(this);
    }

    public final void refresh(String menuId) {
        if (loading) return;
        loadMenu(menuId);
    }

    public final void addObserver(ValueListener l) {
        this.itemsObservable.addListener(l);
    }

    public final void setLoadListener(LoadFinishedListener loadListener) {
        this.loadListener = loadListener;
    }

    public final void setItemsListener(ItemsChangedListener l) {
        this.itemsListener = l;
    }

    /**
     * Jumps to a node by id and resets the history to that single node. An id not found in items
     * changes nothing.
     */
    public final void navigateTo(MenuNode localParent) {

        if (localParent == current) {
            return;
        }

        if (localParent == rootItem) {
            goToRoot();
            return;
        }

        for (Object o : items) {
            MenuNode node = (MenuNode) o;
            if (node.getId().equals(localParent.getId())) {
                current = node;

                List newItems = new ArrayList();
                newItems.addAll(node.getChildren());
                newItems.addAll(node.getItems());
                itemsObservable.setValue(newItems);
                history.clear();
                // The argument is pushed rather than the matched node, so the breadcrumb holds the
                // caller's instance.
                history.push(localParent);
                itemsListener.onItemsChanged(getBreadcrumb());
                return;
            }
        }
    }

    public final List getItems() {
        return items;
    }

    public final void openNode(MenuNode item) {
        // Nodes on the first level are handled by navigateTo, which resets the history.
        if (items.contains(item)) {
            navigateTo(item);
            return;
        }

        if (history.size() == 0) {
            history.push(current);
        } else {
            // If the node is already in the history, entries are popped up to and including it,
            // and the push below restores it. For example, history A, B, C with C on top, opening
            // B leaves A, B.
            if (history.contains(item)) {
                MenuNode i;
                while (!(i = (MenuNode) history.pop()).equals(item)) ;
            }
        }
        current = item;

        List newItems = new ArrayList();
        newItems.addAll(item.getChildren());
        newItems.addAll(item.getItems());
        itemsObservable.setValue(newItems);

        history.push(item);

        itemsListener.onItemsChanged(getBreadcrumb());
    }

    public final List getBreadcrumb() {
        List nodes = new ArrayList();
        Iterator historyIterator = history.descendingIterator();
        while (historyIterator.hasNext()) {
            Object node = historyIterator.next();
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Shows the root list and empties the history, so the breadcrumb reported to the listener is
     * empty.
     */
    public final void goToRoot() {
        List newItems = new ArrayList();
        newItems.addAll(rootItem.getChildren());
        newItems.addAll(rootItem.getItems());
        itemsObservable.setValue(newItems);
        history.clear();
        current = null;
        itemsListener.onItemsChanged(getBreadcrumb());
    }

    public final List getVisibleItems(){
        return visibleItems;
    }

    /**
     * Runs on a background thread and replaces visibleItems and the shown list with edited copies.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public final void handleEntityEvent(EntityEvent event) {
        if (event.getEntityType() == EntityType.MENU_ITEM) {
            String entityId = event.getEntityId();

            // The changed item is read again from the database.
            MenuNode menuItem = RestaurantDao.of(DatabaseHelper.getInstance()).getMenuItem(entityId);

            List newVisibleItems = new ArrayList(visibleItems);
            // Removing before adding replaces any equal element and moves the new one to the end
            // of the list.
            newVisibleItems.remove(menuItem);
            newVisibleItems.add(menuItem);
            visibleItems = newVisibleItems;

            // A copy of the shown list is edited and then set to notify observers.
            List currentList = new ArrayList((List) itemsObservable.getValue());

            boolean menuItemInVisibleItem = false;
            // Matching is by id here, since the shown nodes and the loaded node are different
            // instances.
            for (Object o : (List) itemsObservable.getValue()) {
                MenuNode node = (MenuNode) o;
                if (node.getId().equals(menuItem.getId())){
                    menuItemInVisibleItem = true;
                    break;
                }
            }

            if (menuItemInVisibleItem) {

                String id = menuItem.getId();
                MenuNode currentMenuItem = null; //текущий показываемый в UI элемент

                for (Object i : currentList) {
                    MenuNode node = (MenuNode) i;
                    if (node.getId().equals(id)) {
                        currentMenuItem = node;
                        break;
                    }
                }

                if (currentMenuItem == null) return;

                // The loaded node takes the subtree of the shown node, so that subtree stays in
                // place after the swap.
                menuItem.setChildren(currentMenuItem.getChildren());
                menuItem.setItems(currentMenuItem.getItems());

                currentList.remove(currentMenuItem);
                currentList.add(menuItem);
                // Sorting puts the node that was added at the end back into comparator order
                // before observers are notified.
                Collections.sort(currentList, MenuNode.comparator);
                itemsObservable.setValue(currentList);
            }
        }
    }
}
