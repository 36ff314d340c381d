package ru.wellalix.restaurant.network;

/**
 * Status values of a request
 * 
 */
final class RequestStatus {
	/** No attempt has failed */
	static final int IDLE = 0;
	/** An attempt to reach the server failed */
	static final int ERROR = 1;

	private RequestStatus() {
	}
}
