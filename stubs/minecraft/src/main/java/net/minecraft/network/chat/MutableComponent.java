// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: the one Component implementation.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }
    public ComponentContents getContents() { return contents; }
    public Style getStyle() { return style; }
    public List<Component> getSiblings() { return siblings; }
    public MutableComponent setStyle(Style style) { this.style = style == null ? Style.EMPTY : style; return this; }
    public MutableComponent m_6270_(Style style) { return setStyle(style); }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent m_7220_(Component c) { return append(c); }
    /**
     * Replaces the whole style here; Minecraft merges the given style over the current one,
     * keeping what it leaves unset.
     */
    public MutableComponent withStyle(Style s) { return setStyle(s); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }
    public String toString() { return getString(); }
    public boolean equals(Object o) { return o instanceof MutableComponent m && contents.equals(m.contents) && style.equals(m.style) && siblings.equals(m.siblings); }
    public int hashCode() { return contents.hashCode() * 31 + siblings.hashCode(); }
}
