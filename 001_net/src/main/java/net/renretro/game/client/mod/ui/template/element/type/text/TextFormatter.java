package net.renretro.game.client.mod.ui.template.element.type.text;

import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;

public interface TextFormatter extends UnaryOperator<Component> {
    Map<String, TextFormatter> FORMATS = Map.of(
            "capitalization", CapitalizationFormatter.INSTANCE,
            "currency", CurrencyFormatter.INSTANCE,
            "storage", StorageFormatter.INSTANCE
    );

    static Component processComponent(Component input, UnaryOperator<String> textReplacement) {
        MutableComponent result;
        if (input instanceof TextComponent textComponent) {
            result = new TextComponent(textReplacement.apply(textComponent.m_131292_())).m_6270_(input.m_7383_());
        } else if (input instanceof TranslatableComponent translatableComponent) {
            Object[] args = new Object[translatableComponent.m_131329_().length];
            for (int i = 0; i < args.length; i++) {
                Object oldArg = translatableComponent.m_131329_()[i];
                if (oldArg instanceof Component component) {
                    args[i] = processComponent(component, textReplacement);
                } else if (oldArg instanceof String text) {
                    args[i] = textReplacement.apply(text);
                } else {
                    args[i] = oldArg;
                }
            }
            result = new TranslatableComponent(translatableComponent.m_131328_(), args).m_6270_(input.m_7383_());
        } else {
            return input;
        }

        for (Component sibling : input.m_7360_()) {
            result.m_7220_(processComponent(sibling, textReplacement));
        }
        return result;
    }
}
