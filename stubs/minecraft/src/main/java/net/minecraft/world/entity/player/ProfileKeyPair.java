// Stand-in for Minecraft's net.minecraft.world.entity.player.ProfileKeyPair: the player's chat signing key pair.
package net.minecraft.world.entity.player;

import java.security.PrivateKey;
import java.time.Instant;

public record ProfileKeyPair(PrivateKey privateKey, ProfilePublicKey publicKey, Instant refreshedAfter) {
    public Instant f_219764_() { return refreshedAfter; }
    public boolean dueRefresh() { return refreshedAfter.isBefore(Instant.now()); }
}
