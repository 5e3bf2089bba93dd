// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization (1.20.5+): the Component codec over JSON.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @SuppressWarnings("unchecked")
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            // Reads Gson JSON only; Minecraft's codec accepts any DynamicOps, such as NBT.
            try { return DataResult.success(Component.Serializer.fromJson((JsonElement) input)); } catch (RuntimeException e) { return DataResult.error(e.getMessage()); }
        }
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) { return DataResult.success((T) Component.Serializer.toJson(value)); }
    };
}
