package net.renretro.game.client.mod.bridge;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.ProfileKeyPair;

/**
 * Added to Minecraft's profile key pair manager by a mixin: reads the player's current key pair again.
 */
public interface ProfileKeyPairManagerBridge {
    CompletableFuture<Optional<ProfileKeyPair>> rocket_game_mods$readKey();
}
