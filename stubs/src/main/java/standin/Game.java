// The stand-in client's game part: reads fabric.mod.json, calls the main then the client entrypoints,
// joins a stand-in world, then runs typed commands one a line (see the README) and prints what the
// client sends, shows and plays. It takes the server's part only through those commands.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2522;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_5455;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;

public final class Game {
    private final class_310 client;
    private final class_634 handler = new class_634();
    private int mouseX = -1;
    private int mouseY = -1;
    private String line = "";

    private Game(class_310 client) {
        this.client = client;
    }

    public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
        Out.stream = out;
        String name = "Steve";
        String file = null;
        boolean op = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--name")) name = args[++i];
            else if (args[i].equals("--op")) op = true;
            else file = args[i];
        }
        if (file != null) in = Files.newBufferedReader(Path.of(file), StandardCharsets.UTF_8);
        JsonObject entrypoints = modJson().getAsJsonObject("entrypoints");
        Game game = new Game(new class_310(name));
        for (String main : entries(entrypoints, "main")) ((ModInitializer) create(main)).onInitialize();
        for (String c : entries(entrypoints, "client")) ((ClientModInitializer) create(c)).onInitializeClient();
        class_638 world = new class_638();
        class_746 player = new class_746(world, game.handler, name);
        player.method_5814(0.5, 64, 0.5); // the world spawn, facing south
        if (op) player.setClientPermissionLevel(4);
        world.addPlayer(player);
        game.client.field_1687 = world;
        game.client.field_1724 = player;
        game.handler.addPlayer(new GameProfile(game.client.method_1548().method_44717(), name));
        Out.line("<< joined as " + name);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(game.handler, new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, game.client);
        String line;
        while ((line = in.readLine()) != null) {
            List<String> words = Wire.split(line.strip());
            if (words.isEmpty() || words.get(0).startsWith("#")) continue;
            if (words.get(0).equals("quit")) break;
            game.line = line.strip();
            try {
                game.command(words);
            } catch (Exception e) {
                Out.line("!! " + e);
                e.printStackTrace();
            }
            game.client.runTasks();
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(game.handler, game.client);
        game.client.field_1724 = null;
        game.client.field_1687 = null;
    }

    private static JsonObject modJson() throws Exception {
        URL url = Game.class.getClassLoader().getResource("fabric.mod.json");
        if (url == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static List<String> entries(JsonObject entrypoints, String kind) {
        List<String> out = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
            }
        }
        return out;
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className, true, Game.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }

    private void command(List<String> w) throws Exception {
        switch (w.get(0)) {
            case "recv" -> recv(w);
            case "screen" -> {
                class_437 s = client.field_1755;
                Out.line("<< screen " + (s == null ? "none" : s.getClass().getName()));
                if (s != null) for (class_339 child : s.method_25396()) Out.line("<< widget " + child.describe());
            }
            case "click" -> {
                mouse(w);
                int button = w.size() > 3 ? Integer.parseInt(w.get(3)) : 0;
                long window = client.method_22683().method_4490();
                // Both events carry modifier bits 0, where GLFW would pass the bits of the keys
                // held at the time.
                client.field_1729.method_1601(window, button, 1, 0);
                client.field_1729.method_1601(window, button, 0, 0);
            }
            case "drag" -> {
                // a press at the first point, the pointer moved through the others with the button held, a release
                int button = Integer.parseInt(w.get(1));
                long window = client.method_22683().method_4490();
                double scale = client.method_22683().method_4495();
                mouse(w.subList(1, 4));
                client.field_1729.method_1601(window, button, 1, 0);
                for (int i = 4; i + 1 < w.size(); i += 2) {
                    mouse(List.of("", w.get(i), w.get(i + 1)));
                    // The pointer jumps straight from one given point to the next with no events
                    // between them, where a real drag reports many small moves.
                    client.field_1729.method_1600(window, mouseX * scale, mouseY * scale);
                }
                client.field_1729.method_1601(window, button, 0, 0);
            }
            case "hold", "release" -> class_3675.setKeyDown(keyCode(w.get(1)), w.get(0).equals("hold"));
            case "scroll" -> {
                mouse(w);
                client.field_1729.method_1598(client.method_22683().method_4490(), 0, Double.parseDouble(w.get(3)));
            }
            case "key" -> {
                frame(null);
                int code = w.get(1).matches("-?\\d+") ? Integer.parseInt(w.get(1)) : keyCode(w.get(1));
                // the GLFW modifier bits of the keys held (hold LEFT_SHIFT / LEFT_CONTROL / LEFT_ALT)
                int modifiers = (class_437.method_25442() ? GLFW.GLFW_MOD_SHIFT : 0) | (class_437.method_25441() ? GLFW.GLFW_MOD_CONTROL : 0)
                        | (class_437.method_25443() ? GLFW.GLFW_MOD_ALT : 0);
                // The scan code is always 0 here; GLFW passes the key's real scan code alongside
                // the key code.
                if (client.field_1755 != null) client.field_1755.method_25404(code, 0, modifiers);
                else class_304.onKeyPressed(class_3675.class_307.field_1668, code);
            }
            case "keybind" -> {
                class_304 key = class_304.byTranslationKey(w.get(1));
                if (key == null) throw new IllegalArgumentException("no key binding " + w.get(1));
                frame(null);
                key.press();
                tick();
                key.release();
            }
            case "aim" -> {
                class_746 p = client.field_1724;
                p.method_5814(Double.parseDouble(w.get(1)), Double.parseDouble(w.get(2)), Double.parseDouble(w.get(3)));
                p.method_36456(Float.parseFloat(w.get(4)));
                p.method_36457(Float.parseFloat(w.get(5)));
                class_243 far = p.method_5836(1f).method_1019(p.method_5720().method_1021(5.0));
                if (w.size() > 8) {
                    class_2338 pos = new class_2338(Integer.parseInt(w.get(6)), Integer.parseInt(w.get(7)), Integer.parseInt(w.get(8)));
                    // The hit always names the top face and its centre point, whatever the look
                    // direction; the game's own ray cast would report the face and point actually
                    // looked at.
                    client.field_1765 = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5), net.minecraft.class_2350.field_11036, pos, false);
                } else client.field_1765 = class_3965.method_17778(far, net.minecraft.class_2350.field_11036, new class_2338((int) Math.floor(far.field_1352), (int) Math.floor(far.field_1351), (int) Math.floor(far.field_1350)));
            }
            case "give" -> {
                if (w.get(1).startsWith("{") || w.get(1).contains("[")) {
                    // a stack as SNBT with components (or in /give's id[component=value,...] form), decoded as the game decodes saved stacks
                    String snbt = w.get(1).startsWith("{") ? line.substring(line.indexOf('{')) : giveSnbt(line.substring(line.indexOf(' ') + 1).strip());
                    class_1799 stack = class_1799.method_57360(client.field_1724.method_56673(), class_2522.method_10718(snbt))
                            .orElseThrow(() -> new IllegalArgumentException("not a stack: " + snbt));
                    Out.line("<< gave " + stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909()));
                    client.field_1724.method_31548().method_7394(stack);
                    return;
                }
                class_2960 id = class_2960.method_60654(w.get(1));
                if (!class_7923.field_41178.method_10250(id)) throw new IllegalArgumentException("unknown item " + id);
                int count = w.size() > 2 ? Integer.parseInt(w.get(2)) : 1;
                client.field_1724.method_31548().method_7394(new class_1799(class_7923.field_41178.method_10223(id), count));
                Out.line("<< gave " + count + " " + id);
            }
            case "type" -> {
                frame(null);
                String text = String.join(" ", w.subList(1, w.size()));
                for (char c : text.toCharArray()) if (client.field_1755 != null) client.field_1755.method_25400(c, 0);
            }
            case "useblock", "attackblock" -> {
                frame(null);
                class_2338 pos = new class_2338(Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)), Integer.parseInt(w.get(3)));
                class_746 p = client.field_1724;
                class_1268 hand = w.size() > 4 && w.get(4).equals("offhand") ? class_1268.field_5810 : class_1268.field_5808;
                // Only the Fabric callbacks run: in the game they fire from the interaction
                // manager, which on PASS goes on to the block's or item's own use, or to mining,
                // and sends the action to the server; here a PASS ends it.
                class_1269 result = w.get(0).equals("useblock")
                        ? UseBlockCallback.EVENT.invoker().interact(p, client.field_1687, hand,
                                new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5), net.minecraft.class_2350.field_11036, pos, false))
                        : AttackBlockCallback.EVENT.invoker().interact(p, client.field_1687, hand, pos, net.minecraft.class_2350.field_11036);
                // Any other result, such as the game's consume results, is printed as PASS.
                Out.line("<< " + w.get(0) + " " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260() + " "
                        + switch (result) { case field_5812 -> "SUCCESS"; case field_5814 -> "FAIL"; default -> "PASS"; });
            }
            case "tick" -> {
                int n = w.size() > 1 ? Integer.parseInt(w.get(1)) : 1;
                for (int i = 0; i < n; i++) {
                    frame(null);
                    tick();
                }
            }
            case "wait" -> Thread.sleep(Long.parseLong(w.get(1)));
            case "render" -> {
                BufferedImage image = new BufferedImage(class_310.SCALED_WIDTH, class_310.SCALED_HEIGHT, BufferedImage.TYPE_INT_ARGB);
                List<String> texts = frame(image);
                ImageIO.write(image, "png", new File(w.get(1)));
                for (String t : texts) Out.line("<< text " + t);
                class_746 p = client.field_1724;
                for (String l : WorldRender.render(client.field_1773, p.method_23317(), p.method_5836(0f).field_1351, p.method_23321(), p.method_36454(), p.method_36455())) Out.line(l);
                for (String l : WorldRender.renderPlayer(p, 0xF000F0)) Out.line(l);
                String held = WorldRender.renderHeldItem(client, p);
                if (held != null) Out.line(held);
                for (String l : WorldRender.renderBlockEntities(client.field_1687)) Out.line(l);
                Out.line("<< rendered " + w.get(1));
            }
            case "block" -> {
                class_2338 pos = new class_2338(Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)), Integer.parseInt(w.get(3)));
                class_2960 id = class_2960.method_60654(w.get(4));
                if (!class_7923.field_41175.method_10250(id)) throw new IllegalArgumentException("unknown block " + id);
                client.field_1687.method_8652(pos, class_7923.field_41175.method_10223(id).method_9564(), 3);
                if (w.size() > 5) {
                    // the server's block-entity update: its NBT is read into the block entity there
                    class_2586 be = client.field_1687.method_8321(pos);
                    if (be == null) throw new IllegalArgumentException(id + " has no block entity");
                    be.method_58690(class_2522.method_10718(String.join(" ", w.subList(5, w.size()))), class_5455.STANDIN);
                }
                Out.line("<< block " + w.get(1) + " " + w.get(2) + " " + w.get(3) + " " + id);
            }
            case "battle" -> com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.setBattle(
                    new com.cobblemon.mod.common.client.battle.ClientBattle(java.util.UUID.fromString(w.get(1))));
            case "battlehp" -> com.cobblemon.mod.common.client.net.battle.BattleHealthChangeHandler.INSTANCE.handle(
                    new com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket(w.get(1), Float.parseFloat(w.get(2))), client);
            case "party" -> party(w.subList(1, w.size()));
            default -> throw new IllegalArgumentException("unknown command: " + w.get(0));
        }
    }

    /** The server syncs the player's party: {@code <species>[:<nickname>]} for each Pokémon, in slot order. */
    private static void party(List<String> w) {
        List<com.cobblemon.mod.common.pokemon.Pokemon> party = new ArrayList<>();
        for (String p : w) {
            String[] parts = p.split(":", 2);
            var species = com.cobblemon.mod.common.api.pokemon.PokemonSpecies.INSTANCE.getByName(parts[0]);
            if (species == null) throw new IllegalArgumentException("unknown species: " + parts[0]);
            var pokemon = new com.cobblemon.mod.common.pokemon.Pokemon(species);
            if (parts.length > 1) pokemon.setNickname(net.minecraft.class_2561.method_43470(parts[1]));
            party.add(pokemon);
        }
        com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.getStorage().getMyParty().set(party);
        Out.line("<< party " + String.join(" ", w));
    }

    /** GLFW's key code by name, read from its class file (loading GLFW would load its native library). */
    private static int keyCode(String name) throws Exception {
        ClassNode glfw = new ClassNode();
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new ClassReader(in).accept(glfw, ClassReader.SKIP_CODE);
        }
        for (FieldNode f : glfw.fields) if (f.name.equals("GLFW_KEY_" + name.toUpperCase())) return (Integer) f.value;
        throw new IllegalArgumentException("unknown key: " + name);
    }

    /** /give's item form, {@code id[component=value,...] [count]}, as the SNBT of a saved stack. */
    private static String giveSnbt(String arg) {
        int open = arg.indexOf('['), close = arg.lastIndexOf(']');
        String count = arg.substring(close + 1).strip();
        StringBuilder comps = new StringBuilder();
        int depth = 0, from = open + 1;
        boolean quoted = false;
        for (int i = open + 1; i <= close; i++) {
            char c = arg.charAt(i);
            if (c == '"' && arg.charAt(i - 1) != '\\') quoted = !quoted;
            else if (!quoted && (c == '[' || c == '{')) depth++;
            else if (!quoted && (c == ']' || c == '}') && i < close) depth--;
            else if (!quoted && depth == 0 && (c == ',' || i == close) && i > from) {
                String part = arg.substring(from, i);
                String key = part.substring(0, part.indexOf('=')).strip();
                if (comps.length() > 0) comps.append(',');
                comps.append('"').append(key.contains(":") ? key : "minecraft:" + key).append("\":").append(part.substring(part.indexOf('=') + 1));
                from = i + 1;
            }
        }
        return "{id:\"" + arg.substring(0, open) + "\",count:" + (count.isEmpty() ? "1" : count) + ",components:{" + comps + "}}";
    }

    private void mouse(List<String> w) {
        mouseX = Integer.parseInt(w.get(1));
        mouseY = Integer.parseInt(w.get(2));
        client.field_1729.moveTo(mouseX, mouseY);
        frame(null);
    }

    private void tick() {
        client.tick();
        // The game's tick does not wait like this: work left on the common pool gets up to 5
        // seconds to finish, so results it queues are run by the runTasks call below within the
        // same command.
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        client.runTasks();
    }

    /** Draws one frame (the HUD, then the open screen), off screen unless an image is given. */
    private List<String> frame(BufferedImage image) {
        if (image == null) image = new BufferedImage(class_310.SCALED_WIDTH, class_310.SCALED_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        List<String> texts = new ArrayList<>();
        class_332 context = new class_332(image, texts);
        if (client.field_1724 != null) client.field_1705.method_1753(context, new class_9779(0f));
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, 0f);
        return texts;
    }

    private void recv(List<String> w) throws Exception {
        class_2960 id = class_2960.method_60654(w.get(1));
        class_8710.class_9155<?, ?> type = PayloadTypeRegistry.playS2C().get(id);
        if (type == null) throw new IllegalArgumentException("no S2C payload type registered for " + id);
        class_9129 buf = new class_9129();
        for (String value : w.subList(2, w.size())) Wire.write(buf, value);
        @SuppressWarnings({"unchecked", "rawtypes"})
        Object payload = ((net.minecraft.class_9139) type.codec()).decode(buf);
        if (!ClientPlayNetworking.receive((class_8710) payload)) Out.line("<< unhandled " + id);
    }
}
