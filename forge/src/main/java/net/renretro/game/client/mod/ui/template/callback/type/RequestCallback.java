/*
 * Runs a GraphQL request, read from a resource file under requests/, when a template element is
 * pressed. Presses can be dropped by a per-instance rate limit, or skipped when
 * GuiUtils.shouldProcess rejects the required variable. Argument values starting with $ are looked
 * up in the shared VariableStorage. Fields of the response's root object are copied back into that
 * storage, by nested path or by a named loader. An optional loading screen is shown during the
 * request and swapped back afterwards, and error screens and the on_complete callback are queued
 * onto the render thread.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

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

import org.jetbrains.annotations.Nullable;

public class RequestCallback extends ElementCallback {
	private String request;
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
	 * Starts at zero, so the first press always passes the rate check; it is per callback
	 * instance.
	 */
	private long lastClickTime;

	public RequestCallback(String action) {
		super(action);
	}

	@Override
	public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
		// Check if the click is rate limited
		if (rateLimit != null) {
			long currentTime = System.currentTimeMillis();
			// The rate limit is in seconds, measured from the last accepted press, because ignored
			// presses leave lastClickTime alone: with a limit of 2, a press 1500 ms after an
			// accepted one gives 1500 < 2000 and is dropped.
			if (currentTime - lastClickTime < rateLimit * 1000L) return;
			lastClickTime = currentTime;
		}

		// Check if the request should be processed
		if (!GuiUtils.shouldProcess(requiredVariable, variableStorage)) {
			// A skipped request still runs on_complete, so chained callbacks go on as if the
			// request had finished.
			if (onComplete != null) {
				RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
			}

			return;
		}

		// Build the request
		RocketRequest request = RocketRequest.builder()
				.commandFromFile(RequestCallback.class, "requests/" + this.request + ".graphql")
				.build();

		// Build variables map
		Map<String, Object> variables = new HashMap<>();
		if (this.variables != null) {
			for (Map.Entry<String, Object> entry : this.variables.entrySet()) {
				// Fetch variable values from the variable storage, if they're prefixed with $
				if (entry.getValue().toString().startsWith("$")) {
					// A value of "$gameServerId" sends the stored "gameServerId" value; non-string
					// values such as numbers go through toString only for the prefix test and are
					// sent raw.
					variables.put(entry.getKey(), variableStorage.retrieve(entry.getValue().toString().substring(1)));
					continue;
				}

				// Otherwise just put the raw data
				variables.put(entry.getKey(), entry.getValue());
			}
		}

		// Create loading screen
		final Screen currentScreen = this.loadingScreen == null ? null : screen.getMinecraft().f_91080_;
		// currentScreen stays null without a loading screen, and that null later decides whether a
		// screen is restored.
		if (this.loadingScreen != null) {
			final Screen loadingScreen = this.loadingScreen.createScreen(variableStorage);
			screen.getMinecraft().m_91152_(loadingScreen);
		}

		// Execute the request and process the response
		RocketClientMod.getInstance().getClientHandler()
				.thenCompose(client -> client.executeRequest(request, variables))
				.whenComplete((response, e) -> {
					// Store variables
					// A failed request has no response to read from
					if (e == null && storeVariables != null && JsonParser.parseString(response.getJson(request.getRootField())) instanceof JsonObject object) {

						// Copy variable data from response
						for (Map.Entry<String, String> entry : storeVariables.entrySet()) {
							String jsonName = entry.getKey();
							String varName = entry.getValue();

							// "loader:" is seven characters, so a key "loader:x" looks up the
							// loader named "x".
							if (jsonName.startsWith("loader:")) {
								String loaderName = jsonName.substring(7);

								VariableLoader<?> loader = VariableLoader.LOADERS.get(loaderName);
								if (loader == null) {
									RocketClientMod.getLogger().warn("Could not find loader for {}", loaderName);
									continue;
								}

								// The loader gets the whole root object rather than a single
								// field.
								Object value = loader.load(object);
								if (value == null) {
									RocketClientMod.getLogger().warn("Could not load variable {} from response", jsonName);
									continue;
								}

								variableStorage.store(varName, value);
								continue;
							}

							JsonElement value = JsonUtil.getNestedElement(object, jsonName);
							if (value == null) {
								RocketClientMod.getLogger().warn("Could not find variable {} in response", jsonName);
								continue;
							}

							// Primitives are stored unquoted, so a JSON string "abc" is stored as
							// abc, while objects and arrays are stored as JSON text.
							variableStorage.store(varName, value.isJsonPrimitive() ? value.getAsString() : value.toString());
						}
					}

					// Handle errors
					if (e == null && displayErrors) {
						// The response is parsed again here, so error display works whether or not
						// storeVariables is set.
						JsonElement element = JsonParser.parseString(response.getJson(request.getRootField()));
						if (element instanceof JsonObject object) {
							// Check if an error exists
							if (object.has("error") && !object.get("error").isJsonNull()) {
								JsonPrimitive error = object.getAsJsonPrimitive("error");

								// Display errors on an error screen
								if (error != null && error.isString()) {
									// The error text becomes a translation key suffix, for example
									// NOT_FOUND becomes rgp_client.requests.error.not_found.
									String errorMessage = error.getAsString().toLowerCase(Locale.ROOT);

									Component component = Component.m_237115_("rgp_client.requests.error." + errorMessage);
									MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.m_237115_("rgp_client.gui.button.ftb_worlds"), component);
									RenderSystem.recordRenderCall(() -> screen.getMinecraft().m_91152_(errorScreen));
									// Returning here skips both restoring the original screen and
									// on_complete, leaving the error screen in place of the
									// loading screen.
									return;
								} else if (error != null) {
									MultilineErrorScreen errorScreen = new MultilineErrorScreen(Component.m_237115_("rgp_client.gui.button.ftb_worlds"), Component.m_237115_("rgp_client.requests.error.other"));
									RenderSystem.recordRenderCall(() -> screen.getMinecraft().m_91152_(errorScreen));
									return;
								}
							}
						}
					}

					// Return to original screen if a loading screen exists
					if (currentScreen != null) {
						// The screen is restored before any failure is reported, so a failure
						// screen opened by onError is not covered by the restored screen.
						RenderSystem.recordRenderCall(() -> screen.getMinecraft().m_91152_(currentScreen));
					}

					// Report the error
					if (e != null) {
						// The failure goes to the inherited onError, and on_complete does not run.
						onError(holder, e);
						return;
					}

					// Run the on complete callback
					if (onComplete != null) {
						RenderSystem.recordRenderCall(() -> CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage));
					}
				})
				.whenComplete((ignored, e) -> {
					// This stage sees exceptions thrown inside the handler above and also the
					// request's own failure, which whenComplete passes on, so a failed request is
					// both reported and logged.
					if (e != null) {
						RocketClientMod.getLogger().error("An error occurred handling callback request.", e);
					}
				});
	}
}
