package net.renretro.game.client.mod.util.gson;

/**
 * Enums read and written by their lower-case names: Minecraft's factory under the mod's own name.
 */
public class LowerCaseEnumTypeAdapterFactory extends net.minecraft.util.LowerCaseEnumTypeAdapterFactory {
}
