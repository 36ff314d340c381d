/*
 * Click handler that reports the position captured at creation to the controller's selection
 * listener.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.view.View;

final class ModFlowClickListener implements View.OnClickListener {

    private final ModFlowController object;

    private final int position;

    private ModFlowClickListener(ModFlowController object, int position) {

        this.object = object;

        this.position = position;

    }

    public static View.OnClickListener create(ModFlowController object, int position) {

        return new ModFlowClickListener(object, position);

    }

    @java.lang.Override
    public final void onClick(android.view.View view) {

              // The listener field is read on each click, so a listener set after the views were
              // built still gets the clicks.
              object.listener.onSelected( position );

    }

}
