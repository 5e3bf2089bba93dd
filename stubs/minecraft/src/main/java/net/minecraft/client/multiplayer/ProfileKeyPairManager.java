// Stand-in for Minecraft's net.minecraft.client.multiplayer.ProfileKeyPairManager: prepareKeyPair() gives a real
// RSA key pair made by the JDK, with an expiry and a refresh time; it is made at start-up and then reused.
package net.minecraft.client.multiplayer;

import java.security.KeyPairGenerator;
import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.ProfileKeyPair;
import net.minecraft.world.entity.player.ProfilePublicKey;

public class ProfileKeyPairManager {
    // The key pair is fetched from start-up on, as the game does
    private CompletableFuture<Optional<Result>> f_243342_ = m_243398_(Optional.empty());

    public record Result(ProfileKeyPair f_243349_) {
        public ProfileKeyPair keyPair() { return f_243349_; }
    }

    public synchronized CompletableFuture<Optional<ProfileKeyPair>> prepareKeyPair() {
        f_243342_ = f_243342_.thenCompose(previous -> m_243398_(previous.map(Result::f_243349_)));
        return f_243342_.thenApply(r -> r.map(Result::f_243349_));
    }
    public CompletableFuture<Optional<ProfileKeyPair>> m_252904_() { return prepareKeyPair(); }

    public CompletableFuture<Optional<Result>> m_243398_(Optional<ProfileKeyPair> current) {
        if (current.isPresent() && !current.get().dueRefresh()) return CompletableFuture.completedFuture(current.map(Result::new));
        return CompletableFuture.supplyAsync(() -> {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048);
                var pair = gen.generateKeyPair();
                Instant now = Instant.now(), expires = now.plus(Duration.ofHours(48));
                return Optional.of(new Result(new ProfileKeyPair(pair.getPrivate(), new ProfilePublicKey(new ProfilePublicKey.Data(expires, pair.getPublic(), new byte[0])), now.plus(Duration.ofHours(36)))));
            } catch (Exception e) { throw new IllegalStateException(e); }
        });
    }
}
