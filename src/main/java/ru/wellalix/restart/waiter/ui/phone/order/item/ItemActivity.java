/*
 * Hosts the editing screen for one order item. onCreate parses the item JSON and the course and
 * guest counts from the launching intent and builds one OrderItemEditor. It hands that editor to
 * both the properties and the description fragment, which the two header buttons swap in one
 * container under a shared tag. The back key or the toolbar arrow ends the screen through
 * finishWithItem, which returns the item as JSON in the result. An item edited in a child
 * activity, answering with request and result code 3000, replaces the editor's item.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;

import ru.wellalix.restart.view.HeaderButton;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderJsonSerializer;
import ru.wellalix.restaurant.model.OrderParser;

public class ItemActivity extends AppCompatActivity {
    /**
     * Created in onCreate from the intent extras and shared by both fragments; it stays null when
     * the intent has no extras.
     */
    OrderItemEditor presenter;

    private Toolbar toolbar;
    private TextView nameView;

    /**
     * Both fragments are created once with the activity, and the same instances are put back on
     * each switch between the headers.
     */
    private ItemPropertiesFragment propertiesFragment = new ItemPropertiesFragment();
    ItemDescriptionFragment descriptionFragment = new ItemDescriptionFragment();

    HeaderButton propertiesButton;
    HeaderButton descriptionButton;

    /**
     * Swaps the properties fragment into the container and checks its header button, but only when
     * the fragment under the shared tag is missing or of another type, so a repeat tap does
     * nothing.
     */
    final void showProperties() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().
                findFragmentByTag("TAG_ITEM_FRAGMENT");
        if ((fragment == null) || !(fragment instanceof ItemPropertiesFragment)) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, propertiesFragment, "TAG_ITEM_FRAGMENT").commit();
            propertiesButton.setChecked(true);
            descriptionButton.setChecked(false);
        }
    }

    /**
     * Ends the activity with RESULT_OK in every case. The item travels as JSON under
     * ARG_ITEM_JSON; a null item, or one that fails to serialize, leaves the extras empty, the
     * same as discarding the edits.
     */
    final void finishWithItem(NamedOrderItem item) {
        Bundle bundle = new Bundle();
        if (item != null) {
            try {
                bundle.putString("ARG_ITEM_JSON", new OrderJsonSerializer(item).toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an answer whose request and result codes are both 3000 is taken. Its JSON under
        // arg-order-item is parsed and becomes the editor's item, and a parse failure leaves the
        // current item as it was.
        if (requestCode == 3000 && resultCode == 3000) {
            String json = data.getStringExtra("arg-order-item");
            try {
                NamedOrderItem item = new OrderParser(json).parse();
                presenter.setItem(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits bring up a yes or no dialog: yes returns the edited item, no finishes with
        // an empty result, and cancelling the dialog keeps the screen open. Without edits the
        // current item is returned at once.
        if (presenter.isModified()) {
            new AlertDialog.Builder(this).setMessage(R.string.save_changes).setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ItemActivity.this.finishWithItem(ItemActivity.this.presenter.getItem());
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ItemActivity.this.finishWithItem(null);
                        }
                    }).setCancelable(true).create().show();
        }
        else {
            finishWithItem(presenter.getItem());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments get their editor only through setState, so fragments restored from saved
        // state would have none; nothing is restored and showProperties adds the fresh ones.
        super.onCreate(null);

        setContentView(R.layout.activity_phone_order_item);
        toolbar = findViewById(R.id.toolbar);
        nameView = findViewById(R.id.tvOrderItemName);
        propertiesButton = findViewById(R.id.bProperties);
        descriptionButton = findViewById(R.id.bDescription);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar arrow runs the same back flow, so it also asks about unsaved edits.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        propertiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProperties();
            }
        });
        // Mirror of showProperties for the description fragment, checking its own button and
        // unchecking the other.
        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().
                        findFragmentByTag("TAG_ITEM_FRAGMENT");
                if ((fragment == null) || !(fragment instanceof ItemDescriptionFragment)) {
                    getSupportFragmentManager().beginTransaction().
                            replace(R.id.container, descriptionFragment, "TAG_ITEM_FRAGMENT").commit();
                    propertiesButton.setChecked(false);
                    descriptionButton.setChecked(true);
                }
            }
        });

        // Without extras no editor is made and no fragment is added, but the title is still set.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            String json = arguments.getString("ARG_ITEM_JSON");
            try {
                NamedOrderItem item = new OrderParser(json).parse();
                // Bundle getters fall back to false for a missing flag and to zero for a missing
                // count.
                boolean isCoursed = arguments.getBoolean("ARG_IS_COURSED");
                int coursesCount = arguments.getInt("ARG_COURSES_COUNT");
                int guestsCount = arguments.getInt("ARG_GUESTS_COUNT");
                new StringBuilder().append(isCoursed).append(" ").append(coursesCount).append(" ").append(guestsCount);
                // The editor takes the guest count before the course count, the reverse of the
                // order they are read in.
                presenter = new OrderItemEditor(item, isCoursed, guestsCount, coursesCount);
                // Both fragments work on this one editor instance.
                propertiesFragment.setState(presenter);
                descriptionFragment.setState(presenter);

                nameView.setText(item.getProductName());
                // The properties tab is the one shown first.
                showProperties();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setTitle(R.string.item_properties);
    }
}
