/*
 * Mixes into ProfileKeyPairManager to give it a bridge method that feeds the key pair from its
 * stored future back into m_243398_, stores the chained future in place of the old one and hands
 * back the resulting key pair.
 */
package net.renretro.game.client.mod.mixin;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.world.entity.player.ProfileKeyPair;
import net.renretro.game.client.mod.bridge.ProfileKeyPairManagerBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(ProfileKeyPairManager.class)
public abstract class ProfileKeyPairManagerMixin implements ProfileKeyPairManagerBridge {
    @Shadow private CompletableFuture<Optional<ProfileKeyPairManager.Result>> f_243342_;


    @Shadow
    public abstract CompletableFuture<Optional<ProfileKeyPairManager.Result>> m_243398_(Optional<ProfileKeyPair> keyPair);

    // Chains onto the pending key future so the current key pair is passed through m_243398_ again.
    @Override
    public CompletableFuture<Optional<ProfileKeyPair>> rocket_game_mods$readKey() {
        // Reassigning the field means any later call chains after this one, so repeated calls run
        // in order.
        f_243342_ = f_243342_.thenCompose(previous -> {
            // An empty previous result passes Optional.empty() on to m_243398_.
            Optional<ProfileKeyPair> optional = previous.map(ProfileKeyPairManager.Result::f_243349_);
            return m_243398_(optional);
        });
        // The returned future carries only the key pair, not the whole Result.
        return f_243342_.thenApply(result -> result.map(ProfileKeyPairManager.Result::f_243349_));
    }
}
