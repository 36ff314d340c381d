/*
 * Assembles a Command through chained setType and addParam calls. build gives the Command its own
 * copy of the parameter list, so later addParam calls on the builder do not reach commands already
 * built.
 */
package ru.wellalix.restaurant.k.order;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.network.CommandType;

public final class CommandBuilder {
    CommandType type;
    List params = new ArrayList<>();

    public final Command build() {
        Command command = new Command((byte) 0);
        command.type = type;
        command.params = new ArrayList<>(params);
        return command;
    }

    public final CommandBuilder addParam(String name, String value) {
        params.add(Pair.create(name, value));
        return this;
    }

    public final CommandBuilder setType(CommandType type) {
        this.type = type;
        return this;
    }
}
