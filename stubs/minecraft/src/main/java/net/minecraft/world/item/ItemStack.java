// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: only the empty stack and a name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Component.empty());
    private final Component name;

    public ItemStack(Component name) { this.name = name; }
    public boolean isEmpty() { return this == EMPTY; }
    public boolean m_41619_() { return isEmpty(); }
    public Component getHoverName() { return name; }
}
