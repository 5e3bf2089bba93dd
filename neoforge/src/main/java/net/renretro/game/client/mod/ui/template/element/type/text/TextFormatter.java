/*
 * Defines named text formatters as operators on chat components, and a helper that rewrites the
 * text inside a component tree while keeping its styles. processComponent applies a string
 * replacement to literal text and to the arguments of translatable text, recursing into nested
 * components and siblings.
 */
package net.renretro.game.client.mod.ui.template.element.type.text;

import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * A simple text formatter.
 */
public interface TextFormatter extends UnaryOperator<Component> {
    /**
     * All available text formats.
     */
    Map<String, TextFormatter> FORMATS = Map.of(
            "capitalization", CapitalizationFormatter.INSTANCE,
            "currency", CurrencyFormatter.INSTANCE,
            "storage", StorageFormatter.INSTANCE
    );

    static Component processComponent(Component input, UnaryOperator<String> textReplacement) {
        MutableComponent result;
        if (input.getContents() instanceof PlainTextContents contents) {
            result = Component.literal(textReplacement.apply(contents.text())).setStyle(input.getStyle());
        } else if (input.getContents() instanceof TranslatableContents translatableContents) {
            // Translation keys stay unchanged; only arguments are rewritten, nested components
            // recursively, strings directly and any other value as is.
            Object[] args = new Object[translatableContents.getArgs().length];
            for (int i = 0; i < args.length; i++) {
                Object oldArg = translatableContents.getArgs()[i];
                if (oldArg instanceof Component component) {
                    args[i] = processComponent(component, textReplacement);
                } else if (oldArg instanceof String str) {
                    args[i] = textReplacement.apply(str);
                } else {
                    args[i] = oldArg;
                }
            }
            result = Component.translatable(translatableContents.getKey(), args).setStyle(input.getStyle());
        } else {
            // Other content kinds are returned untouched, and their siblings are not visited
            // either.
            return input;
        }
        // Siblings are rebuilt in order and appended to the new root.
        for (Component sibling : input.getSiblings()) {
            result.append(processComponent(sibling, textReplacement));
        }
        return result;
    }
}
