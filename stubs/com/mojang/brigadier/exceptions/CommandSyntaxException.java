/*
 * Stand-in for Brigadier's CommandSyntaxException (small working replacement): a bad command, with the
 * input and the position it went wrong at. getMessage() reads
 * "<message> at position <n>: <up to 10 chars before>...<--[HERE]".
 */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT = 10;
    private final String message;
    private final String input;
    private final int cursor;

    /** An error at the reader's cursor. */
    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    /** An error at a position of the input (input null: no position). */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message;
        int at = Math.min(cursor, input.length());
        return message + " at position " + at + ": " + (at > CONTEXT ? "..." : "")
                + input.substring(Math.max(0, at - CONTEXT), at) + "<--[HERE]";
    }
}
