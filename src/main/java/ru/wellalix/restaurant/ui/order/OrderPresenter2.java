/*
 * Holds the state of a menu browser: a MenuNode tree built from the database for the current menu
 * id, a stack of opened categories, the visible subcategories and dishes, and an optional list of
 * search results. Most work runs on one single-thread executor, so loads, navigation, search and
 * entity updates run one at a time in submit order. Most view calls come from that worker thread.
 * A view must be attached before tasks reach an unguarded refreshView, and attachView(null)
 * unregisters from the EventBus. While a view is attached, MENU_ITEM events patch the tree in
 * place.
 */
package ru.wellalix.restaurant.ui.order;

import android.text.Spanned;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.util.Factory;
import ru.wellalix.restaurant.util.Filter;
import ru.wellalix.restaurant.util.HighlightSearchFilter;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.TextMatchFilter;

public class OrderPresenter2 {

    public static final String TAG = OrderPresenter2.class.getSimpleName();
    /**
     * The menu id whose tree is loaded. Only the search listener replaces it, and only when a
     * different non-empty id arrives.
     */
    String currentGroupId;
    /**
     * There is one worker thread, so each submitted task sees the state left by the tasks before
     * it.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The children of the deepest opened category, or of the root when the stack is empty.
     */
    List subCategories = new LinkedList<>();
    List dishes;
    MenuNode rootItem;
    /**
     * Opened categories, root-most first. The root itself is never pushed, so an empty stack means
     * the root level is shown.
     */
    LinkedList navigationStack = new LinkedList<>();
    /**
     * A category without subcategories that was chosen rather than opened. Every navigation clears
     * it first.
     */
    MenuNode selectedItem;
    private EventBus eventBus = EventBus.getDefault();
    OrderView2 view;
    private String rootTitle;
    /**
     * Only meaningful while searching is true. endSearch sets it back to null.
     */
    List searchResults;
    String searchQuery;
    boolean searching;

    public OrderPresenter2() {
        currentGroupId = AppPreferences.getInstance().getCurrentMenuId();
        executor.execute(() -> loadGroup(currentGroupId));
    }

    /**
     * Runs on the worker. Rebuilds the whole tree for groupId, resets navigation, and updates the
     * view only if one is attached. If no menu matches the id, the title from the previous load
     * stays.
     */
    final void loadGroup(String groupId) {
        List objects = RestaurantDao.create(DatabaseHelper.getInstance()).getMenuItems(groupId);

        List<Menu2> menuses = RestaurantDao.create(DatabaseHelper.getInstance()).getMenus();
        for (Menu2 menu : menuses) {
            if (menu.getId().equals(groupId)) {
                rootTitle = menu.getName();
                if (view != null) {
                    view.showTitle(rootTitle);
                }

                break;
            }
        }

        rootItem = new MenuNode();
        // The result of buildTree replaces the empty node, so rootItem is whatever buildTree
        // returns.
        rootItem = CommonUtils.buildTree(objects, rootItem);
        // Sorts only the root's categories here. Deeper levels keep the order buildTree gives
        // them.
        Collections.sort(rootItem.getChildren(), MenuNode.comparator);

        // A new stack is assigned, so navigation starts at the root after every load.
        navigationStack = new LinkedList<>();

        subCategories = rootItem.getChildren();
        dishes = rootItem.getItems();
        if (view != null) {
            refreshView();
        }
    }

    /**
     * Needs an attached view. While searching, the navigation is emptied and the results are shown
     * in place of the dishes.
     */
    final void refreshView() {
        if (searching) {
            view.showNavigation(Collections.emptyList(), Collections.emptyList(), null);
            view.showItems(searchResults);
        } else {
            view.showNavigation(navigationStack, subCategories, selectedItem);
            view.showItems(dishes);
        }
    }

    /**
     * Runs on the caller's thread and reads searching and searchQuery without going through the
     * worker.
     */
    public final void pushSearchState() {
        view.showSearchState(searching, searchQuery);
    }

