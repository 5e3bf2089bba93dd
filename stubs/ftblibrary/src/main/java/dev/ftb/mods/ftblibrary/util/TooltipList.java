// Replacement for FTB Library's dev.ftb.mods.ftblibrary.util.TooltipList: the tooltip lines gathered in one frame.
package dev.ftb.mods.ftblibrary.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class TooltipList {
    private final List<Component> lines = new ArrayList<>();
    public float zOffsetItemTooltip = 0F;

    public void add(Component line) { lines.add(line); }
    public List<Component> getLines() { return lines; }
    public boolean shouldRender() { return !lines.isEmpty(); }
    public void reset() { lines.clear(); }
}
