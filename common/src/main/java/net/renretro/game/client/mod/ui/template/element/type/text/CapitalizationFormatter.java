/*
 * Formats text so its first character is upper case and the rest lower case, applied through
 * TextFormatter.processComponent and using the root locale so the result does not depend on the
 * user's language settings.
 */
package net.renretro.game.client.mod.ui.template.element.type.text;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public class CapitalizationFormatter
        implements TextFormatter {
    public static CapitalizationFormatter INSTANCE = new CapitalizationFormatter();

    @Override
    public Component apply(Component component) {
        return TextFormatter.processComponent(component, content -> {
            // Empty text is returned untouched because substring(0, 1) would throw on it.
            if (content.isEmpty()) {
                return content;
            }
            // "STOPPED" or "stopped" reads "Stopped"
            return content.substring(0, 1).toUpperCase(Locale.ROOT) + content.substring(1).toLowerCase(Locale.ROOT);
        });
    }
}
