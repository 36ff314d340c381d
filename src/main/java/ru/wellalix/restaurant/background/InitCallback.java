/*
 * Interface with no methods; InitServiceBinder holds a reference of this type.
 */
package ru.wellalix.restaurant.background;

public interface InitCallback {
}
