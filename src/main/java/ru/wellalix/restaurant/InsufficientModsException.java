package ru.wellalix.restaurant;

/**
 * Исключение, выбрасываемое когда не заданы все обязательные модификаторы.
 */
public final class InsufficientModsException extends Exception {

}
