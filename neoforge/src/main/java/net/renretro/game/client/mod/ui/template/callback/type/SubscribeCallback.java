/*
 * Opens a named server subscription when an element is pressed. For each message the subscription
 * delivers, it restores the screen, copies chosen fields into variable storage and runs a
 * follow-up callback. The name is looked up in a fixed table, and query variables are resolved
 * from storage. An optional loading screen stays up while the subscription is created through the
 * client handler. If creation yields no subscription, the earlier screen is restored and any
 * failure goes to onError.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.renretro.client.api.request.RocketSubscription;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketRequests;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.JsonUtil;
import net.renretro.game.client.mod.util.RenderThreadUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Creates a subscription to the Rocket Platform server.
 *
 * <br /><br />
 * Template usage: {@code
 * <button>
 *     <callback action="subscribe">
 *         <properties>
 *             <subscription>subscription_name</subscription>
 *          </properties>
 *          <variables>
 *              <query_variable>value</query_variable>
 *              <query_variable>$stored_variable</query_variable>
 *              ...
 *          </variables>
 *     </callback>
 * </button>
 * }
 * <br /><br />
 * Examples:
 * <ul>
 *     <li>{@code subscription} - The name of one of the known subscriptions to execute</li>
 * </ul>
 * custom variables passed to the query
 * <ul>
 *     <li>$stored_var: Retrieves the value of $stored_var and passes it to the subscription</li>
 * </ul>
 */
public class SubscribeCallback extends ElementCallback {
    private static final Gson GSON = new Gson();
    /**
     * Only names in this table can be subscribed to; any other subscription value makes onPress
     * return without doing anything.
     */
    private static final Map<String, RocketSubscription<?>> SUBSCRIPTIONS = Map.of(
            "player_modpack_server_created", RocketRequests.PLAYER_MODPACK_SERVER_CREATED
    );

    private String subscription;
    private Map<String, Object> variables;
    @SerializedName("loading_screen")
    private LayoutTemplate loadingScreen;
    @SerializedName("unsubscribe_on_response")
    private boolean unsubscribeOnResponse;
    @SerializedName("store_variables")
    private Map<String, String> storeVariables;
    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public SubscribeCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // An unknown or missing name returns before any loading screen is shown, so the current
        // screen is left untouched.
        RocketSubscription<?> subscription = SUBSCRIPTIONS.get(this.subscription);
        if (subscription == null) {
            return;
        }

        Map<String, Object> variables = new HashMap<>();

        if (this.variables != null) {
            for (Map.Entry<String, Object> entry : this.variables.entrySet()) {
                // A value such as $name is replaced with the variable stored under name at press
                // time; other values are sent unchanged.
                if (entry.getValue().toString().startsWith("$")) {
                    variables.put(entry.getKey(), variableStorage.retrieve(entry.getValue().toString().substring(1)));
                } else {
                    variables.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // The screen open at press time is captured so that a reply, or a failed creation, can put
        // it back.
        Screen currentScreen = loadingScreen == null ? null : screen.getMinecraft().screen;
        if (loadingScreen != null) {
            Screen loadingScreen = this.loadingScreen.createScreen(variableStorage);
            screen.getMinecraft().setScreen(loadingScreen);
        }

        // thenApply is used because executeSubscription returns the subscription object itself;
        // messages arrive later through subscribe, not through this future.
        RocketClientMod.getInstance().getClientHandler()
                .thenApply(client -> client.executeSubscription(subscription, variables))
                .whenComplete((response, e) -> {
                    // No response exists when the subscription could not be created
                    if (response == null) {
                        if (currentScreen != null) {
                            RenderThreadUtils.run(() -> {
                                screen.getMinecraft().setScreen(currentScreen);
                            });
                        }
                        if (e != null) {
                            onError(holder, e);
                        }
                        return;
                    }

                    // The listener registered here runs for each message the subscription
                    // delivers, possibly long after onPress has returned.
                    response.subscribe(resp -> {
                        if (currentScreen != null) {
                            RenderThreadUtils.run(() -> {
                                screen.getMinecraft().setScreen(currentScreen);
                            });
                        }

                        if (e != null) {
                            onError(holder, e);
                        } else {
                            if (unsubscribeOnResponse) {
                                response.unsubscribe();
                            }

                            // Copy variable data from the response
                            if (storeVariables != null && GSON.toJsonTree(resp) instanceof JsonObject object) {
                                // Each message is converted to a JSON tree with Gson, so paths
                                // follow its serialized field names, and the loader: prefix of
                                // RequestCallback is not supported.
                                for (Map.Entry<String, String> entry : storeVariables.entrySet()) {
                                    JsonElement value = JsonUtil.getNestedElement(object, entry.getKey());
                                    if (value == null) {
                                        RocketClientMod.getLogger().warn("Could not find variable {} in response", entry.getKey());
                                        continue;
                                    }
                                    // Primitives are stored as their text and objects or arrays as
                                    // JSON text, so a path pointing at {"id":7} stores the text
                                    // {"id":7}.
                                    variableStorage.store(entry.getValue(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                                }
                            }

                            if (onComplete != null) {
                                RenderThreadUtils.run(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
                            }
                        }
                    });
                });
    }
}