    public final void navigateTo(int index, MenuNode node) {
        executor.execute(() -> {
            selectedItem = null;
            // an index inside the stack goes back to that level, otherwise the node is opened
            if (index < navigationStack.size()) {
                // Pops until the clicked node is last, so its level becomes the deepest. For
                // example, with stack [A, B, C] and node A at index 0, it pops C and then B.
                while (navigationStack.getLast() != node && navigationStack.size() > 0)
                    navigationStack.removeLast();

                subCategories = ((MenuNode) navigationStack.getLast()).getChildren();
                dishes = ((MenuNode) navigationStack.getLast()).getItems();
            } else if (!node.getChildren().isEmpty()) {
                navigationStack.add(node);
                subCategories = node.getChildren();
                dishes = node.getItems();
            } else {

                // A node without subcategories is only selected. Its dishes are shown while the
                // stack and the subcategories stay as they were.
                selectedItem = node;
                dishes = node.getItems();

            }
            refreshView();
        });
    }

    /**
     * The query is stored on the caller's thread, but the task reads searchQuery when it runs, so
     * a later search or clearSearch changes what an earlier queued task uses.
     */
    public final void search(String query) {
        searchQuery = query;
        executor.execute(
                () -> {
                    if (!searchQuery.isEmpty()) {
                        searching = true;

                        // Clearing the text on the previous results hides their highlight label,
                        // since the adapter shows that label only for non-null text.
                        if (searchResults != null) {
                            for (MenuNode node : (List<MenuNode>) searchResults) {
                                node.setText((Spanned) null);
                            }
                        }

                        Factory.create();
                        String currentQuery = searchQuery;
                        Filter filter;

                        // A digits-only query such as "12" uses TextMatchFilter; any other, such
                        // as "soup", uses HighlightSearchFilter. An empty query never reaches this
                        // point, which matters because isDigitsOnly returns true for an empty
                        // string.
                        if (TextUtils.isDigitsOnly(currentQuery)) {
                            filter = new TextMatchFilter(currentQuery);
                        } else {
                            filter = new HighlightSearchFilter(currentQuery);
                        }

                        searchResults = new LinkedList<>();
                        // Searches the whole tree from the root, whichever category is opened.
                        collectMatching(rootItem, searchResults, filter);
                    } else {
                        // An empty query ends the search. refreshView below still runs, so the
                        // view is refreshed twice when a search was active.
                        endSearch();
                    }

                    refreshView();
                }
        );
    }

    /**
     * Pass null to detach: that unregisters the presenter, and MENU_ITEM events stop until a view
     * is attached again. The title and the refresh run on the calling thread.
     */
    public final void attachView(OrderView2 view) {
        this.view = view;
        if (view != null) {
            view.showTitle(rootTitle);
            refreshView();
            eventBus.register(this);
        } else {
            eventBus.unregister(this);
        }
    }

    /**
     * Runs on the worker after any load submitted before it, so rootItem is set by then.
     */
    public final void resetNavigation() {
        executor.execute(() -> {
            // The same stack object is cleared here, and selectedItem is kept.
            navigationStack.clear();
            subCategories = rootItem.getChildren();
            dishes = rootItem.getItems();
            refreshView();
        });
    }

    /**
     * Clears the query at once. The rest runs on the worker and does nothing unless a search is
     * active.
     */
    public final void clearSearch() {
        searchQuery = "";
        executor.execute(this::endSearch);
    }

    /**
     * Runs on the worker. Does nothing unless a search is active. It is also reached from the
     * search task on an empty query.
     */
    private void endSearch() {
        if (searching) {
            searching = false;

            if (searchResults != null) {
                for (MenuNode node : (List<MenuNode>) searchResults) {
                    node.setText((Spanned) null);
                }
            }

            // Once searching is false, refreshView shows the dishes of the current level again.
            searchResults = null;

            refreshView();
        }
    }

    /**
     * Gives the view a callback that takes a menu id. A non-empty id different from the current
     * one reloads the tree on the worker; the same id does nothing.
     */
    public final void requestSearchListener() {
        if (view != null) {
            view.setSearchListener((Object item) -> {
                // The item must be a String menu id.
                String groupId1 = (String) item;
                if (!TextUtils.isEmpty(groupId1) && !currentGroupId.equals(groupId1)) {
                    currentGroupId = groupId1;
                    executor.execute(() -> loadGroup(currentGroupId));
                }
            });
        }
    }

