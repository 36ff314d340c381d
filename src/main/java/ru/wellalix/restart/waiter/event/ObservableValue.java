/*
 * Holds a single value and calls every registered ValueListener synchronously, in registration
 * order, each time setValue runs, even if the value is the same.
 */
package ru.wellalix.restart.waiter.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ObservableValue {

    private Object value;
    /**
     * A copy-on-write list, so listeners can be added or removed while a notification is in
     * progress without breaking the loop.
     */
    private List listeners = new CopyOnWriteArrayList();

    public ObservableValue() {
    }

    public ObservableValue(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;

        for (Object o : listeners) {
            ValueListener listener = (ValueListener) o;
            // An exception from one listener is printed and does not stop the remaining listeners
            // from being called.
            try {
                listener.onValueChanged(value);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public final void addListener(ValueListener l) {
        listeners.add(l);
    }

    public final void removeListener(ValueListener l) {
        listeners.remove(l);
    }
}
