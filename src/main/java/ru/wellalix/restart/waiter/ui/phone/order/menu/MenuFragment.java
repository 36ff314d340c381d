/*
 * Fragment that is the view side of the order menu. MenuPresenter is built in onCreate from the
 * activity's ModifierLoadResult and drives this fragment through OrderMenuView calls. The fragment
 * forwards taps on grid items, tabs and breadcrumb entries back to the presenter. Most of the view
 * methods wrap their work in runOnUi. The skipNextSelection flag keeps tab changes made in code
 * apart from user taps. The presenter is attached in onCreateView, given a null view in
 * onDestroyView, and detached in onDestroy.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restart.waiter.model.ModifierLoadResult;
import ru.wellalix.restart.waiter.model.ModifierResultProvider;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.base.KeyboardFragmentBuilder;
import ru.wellalix.restart.waiter.ui.phone.order.OrderActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.ui.util.ToastUtil;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

public final class MenuFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, OrderMenuView {

  @Override
  public void selectFirstTab() {
    // Set before the tab changes in code, so the next onTabSelected() or onTabReselected() callback is swallowed instead of
    // reaching presenter.deselectItem.
    skipNextSelection = true;
    tabLayout.getTabAt(0)
        .select();
  }

  @Override
  public void showGuestNumberDialog(int restored, ValueCallback<String> callback) {
    // Integer-only keypad with values from 1 to restored, starting at 1; the entered value reaches
    // callback as a string.
    runOnUi(() -> {
      KeyboardFragmentBuilder builder = new KeyboardFragmentBuilder();
      builder.title(getString(R.string.input_guest_num))
          .countTitle("\u0413\u043e\u0441\u0442\u044c: ")
          .floatEnabled(false)
          .maxValue(restored)
          .minValue(1f)
          .initialValue(1f)
          .simpleText()
          .showValueHint()
          .autoSubmit()
          .into(getFragmentManager(), R.id.container)
          .callback(callback)
          .show();
    });
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // The flag swallows exactly one callback; after that, a tap sends the tab's MenuNode, stored
    // as its tag in showTabs, to presenter.deselectItem.
    if (skipNextSelection) {
      skipNextSelection = false;
    } else {
      presenter.deselectItem((MenuNode) tab.getTag());
    }
  }

  @Override
  public void showErrorMessage(String message) {
    runOnUi(() -> ToastUtil.showToast(message));
  }

  @Override
  public void showItems(List<CartItem> items) {
    runOnUi(() -> {
      // An empty list shows the placeholder text instead of the grid.
      emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
      menuAdapter.setItems(items);
    });
  }

  @Override
  public void showCourseDialog(List<Integer> usedCourses, ValueCallback<Integer> onCourseSelected, ValueCallback<Void> onNewCourse) {
    runOnUi(() -> {
      List<String> strings = new ArrayList<>();
      for (Integer usedCourse : usedCourses) {
        strings.add(String.format(getString(R.string.course_with_number), usedCourse));
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
          R.layout.item_dialog_list_item, strings);
      android.support.v7.app.AlertDialog.Builder builder =
          new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(
              R.string.choose_course)
              .setAdapter(adapter, (dialog, position) -> onCourseSelected.accept(position));
      // The new-course button is offered only while fewer than five courses are listed; at five or
      // more, only existing courses can be picked.
      if (usedCourses.size() < 5) {
        builder.setPositiveButton(R.string.new_course, (dialog, which) -> onNewCourse.accept(null));
      }
      builder.show();
    });
  }

  @Override
  public void addItem(CartItem item) {
    runOnUi(() -> menuAdapter.select(item));
  }

  @Override
  public void showItemDescription(CartItem item, Product product) {
    Bundle bundle = new Bundle();
    // The product's unit is passed as the image file name and its group as the description text.
    bundle.putString("ARG_ITEM_NAME", item.getName());
    bundle.putString("ARG_ITEM_IMAGE", product.getUnit());
    bundle.putString("ARG_ITEM_DESCRIPTION", product.getGroup());
    ItemDescriptionDialog dialog = new ItemDescriptionDialog();
    dialog.setArguments(bundle);
    dialog.show(getActivity().getSupportFragmentManager(), "ItemDescriptionDialog");
  }

  @Override
  public void selectItem(MenuNode target) {
    final int tabCount = tabLayout.getTabCount();
    for (int i = 0; i < tabCount; i++) {
      if (tabLayout.getTabAt(i).getTag().equals(target)) {
        // If the matching tab is already selected, select() fires onTabReselected instead, which
        // is why both handlers check and clear this flag.
        skipNextSelection = true;
        tabLayout.getTabAt(i).select();
      }
    }
  }

  @Override
  public void openOrder(NamedOrderItem orderItem, ValueCallback<Integer> callback) {
    runOnUi(() -> {
      // The host activity must be an OrderActivity, otherwise the cast throws.
      OrderActivity orderActivity = (OrderActivity) getActivity();
      orderActivity.openModifiers(orderItem, callback);
    });
  }

  @Override
  public void showRedactMods(VoidAction modificationCallback) {
    runOnUi(() -> {
      if (getView() != null) {
        // getView() is null after onDestroyView, so a late call does nothing then.
        View btn = getView().findViewById(R.id.btnRedactMods);
        btn.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so only the latest callback runs.
        btn.setOnClickListener(v -> modificationCallback.execute());
      }
    });
  }

  @Override
  public void showPriceDialog(ValueCallback<String> priceCallback) {
    runOnUi(() -> {
      KeyboardFragmentBuilder builder = new KeyboardFragmentBuilder();
      // Decimal input, starting at 0, with no minimum or maximum set.
      builder.title(getString(R.string.input_price))
          .countTitle(getString(R.string.price_title) +" ")
          .floatEnabled(true)
          .initialValue(0f)
          .simpleText()
          .showValueHint()
          .autoSubmit()
          .into(getFragmentManager(), R.id.container)
          .callback(priceCallback)
          .show();
    });
  }

  @Override
  public void setBackStackVisible(boolean hasBackStack) {
    runOnUi(() -> {
      // MenuPresenter passes true while the undo history is empty, so true hides the undo button.
      if (hasBackStack) {
        backStackButton.hide(stateListener);
      } else {
        backStackButton.show(stateListener);
        backStackButton.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override
  public void hideRedactMods() {
    runOnUi(() -> {
      if (getView() != null) {
        View btn = getView().findViewById(R.id.btnRedactMods);
        btn.setVisibility(View.GONE);
        // Clearing the listener stops the hidden button from holding the old callback.
        btn.setOnClickListener(null);
      }
    });
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void showNavigation(List<MenuNode> path) {
    runOnUi(() -> {
      navigationLayout.removeAllViews();
      // A path of zero or one node hides the breadcrumb bar; from two nodes up, every node becomes
      // an entry, for example [Root, Drinks] shows "  Root  >    Drinks  >  ".
      if (path.size() < 2) {
        navigationLayout.setVisibility(View.GONE);
      } else {
        navigationLayout.setVisibility(View.VISIBLE);
        for (MenuNode node : path) {
          TextView view = new TextView(getActivity());
          view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.MATCH_PARENT));
          view.setGravity(Gravity.CENTER);
          view.setText("  " + node.getName() + "  >  ");
          navigationLayout.addView(view);
          // Breadcrumb taps go through the same presenter.onItemTapped as taps on grid items.
          view.setOnClickListener(v -> presenter.onItemTapped(node));
        }
      }
    });
  }

  @Override
  public void setCourseButtonVisible(boolean visible) {
    // Not wrapped in runOnUi, so it needs the UI thread.
    courseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    // The cast requires the undo button's parent to be a CoordinatorLayout.
    android.support.design.widget.CoordinatorLayout.LayoutParams params = (android.support.design.widget.CoordinatorLayout.LayoutParams) backStackButton.getLayoutParams();
    if (visible) {
      // applyDimension turns dp into pixels for the screen density, e.g. 80 dp at density 2.0
      // gives 160 px of right margin while the course button shows, and 8 dp otherwise.
      params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
    } else {
      params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }
    // Setting the params again makes the changed margin take effect.
    backStackButton.setLayoutParams(params);
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
    if (skipNextSelection) {
      skipNextSelection = false;
    } else {
      presenter.deselectItem((MenuNode) tab.getTag());
    }
  }

  @Override
  public void showTabs(List<MenuNode> currentLevel) {
    runOnUi(() -> {
      tabLayout.removeAllTabs();
      for (MenuNode node : currentLevel) {
        // description of the node that is built but never used
        new StringBuilder().append(node.getId()).append(" ").append(node.getName()).append(" ").append(node.getParentId());
        // The MenuNode kept as tag is what the tab handlers and selectItem read back.
        TabLayout.Tab tab = tabLayout.newTab().setText(node.getName()).setTag(node);
        tabLayout.addTab(tab);
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The host activity has to implement ModifierResultProvider, because onCreateView calls
    // presenter.attachView without checking for null.
    if (getActivity() instanceof ModifierResultProvider) {
      ModifierLoadResult loadedData = ((ModifierResultProvider) getActivity()).getLoadResult();
      presenter = new MenuPresenter(loadedData.getSession(), loadedData.getRequest(), loadedData.getTotals());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_menu, container, false);

    homeImage = (ImageView) v.findViewById(R.id.ivHome);
    tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
    navigationLayout = (LinearLayout) v.findViewById(R.id.llNavigation);
    menuList = (RecyclerView) v.findViewById(R.id.rvMenu);
    emptyText = (TextView) v.findViewById(R.id.tvItemsListEmpty);
    backStackButton = (FloatingActionButton) v.findViewById(R.id.bMenuBackStack);
    courseButton = (FloatingActionButton) v.findViewById(R.id.bCourse);

    backStackButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.design_dark_grey)));

    // A grid tap passes the CartItem's inner item to onItemTapped, while a selection passes the
    // CartItem itself to onItemSelected.
    menuAdapter = new MenuAdapter(item -> presenter.onItemTapped(((CartItem) item).getItem()));

    menuAdapter.setSelectionListener(selected -> presenter.onItemSelected((CartItem) selected));

    // The menu grid has three columns.
    menuList.setLayoutManager(new GridLayoutManager(getContext(), 3));
    menuList.setAdapter(menuAdapter);

    homeImage.setOnClickListener(MenuResetClickListener.create(this));

    backStackButton.setOnClickListener(MenuSubmitClickListener.create(this));
    courseButton.setOnClickListener(MenuRefreshClickListener.create(this));

    // The listener is registered before the presenter is attached, so tab changes made once
    // attachView runs already reach onTabSelected.
    tabLayout.setOnTabSelectedListener(this);
    presenter.attachView(this);
    return v;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is created in onCreate and outlives view recreation, so it is detached only
    // here; onDestroyView merely clears its view until onCreateView attaches a new one.
    presenter.detach();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    presenter.attachView(null);
  }

  MenuPresenter presenter;
  MenuAdapter menuAdapter;

  private ImageView homeImage;
  TabLayout tabLayout;
  LinearLayout navigationLayout;
  private RecyclerView menuList;
  TextView emptyText;
  FloatingActionButton backStackButton;
  private FloatingActionButton courseButton;

  /**
   * Set true just before a tab is selected in code and cleared by whichever of onTabSelected or
   * onTabReselected runs next.
   */
  private boolean skipNextSelection;

  /**
   * Passed to every show and hide call on the undo button.
   */
  FloatingActionButton.OnVisibilityChangedListener stateListener = new FabHider(this);
}
