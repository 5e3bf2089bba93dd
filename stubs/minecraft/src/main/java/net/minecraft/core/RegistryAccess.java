// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the empty registry set.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
