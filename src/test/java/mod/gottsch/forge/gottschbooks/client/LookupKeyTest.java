/*
 * Checks ItemLookup's tooltip and key listeners directly: B opens a book entry for an item only
 * while the item's tooltip is fresh and no text box has focus, and the hint line is cut to the
 * tooltip's width. start builds a one-entry manual that spotlights the stick, loads it, sets a
 * player and installs a hint format. press and hint open a new Form each time, feed the stick's
 * tooltip to the listener and read back the screen or hint that results.
 */
package mod.gottsch.forge.gottschbooks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import com.mojang.datafixers.util.Either;

import mod.gottsch.forge.gottschbooks.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;

/** The lookup key and the hint line, through ItemLookup's listeners with a stand-in Minecraft and a screen of our own. */
class LookupKeyTest {
    /**
     * Shared by every test; set once in start.
     */
    static Minecraft minecraft;
    static final ItemStack STICK = new ItemStack(Items.byName("stick"));

    /** A screen with a text box, which offers lookup. */
    static class Form extends Screen {
        /**
         * The text box; when it has focus, the B key goes into it as typing.
         */
        EditBox box;

        Form() {
            super(Component.m_237113_("Form"));
        }

        @Override
        protected void m_7856_() {
            box = m_142416_(new EditBox(f_96547_, 0, 0, 100, 12, Component.m_237119_()));
        }
    }

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // lookup: always lets the manual answer without being carried, and its long title makes
        // the hint cutting visible.
        Host.pack(dir, "assets/t/books/m/book.md", "---\ntype: manual\nlookup: always\n---\n",
                "assets/t/books/m/en_us/_index.md", "---\ntitle: The Manual of Sticks and Other Long Things\n---\n",
                "assets/t/books/m/en_us/a.md", "```spotlight minecraft:stick\n```\n");
        minecraft = new Minecraft(new ResourceManager("assets", List.of(dir)));
        new BookLoader().reload(minecraft.m_91098_());
        minecraft.f_91074_ = new LocalPlayer(null, new Inventory(), null);
        // The hint key formats as "[key] title", giving lines like "[B] The Manual of Sticks…".
        Language.inject(Map.of("gottschbooks.lookup.hint", "[%s] %s"));
    }

    /** Shows the stick's tooltip with these lines in a new Form, then presses B; the screen open after. */
    static Screen press(boolean typing, long wait) throws InterruptedException {
        Form form = new Form();
        minecraft.m_91152_(form);
        // Gives the box focus when typing, and no focused element otherwise.
        form.m_7522_(typing ? form.box : null);
        // An empty tooltip with -1 as the maximum width; this call records the stick as the item
        // under the cursor.
        ItemLookup.onGatherTooltip(new RenderTooltipEvent.GatherComponents(STICK, new ArrayList<>(), -1));
        // The wait puts time between the tooltip and the key press, which decides whether B still
        // counts.
        Thread.sleep(wait);
        // ItemLookup's listener gets B only when the form's own key handling returns false.
        if (!form.m_7933_(GLFW.GLFW_KEY_B, 0, 0)) ItemLookup.onKeyPressed(new ScreenEvent.KeyPressed.Post(form, GLFW.GLFW_KEY_B, 0));
        form.m_5534_('b', 0);
        // The 'b' character lands in the box only while it has focus, so the box reads "b" when
        // typing and stays empty otherwise.
        assertEquals(typing ? "b" : "", form.box.m_94155_());
        return minecraft.f_91080_;
    }

    @Test
    void bOpensTheEntryButNotWhileTypingNorLongAfter() throws Exception {
        // With no focus and no wait, B opens the entry; with focus it stays typing; 300 ms after
        // the tooltip it does nothing and the Form stays open.
        assertInstanceOf(BookScreen.class, press(false, 0));
        assertInstanceOf(Form.class, press(true, 0));
        assertInstanceOf(Form.class, press(false, 300));
    }

    static String hint(int maxWidth, String... lines) {
        minecraft.m_91152_(new Form());
        List<Either<FormattedText, TooltipComponent>> tooltip = new ArrayList<>();
        for (String line : lines) tooltip.add(Either.left(Component.m_237113_(line)));
        ItemLookup.onGatherTooltip(new RenderTooltipEvent.GatherComponents(STICK, tooltip, maxWidth));
        // The hint is added after the given lines, at index lines.length.
        return tooltip.get(lines.length).left().orElseThrow().getString();
    }

    @Test
    void theHintIsCutToTheTooltipsWidth() {
        String title = "The Manual of Sticks and Other Long Things";
        // 6 px a character: at least 150 px, else as wide as the widest line, but never past the maximum
        assertEquals("[B] The Manual of Sticks…", hint(-1, "Stick"));
        // 60 characters make the tooltip 360 px, so the whole 46-character hint (276 px) fits.
        assertEquals("[B] " + title, hint(-1, "x".repeat(60)));
        // A maximum of 200 px allows 33 characters (198 px): "[B] ", 28 title characters and the
        // ellipsis.
        assertEquals("[B] The Manual of Sticks and Oth…", hint(200, "x".repeat(60)));
    }
}
