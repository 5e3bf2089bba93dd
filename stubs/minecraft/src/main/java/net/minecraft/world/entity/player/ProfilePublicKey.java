// Stand-in for Minecraft's net.minecraft.world.entity.player.ProfilePublicKey: the public key with its expiry.
package net.minecraft.world.entity.player;

import java.security.PublicKey;
import java.time.Instant;

public record ProfilePublicKey(Data data) {
    public record Data(Instant expiresAt, PublicKey key, byte[] keySignature) {
        public boolean hasExpired() { return expiresAt.isBefore(Instant.now()); }
    }
}
