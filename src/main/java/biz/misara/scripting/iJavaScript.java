/*
 * Compiles and runs single-function scripts, entering a Rhino Context around each compile or call
 * and always leaving it in a finally block, so a script error never leaves the thread inside a
 * Context. compileFunc must come first. The Function it returns may then be passed to execFunc
 * many times, and each call wraps the arguments for the script and turns the result back into Java
 * text.
 */
package biz.misara.scripting;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * The beans' JavaScript engine (Rhino). Scripts are single functions such as
 * "function f(bean,opcHash){...}"; they are compiled once and called with the bean's arguments,
 * Java objects reaching the script as themselves. All scripts share one top-level scope.
 */
public class iJavaScript
{
    /**
     * Built by the first scope call and shared by every thread; nothing resets it.
     */
    private static ScriptableObject gScope;

    private static synchronized ScriptableObject scope(Context cx)
    {
        // The lock makes two threads that enter here first at the same time still build only one
        // scope.
        if (gScope == null)
        {
            gScope = cx.initStandardObjects();
        }
        return gScope;
    }

    /** Compiles the function; a syntax error throws. */
    public static Function compileFunc(String source)
    {
        Context cx = Context.enter();
        try
        {
            return cx.compileFunction(scope(cx), source, "bean-script", 1, null);
        }
        finally
        {
            Context.exit();
        }
    }

    /** Calls the function; the result as text (String.valueOf of its Java value), null when undefined. */
    public static String execFunc(Function func, Object[] args)
    {
        Context cx = Context.enter();
        try
        {
            ScriptableObject scope = scope(cx);
            Object[] jsArgs = new Object[args == null ? 0 : args.length];
            for (int i = 0; i < jsArgs.length; i++)
            {
                jsArgs[i] = Context.javaToJS(args[i], scope);
            }
            Object result = func.call(cx, scope, scope, jsArgs);
            return result instanceof org.mozilla.javascript.Undefined ? null : String.valueOf(Context.jsToJava(result, Object.class));
        }
        finally
        {
            Context.exit();
        }
    }

    /** Leaves a script context still entered on this thread, if any. */
    public static void terminateContext()
    {
        if (Context.getCurrentContext() != null)
        {
            Context.exit();
        }
    }
}
