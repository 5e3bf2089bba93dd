/*
 * Treats a text formatter as a function from one chat component to another, with a fixed
 * name-to-formatter table and a helper that rewrites the plain strings inside a component tree.
 * The helper rebuilds literal and translatable components with a caller-supplied string
 * replacement applied, keeps each component's style, and recurses into translation arguments and
 * siblings.
 */
package net.renretro.game.client.mod.ui.template.element.type.text;

import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface TextFormatter
        extends UnaryOperator<Component> {
    /**
     * Map.of gives an immutable table; looking up a name not among the three keys returns null.
     */
    public static final Map<String, TextFormatter> FORMATS = Map.of("capitalization", CapitalizationFormatter.INSTANCE, "currency", CurrencyFormatter.INSTANCE, "storage", StorageFormatter.INSTANCE);

    public static Component processComponent(Component input, UnaryOperator<String> textReplacement) {
        MutableComponent result;
        if (input.m_214077_() instanceof LiteralContents literalContents) {
            // The literal text is replaced and the original style copied onto the new component.
            result = Component.m_237113_(textReplacement.apply(literalContents.f_237368_())).m_6270_(input.m_7383_());
        } else if (input.m_214077_() instanceof TranslatableContents translatableContents) {
            // The translation key is kept and only the arguments are rewritten: nested components
            // recurse, strings are replaced, anything else passes as is, so arguments ("abc", 5)
            // become (replace("abc"), 5).
            Object[] args = new Object[translatableContents.m_237523_().length];
            for (int i = 0; i < args.length; ++i) {
                Object oldArg = translatableContents.m_237523_()[i];
                if (oldArg instanceof Component component) {
                    args[i] = TextFormatter.processComponent(component, textReplacement);
                    continue;
                }
                if (oldArg instanceof String str) {
                    args[i] = textReplacement.apply(str);
                    continue;
                }
                args[i] = oldArg;
            }
            result = Component.m_237110_(translatableContents.m_237508_(), args).m_6270_(input.m_7383_());
        } else {
            // Other content kinds come back unchanged, and their siblings are not processed
            // either.
            return input;
        }
        // Siblings are rewritten recursively and appended in their original order.
        for (Component sibling : input.m_7360_()) {
            result.m_7220_(TextFormatter.processComponent(sibling, textReplacement));
        }
        return result;
    }
}
