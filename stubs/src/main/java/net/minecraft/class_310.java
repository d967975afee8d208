// Stand-in for Minecraft's MinecraftClient: the open screen, the HUD, options, window, mouse, session,
// text renderer, sound manager, textures, skins and resources; the world-side fields (player, world,
// crosshair target) that the stand-in launcher sets on joining; execute() that runs a task on the client
// thread (at once when already on it), and tick() that opens the chat screen on the chat key and the inventory
// on the inventory key (with no screen open, in a world) and ends with Fabric's END_CLIENT_TICK event.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import standin.Out;

public class class_310 implements Executor {
    /** The window's scaled size (1920x1080 at GUI scale 3). */
    public static final int SCALED_WIDTH = 640;
    public static final int SCALED_HEIGHT = 360;
    private static class_310 instance;

    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329(this);
    public final class_312 field_1729 = new class_312(this);
    public final class_1060 field_1764 = new class_1060();
    public final class_757 field_1773 = new class_757();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_239 field_1765;
    public class_636 field_1761 = new class_636(this);
    private final class_1041 window = new class_1041(SCALED_WIDTH * 3, SCALED_HEIGHT * 3, 3);
    private final class_320 session;
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142();
    private final class_918 itemRenderer = new class_918();
    private final class_1071 skinProvider = new class_1071();
    private final class_3300 resourceManager = new class_3300(getClass().getClassLoader());
    private final Thread thread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        this("Steve");
    }

    /** A client whose session is the offline player {@code playerName}. */
    public class_310(String playerName) {
        this.session = new class_320(playerName, GameProfile.offlineUuid(playerName));
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            class_304.unpressAll();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
        if (field_1755 == screen) Out.line("<< screen " + (screen == null ? "none" : screen.getClass().getName()));
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1142 method_1538() {
        return musicTracker;
    }

    public class_918 method_1480() {
        return itemRenderer;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    /** The player's connection, as the game: none without a player. */
    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    /** The stand-in client always plays on a server. */
    public boolean method_1542() {
        return false;
    }

    /** One game tick: the HUD's timers, the chat key, the inventory key (opens the inventory), then Fabric's END_CLIENT_TICK listeners. */
    public void tick() {
        if (field_1687 != null) field_1687.tickTime();
        field_1705.tick();
        if (field_1755 == null && field_1724 != null) {
            while (field_1690.chatKey.method_1436()) method_1507(new class_408(""));
        }
        soundManager.tick();
        if (field_1755 == null && field_1724 != null) {
            while (field_1690.inventoryKey.method_1436()) method_1507(new class_490(field_1724));
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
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
