/*
 * Declares a client that runs requests, subscriptions and pause/unpause against a service, and a
 * builder that gathers its settings. The builder collects a URL, optional auth and headers, checks
 * them when build is called, then hands them to RocketClientFactory on the caller's executor, so
 * the client arrives through a future.
 */
package net.renretro.client.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.renretro.client.api.auth.Auth;
import net.renretro.client.api.request.RocketRequest;
import net.renretro.client.api.request.RocketStandaloneRequest;
import net.renretro.client.api.request.RocketSubscription;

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

    /**
     * Runs a query or mutation; the future holds its root field read into the request's model.
     */
    <T> CompletableFuture<T> execute(RocketStandaloneRequest<T> request, Map<String, Object> variables);

    /**
     * Runs any request; the future holds the answer's data as the service sent it.
     */
    CompletableFuture<RocketResponse> executeRaw(RocketRequest<?> request, Map<String, Object> variables);

    /**
     * Prepares a subscription; it is sent when a consumer subscribes to the result.
     */
    <T> RocketSubscriptionResponse<T> subscribe(RocketSubscription<T> subscription, Map<String, Object> variables);

    class Builder {
        private String url;

        /**
         * Set only by auth(), so a builder that never calls auth() builds a client with auth
         * disabled and a null Auth.
         */
        private boolean authEnabled;
        private Auth auth;

        /**
         * Later puts with the same key replace earlier ones, so the last value set for a header
         * wins.
         */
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

        /**
         * Shares the "tenantId" key with header(), so header("tenantId", v) satisfies the same
         * check in build.
         */
        public @NotNull Builder tenantId(@NotNull String value) {
            this.headers.put("tenantId", value);
            return this;
        }

        public CompletableFuture<RocketClient> build(Executor threadPool) {
            // These checks throw NullPointerException on the calling thread right away, before any
            // work is queued on the executor.
            Objects.requireNonNull(this.url, "URL cannot be null");

            if (this.authEnabled) {
                Objects.requireNonNull(this.auth, "Auth info cannot be null");
            }

            Objects.requireNonNull(this.headers.get("tenantId"), "Tenant ID cannot be null");

            // An exception thrown while creating the client completes the returned future
            // exceptionally.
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
