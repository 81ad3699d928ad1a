/*
 * Plays the game script's part by hand: it starts the app, then runs each line of a calls file as
 * a static method call with string arguments, printing each call and any return value. ShadowLog
 * is streamed to stdout, so bridge scripts and the app's log appear between the calls. The looper
 * is settled after each line, so its effects print before the next call.
 */
package com.obtafen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start: runs the app as the host does and plays the game script's part. Not a test (its
 * name matches no surefire include); run it by name, e.g.
 * mvn -q test -Dtest=GameScript -Dcalls=examples/bridge-calls.txt
 * Each line of the calls file is "<class> <static method> [arguments...]", arguments as strings;
 * blank lines and lines starting with # are skipped. Every script that reaches the JS bridge is
 * printed with the app's log (tag JS_BRIDGE).
 */
@RunWith(RobolectricTestRunner.class)
public class GameScript {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        GameHost.start();
        // The default path is resolved against the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/bridge-calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            // Everything after the class and method names is passed as String, so only methods
            // whose parameters are all strings can be called.
            Object[] args = Arrays.copyOfRange(words, 2, words.length);
            System.out.println("> " + line);
            // Picks the first public static method with this name, argument count and all-String
            // parameters; none throws NoSuchMethodException.
            Method method = staticMethod(Class.forName(words[0]), words[1], args.length);
            // null is the receiver because the method is static; an exception inside it arrives
            // wrapped in InvocationTargetException and stops the run.
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            // Settling here delivers this call's asynchronous results before the next line runs.
            GameHost.settle();
        }
    }

    private static Method staticMethod(Class<?> type, String name, int count) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == count
                    && Arrays.stream(method.getParameterTypes()).allMatch(p -> p == String.class)) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + count + " string arguments");
    }
}
