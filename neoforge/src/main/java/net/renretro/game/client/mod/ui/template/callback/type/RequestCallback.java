/*
 * Runs a GraphQL request defined by a template callback when an element is pressed. It then copies
 * chosen fields of the reply into the screen's variable storage and goes on to a follow-up
 * callback. A press must first pass this instance's rate limit and the required-variable check. It
 * then resolves the query variables, may swap in a loading screen, and sends the request
 * asynchronously through the client handler. The completion handler stores variables, may replace
 * the screen with an error screen, restores the previous screen, and then either reports a failure
 * through onError or runs on_complete, with screen changes and follow-up callbacks routed through
 * RenderThreadUtils.run.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.client.api.request.RocketRequest;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.MultilineErrorScreen;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.callback.type.variable.VariableLoader;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.JsonUtil;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Creates a web request to the Rocket Platform server.
 *
 * <br /><br />
 * Template usage: {@code
 * <button>
 *     <callback action="request">
 *         <properties>
 *             <request>pack__create_request</request>
 *             <required_variable>variable</required_variable>
 *             <rate_limit>time_in_seconds</rate_limit>
 *          </properties>
 *          <variables>
 *              <query_variable>value</query_variable>
 *              <query_variable>$stored_variable</query_variable>
 *              ...
 *          </variables>
 *          <store_variables>
 *              <json_variable>stored_variable</json_variable>
 *              <json_nested_variable.object>other_variable</json_nested_variable.object>
 *          </store_variables>
 *     </callback>
 * </button>
 * }
 * <br /><br />
 * Callback properties:
 * <ul>
 *     <li>{@code request} - The request query stored under {@code requests/*.graphql}</li>
 *     <li>{@code required_variable} - The variable that needs to resolve to {@code true}, otherwise the request isn't executed</li>
 *     <li>{@code rate_limit} - The duration in seconds that needs to pass between consecutive requests of this exact callback</li>
 * </ul>
 * custom variables passed to the query
 * <ul>
 *     <li>$stored_var: Retrieves the value of $stored_var and passes it to the request</li>
 * </ul>
 * <br />
 * The "store_variables" block provides the values that need to be retrieved from the resulting JSON and stored in the variable map.
 * Nested objects can be accessed using dot notation, i.e. {@code json_object.key1.key2} accesses the {@code key2} element of
 * {@code json_object} which itself is an instance of {@code key1}.
 * <br /><br />
 * Variable loaders can be used by prefixing the JSON variable name with {@code loader:}. Example:
 * <br />
 * Template: {@code <loader:uuid>my_uuid_var</loader:uuid>}<br />
 * Response: {@code {"uuid": "8667ba71-b85a-4004-af54-457a9734eed7"}}<br />
 * Loader result: {@code my_uuid_var -> 8667ba71-b85a-4004-af54-457a9734eed7}.<br />
 *
 * @see net.renretro.game.client.mod.ui.template.callback.type.variable.VariableLoader
 */
public class RequestCallback extends ElementCallback {
    /**
     * Name of the query file, read from requests/<name>.graphql relative to this class; for
     * example, pack__create_request loads requests/pack__create_request.graphql.
     */
    private String request;
    /**
     * Query variables as configured; a value whose string form starts with $ refers to a stored
     * variable, and any other value is sent as is.
     */
    private Map<String, Object> variables;
    @SerializedName("display_errors")
    private boolean displayErrors;
    @SerializedName("rate_limit")
    private Integer rateLimit;
    @SerializedName("loading_screen")
    private LayoutTemplate loadingScreen;
    @SerializedName("store_variables")
    private Map<String, String> storeVariables;
    @SerializedName("on_complete")
    private ElementCallback onComplete;
    @SerializedName("required_variable")
    private String requiredVariable;
    /**
     * Time in milliseconds of the last press that passed the rate limit; it starts at zero, so the
     * first press always passes, and each callback instance keeps its own value.
     */
    private long lastClickTime;

