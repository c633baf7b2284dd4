package mod.gottsch.forge.gottschbooks.client;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import mod.gottsch.forge.gottschbooks.GottschBooks;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /gottschbooks check [<book>]} - the book-writer's warning surface.
 *
 * <p>Client-side: it validates what the local resource stack defines.
 * Warnings always go to the log; the chat is capped so a pack full of problems
 * cannot flood it - the log has the rest.
 */
@Mod.EventBusSubscriber(modid = "gottschbooks", value = Dist.CLIENT)
public final class ClientCommands {
	/** Problems listed in chat; the log always gets all of them. */
	private static final int CHAT_LIMIT = 30;

	private ClientCommands() {}

	@SubscribeEvent
	public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
		register(event.getDispatcher());
	}

	static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("gottschbooks")
				.then(Commands.m_82127_("check")
						.executes(c -> check(c.getSource(), BookLoader.all().values()))
						.then(Commands.m_82129_("book", ResourceLocationArgument.m_106984_())
								.suggests((c, builder) -> SharedSuggestionProvider.m_82926_(BookLoader.all().keySet(), builder))
								.executes(c -> {
									ResourceLocation id = ResourceLocationArgument.m_107011_(c, "book");
									Optional<LoadedBook> book = BookLoader.get(id);
									if (book.isEmpty()) {
										// An unknown id reports an error and returns 0 without
										// running a check.
										c.getSource().m_81352_(Component.m_237110_("gottschbooks.command.check.missing", id.toString()));
										return 0;
									}
									return check(c.getSource(), List.of(book.get()));
								})))
				// /gottschbooks lookup hint on|off - the lookup line on item tooltips
				.then(Commands.m_82127_("lookup")
						.then(Commands.m_82127_("hint")
								.executes(c -> hint(c.getSource()))
								.then(Commands.m_82127_("on").executes(c -> hint(c.getSource(), true)))
								.then(Commands.m_82127_("off").executes(c -> hint(c.getSource(), false))))));
	}

	/** Set and save the tooltip lookup line, then report it. */
	private static int hint(CommandSourceStack source, boolean show) {
		ClientConfig.LOOKUP_HINT.set(show);
		// Saving writes the value to the config file, so it survives a restart.
		ClientConfig.LOOKUP_HINT.save();
		return hint(source);
	}

	private static int hint(CommandSourceStack source) {
		boolean show = ClientConfig.LOOKUP_HINT.get();
		source.m_288197_(() -> show
				? Component.m_237115_("gottschbooks.command.lookup.hint.on")
				: Component.m_237110_("gottschbooks.command.lookup.hint.off", ItemLookup.KEY.m_90863_()), false);
		// The command result is 1 when the hint is shown and 0 when it is hidden.
		return show ? 1 : 0;
	}

	/**
	 * Returns the number of problems found, 0 when the book set is clean.
	 */
	private static int check(CommandSourceStack source, Collection<LoadedBook> books) {
		// With no world loaded, nothing is checked and nothing is reported.
		Level level = Minecraft.m_91087_().f_91073_;
		if (level == null)
			return 0;
		List<BookCheck.Problem> problems = new ArrayList<>();
		books.stream()
				.sorted(Comparator.comparing(book -> book.id().toString()))
				.forEach(book -> problems.addAll(BookCheck.check(book, level)));
		// stable, tidy order: by file - the sort is stable, so each file's own
		// problems keep the order they were discovered in
		problems.sort(Comparator.comparing(BookCheck.Problem::file));

		// Every problem is logged, but only the first CHAT_LIMIT go to chat. For example, 45
		// problems give 30 chat lines and a "15 more" line.
		for (int i = 0; i < problems.size(); i++) {
			BookCheck.Problem problem = problems.get(i);
			GottschBooks.LOGGER.warn("{}: {}", problem.file(), problem.message());
			if (i < CHAT_LIMIT) {
				source.m_288197_(() -> line(problem), false);
			}
		}
		if (problems.size() > CHAT_LIMIT) {
			source.m_288197_(() -> Component.m_237110_("gottschbooks.command.check.more", problems.size() - CHAT_LIMIT)
					.m_130940_(ChatFormatting.GRAY), false);
		}
		Component summary = problems.isEmpty()
				? Component.m_237110_("gottschbooks.command.check.clean", books.size()).m_130940_(ChatFormatting.GREEN)
				: Component.m_237110_("gottschbooks.command.check.problems", books.size(), problems.size()).m_130940_(ChatFormatting.YELLOW);
		source.m_288197_(() -> summary, false);
		return problems.size();
	}

	/** One clickable chat line - the file copies itself to the clipboard. */
	private static Component line(BookCheck.Problem problem) {
		// Clicking the file name copies it. The message is plain text after it.
		Component file = Component.m_237113_(problem.file())
				.m_130938_(style -> style.m_131140_(ChatFormatting.GRAY)
						.m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, problem.file()))
						.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237115_("chat.copy.click"))));
		return Component.m_237119_()
				.m_7220_(file)
				.m_7220_(Component.m_237113_(": " + problem.message()));
	}
}
