/*
 * DataSetObservable that checks mObservers before registering or unregistering. On a duplicate
 * registration or an unknown observer it logs a warning instead of reaching the base Observable,
 * which throws IllegalStateException in those cases.
 */
package ru.wellalix.restaurant.util;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.Log;

public final class SafeDataSetObservable extends DataSetObservable {

	@Override
	public final void registerObserver(DataSetObserver observer) {
		if (!mObservers.contains(observer)) {
			super.registerObserver(observer);
		}
		else {
			Log.w("WTF", "registerObserver INVALID STATE ");
		}

	}

	@Override
	public final void unregisterObserver(DataSetObserver observer) {
		if (mObservers.contains(observer)) {
			super.unregisterObserver(observer);
		}
		else {
			Log.w("WTF", "unregisterObserver INVALID STATE ");
		}
	}

}
