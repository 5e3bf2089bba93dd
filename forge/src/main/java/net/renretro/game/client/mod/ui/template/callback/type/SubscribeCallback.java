/*
 * Starts a named subscription request when a template element is pressed, sending request
 * variables resolved from VariableStorage and optionally showing a loading screen in the meantime.
 * The subscription comes from a fixed name table, and the client handler's future then executes
 * it. Each response can restore the earlier screen, end the subscription, copy response fields
 * into VariableStorage and run the on_complete callback. If the future fails, the earlier screen
 * is restored and the error goes to onError.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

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

import org.jetbrains.annotations.Nullable;

public class SubscribeCallback extends ElementCallback {
    private static final Gson GSON = new Gson();
    /**
     * Only names in this table can be subscribed to; any other configured name makes onPress
     * return at once, with no loading screen and no request.
     */
    private static final Map<String, RocketSubscription<?>> SUBSCRIPTIONS = Map.of(
            "player_modpack_server_created", RocketRequests.PLAYER_MODPACK_SERVER_CREATED
    );

    private String subscription;
    /**
     * A value whose string form starts with "$" names a stored variable to look up; any other
     * value is sent as given.
     */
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
        RocketSubscription<?> subscription = SUBSCRIPTIONS.get(this.subscription);
        if (subscription == null) {
            return;
        }

        Map<String, Object> variables = new HashMap<>();
        if (this.variables != null) {
            for (Map.Entry<String, Object> entry : this.variables.entrySet()) {
                // For example, an entry id -> "$server" sends whatever VariableStorage retrieves
                // under server, while id -> 5 sends 5 unchanged.
                if (entry.getValue().toString().startsWith("$")) {
                    variables.put(entry.getKey(), variableStorage.retrieve(entry.getValue().toString().substring(1)));
                } else {
                    variables.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // The screen from f_91080_ is captured before m_91152_ receives the loading screen, and
        // only when a loading screen is configured, so a non-null currentScreen later means there
        // is a screen to go back to.
        Screen currentScreen = this.loadingScreen == null ? null : screen.getMinecraft().f_91080_;
        if (this.loadingScreen != null) {
            Screen loadingScreen = this.loadingScreen.createScreen(variableStorage);
            screen.getMinecraft().m_91152_(loadingScreen);
        }

        RocketClientMod.getInstance().getClientHandler()
                .thenApply(client -> client.executeSubscription(subscription, variables))
                .whenComplete((response, e) -> {
                    // Without a subscription there is nothing to wait for
                    if (e != null) {
                        if (currentScreen != null) {
                            RenderSystem.m_69879_(() -> {
                                screen.getMinecraft().m_91152_(currentScreen);
                            });
                        }
                        this.onError(holder, e);
                        return;
                    }

                    // Everything in this listener runs for each response it receives; the screen
                    // switch back happens there, not when the request is sent.
                    response.subscribe(resp -> {
                        if (currentScreen != null) {
                            RenderSystem.m_69879_(() -> {
                                screen.getMinecraft().m_91152_(currentScreen);
                            });
                        }

                        // With unsubscribe_on_response set, the subscription is ended on the first
                        // response this listener handles, before its variables are copied.
                        if (this.unsubscribeOnResponse) {
                            response.unsubscribe();
                        }

                        // Copy variable data from the response
                        if (this.storeVariables != null && GSON.toJsonTree(resp) instanceof JsonObject object) {
                            for (Map.Entry<String, String> entry : this.storeVariables.entrySet()) {
                                JsonElement value = JsonUtil.getNestedElement(object, entry.getKey());
                                // A missing path is only logged, so the remaining variables are
                                // still stored.
                                if (value == null) {
                                    RocketClientMod.getLogger().warn("Could not find variable {} in response", entry.getKey());
                                    continue;
                                }
                                // Primitives are stored as their plain text (the JSON string "abc"
                                // becomes abc), while objects and arrays are stored as their JSON
                                // text.
                                variableStorage.store(entry.getValue(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                            }
                        }

                        if (this.onComplete != null) {
                            // This is queued only after the variables above have been stored, so
                            // the on_complete callbacks can read them.
                            RenderSystem.m_69879_(() -> {
                                CallbackHolder.runCallbacks(screen, holder, this.onComplete, variableStorage);
                            });
                        }
                    });
                });
    }
}
