// The stand-in client's printed lines (what the client sends, shows and plays).
package standin;

import java.io.PrintStream;

public final class Out {
    static PrintStream stream = System.out;

    private Out() {
    }

    public static void line(String text) {
        stream.println(text);
        stream.flush();
    }
}
