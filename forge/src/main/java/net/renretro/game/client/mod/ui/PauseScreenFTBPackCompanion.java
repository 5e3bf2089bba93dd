package net.renretro.game.client.mod.ui;

import dev.ftb.packcompanion.api.client.PackCompanionClientAPI;
import dev.ftb.packcompanion.api.client.pause.AdditionalPauseProvider;
import dev.ftb.packcompanion.api.client.pause.AdditionalPauseTarget;
import dev.ftb.packcompanion.api.client.pause.ScreenHolder;
import dev.ftb.packcompanion.api.client.pause.ScreenWidgetCollection;

import lombok.Getter;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.RocketClientMod;

import org.jetbrains.annotations.Nullable;

public class PauseScreenFTBPackCompanion implements AdditionalPauseProvider {
    @Getter
    private static final PauseScreenFTBPackCompanion instance = new PauseScreenFTBPackCompanion();

    private Button button;
    private boolean visible = false;

    public static void init() {
        PackCompanionClientAPI.get().registerAdditionalPauseProvider(AdditionalPauseTarget.TOP_CENTER, instance);
    }

    @Nullable
    @Override
    public ScreenWidgetCollection init(AdditionalPauseTarget target, ScreenHolder screen, int x, int y) {
        button = Button.m_253074_(
                        Component.m_237115_("rgp_client.gui.worlds_configuration.title"),
                        b -> RocketClientMod.getInstance().openConfigurationScreen()
                )
                .m_252987_(x - 102, y, 204, 20)
                .m_253136_();

        button.f_93624_ = visible;

        return ScreenWidgetCollection.create().addRenderableWidget(button);
    }

    public void hide() {
        if (button != null) {
            button.f_93624_ = false;
        }

        visible = false;
    }

    public void show() {
        if (button != null) {
            button.f_93624_ = true;
        }

        visible = true;
    }
}
