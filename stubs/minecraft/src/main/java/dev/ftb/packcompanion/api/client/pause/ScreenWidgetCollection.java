// Stand-in for FTB Pack Companion's dev.ftb.packcompanion.api.client.pause.ScreenWidgetCollection: the widgets a provider adds.
package dev.ftb.packcompanion.api.client.pause;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;

public class ScreenWidgetCollection {
    private final List<AbstractWidget> renderableWidgets = new ArrayList<>();

    public static ScreenWidgetCollection create() { return new ScreenWidgetCollection(); }
    public ScreenWidgetCollection addRenderableWidget(AbstractWidget w) { renderableWidgets.add(w); return this; }
    public List<AbstractWidget> renderableWidgets() { return renderableWidgets; }
}
