// Stand-in for Brigadier's CommandSyntaxException: a checked error with the input and cursor.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() { return cursor; }

    // Up to 10 characters before the cursor, the rest of the input, then the marker.
    public String getContext() { return (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10)) + "<--[HERE]"; }
    @Override public String getMessage() { return message + " at position " + cursor + ": " + getContext(); }
}
