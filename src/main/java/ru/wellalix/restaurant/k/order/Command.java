/*
 * Describes one server command as a CommandType plus an ordered list of name/value Pair
 * parameters, and its static factories fill both for locking, unlocking, recalculating, printing
 * and applying a reservation. FoodRequest later writes each command as an Item element whose name
 * comes from getName and whose attributes are these pairs, in list order.
 */
package ru.wellalix.restaurant.k.order;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.network.CommandType;

/**
 * Класс для работы с командами.
 */
public final class Command {
    CommandType type;
    /**
     * Holds android.util.Pair<String, String> entries, and their insertion order becomes the
     * attribute order in the request.
     */
    List params = new ArrayList<>();

    private Command() {
    }

    /**
     * CommandBuilder.build calls this package-level constructor, and the byte argument only
     * selects this overload.
     */
    Command(byte unused) {
        this();
    }

    public final String getName() {
        return type.getLabel();
    }

    public final CommandType getType() {
        return type;
    }

    /**
     * Returns the live list, so a caller that adds to it changes the command itself.
     */
    public final List getParams() {
        return params;
    }

    public static Command createLockOrder(String orderId) {
        Command command = new Command();
        command.type = CommandType.LOCK_ORDER;
        command.params.add(Pair.create("param", orderId));
        return command;
    }

    /**
     * For order 42 and guest 2 the params become param=42, then GuestCase=2.
     */
    public static Command createPrintPrecheck(String orderId, int guestNum) {
        Command command = new Command();
        command.type = CommandType.PRINT_PRECHECK;
        command.params.add(Pair.create("param", orderId));
        command.params.add(Pair.create("GuestCase", String.valueOf(guestNum)));
        return command;
    }

    public static Command createUnlockOrder(String orderId) {
        Command command = new Command();
        command.type = CommandType.UNLOCK_ORDER;
        command.params.add(Pair.create("param", orderId));
        return command;
    }

    /**
     * Starts from createPrintOrder, so the type stays PRINT_ORDER and CourseNum is appended after
     * param.
     */
    public static Command createPrintCourse(String orderId, int courseParamId) {
        Command command = createPrintOrder(orderId);
        command.params.add(Pair.create("CourseNum", String.valueOf(courseParamId)));
        return command;
    }

    public static Command createRecalc(String orderId) {
        Command command = new Command();
        command.type = CommandType.RECALC;
        command.params.add(Pair.create("param", orderId));
        return command;
    }

    public static Command createPrintOrder(String orderId) {
        Command command = new Command();
        command.type = CommandType.PRINT_ORDER;
        command.params.add(Pair.create("param", orderId));
        return command;
    }

    /**
     * Unlike the other factories, this one keys the id as OrderID rather than param.
     */
    public static Command createApplyOrderReserved(String id) {
        Command command = new Command();
        command.type = CommandType.APPLY_ORDER_RESERVED;
        command.params.add(Pair.create("OrderID", id));
        return command;
    }
}
