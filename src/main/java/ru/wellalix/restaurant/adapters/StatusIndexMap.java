/*
 * Filled once when the class loads: the slots for the four codes get 1 to 4, and every other slot
 * stays 0.
 */
package ru.wellalix.restaurant.adapters;

import ru.wellalix.restaurant.util.CheckResultCodes;

// Maps order states to the switch positions used in OrderAdapter.
final class StatusIndexMap {
  /**
   * Sized by the number of CheckResultCodes values, with each code stored at index code minus one.
   */
  static final int[] statusIndex = new int[CheckResultCodes.values().length];

  static {
    // A NoSuchFieldError for a missing constant is swallowed so initialization still finishes;
    // that slot stays 0, which OrderAdapter's switch treats as default.
    try {
      statusIndex[CheckResultCodes.EMPTY - 1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      statusIndex[CheckResultCodes.INACTIVE - 1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      statusIndex[CheckResultCodes.ACTIVE - 1] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      statusIndex[CheckResultCodes.DONE - 1] = 4;
    } catch (NoSuchFieldError e) {
    }
    
  }
}
