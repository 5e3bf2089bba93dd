/*
 * Holds one GraphQL operation's text together with the model class its answer is read into, and
 * finds the key of that answer at construction. The builders load the text from a classpath
 * resource through readFile and hand it to a subclass constructor, which runs findRootField at
 * once. A request file with no selection set or no root field therefore fails when build is
 * called, not when the request is sent.
 */
package net.renretro.client.api.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;

/**
 * A GraphQL operation of the Rocket service, read from a request file, and the model its root field is read into.
 */
public abstract class RocketRequest<T> {
    private final Class<T> type;
    private final String command;
    private final String rootField;

    /**
     * The command must be non-null because findRootField calls replaceAll on it, so building
     * without commandFromFile throws NullPointerException here.
     */
    protected RocketRequest(Class<T> type, String command) {
        this.type = type;
        this.command = command;
        this.rootField = findRootField(command);
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    /**
     * Untyped form: the answer stays a raw Gson JSON tree.
     */
    public static Builder<JsonElement> builder() {
        return new Builder<>(JsonElement.class);
    }

    public static <T> SubscriptionBuilder<T> subscriptionBuilder(Class<T> type) {
        return new SubscriptionBuilder<>(type);
    }

    public Class<T> getType() {
        return type;
    }

    public String getCommand() {
        return command;
    }

    /**
     * The operation's first field (its alias if it has one): the key of its answer in the response's data.
     */
    public String getRootField() {
        return rootField;
    }

    static String findRootField(String command) {
        // Drops # comments up to the line end, so braces or names inside them are not scanned.
        String text = command.replaceAll("#[^\n]*", "");
        int depth = 0;
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Depth counts open parentheses, so a brace inside an argument or variable list, such
            // as a default object value, is not taken as the selection set.
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == '{' && depth == 0) {
                start = i + 1;
                break;
            }
        }
        if (start < 0) {
            throw new IllegalArgumentException("The request has no selection set");
        }
        // Skips whitespace and other non-identifier characters after the opening brace. The name
        // then runs while identifier characters last, so "{ me: player { id } }" stops at the
        // colon and gives "me", and "{ player { id } }" gives "player".
        int i = start;
        while (i < text.length() && !Character.isJavaIdentifierStart(text.charAt(i))) i++;
        int end = i;
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) end++;
        // Reached when nothing after the brace starts an identifier, as in "{ }".
        if (i == end) {
            throw new IllegalArgumentException("The request has no root field");
        }
        return text.substring(i, end);
    }

    static String readFile(Class<?> anchor, String path) {
        try (InputStream in = anchor.getClassLoader().getResourceAsStream(path)) {
            // getResourceAsStream returns null for a missing resource, and this turns it into an
            // error naming the path. The stream is closed by try-with-resources and decoded as
            // UTF-8.
            if (in == null) {
                throw new IllegalArgumentException("Request file not found: " + path);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder<T> {
        private final Class<T> type;
        private String command;

        private Builder(Class<T> type) {
            this.type = type;
        }

        /**
         * Reads the operation from the classpath resource {@code path}, through the anchor class's class loader.
         */
        public Builder<T> commandFromFile(Class<?> anchor, String path) {
            this.command = readFile(anchor, path);
            return this;
        }

        public RocketStandaloneRequest<T> build() {
            return new RocketStandaloneRequest<>(type, command);
        }
    }

    public static class SubscriptionBuilder<T> {
        private final Class<T> type;
        private String command;
        /**
         * Defaults to false when resubOnError is never called.
         */
        private boolean resubOnError;

        private SubscriptionBuilder(Class<T> type) {
            this.type = type;
        }

        public SubscriptionBuilder<T> commandFromFile(Class<?> anchor, String path) {
            this.command = readFile(anchor, path);
            return this;
        }

        /**
         * Whether the subscription is sent again after the service answers it with an error.
         */
        public SubscriptionBuilder<T> resubOnError(boolean resubOnError) {
            this.resubOnError = resubOnError;
            return this;
        }

        public RocketSubscription<T> build() {
            return new RocketSubscription<>(type, command, resubOnError);
        }
    }
}
