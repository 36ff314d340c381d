/*
 * Collects keypad options through chained setters, then build creates a KeypadInput with its
 * fields filled in. build seeds the initial text from value, enables the dot and OK keys as
 * requested, and computes the first key states before returning. The new input starts with editing
 * false, so the first digit pressed replaces the seeded text.
 */
package ru.wellalix.restart.view.keypad;

public final class KeypadInputBuilder {

    private float value = 0;
    private int mode;
    private KeypadListener listener;
    private float maxValue = Float.POSITIVE_INFINITY;
    private boolean trimFraction = false;
    private boolean allowHalf = false;
    private boolean startEmpty = false;
    private boolean keepValue = false;

    public final KeypadInput build() {
        KeypadInput input = new KeypadInput();

        // A float always prints with a dot, for example 12.0f becomes "12.0".
        String string = String.valueOf(value);
        // The fraction is dropped unless trimFraction is set and the value is non-zero. For
        // example, 12.5 gives "12" when trimFraction is false and "12.5" when it is true, and 0
        // always gives "0".
        if (!trimFraction || Float.compare(value, 0) == 0) {
            string = string.substring(0, string.indexOf(".")); //drop the fractional part
        }

        // The text is seeded in two cases: when startEmpty is false, or when both startEmpty and
        // keepValue are set.
        if (!startEmpty) {
            for (char c : string.toCharArray()) {
                input.input.add(c);
            }
        }
        if (keepValue && startEmpty){
            for (char c : string.toCharArray()) {
                input.input.add(c);
            }
        }
        if (trimFraction) {
            // The dot key starts disabled (2) in KeypadInput, so it is enabled here only when
            // decimals are allowed. The OK key below works the same way.
            input.keyStates[KeypadInput.toPosition(100)] = 0;
        }
        if (allowHalf) {
            input.keyStates[KeypadInput.toPosition(101)] = 0;
        }
        // trimFraction doubles as the flag that allows decimal input.
        input.hasDecimal = trimFraction;
        input.allowHalf = allowHalf;
        input.maxValue = maxValue;
        input.listener = listener;
        // startEmpty also turns on strict mode: zero is rejected and backspace can empty the text.
        input.strict = startEmpty;
        input.mode = mode;
        // These calls read hasDecimal and maxValue, so they must come after those fields are
        // assigned.
        input.updateDotKey();
        input.updateEnabledKeys();
        return input;
    }

    public final KeypadInputBuilder setValue(float value) {
        this.value = value;
        return this;
    }

    public final KeypadInputBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public final KeypadInputBuilder setListener(KeypadListener listener) {
        this.listener = listener;
        return this;
    }

    public final KeypadInputBuilder setTrimFraction(boolean trimFraction) {
        this.trimFraction = trimFraction;
        return this;
    }

    public final KeypadInputBuilder setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public final KeypadInputBuilder setAllowHalf(boolean allowHalf) {
        this.allowHalf = allowHalf;
        return this;
    }

    public final KeypadInputBuilder setStartEmpty(boolean startEmpty) {
        this.startEmpty = startEmpty;
        return this;
    }

    public final KeypadInputBuilder setKeepValue(boolean keepValue) {
        this.keepValue = keepValue;
        return this;
    }
}