    /**
     * EventBus calls this while the presenter is registered. Only MENU_ITEM events are handled.
     * The item is reloaded on the worker, gets its index, image and name2 from its product, and is
     * swapped into the tree by id.
     */
    @Subscribe
    public void handleEntityUpdate(EntityEvent ev)
    {
        switch (ev.getEntityType())
        {
            case MENU_ITEM:
                final String id = ev.getEntityId();
                executor.execute(() -> {
                    RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());

                    MenuNode node = dao.getMenuItem(id);
                    Product product = dao.getProduct(node.getProdId());

                    // The adapter picks a row's icon from image and name2, so these two
                    // assignments decide which icon the item shows.
                    node.setIndex(product.getPosition());
                    node.setImage(product.getUnit());
                    node.setName2(product.getGroup());

                    // Groups are matched among categories and other items among dishes. If no node
                    // in the tree has this id, the view is not touched.
                    boolean replaced = node.isGroup() ? replaceCategory(rootItem, node) : replaceDish(rootItem, node);

                    if (replaced && view != null) {
                        // contains relies on MenuNode equality. A match in the visible level
                        // redraws the navigation; anything else redraws only the dish list.
                        if (subCategories.contains(node)) {
                            view.showNavigation(navigationStack, subCategories, selectedItem);
                        } else {
                            view.showItems(dishes);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Depth-first: a node's own dishes are checked before its subcategories are visited, so
     * results follow tree order. Categories themselves are never matched.
     */
    static void collectMatching(MenuNode node, List<MenuNode> result, Filter filter) {
        for (MenuNode current : (List<MenuNode>) node.getItems()) {
            if (filter.matches(current)) {
                result.add(current);
            }
        }

        for (MenuNode local : (List<MenuNode>) node.getChildren()) {
            collectMatching(local, result, filter);
        }
    }

    /**
     * Looks for a dish with the same id among this node's dishes, then recurses into the
     * subcategories in order until one of them replaces it. Returns false if no dish in the
     * subtree has the id. Only the first match is replaced.
     */
    static boolean replaceDish(MenuNode node, MenuNode newNode) {
        MenuNode dishToReplace = null;
        Iterator iterator = node.getItems().iterator();

        MenuNode newChannelNode;
        while (iterator.hasNext()) {
            newChannelNode = (MenuNode) iterator.next();
            if (newChannelNode.getId().equals(newNode.getId())) {
                dishToReplace = newChannelNode;
                break;
            }
        }

        if (dishToReplace == null) {
            iterator = node.getChildren().iterator();

            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                newChannelNode = (MenuNode) iterator.next();
            } while (!replaceDish(newChannelNode, newNode));

            return true;
        } else {
            List items = node.getItems();
            items.remove(dishToReplace);
            items.add(newNode);
            // Re-sorted because the new node may carry a different index than the one it replaces.
            Collections.sort(items, MenuNode.comparator);
            return true;
        }
    }

    /**
     * Same search as replaceDish, but over subcategories. Returns false if no category in the
     * subtree has the id.
     */
    private static boolean replaceCategory(MenuNode node, MenuNode newNode) {
        MenuNode channelNodeToReplace = null;
        Iterator iterator = node.getChildren().iterator();

        MenuNode newChannelNode;
        while (iterator.hasNext()) {
            newChannelNode = (MenuNode) iterator.next();
            if (newChannelNode.getId().equals(newNode.getId())) {
                channelNodeToReplace = newChannelNode;
                break;
            }
        }

        if (channelNodeToReplace == null) {
            iterator = node.getChildren().iterator();

            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                newChannelNode = (MenuNode) iterator.next();
            } while (!replaceCategory(newChannelNode, newNode));

            return true;
        } else {
            // The new node takes over the old category's dishes and subcategories, so a category
            // update keeps its contents in the tree.
            newNode.setItems(channelNodeToReplace.getItems());
            newNode.setChildren(channelNodeToReplace.getChildren());
            node.getChildren().remove(channelNodeToReplace);
            node.getChildren().add(newNode);
            Collections.sort(node.getChildren(), MenuNode.comparator);
            return true;
        }
    }
}
