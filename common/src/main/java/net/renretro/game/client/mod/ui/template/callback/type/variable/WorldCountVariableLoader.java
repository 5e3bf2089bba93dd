/*
 * Counts the entries of the "worlds" array nested inside a top-level "worlds" object, returning 0
 * when either level is absent.
 */
package net.renretro.game.client.mod.ui.template.callback.type.variable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WorldCountVariableLoader implements VariableLoader<Integer> {

    public static final WorldCountVariableLoader INSTANCE = new WorldCountVariableLoader();

    @Override
    public Integer load(final JsonObject json) {
        final JsonObject worldsObject = json.getAsJsonObject("worlds");

        if (worldsObject == null) {
            return 0;
        }

        // For example {"worlds":{"worlds":[a,b,c]}} yields 3, while a member of the wrong JSON
        // kind throws rather than counting as 0.
        final JsonArray worldsArray = worldsObject.getAsJsonArray("worlds");

        if (worldsArray == null) {
            return 0;
        }

        return worldsArray.size();
    }
}
