/*
 * Fixed set of command kinds, each bound to the name string the server expects. toString returns
 * that same label, so concatenation or formatting emits the server name.
 */
package ru.wellalix.restaurant.network;

/**
 * Типы команд
 */

public enum CommandType {
	PRINT_ORDER("PrintOrder"),
	PRINT_PRECHECK("PrintPreCheck"),
    RECALC("Recalc"),
    LOCK_ORDER("LockOrder"),
    UNLOCK_ORDER("UnLockOrder"),
    RESERVE_PROD_COUNT("ReserveProdCount"),
    APPLY_ORDER_RESERVED("ApplyOrdReserved");

    private String label;

    CommandType(String label){
    	this.label = label;
    }
    
    public String getLabel() {
    	return label;
    }
    
    @Override
    public String toString() {
    	return label;
    }
}
