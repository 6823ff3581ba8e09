/*
 * Stand-in for Corona's CoronaLua helpers (com.ansca.corona), only what this project calls. This
 * stand-in makes no Lua references, so there is no reference that deleteRef could free.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
    /** Lua's LUA_REFNIL: the reference that stands for nil. */
    public static final int REFNIL = -1;

    private CoronaLua() {
    }

    public static void deleteRef(LuaState L, int ref) {
    }
}
