/*
 * Stand-in for JNLua's LuaState (com.naef.jnlua), with only the members this project calls. Not the
 * real library: the Lua work is handed to LuaJ (org.luaj). A LuaState here is the stack of one Java
 * function call: its arguments stand at 1..n, negative indexes count from the top, and the call
 * returns its top n values; a count that the stack doesn't hold is a Lua error. Tables, next, the
 * number and string rules and errors are LuaJ's, so a bad argument raises a Lua error that Lua's
 * pcall catches.
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    private final Globals globals;
    private final List<LuaValue> stack = new ArrayList<>();

    public LuaState(Globals globals, Varargs arguments) {
        this.globals = globals;
        for (int i = 1; i <= arguments.narg(); i++) {
            stack.add(arguments.arg(i));
        }
    }

    /** The Lua function that calls {@code function} with a stack of its arguments. */
    public static LuaValue toLuaFunction(Globals globals, JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs arguments) {
                LuaState state = new LuaState(globals, arguments);
                int results = function.invoke(state);
                if (results < 0 || results > state.stack.size()) {
                    throw new LuaError("illegal return count");
                }
                List<LuaValue> top = state.stack.subList(state.stack.size() - results, state.stack.size());
                return LuaValue.varargsOf(top.toArray(new LuaValue[0]));
            }
        };
    }

    private LuaValue get(int index) {
        int position = index > 0 ? index - 1 : stack.size() + index;
        return position >= 0 && position < stack.size() ? stack.get(position) : LuaValue.NONE;
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    /** Null when the index is not valid. */
    public LuaType type(int index) {
        int type = get(index).type();
        return type < 0 ? null : LuaType.values()[type];
    }

    public boolean isBoolean(int index) {
        return get(index).isboolean();
    }

    /** True for numbers and for strings that convert to one, as in Lua. */
    public boolean isNumber(int index) {
        return get(index).isnumber();
    }

    public double toNumber(int index) {
        return get(index).todouble();
    }

    /** The string form of a string or number; null for any other value. */
    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public String checkString(int index) {
        return get(index).checkjstring();
    }

    public double checkNumber(int index) {
        return get(index).checkdouble();
    }

    public boolean checkBoolean(int index) {
        return get(index).checkboolean();
    }

    /** Pops a key and pushes the next key and value of the table at index; false at the end. */
    public boolean next(int index) {
        LuaValue table = get(index);
        LuaValue key = get(-1);
        pop(1);
        Varargs entry = table.next(key);
        if (entry.arg1().isnil()) {
            return false;
        }
        push(entry.arg1());
        push(entry.arg(2));
        return true;
    }

    /** Puts the functions into the module table package.loaded[moduleName] and pushes it. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue loaded = globals.get("package").get("loaded");
        LuaValue module = loaded.get(moduleName);
        if (!module.istable()) {
            module = new LuaTable();
            loaded.set(moduleName, module);
        }
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), toLuaFunction(globals, function));
        }
        push(module);
    }
}
