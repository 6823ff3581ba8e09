/*
 * Stand-in for Corona's CoronaRuntime (com.ansca.corona). Not the real engine: it runs the app's Lua
 * in LuaJ with what a Corona app here uses: require "plugin.X" creates the Java class
 * plugin.X.LuaLoader, pushes the module name and calls its invoke; timer.performWithDelay(ms, fn)
 * calls fn on the main looper; print writes to the log under tag "Corona". A Lua error is logged as
 * a runtime error, as Corona reports it, and the app goes on.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class CoronaRuntime {
    private static final String TAG = "Corona";
    private final Globals globals = JsePlatform.standardGlobals();

    CoronaRuntime() {
        globals.get("package").get("searchers").checktable().insert(1, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue name) {
                return pluginLoader(name.checkjstring());
            }
        });
        globals.set("print", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs arguments) {
                StringBuilder line = new StringBuilder();
                for (int i = 1; i <= arguments.narg(); i++) {
                    line.append(i > 1 ? "\t" : "").append(arguments.arg(i).tojstring());
                }
                Log.i(TAG, line.toString());
                return LuaValue.NONE;
            }
        });
        LuaTable timer = new LuaTable();
        timer.set("performWithDelay", new TwoArgFunction() {
            @Override
            public LuaValue call(LuaValue delay, LuaValue listener) {
                listener.checkfunction();
                new Handler(Looper.getMainLooper()).postDelayed(() -> run(listener::call), delay.checklong());
                // This stub returns nil and ignores any third argument, whereas Corona's
                // performWithDelay returns a timer handle and repeats as many times as its
                // iterations argument asks.
                return LuaValue.NIL;
            }
        });
        globals.set("timer", timer);
    }

    private LuaValue pluginLoader(String name) {
        if (!name.startsWith("plugin.")) {
            return LuaValue.valueOf("\n\tno Corona plugin '" + name + "'");
        }
        try {
            Class<?> loaderClass = Class.forName(name + ".LuaLoader");
            return new OneArgFunction() {
                @Override
                public LuaValue call(LuaValue moduleName) {
                    try {
                        JavaFunction loader = (JavaFunction) loaderClass.getDeclaredConstructor().newInstance();
                        return LuaState.toLuaFunction(globals, loader).call(moduleName);
                    } catch (ReflectiveOperationException e) {
                        throw new LuaError(e);
                    }
                }
            };
        } catch (ClassNotFoundException e) {
            return LuaValue.valueOf("\n\tno class '" + name + ".LuaLoader'");
        }
    }

    private void run(Runnable lua) {
        try {
            lua.run();
        } catch (LuaError e) {
            Log.e(TAG, "Runtime error: " + e.getMessage());
        }
    }

    void runFile(String path) {
        run(() -> globals.loadfile(path).call());
    }

    public LuaState getLuaState() {
        return new LuaState(globals, LuaValue.NONE);
    }
}
