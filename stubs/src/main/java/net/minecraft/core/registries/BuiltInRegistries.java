// Stand-in for the game's built-in registries: a few sound events.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        // Only six sounds here; the game registers every vanilla sound event.
        for (String path : new String[]{"entity.experience_orb.pickup", "block.note_block.bell", "block.note_block.pling",
                "entity.player.levelup", "ui.button.click", "entity.arrow.hit_player"}) {
            Identifier id = new Identifier("minecraft", path);
            SOUND_EVENT.register(id, new SoundEvent(id));
        }
    }
}
