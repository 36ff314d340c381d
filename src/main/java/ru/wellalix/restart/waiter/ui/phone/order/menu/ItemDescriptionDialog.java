/*
 * Dialog fragment that shows a menu item's name, description and image. In onCreate it reads all
 * three from its argument bundle. In onCreateView it fills the text views and starts an
 * ItemImageLoadTask, which later writes the loaded picture into imageView. The window has no title
 * bar, and the close button dismisses the dialog.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.wellalix.restart.waiter.ui.phone.base.BaseDialogFragment;
import ru.wellalix.restaurant.R;

public final class ItemDescriptionDialog extends BaseDialogFragment {

  private Button closeButton;
  private TextView nameText;
  private TextView descriptionText;
  /**
   * Package-private so that ItemImageLoadTask can set the drawable once the background load
   * finishes.
   */
  ImageView imageView;

  /**
   * The empty defaults survive whenever there are no arguments or a key is absent, so the views
   * and the image lookup never receive null from these fields.
   */
  private String itemName = "";
  private String imageFileName = "";
  private String itemDescription = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      itemName = args.getString(ARG_ITEM_NAME, itemName);
      imageFileName = args.getString(ARG_ITEM_IMAGE, imageFileName);
      itemDescription = args.getString(ARG_ITEM_DESCRIPTION, itemDescription);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Window features can only be requested before the dialog's content is set, which is why the
    // title is removed here, right after the dialog is created.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.dialog_item_description, container, false);
    nameText = (TextView) view.findViewById(R.id.tvItemName);
    imageView = (ImageView) view.findViewById(R.id.ivItemImage);
    descriptionText = (TextView) view.findViewById(R.id.tvItemDescription);
    closeButton = (Button) view.findViewById(R.id.bClose);
    closeButton.setOnClickListener((v) -> this.dismiss());

    nameText.setText(itemName);
    descriptionText.setText(itemDescription);

    // Started only after imageView is assigned, because the task's onPostExecute writes into that
    // field.
    new ItemImageLoadTask(this, imageFileName).execute();

    return view;
  }

  /**
   * MenuFragment.showItemDescription fills the bundle with the same literal texts, so these values
   * must not change on one side only.
   */
  private static final String ARG_ITEM_NAME = "ARG_ITEM_NAME";
  private static final String ARG_ITEM_IMAGE = "ARG_ITEM_IMAGE";
  private static final String ARG_ITEM_DESCRIPTION = "ARG_ITEM_DESCRIPTION";
}
