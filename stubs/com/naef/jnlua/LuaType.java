/*
 * Stand-in for JNLua's LuaType (com.naef.jnlua). The order of the constants is Lua's type numbering,
 * which LuaJ's type() numbers share.
 */
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
