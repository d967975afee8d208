// The stand-in client's start: the launcher's part. Builds the game class loader over the class path and
// runs standin.Game inside it, reading commands from standard input (or the file given) and printing to
// standard output. Tests call run() to start the client in process and get the printed lines.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Launch {
    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        start(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out, null);
    }

    /** Starts the client in process with the given command lines and returns the lines it printed. */
    public static List<String> run(List<String> args, String... commands) throws Exception {
        return run(args, null, commands);
    }

    /** As run(), and once the commands are done, while the player is still in the world, hands the game's class
     *  loader to inWorld, through which a test reads the game's and the mods' state. */
    public static List<String> run(List<String> args, Consumer<ClassLoader> inWorld, String... commands) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        start(args.toArray(new String[0]), new BufferedReader(new StringReader(String.join("\n", commands))), out, inWorld);
        return List.of(bytes.toString(StandardCharsets.UTF_8).split("\\R"));
    }

    private static void start(String[] args, BufferedReader commands, PrintStream out, Consumer<ClassLoader> inWorld) throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        try (GameLoader loader = new GameLoader(classPath())) {
            thread.setContextClassLoader(loader);
            loader.applyMixins();
            BufferedReader in = inWorld == null ? commands : new BufferedReader(commands) {
                @Override
                public String readLine() throws IOException {
                    String line = super.readLine();
                    if (line == null) inWorld.accept(loader);
                    return line;
                }
            };
            loader.loadClass("standin.Game").getMethod("run", String[].class, BufferedReader.class, PrintStream.class)
                    .invoke(null, args, in, out);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error error) throw error;
            throw e.getCause() instanceof Exception ex ? ex : e;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static URL[] classPath() throws MalformedURLException {
        if (Launch.class.getClassLoader() instanceof URLClassLoader urls) return urls.getURLs();
        List<URL> out = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            out.add(new File(entry).toURI().toURL());
        }
        return out.toArray(new URL[0]);
    }
}
