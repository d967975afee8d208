// Stand-in for Minecraft's MinecraftClient: the open screen, the text renderer, the sound manager,
// and execute() that runs a task on the client thread (at once when already on it).
package net.minecraft;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import standin.Out;

public class class_310 implements Executor {
    /** The window's scaled size (1920x1080 at GUI scale 3). */
    public static final int SCALED_WIDTH = 640;
    public static final int SCALED_HEIGHT = 360;
    private static class_310 instance;

    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final Thread thread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, SCALED_WIDTH, SCALED_HEIGHT);
        if (field_1755 == screen) Out.line("<< screen " + (screen == null ? "none" : screen.getClass().getName()));
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Runs the tasks that other threads handed to the client thread. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
