/*
 * Connects Gson to Minecraft's chat component codec, so text components can be read from and
 * written to JSON by any Gson instance this adapter is registered with. Both directions run
 * ComponentSerialization.CODEC over JsonOps, and codec errors surface as JsonParseException.
 */
package net.renretro.game.client.mod.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mojang.serialization.JsonOps;

import java.lang.reflect.Type;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;

public class ComponentGsonAdapter implements JsonDeserializer<MutableComponent>, JsonSerializer<Component> {

    /**
     * Both methods build their serialization context from this same empty registry lookup.
     */
    private final HolderLookup.Provider registries = RegistryAccess.EMPTY;


    @Override
    public MutableComponent deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The cast relies on the codec yielding a MutableComponent; a parse error becomes a
        // JsonParseException carrying the codec's message.
        return (MutableComponent) ComponentSerialization.CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), json).getOrThrow(JsonParseException::new);
    }


    @Override
    public JsonElement serialize(Component component, Type type, JsonSerializationContext context) {
        // Encoding errors are reported through the same JsonParseException.
        return ComponentSerialization.CODEC.encodeStart(registries.createSerializationContext(JsonOps.INSTANCE), component).getOrThrow(JsonParseException::new);
    }

}
