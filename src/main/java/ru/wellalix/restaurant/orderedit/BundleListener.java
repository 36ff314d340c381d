package ru.wellalix.restaurant.orderedit;

import android.os.Bundle;

/**
 * Обработчик параметров, полученных после выбора гостя.
 */
public interface BundleListener {

    /**
     * @param bundle Параметры.
     */
    void onBundle (Bundle bundle);
}
