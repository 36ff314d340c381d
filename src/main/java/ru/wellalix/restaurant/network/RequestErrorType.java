package ru.wellalix.restaurant.network;

/**
 * Server request error type
 *
 */
public enum RequestErrorType {
    /** Request timed out */
    TIMEOUT,
    /**
     * Unable to connect to server: no wireless data network, invalid address, etc.
     */
    CONNECTION,
    /**
     * Unable to preparing request XML: IllegalArgumentException or
     * IllegalStateException or IOException caused by the XML serializer
     */
    PREPARING,
    /** XML serialization error */
    SERIALIZING,
    /** Error executing request on server */
    SERVER,
    /** XML deserialization error */
    DESERIALIZING,
    /** Error in the process of parsing server response  */
    RESPONSE_ERROR
}
