/*
 * Shows the description text and picture of the product behind the order item being edited, as the
 * view driven by ItemDescriptionPresenter. The host must call setState before onCreate, because
 * the presenter is built there only from a non-null state. onViewCreated binds the widgets and
 * then attaches the fragment, so the presenter's showDescription and loadImage calls, both posted
 * through runOnUi, find them; onDestroyView detaches it again.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restaurant.R;

public final class ItemDescriptionFragment extends BaseFragment implements ItemDescriptionView {
    /**
     * Package-visible because SetDescriptionRunnable and ImageDisplayTask write to description and
     * image directly.
     */
    TextView description;
    ImageView image;
    private Button closeButton;
    private OrderItemEditor state;
    private ItemDescriptionPresenter presenter;

    public ItemDescriptionFragment() {
    }

    @Override
    public void loadImage(String fileName) {
        runOnUi(LoadImageRunnable.create(this, fileName));
    }

    public void setState(OrderItemEditor state) {
        this.state = state;
    }

    @Override
    public void showDescription(String text) {
        runOnUi(SetDescriptionRunnable.create(this, text));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        if (presenter == null && state != null) {
            presenter = new ItemDescriptionPresenter(state);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_order_item_description, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching keeps presenter callbacks from reaching widgets of a destroyed layout.
        if (presenter != null) {
            presenter.setView(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = (ImageView) view.findViewById(R.id.ivItemImage);
        description = (TextView) view.findViewById(R.id.tvItemDescription);
        closeButton = (Button) view.findViewById(R.id.bClose);
        closeButton.setOnClickListener(CloseClickListener.create(this));
        // Attach only after the widgets are bound: setView calls showDescription and loadImage at
        // once, and their runnables use description and image.
        if (presenter != null) {
            presenter.setView(this);
        }
    }

}
