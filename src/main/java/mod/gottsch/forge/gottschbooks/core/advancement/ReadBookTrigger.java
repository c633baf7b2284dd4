/*
 * Defines the read_book advancement trigger. Each criterion's JSON becomes an Instance holding an
 * optional book id. trigger, called with a player and the book that player read, awards every
 * matching criterion that player is tracking. READ_BOOK must be registered with CriteriaTriggers,
 * as GottschBooksCriteria.init does, so that advancement files can name this id.
 */
package mod.gottsch.forge.gottschbooks.core.advancement;

import com.google.gson.JsonObject;

import java.util.Optional;

import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;

/**
 * {@code gottschbooks:read_book}, with an optional {@code book} condition naming the book read.
 */
public class ReadBookTrigger extends SimpleCriterionTrigger<ReadBookTrigger.Instance> {

    static final ResourceLocation ID = new ResourceLocation("gottschbooks", "read_book");

    @Override
    public ResourceLocation m_7295_() {
        return ID;
    }

    @Override
    protected Instance m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context) {
        // A missing book key gives an empty book, which matches any book; a book string that isn't
        // a valid resource location makes the constructor throw while the criterion is read.
        return new Instance(player, GsonHelper.m_13813_(json, "book")
                ? Optional.of(new ResourceLocation(GsonHelper.m_13906_(json, "book"))) : Optional.empty());
    }

    /** Fires for every criterion whose book is {@code book} or unset. */
    public void trigger(ServerPlayer player, ResourceLocation book) {
        // For example, a criterion with book sample:legend passes only when book is sample:legend,
        // while one without a book passes for every book read.
        m_66234_(player, instance -> instance.book.map(book::equals).orElse(true));
    }

    /** One {@code read_book} criterion. */
    public static class Instance extends AbstractCriterionTriggerInstance {
        private final Optional<ResourceLocation> book;

        public Instance(ContextAwarePredicate player, Optional<ResourceLocation> book) {
            // Reusing ID ties each instance to this trigger's criterion name.
            super(ID, player);
            this.book = book;
        }
    }
}
