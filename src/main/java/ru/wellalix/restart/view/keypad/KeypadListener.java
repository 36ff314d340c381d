/*
 * Receives the keypad's new text and a copy of the key states whenever either one changes.
 */
package ru.wellalix.restart.view.keypad;

public interface KeypadListener {

    void onTextChanged(String newText);

    void onKeysChanged(int[] states);
}
