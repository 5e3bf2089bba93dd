/*
 * Fills in variable values from a VariableStorage, written as "$name" placeholders, in plain
 * strings and in chat Components. process does the text replacement; processComponent rebuilds a
 * component tree, running process over literal text and string translation arguments and recursing
 * into component arguments and siblings.
 */
package net.renretro.game.client.mod.ui.variable;

import java.util.Comparator;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.renretro.game.client.mod.RocketClientMod;

public class VariableProcessor {
    /**
     * Replacements run one after another on the same string, so a substituted value that itself
     * contains "$other" can be replaced again by a later, shorter key.
     */
    public static String process(String input, VariableStorage storage) {
        // Longer names first, so that $name is not replaced inside $nameLonger
        for (Map.Entry<String, Object> entry : storage.getContents().entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparingInt(String::length).reversed())).toList()) {
            // A null value is skipped, so its "$key" text stays in the output unchanged.
            if (entry.getValue() == null) {
                RocketClientMod.getLogger()
                        .debug("Variable {} was not specified. Not storing anything.", entry.getKey());
                continue;
            }
            input = input.replace(
                    "$" + entry.getKey(), entry.getValue().toString());
        }
        return input;
    }

    public static Component processComponent(Component input, VariableStorage storage) {
        MutableComponent result;
        if (input.getContents() instanceof PlainTextContents.LiteralContents contents) {
            // plain old text string
            result = Component.literal(
                    process(contents.text(), storage)
            ).setStyle(input.getStyle());
        } else if (input.getContents() instanceof TranslatableContents translatableContents) {
            // translatable component. we need to process all arguments individually
            Object[] args = new Object[translatableContents.getArgs().length];
            // The new args array is filled instead of editing the existing arguments, so the input
            // component is left untouched.
            for (int i = 0; i < args.length; i++) {
                Object oldArg = translatableContents.getArgs()[i];
                if (oldArg instanceof Component component) {
                    args[i] = processComponent(component, storage);
                } else if (oldArg instanceof String str) {
                    args[i] = process(str, storage);
                } else {
                    // Arguments that are neither components nor strings, such as numbers, are
                    // passed through as they are.
                    args[i] = oldArg;
                }
            }
            result = Component.translatable(translatableContents.getKey(), args)
                    .setStyle(input.getStyle());
        } else {
            // this branch covers all other kinds of ComponentContents. ignore this for now
            return input;
        }
        // recursively visit all siblings
        for (Component sibling : input.getSiblings()) {
            // Only literal and translatable nodes get here; any other content kind returns early
            // above, and its siblings are left unprocessed.
            result.append(processComponent(sibling, storage));
        }
        return result;
    }
}
