// Stand-in for Minecraft 1.20.1's SoundEvents (stubs/ is not the real game).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** BOOK_PAGE_TURN */
    public static final SoundEvent f_11713_ = new SoundEvent(new ResourceLocation("item.book.page_turn"));

    private SoundEvents() {}
}
