package ru.wellalix.restaurant.k.selection;

import java.util.Iterator;

import ru.wellalix.restaurant.AppPreferences;

/**
 * Перебирает адрес основного сервиса и, если разрешено использовать
 * альтернативный сервис, адрес альтернативного.
 */
public final class RoundRobin implements Iterable, Selector {
    final String[] values;
    private String current;
    private volatile Object lock = new Object();

    /**
     * Создаёт перебор адресов из настроек, текущим считается адрес основного сервиса.
     * @param appPreferences настройки приложения.
     */
    public RoundRobin(final AppPreferences appPreferences) {
        // With the alternative server enabled there are two addresses, main first; otherwise there
        // is only the main one. Either way, the main address starts as current.
        if (appPreferences.isAltServerEnabled()) {
            String serviceAddress = appPreferences.getServiceAddress();
            String altServiceAddress = appPreferences.getAltServiceAddress();
            current = serviceAddress;
            values = new String[]{serviceAddress,  altServiceAddress};
        } else {
            current = appPreferences.getServiceAddress();
            values = new String[]{current};
        }
    }

    @Override
    public final void setCurrent(final String value) {
        synchronized (lock) {
            // value need not be one of values; an unknown address makes new iterators start from
            // the first entry.
            if (!current.equals(value)) {
                current = value;
            }
        }
    }

    @Override
    public final Iterator iterator() {
        synchronized (lock) {
            // The iterator captures current when it is created, so later setCurrent calls don't
            // affect it.
            return new RoundRobinIterator(this, current);
        }
    }
}
