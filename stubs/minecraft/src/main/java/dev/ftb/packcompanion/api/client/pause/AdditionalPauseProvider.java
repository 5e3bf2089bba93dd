// Stand-in for FTB Pack Companion's dev.ftb.packcompanion.api.client.pause.AdditionalPauseProvider: adds widgets to the pause screen.
package dev.ftb.packcompanion.api.client.pause;

public interface AdditionalPauseProvider {
    ScreenWidgetCollection init(AdditionalPauseTarget target, ScreenHolder screen, int x, int y);
}
