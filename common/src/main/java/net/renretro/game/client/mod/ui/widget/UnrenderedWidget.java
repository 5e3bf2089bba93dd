/*
 * Subclasses Widget with no overrides, passing its parent panel to the base constructor.
 */
package net.renretro.game.client.mod.ui.widget;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Widget;

public class UnrenderedWidget extends Widget {
    public UnrenderedWidget(Panel panel) {
        super(panel);
    }
}
