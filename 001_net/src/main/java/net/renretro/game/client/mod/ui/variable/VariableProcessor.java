package net.renretro.game.client.mod.ui.variable;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.renretro.game.client.mod.RocketClientMod;

public class VariableProcessor {

    public static String process(String in, VariableStorage variableStorage) {
        for (Map.Entry<String, Object> entry : variableStorage.getContents().entrySet()) {
            if (entry.getValue() == null) {
                RocketClientMod.getLogger().debug("Variable {} was not specified. Not storing anything.", entry.getKey());
                continue;
            }
            in = in.replace("$" + entry.getKey(), entry.getValue().toString());
        }
        return in;
    }

    public static Component processComponent(Component in, VariableStorage variableStorage) {
        MutableComponent out;
        if (in instanceof TextComponent textComponent) {
            out = new TextComponent(process(textComponent.m_131292_(), variableStorage)).m_6270_(in.m_7383_());
        } else if (in instanceof TranslatableComponent translatableComponent) {
            Object[] objects = new Object[translatableComponent.m_131329_().length];
            for (int i = 0; i < objects.length; i++) {
                Object oldArg = translatableComponent.m_131329_()[i];
                if (oldArg instanceof Component comp) {
                    objects[i] = processComponent(comp, variableStorage);
                } else if (oldArg instanceof String str) {
                    objects[i] = process(str, variableStorage);
                } else {
                    objects[i] = oldArg;
                }
            }
            out = new TranslatableComponent(translatableComponent.m_131328_(), objects).m_6270_(in.m_7383_());
        } else {
            return in;
        }

        for (Component subcomponent : in.m_7360_()) {
            out.m_7220_(processComponent(subcomponent, variableStorage));
        }

        return out;
    }

}
