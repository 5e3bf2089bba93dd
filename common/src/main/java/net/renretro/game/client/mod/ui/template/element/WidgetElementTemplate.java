/*
 * Base for element templates whose product is a library Widget. It fixes the template's type
 * parameter to Widget and forwards all four constructor arguments unchanged.
 */
package net.renretro.game.client.mod.ui.template.element;

import dev.ftb.mods.ftblibrary.ui.Widget;

import net.renretro.game.client.mod.ui.template.callback.ElementCallback;

public abstract class WidgetElementTemplate extends ElementTemplate<Widget> {

    public WidgetElementTemplate(String type, String id, Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }
}
