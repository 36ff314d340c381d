/*
 * This is a single unit of work in the reservation flow; ReservationCheckTask implements it.
 */
package ru.wellalix.restaurant.h.reservation;

interface Step {
    void execute();
}
