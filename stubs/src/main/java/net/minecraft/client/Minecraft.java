// Stand-in for Minecraft 1.20.1's Minecraft client (stubs/ is not the real game): the player, world, open screen,
// resources and language; chat and the action bar print to standard output.
package net.minecraft.client;

import java.util.Optional;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    /** font */
    public final Font f_91062_ = new Font();
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public Level f_91073_;
    /** screen */
    public Screen f_91080_;
    private final ResourceManager resources;
    private final Window window = new Window();
    private final LanguageManager language = new LanguageManager();
    private final SoundManager sounds = new SoundManager();

    public Minecraft(ResourceManager resources) {
        this.resources = resources;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resources;
    }

    /** getLanguageManager */
    public LanguageManager m_91102_() {
        return language;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return sounds;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** setScreen: the old screen is removed, the new one laid out. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** Prints a chat or action bar line, each click action after its text. */
    public void show(Component message, boolean actionBar) {
        StringBuilder line = new StringBuilder(actionBar ? "[actionbar] " : "[chat] ");
        ClickEvent[] open = {null};
        message.m_7451_((style, text) -> {
            if (open[0] != null && !open[0].equals(style.m_131182_())) line.append(click(open[0]));
            open[0] = style.m_131182_();
            line.append(text);
            return Optional.empty();
        }, Style.f_131099_);
        if (open[0] != null) line.append(click(open[0]));
        System.out.println(line);
    }

    private static String click(ClickEvent click) {
        return " <" + click.m_130622_().getName().split("_")[0] + ": " + click.m_130623_() + ">";
    }
}
