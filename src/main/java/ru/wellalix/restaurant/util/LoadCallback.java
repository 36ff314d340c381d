package ru.wellalix.restaurant.util;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * A listener of events raised by data loading tasks and dialog fragments.
 */
public interface LoadCallback {
    
    /**
     * Notifies the callback object that data contained in the bundle have been
     * successfully obtained
     * @param bundle A {@link Bundle} object that contains obtained data.
     */
    void onBundleLoaded(final Bundle bundle);
    
    /**
     * Notifies the callback object that data contained in the list have been
     * successfully obtained.
     * @param list A list of obtained data items.
     * @param additionalData A container for additional data that may be obtained
     * as well.
     */
    void onListLoaded(final List list, final Map additionalData);
    
    /**
     * Notifies the callback object that the execution task has failed.
     * @param bundle A {@link Bundle} that contains information about the failure
     * such as error code and error message. 
     */
    void onFailed(final Bundle bundle);

}
