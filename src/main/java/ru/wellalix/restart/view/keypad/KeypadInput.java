/*
 * Holds the text of a numeric on-screen keypad as a queue of characters and tracks which of its
 * twelve keys are available, blocked or disabled. Key presses arrive through onKey as codes, or
 * through pressKey as grid positions that toPosition and toKeyCode convert. Each press changes the
 * text, reports it with onTextChanged, recomputes the digit and dot key states against maxValue
 * and reports them with onKeysChanged only when they change. The builder in the same package sets
 * the fields directly, including listener, which must be set before any key is handled.
 */
package ru.wellalix.restart.view.keypad;

import java.util.ArrayDeque;
import java.util.Arrays;

public final class KeypadInput {

    static final int MODE_DIGITS = 1;
    static final int MODE_CHECKS = 2;

    private static final char DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    float maxValue = Float.POSITIVE_INFINITY;
    private float secondaryLimit = Float.POSITIVE_INFINITY;
    KeypadListener listener;
    boolean hasDecimal = false;
    boolean allowHalf = false;
    boolean strict = false;
    int mode = MODE_DIGITS;


    /**
     * The current text, one character per element, with new characters added at the tail.
     */
    final ArrayDeque<Character> input = new ArrayDeque<>();
    /**
     * While false, the next digit replaces the whole text instead of being appended to it. It is
     * false at start and again once backspace leaves a single character.
     */
    private boolean editing = false;
    // 0 — клавиша доступна, 1 — заблокирована, 2 — отключена
    final int[] keyStates = new int[]{
            0, //1
            0, //2
            0, //3
            0, //4
            0, //5
            0, //6
            0, //7
            0, //8
            0, //9
            2, //DOT
            0, //0
            2  //OK
    };

    /**
     * Takes a grid position from 0 to 11 rather than a key code. For example, position 10 becomes
     * digit 0.
     */
    public final void pressKey(int keyCode) {
        onKey(toKeyCode(keyCode));
    }

    /**
     * @return изменилось ли состояние клавиши точки
     */
    final boolean updateDotKey() {
        // The dot key is only recomputed when decimals are allowed and the key is not disabled
        // (state 2). It becomes blocked once the text already holds a dot.
        if (hasDecimal && keyStates[toPosition(100)] != 2) {
            int state = !input.contains('.') ? 0 : 1;
            boolean stateChanged = keyStates[toPosition(100)] != state;
            keyStates[toPosition(100)] = state;
            return stateChanged;
        }
        return false;
    }

    /**
     * @return изменилось ли состояние цифровых клавиш
     */
    final boolean updateEnabledKeys() {
        boolean stateChanged = false;
        if (maxValue != Double.POSITIVE_INFINITY) {
            String prefix = "";
            // When not editing, the next digit replaces the text, so the candidate value is that
            // digit alone.
            if (editing) {
                prefix = getText();
            }
            for (int i = 0; i < keyStates.length; i++) {
                if (keyStates[i] == 2) {
                    continue;
                }
                int key = toKeyCode(i);
                if (key >= 0 && key <= 9) {
                    // For example, with text "1" and maxValue 15, key 5 gives 15, which is
                    // enabled, while key 6 gives 16, which is blocked.
                    float number = Float.valueOf(prefix + key);
                    boolean enabled = Float.compare(number, maxValue) <= 0;
                    int oldState = keyStates[i];
                    keyStates[i] = enabled ? 0 : 1;
                    // In strict mode a candidate equal to zero is blocked as well. For example,
                    // key 0 on an empty text gives 0, but with text "1" it gives 10 and stays
                    // enabled.
                    if (strict){
                        keyStates[i] = number > 0 ? keyStates[i] : 1;
                    }
                    stateChanged |= oldState != keyStates[i];
                }
            }
        }
        return stateChanged;
    }

    private void backspace() {
        if (!input.isEmpty()) {
            // Outside strict mode, deleting the last character leaves "0", so the text is never
            // empty.
            if (input.size() == 1 && !strict) {
                input.clear();
                input.add('0');
            } else {
                input.removeLast();
            }
            listener.onTextChanged(getText());
            if (input.size() == 1) {
                editing = false;
            }
            boolean updated = updateEnabledKeys();
            boolean dotUpdated = updateDotKey();
            if (updated || dotUpdated) listener.onKeysChanged(getKeyStates());
        }
    }

    /**
     * Maps a grid position to a key code. Positions 0 to 8 are keys 1 to 9, position 9 is the dot
     * (100), 10 is zero and 11 is OK (101).
     */
    private static int toKeyCode(int index) {
        if (index == 10) {
            return 0;
        } else if (index >= 0 && index <= 8) {
            return index + 1;
        } else if (index == 9) {
            return 100;
        } else if (index == 11) {
            return 101;
        } else {
            throw new IllegalArgumentException("Unknown key position: " + index);
        }
    }

    /**
     * Inverse of toKeyCode, for example toPosition(100) = 9. Any other code throws.
     */
    public static int toPosition(int key) {
        switch (key) {
            case 0:
                return 10;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return key - 1;
            case 100:
                return 9;
            case 101:
                return 11;
            default:
                throw new IllegalArgumentException("Unknown key code: " + key);
        }
    }

    public final String getText() {
        StringBuilder builder = new StringBuilder();
        for (Character character : input) {
            builder.append(character);
        }
        return builder.toString();
    }

    /**
     * Codes 0 to 9 are digits, 100 is the dot, 101 is OK and 102 is C. Any other code is ignored.
     */
    public final void onKey(int key) {
        if (key >= 0 && key <= 9) {
            if (!editing) {
                input.clear();
                editing = true;
            }
            input.add(DIGITS[key]);
            listener.onTextChanged(getText());

            boolean dotUpdated = updateDotKey();
            boolean updated = updateEnabledKeys();
            if (updated || dotUpdated) listener.onKeysChanged(getKeyStates());

        } else if (key == 100 && hasDecimal && !input.contains('.')) { // точка
            editing = true;
            input.add('.');
            listener.onTextChanged(getText());

            boolean updated = updateEnabledKeys();
            boolean dotUpdated = updateDotKey();
            if (updated || dotUpdated) listener.onKeysChanged(getKeyStates());

        } else if (key == 101) { // OK: «0.5» или удаление, в зависимости от режима

            // In digits mode OK sets the text to "0.5", but only when both halves and decimals are
            // allowed. Otherwise it does nothing.
            if (mode == KeypadInput.MODE_DIGITS) {
                if (allowHalf && hasDecimal) {
                    editing = true;
                    input.clear();
                    input.add('0');
                    input.add('.');
                    input.add('5');
                    listener.onTextChanged(getText());

                    boolean updated = updateEnabledKeys();
                    boolean dotUpdated = updateDotKey();
                    if (updated || dotUpdated) listener.onKeysChanged(getKeyStates());
                }
            } else if (mode == KeypadInput.MODE_CHECKS) {
                // In checks mode OK acts as a delete key.
                backspace();
            }
        } else if (key == 102) { // C
            backspace();
        }
    }

    public final int[] getKeyStates() {
        // Returns a copy, so a listener cannot change the internal states.
        return Arrays.copyOf(keyStates, keyStates.length);
    }

    public final void clearAll() {
        // Outside strict mode backspace never empties the text, so the loop stops at a lone "0" to
        // terminate. In strict mode it deletes until the text is empty.
        while (!input.isEmpty() && (strict || input.size() > 1 || input.peekLast() != '0')) {
            backspace();
        }
    }
}
