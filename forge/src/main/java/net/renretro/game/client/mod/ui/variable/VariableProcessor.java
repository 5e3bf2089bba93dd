/*
 * Replaces $key placeholders with values from a VariableStorage, both in plain strings and in chat
 * components. Components are processed recursively through translatable arguments and siblings.
 */
package net.renretro.game.client.mod.ui.variable;

import java.util.Comparator;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.renretro.game.client.mod.RocketClientMod;

public class VariableProcessor {
    public static String process(String input, VariableStorage storage) {
        // Longer names first, so that $name is not replaced inside $nameLonger
        for (Map.Entry<String, Object> entry : storage.getContents().entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparingInt(String::length).reversed())).toList()) {
            if (entry.getValue() == null) {
                RocketClientMod.getLogger().debug("Variable {} was not specified. Not storing anything.", entry.getKey());
                continue;
            }

            // Replacement is plain and in sequence: with name=Bob, $names becomes Bobs. A value
            // that contains $other can also be replaced by a later, shorter key.
            input = input.replace("$" + entry.getKey(), entry.getValue().toString());
        }

        return input;
    }

    public static Component processComponent(Component input, VariableStorage storage) {
        MutableComponent result;

        // Literal text is substituted and the result takes input.m_7383_() through m_6270_.
        if (input.m_214077_() instanceof LiteralContents contents) {
            result = Component.m_237113_(VariableProcessor.process(contents.f_237368_(), storage)).m_6270_(input.m_7383_());
        } else if (input.m_214077_() instanceof TranslatableContents translatable) {
            // The translation key stays as it is; only Component and String arguments are
            // processed, and other arguments pass through unchanged.
            Object[] args = new Object[translatable.m_237523_().length];

            for (int i = 0; i < args.length; i++) {
                Object oldArg = translatable.m_237523_()[i];
                if (oldArg instanceof Component component) {
                    args[i] = processComponent(component, storage);
                } else if (oldArg instanceof String text) {
                    args[i] = process(text, storage);
                } else {
                    args[i] = oldArg;
                }
            }

            result = Component.m_237110_(translatable.m_237508_(), args).m_6270_(input.m_7383_());
        } else {
            // Any other content type is returned as it is, and its siblings are not processed.
            return input;
        }

        // Each processed sibling is appended in the same order as in the input.
        for (Component sibling : input.m_7360_()) {
            result.m_7220_(processComponent(sibling, storage));
        }

        return result;
    }
}
