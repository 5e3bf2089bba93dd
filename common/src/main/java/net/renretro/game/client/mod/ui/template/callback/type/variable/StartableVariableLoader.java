/*
 * Reports whether the game server can be started, as the text "true" or "false", from the nested
 * "gameServer.state" value of a JSON object. An absent state counts as startable, and only the
 * STOPPED state gives "true".
 */
package net.renretro.game.client.mod.ui.template.callback.type.variable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.renretro.client.generated.GameServerState;
import net.renretro.game.client.mod.util.JsonUtil;

public class StartableVariableLoader implements VariableLoader<String> {

    public static final StartableVariableLoader INSTANCE = new StartableVariableLoader();

    @Override
    public String load(final JsonObject json) {
        final JsonElement stateJson = JsonUtil.getNestedElement(json, "gameServer.state");

        // If the server state is not present, then the server must be stopped still
        if (stateJson == null) {
            return Boolean.toString(true);
        }

        // valueOf matches the exact constant name, so a state string with other casing or an
        // unknown name throws IllegalArgumentException instead of returning "false".
        final GameServerState state = GameServerState.valueOf(stateJson.getAsString());
        return Boolean.toString(state == GameServerState.STOPPED);
    }
}
