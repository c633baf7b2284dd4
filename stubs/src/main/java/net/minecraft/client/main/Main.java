// Stand-in host for Minecraft 1.20.1 with Forge 47 (stubs/ is not the real game): loads the mod, reads the packs, logs
// one player in, then takes typed commands and actions from standard input, a line each (see README.md).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DataPackRegistryEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class Main {
    private static final Logger LOGGER = LogManager.getLogger("host");
    /** The packages of the stand-in itself, which are no mod's classes. */
    private static final List<String> STAND_IN = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.");

    /** GLFW's codes of the keys with names; letters and digits are their own codes. */
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("escape", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("enter", GLFW.GLFW_KEY_ENTER), Map.entry("tab", GLFW.GLFW_KEY_TAB),
            Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE), Map.entry("delete", GLFW.GLFW_KEY_DELETE),
            Map.entry("right", GLFW.GLFW_KEY_RIGHT), Map.entry("left", GLFW.GLFW_KEY_LEFT),
            Map.entry("down", GLFW.GLFW_KEY_DOWN), Map.entry("up", GLFW.GLFW_KEY_UP),
            Map.entry("page_up", GLFW.GLFW_KEY_PAGE_UP), Map.entry("page_down", GLFW.GLFW_KEY_PAGE_DOWN),
            Map.entry("home", GLFW.GLFW_KEY_HOME), Map.entry("end", GLFW.GLFW_KEY_END), Map.entry("space", GLFW.GLFW_KEY_SPACE));

    private final Path configDir;
    private final RecipeManager recipes = new RecipeManager();
    private final RegistryAccess registries = new RegistryAccess();
    private final Level serverLevel = new Level(false, recipes, registries);
    private final Level clientLevel = new Level(true, recipes, registries);
    private final MinecraftServer server = new MinecraftServer(serverLevel);
    private final ResourceManager data;
    private final Minecraft minecraft;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final DataPackRegistryEvent.NewRegistry dataPackRegistries = new DataPackRegistryEvent.NewRegistry();
    private final Inventory inventory = new Inventory();
    private final ServerPlayer serverPlayer = new ServerPlayer(server, "Player", inventory);
    private final LocalPlayer player;
    private CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private int mouseX;
    private int mouseY;

    private Main(Path gameDir, List<Path> packs) {
        this.configDir = gameDir.resolve("config");
        this.data = new ResourceManager("data", packs);
        this.minecraft = new Minecraft(new ResourceManager("assets", packs));
        this.player = new LocalPlayer(clientLevel, inventory, new ClientPacketListener(
                new ClientAdvancements(server.advancements, serverPlayer.getAdvancements().progress)));
    }

    /** {@code [--gameDir DIR] PACK...}: the packs are folders holding assets/ and data/. */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(".");
        List<Path> packs = new ArrayList<>(classPathPacks());
        for (int i = 0; i < args.length; i++) {
            // Arguments other than --gameDir are taken as pack folders here; Minecraft's Main
            // reports non-option arguments as ignored.
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            else packs.add(Path.of(args[i]));
        }
        Main host = new Main(gameDir, packs);
        host.start();
        // Reads commands from standard input here, where Minecraft's Main opens a window and runs
        // the game loop.
        host.run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    /** The class path folders holding the mod's own resources and the stand-in's. */
    private static Set<Path> classPathPacks() throws IOException {
        Set<Path> roots = new LinkedHashSet<>();
        for (String marker : List.of("assets/minecraft/lang/en_us.json", "META-INF/mods.toml")) {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources(marker))) {
                try {
                    Path root = Path.of(url.toURI());
                    for (int up = marker.split("/").length; up > 0; up--) root = root.getParent();
                    roots.add(root);
                } catch (URISyntaxException | IllegalArgumentException e) {
                    LOGGER.warn("can't read resources from {}", url);
                }
            }
        }
        return roots;
    }

    /** Loads the mod, reads the packs and logs the player in. */
    private void start() throws IOException {
        Items.bootstrap();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Subscribers are registered before any mod is constructed here, while Forge registers
            // a mod's subscribers just after constructing that mod.
            if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) subscriber.bus().bus().get().register(type);
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                try {
                    type.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("couldn't construct " + type, e);
                }
                LOGGER.info("loaded mod {}", type.getAnnotation(Mod.class).value());
            }
        }
        // Only the item registry gets a RegisterEvent here; Forge posts one for each registry.
        modBus.post(new RegisterEvent(BuiltInRegistries.f_257033_));
        modBus.post(dataPackRegistries);
        configs(ModConfig.Type.CLIENT);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        RegisterClientReloadListenersEvent listeners = new RegisterClientReloadListenersEvent();
        listeners.registerReloadListener(this::languages);
        modBus.post(listeners);
        reloadListeners.addAll(listeners.listeners);
        reloadClient();

        reloadData();
        // Server configs come from the same config folder here; Forge reads them from the world's
        // serverconfig folder when the server starts.
        configs(ModConfig.Type.SERVER);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = player;
        join();
    }

    /** Every class of the mods on the class path, the stand-in's left out. */
    private static List<Class<?>> modClasses() throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            Path root;
            try {
                root = Path.of(url.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.').replaceAll("\\.class$", "");
                    if (STAND_IN.stream().anyMatch(name::startsWith) || name.endsWith("-info")) continue;
                    try {
                        classes.add(Class.forName(name, false, Main.class.getClassLoader()));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return classes;
    }

    private void configs(ModConfig.Type type) {
        ModLoadingContext.get().configs.stream().filter(config -> config.type() == type)
                .forEach(config -> config.load(configDir, "gottschbooks"));
    }

    /** The client's resource reload: the languages, then the mod's listeners. */
    private void reloadClient() {
        // Each listener runs to completion on this thread in turn here; Minecraft's reload
        // prepares listeners off-thread before applying them.
        reloadListeners.forEach(listener -> listener.reload(minecraft.m_91098_()));
    }

    private void languages(ResourceManager manager) {
        Map<String, String> translations = new HashMap<>();
        for (String locale : new LinkedHashSet<>(List.of("en_us", minecraft.m_91102_().m_264236_()))) {
            json(manager, "lang", id -> id.m_135815_().equals("lang/" + locale + ".json"))
                    .forEach((id, json) -> json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString())));
        }
        Language.inject(translations);
    }

    /** The JSON objects under a folder, by id without the folder and ".json"; a bad one is logged and left out. */
    private static Map<ResourceLocation, JsonObject> json(ResourceManager manager, String folder,
            java.util.function.Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, JsonObject> found = new HashMap<>();
        manager.m_214159_(folder, id -> id.m_135815_().endsWith(".json") && filter.test(id)).forEach((id, resource) -> {
            try (Reader reader = resource.m_215508_()) {
                String path = id.m_135815_().substring(folder.length() + 1);
                found.put(new ResourceLocation(id.m_135827_(), path.substring(0, path.length() - ".json".length())),
                        JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read {}: {}", id, e.getMessage());
            }
        });
        return found;
    }

    /** The server's data: item tags, recipes, advancements and the datapack registries. */
    @SuppressWarnings("unchecked")
    private void reloadData() {
        Map<ResourceLocation, JsonObject> tags = json(data, "tags/items", id -> true);
        Map<ResourceLocation, List<Item>> items = new HashMap<>();
        tags.keySet().forEach(tag -> items.put(tag, tag(tags, tag, new TreeSet<>())));
        BuiltInRegistries.f_257033_.bindTags(items);
        recipes.load(json(data, "recipes", id -> true));

        List<Advancement> advancements = new ArrayList<>();
        json(data, "advancements", id -> true).forEach((id, json) -> {
            Map<String, Advancement.Criterion> criteria = new HashMap<>();
            json.getAsJsonObject("criteria").entrySet().forEach(e -> {
                JsonObject criterion = e.getValue().getAsJsonObject();
                ResourceLocation trigger = new ResourceLocation(criterion.get("trigger").getAsString());
                criteria.put(e.getKey(), new Advancement.Criterion(trigger,
                        criterion.has("conditions") ? criterion.getAsJsonObject("conditions") : new JsonObject()));
            });
            criteria.values().stream().filter(c -> !CriteriaTriggers.exists(c.trigger())).findFirst().ifPresentOrElse(
                    c -> LOGGER.error("Couldn't load advancement {}: unknown trigger {}", id, c.trigger()),
                    () -> advancements.add(new Advancement(id, criteria)));
        });
        server.advancements.set(advancements);

        dataPackRegistries.registries.forEach((key, codec) -> {
            Registry<Object> registry = new Registry<>((ResourceKey<Registry<Object>>) key);
            ResourceLocation name = key.m_135782_();
            // The folder is namespace/path for every registry here, while Forge leaves out the
            // namespace for minecraft registries.
            json(data, name.m_135827_() + "/" + name.m_135815_(), id -> true).forEach((id, json) -> {
                try {
                    registry.register(id, ((Codec<Object>) codec).decode(json));
                } catch (IllegalArgumentException e) {
                    // A bad entry is logged and skipped here; Minecraft's registry loading
                    // collects such errors and fails as a whole.
                    LOGGER.error("Couldn't load {} {}: {}", name, id, e.getMessage());
                }
            });
            registries.add(registry);
        });
        registries.add(BuiltInRegistries.f_257033_);
    }

    /** A tag's items, the tags it names included. */
    private static List<Item> tag(Map<ResourceLocation, JsonObject> tags, ResourceLocation tag, Set<ResourceLocation> seen) {
        List<Item> items = new ArrayList<>();
        // Unknown items and missing or repeated tags are dropped silently here; Minecraft's tag
        // loader rejects a tag with missing references and logs them.
        if (!seen.add(tag) || !tags.containsKey(tag)) return items;
        for (JsonElement value : tags.get(tag).getAsJsonArray("values")) {
            String id = value.getAsString();
            if (id.startsWith("#")) items.addAll(tag(tags, new ResourceLocation(id.substring(1)), seen));
            else BuiltInRegistries.f_257033_.m_6612_(new ResourceLocation(id)).ifPresent(items::add);
        }
        return items;
    }

    /** The player joins: the client's commands are registered, then the server hears of the login. */
    private void join() {
        clientCommands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        serverPlayer.connected = true;
        server.players.add(serverPlayer);
        LOGGER.info("{} joined the game", serverPlayer.name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    private void leave() {
        minecraft.m_91152_(null);
        serverPlayer.connected = false;
        server.players.remove(serverPlayer);
        LOGGER.info("{} left the game", serverPlayer.name);
    }

    private void run(Reader input) throws IOException {
        BufferedReader lines = new BufferedReader(input);
        for (String line = lines.readLine(); line != null && !line.strip().equals("quit"); line = lines.readLine()) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                input(line);
            } catch (CommandSyntaxException | RuntimeException e) {
                LOGGER.error("{}: {}", line, e.getMessage(), e);
            }
        }
    }

    private void input(String line) throws CommandSyntaxException {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].strip() : "";
        Screen screen = minecraft.f_91080_;
        switch (line.startsWith("/") ? "/" : words[0]) {
            case "/" -> command(line.substring(1));
            case "give" -> {
                StringReader reader = new StringReader(rest);
                ItemParser.ItemResult result = ItemParser.m_235305_(BuiltInRegistries.f_257033_.m_255303_(), reader);
                ItemStack stack = new ItemStack(result.f_235328_().m_203334_(), reader.canRead() ? Integer.parseInt(reader.getRemaining().strip()) : 1);
                stack.m_41751_(result.f_235329_());
                System.out.println("[host] gave " + stack);
                if (!inventory.m_36054_(stack)) serverPlayer.m_36176_(stack, false);
            }
            case "inventory" -> {
                minecraft.m_91152_(new InventoryScreen(player));
                for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                    ItemStack stack = inventory.m_8020_(slot);
                    if (!stack.m_41619_()) System.out.println("[slot " + slot + "] " + stack.m_41786_().getString() + " (" + stack + ")");
                }
            }
            case "use" -> {
                // Any slot number can be selected here, where Minecraft's selected slot stays
                // within the nine hotbar slots.
                inventory.selected = Integer.parseInt(rest);
                Item item = inventory.m_8020_(inventory.selected).m_41720_();
                // The returned result is ignored, so a changed stack is not put back in the hand,
                // and no cooldown is checked, unlike Minecraft's item use.
                item.m_7203_(clientLevel, player, InteractionHand.MAIN_HAND);
                item.m_7203_(serverLevel, serverPlayer, InteractionHand.MAIN_HAND);
            }
            case "hover" -> {
                GuiGraphics graphics = new GuiGraphics();
                graphics.m_280153_(minecraft.f_91062_, inventory.m_8020_(Integer.parseInt(rest)), mouseX, mouseY);
                graphics.drawn.forEach(drawn -> System.out.println("[" + drawn.what().replaceFirst(": ", "] ")));
            }
            case "key" -> key(rest);
            case "type" -> rest.chars().forEach(c -> {
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_((char) c, 0);
            });
            case "click" -> {
                mouseX = Integer.parseInt(rest.split(" ")[0]);
                mouseY = Integer.parseInt(rest.split(" ")[1]);
                if (screen != null) {
                    screen.m_88315_(new GuiGraphics(), mouseX, mouseY, 0);
                    // No Forge ScreenEvent is posted around this click, nor around typed
                    // characters, unlike Forge's input handling.
                    screen.m_6375_(mouseX, mouseY, 0);
                }
            }
            case "scroll" -> {
                if (screen != null) screen.m_6050_(mouseX, mouseY, Double.parseDouble(rest));
            }
            case "screen" -> {
                if (screen == null) {
                    System.out.println("[screen] none");
                    return;
                }
                GuiGraphics graphics = new GuiGraphics();
                screen.m_88315_(graphics, mouseX, mouseY, 0);
                System.out.println("[screen] " + screen.getTitle().getString());
                graphics.drawn.forEach(drawn -> System.out.println("  " + drawn));
            }
            case "suggest" -> {
                String command = words[1].stripLeading().replaceFirst("^/", "");
                Set<String> suggestions = new TreeSet<>();
                suggest(clientCommands, command, clientSource(), suggestions);
                suggest(server.commands, command, serverPlayer.createCommandSourceStack(), suggestions);
                suggestions.forEach(text -> System.out.println("[suggest] " + text));
            }
            case "lang" -> {
                minecraft.m_91102_().setSelected(rest);
                reloadClient();
            }
            case "rejoin" -> {
                leave();
                join();
            }
            case "reload" -> {
                reloadData();
                reloadClient();
            }
            default -> System.out.println("[host] unknown input: " + line);
        }
    }

    private static void suggest(CommandDispatcher<CommandSourceStack> commands, String command, CommandSourceStack source,
            Set<String> into) {
        commands.getCompletionSuggestions(commands.parse(command, source)).join().getList().forEach(s -> into.add(s.getText()));
    }

    private CommandSourceStack clientSource() {
        return new CommandSourceStack(null, null, serverPlayer.permissionLevel, registries, message -> minecraft.show(message, false));
    }

    /** A command typed in chat: the client's command tree when it takes the command whole, else the server's. */
    private void command(String command) {
        ParseResults<CommandSourceStack> parse = clientCommands.parse(command, clientSource());
        try {
            if (!parse.getReader().canRead() && parse.getCommand() != null) clientCommands.execute(parse);
            else server.commands.execute(command, serverPlayer.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            minecraft.show(Component.m_237113_(e.getMessage()).m_130940_(ChatFormatting.RED), false);
        }
    }

    /** {@code [ctrl+|shift+]<name>}, a GLFW key name such as {@code b}, {@code escape} or {@code page_down}. */
    private void key(String name) {
        Screen.controlDown = name.startsWith("ctrl+");
        Screen.shiftDown = name.startsWith("shift+");
        String key = name.substring(name.indexOf('+') + 1);
        int code = key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))
                ? Character.toUpperCase(key.charAt(0)) : KEYS.getOrDefault(key, GLFW.GLFW_KEY_UNKNOWN);
        if (code == GLFW.GLFW_KEY_UNKNOWN) {
            System.out.println("[host] unknown key: " + name);
            return;
        }
        int modifiers = (Screen.controlDown ? GLFW.GLFW_MOD_CONTROL : 0) | (Screen.shiftDown ? GLFW.GLFW_MOD_SHIFT : 0);
        Screen screen = minecraft.f_91080_;
        // With no screen open only E and T act, fixed to those keys; Minecraft follows the
        // remappable key bindings and handles others, such as Escape for the pause menu.
        if (screen == null) {
            if (code == GLFW.GLFW_KEY_E) minecraft.m_91152_(new InventoryScreen(player));
            if (code == GLFW.GLFW_KEY_T) minecraft.m_91152_(new ChatScreen(""));
        } else if (!screen.m_7933_(code, 0, modifiers)) {
            // No KeyPressed.Pre event is posted before the screen sees the key, unlike Forge;
            // Post, as in Forge, only follows a key the screen leaves unhandled.
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, code, 0));
        }
        Screen.controlDown = Screen.shiftDown = false;
    }
}
