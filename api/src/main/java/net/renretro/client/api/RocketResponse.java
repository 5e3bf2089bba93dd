package net.renretro.client.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The data of an answered request, as the service sent it.
 */
public class RocketResponse {
    private final JsonObject data;

    public RocketResponse(JsonObject data) {
        this.data = data;
    }

    /**
     * The JSON text of the answer's root field.
     */
    public String getJson(String rootField) {
        JsonElement element = data.get(rootField);
        return element == null ? "null" : element.toString();
    }
}
