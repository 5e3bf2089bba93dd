// Stand-in for FTB Pack Companion's dev.ftb.packcompanion.api.client.pause.ScreenHolder: the pause screen being built.
package dev.ftb.packcompanion.api.client.pause;

import net.minecraft.client.gui.screens.Screen;

public record ScreenHolder(Screen screen) {
}
