/* Stand-in for Brigadier's ArgumentType (small working replacement): how an argument is read from the input. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the argument at the reader's cursor. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