    public RequestCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // With rate_limit 5 the window is 5000 ms, so a press 3000 ms after an accepted one
        // returns here and a press at 6000 ms goes ahead; rejected presses leave lastClickTime
        // unchanged, so they do not extend the wait.
        if (rateLimit != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < rateLimit * 1000L) {
                return;
            }
            lastClickTime = currentTime;
        }

        // When the required variable does not resolve to true, no request is sent but on_complete
        // still runs, so the callback chain continues either way.
        if (!GuiUtils.shouldProcess(requiredVariable, variableStorage)) {
            if (onComplete != null) {
                RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
            }
            return;
        }

        RocketRequest request = RocketRequest.builder()
                .commandFromFile(RequestCallback.class, "requests/" + this.request + ".graphql").build();
        Map<String, Object> variables = new HashMap<>();

        if (this.variables != null) {
            for (Map.Entry<String, Object> entry : this.variables.entrySet()) {
                // A value such as $name is replaced with what variableStorage holds under name,
                // since substring(1) drops the $, and the lookup happens at press time.
                if (entry.getValue().toString().startsWith("$")) {
                    variables.put(entry.getKey(), variableStorage.retrieve(entry.getValue().toString().substring(1)));
                } else {
                    variables.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // The open screen is captured before the loading screen replaces it, so it can be put back
        // when the reply arrives; without a loading screen nothing is captured or restored.
        Screen currentScreen = loadingScreen == null ? null : screen.getMinecraft().screen;
        if (loadingScreen != null) {
            Screen loadingScreen = this.loadingScreen.createScreen(variableStorage);
            screen.getMinecraft().setScreen(loadingScreen);
        }

        RocketClientMod.getInstance().getClientHandler()
                .thenCompose(client -> client.executeRequest(request, variables))
                .whenComplete((response, e) -> {
                    // Variables are stored only when the request succeeded, store_variables is
                    // set, and the root-field JSON parses to an object; a reply that is an array
                    // or a primitive stores nothing.
                    if (e == null && storeVariables != null && JsonParser.parseString(response.getJson(request.getRootField())) instanceof JsonObject object) {
                        for (Map.Entry<String, String> entry : storeVariables.entrySet()) {
                            String jsonName = entry.getKey();
                            String varName = entry.getValue();
                            if (jsonName.startsWith("loader:")) {
                                // The prefix loader: has seven characters, so loader:uuid yields
                                // the loader name uuid.
                                String loaderName = jsonName.substring(7);
                                VariableLoader<?> loader = VariableLoader.LOADERS.get(loaderName);
                                if (loader == null) {
                                    RocketClientMod.getLogger().warn("Could not find loader for {}", loaderName);
                                    continue;
                                }

                                // A loader receives the whole root object rather than a nested
                                // element, and a null result is logged and skipped instead of
                                // being stored.
                                Object value = loader.load(object);
                                if (value == null) {
                                    RocketClientMod.getLogger().warn("Could not load variable {} from response", jsonName);
                                    continue;
                                }

                                variableStorage.store(varName, value);
                            } else {
                                // A missing path is logged and skipped, so the remaining entries
                                // are still stored.
                                JsonElement value = JsonUtil.getNestedElement(object, jsonName);
                                if (value == null) {
                                    RocketClientMod.getLogger().warn("Could not find variable {} in response", jsonName);
                                    continue;
                                }

                                // Primitives are stored as their text, so the JSON string "abc"
                                // becomes abc without quotes and 42 becomes 42; objects and arrays
                                // are stored as JSON text.
                                variableStorage.store(varName, value.isJsonPrimitive() ? value.getAsString() : value.toString());
                            }
                        }
                    }

                    // The reply is parsed a second time here, and this block acts only when the
                    // root object has a non-null error field.
                    if (e == null && displayErrors) {
                        JsonElement element = JsonParser.parseString(response.getJson(request.getRootField()));
                        if (element instanceof JsonObject object && object.has("error") && !object.get("error").isJsonNull()) {
                            JsonPrimitive error = object.getAsJsonPrimitive("error");
                            if (error != null && error.isString()) {
                                // The error text is lower-cased with Locale.ROOT to build a
                                // translation key, so NOT_FOUND becomes
                                // rgp_client.requests.error.not_found whatever the user's locale.
                                String errorMessage = error.getAsString().toLowerCase(Locale.ROOT);
                                Component component = Component.translatable("rgp_client.requests.error." + errorMessage);
                                MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.translatable("rgp_client.gui.button.ftb_worlds"), component);

                                RenderThreadUtils.run(() -> {
                                    screen.getMinecraft().setScreen(errorScreen);
                                });
                                // Returning here leaves the error screen open: the earlier screen
                                // is not restored and on_complete does not run.
                                return;
                            } else if (error != null) {
                                MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.translatable("rgp_client.gui.button.ftb_worlds"), Component.translatable("rgp_client.requests.error.other"));
                                RenderThreadUtils.run(() -> {
                                    screen.getMinecraft().setScreen(errorScreen);
                                });
                                return;
                            }
                        }
                    }

                    // Restoring happens after the variables are stored, so on_complete, scheduled
                    // below, sees the stored values.
                    if (currentScreen != null) {
                        RenderThreadUtils.run(() -> {
                            screen.getMinecraft().setScreen(currentScreen);
                        });
                    }

                    // A failed request goes to onError and skips on_complete, while a successful
                    // one runs on_complete even when its reply carried an error and display_errors
                    // is off.
                    if (e != null) {
                        onError(holder, e);
                    } else if (onComplete != null) {
                        RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                    }
                }).whenComplete((ignored, e) -> {
                    if (e != null) {
                        RocketClientMod.getLogger().error("An error occurred handling callback request.", e);
                    }
                });
    }
}
