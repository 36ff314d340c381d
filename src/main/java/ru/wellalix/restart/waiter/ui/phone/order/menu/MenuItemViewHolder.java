/*
 * Fills one menu row from a CartItem: the name, a quantity badge, a modifier marker, and a tile
 * background and text color chosen by folder and disabled state. In the search layout it also
 * shows the node's comment. Clicks and long clicks are passed to the adapter with the item bound
 * last.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.wellalix.restaurant.R;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private MenuAdapter adapter;
    private CartItem item;
    private TextView nameView;
    private TextView countView;
    private TextView tvMenuItemComment;
    private ImageView ivMenuItemModificator;

    public MenuItemViewHolder(MenuAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        this.nameView = (TextView) itemView.findViewById(R.id.tvMenuItemName);
        this.countView = (TextView) itemView.findViewById(R.id.tvMenuItemCount);
        this.tvMenuItemComment = (TextView) itemView.findViewById(R.id.tvMenuItemComment);
        this.ivMenuItemModificator = (ImageView) itemView.findViewById(R.id.ivMenuItemModificator);
    }

    /**
     * The item is stored so that later clicks report the entry the row shows now; a recycled
     * holder reports its newest binding.
     */
    public final void bind(CartItem cartItem) {
        this.item = cartItem;
        nameView.setText(item.getName());
        this.itemView.setBackgroundColor(item.isFolder() ? Color.parseColor("#EEEEEE") : Color.parseColor("#FFFFFF"));
        this.itemView.setBackgroundColor(item.isDisabled() ? Color.parseColor("#ef9a9a") : item.isFolder() ? Color.parseColor("#EEEEEE") : Color.parseColor("#FFFFFF"));

//       Обработка нулевого количества
        if (item.getQuantity() > 0) {
            countView.setVisibility(View.VISIBLE);
            // %.0f rounds half up and drops decimals, so 2.0 shows "2" and 2.5 shows "3".
            countView.setText(String.format("%.0f", item.getQuantity()));
        } else {
            countView.setVisibility(View.GONE);
        }

        // Folders never show the modifier marker, even when their selection flag is set.
        if (!item.isFolder() && item.isSelected()) {
            ivMenuItemModificator.setVisibility(View.VISIBLE);
        } else {
            ivMenuItemModificator.setVisibility(View.GONE);
        }

        // Folder and item tiles each have a disabled drawable; folders use one text color state
        // list whatever their state.
        if (item.isFolder()) {
            this.itemView.setBackgroundResource(item.isDisabled() ? R.drawable.dir_tile_disabled : R.drawable.dir_tile);
            nameView.setTextColor(this.itemView.getContext().getResources().getColorStateList(R.color.dir_tile_text));
        } else {
            this.itemView.setBackgroundResource(item.isDisabled() ? R.drawable.menu_item_tile_disabled : R.drawable.menu_item_tile);
            // Disabled items get a fixed grey rather than a state list, so their text does not
            // change when pressed.
            int disabledTextColor = this.itemView.getContext().getResources().getColor(R.color.design_grey);
            if (item.isDisabled()) {
                nameView.setTextColor(disabledTextColor);
            } else {
                nameView.setTextColor(this.itemView.getContext().getResources().getColorStateList(R.color.menu_tile_text));
            }
        }
        // view type 2 is the search layout
        if (getItemViewType() == 2) {
            // An empty comment is cleared and hidden, so a recycled row never keeps the comment of
            // the item it showed before.
            if (!TextUtils.isEmpty(cartItem.getComment())) {
                tvMenuItemComment.setText(cartItem.getComment());
                tvMenuItemComment.setVisibility(View.VISIBLE);
            } else {
                tvMenuItemComment.setText("");
                tvMenuItemComment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (adapter != null) {
            adapter.notifyItemClick(item);
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning true consumes the long press, so no normal click follows it; without an
        // adapter the press is not consumed.
        return adapter != null ? adapter.notifySelection(item) : false;
    }
}
