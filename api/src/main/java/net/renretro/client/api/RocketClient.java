package net.renretro.client.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.renretro.client.api.auth.Auth;

import org.jetbrains.annotations.NotNull;

public interface RocketClient {
    static @NotNull Builder builder() {
        return new Builder();
    }

    boolean isConnected();
    boolean isPaused();

    void disconnect();

    void pause();
    CompletableFuture<Void> unpause();

    class Builder {
        private String url;

        private boolean authEnabled;
        private Auth auth;

        private final Map<String, String> headers = new HashMap<>();


        public @NotNull Builder url(@NotNull String url) {
            this.url = url;
            return this;
        }

        public @NotNull Builder auth(@NotNull Auth auth) {
            this.authEnabled = true;
            this.auth = auth;
            return this;
        }

        public @NotNull Builder header(@NotNull String key, @NotNull String value) {
            this.headers.put(key, value);
            return this;
        }

        public @NotNull Builder tenantId(@NotNull String value) {
            this.headers.put("tenantId", value);
            return this;
        }

        public CompletableFuture<RocketClient> build(Executor threadPool) {
            Objects.requireNonNull(this.url, "URL cannot be null");

            if (this.authEnabled) {
                Objects.requireNonNull(this.auth, "Auth info cannot be null");
            }

            Objects.requireNonNull(this.headers.get("tenantId"), "Tenant ID cannot be null");

            return CompletableFuture.supplyAsync(
                    () -> RocketClientFactory.createClient(
                            this.url,
                            this.headers,
                            this.authEnabled,
                            this.auth
                    ),
                    threadPool
            );
        }
    }
}
