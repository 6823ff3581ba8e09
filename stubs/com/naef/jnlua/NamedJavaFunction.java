/*
 * Stand-in for JNLua's NamedJavaFunction (com.naef.jnlua): a Java function with the name under which
 * LuaState.register puts it into a module table.
 */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
