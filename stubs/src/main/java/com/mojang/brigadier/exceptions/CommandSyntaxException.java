// Stand-in for Mojang's brigadier CommandSyntaxException (stubs/ is not the real library): a command error with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
