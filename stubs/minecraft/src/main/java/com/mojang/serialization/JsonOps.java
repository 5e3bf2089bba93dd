// Stand-in for DataFixerUpper's com.mojang.serialization.JsonOps: the JSON form.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();
}
