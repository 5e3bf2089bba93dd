/*
 * A layout template that behaves like the simple one in every way except that its screen is a
 * LoadingScreen.
 */
package net.renretro.game.client.mod.ui.template.layout.type;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.LoadingScreen;

public class LoadingLayoutTemplate
        extends SimpleLayoutTemplate {
    public LoadingLayoutTemplate(String type, String id, Component title, List<ElementTemplate<?>> buttonBuilders) {
        super(type, id, title, buttonBuilders);
    }

    /**
     * Only the screen construction differs from the parent; title and template are passed straight
     * through.
     */
    @Override
    public SimpleLayoutTemplate.SimpleScreen createScreen(Component component, SimpleLayoutTemplate template) {
        return new LoadingScreen(component, template);
    }
}
