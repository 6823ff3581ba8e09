/*
 * Stand-in for JNLua's JavaFunction (com.naef.jnlua), a Java function callable from Lua. Not the
 * real library: the Lua work is handed to LuaJ, see LuaState.
 */
package com.naef.jnlua;

public interface JavaFunction {
    /** Called with the arguments at stack indexes 1..n; returns how many values on top it returns. */
    int invoke(LuaState L);
}
