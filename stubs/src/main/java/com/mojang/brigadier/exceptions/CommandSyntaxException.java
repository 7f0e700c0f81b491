// Stand-in for Brigadier's CommandSyntaxException: only what the mod and the stand-in SNBT reader need.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
