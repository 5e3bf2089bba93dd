// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.IScreenWrapper: a Minecraft Screen that shows a BaseScreen.
// getGui() is generic so that both copies compile on Java 17: Forge assigns it to BaseScreen, NeoForge tests
// `getGui() instanceof BaseScreen gui` (an error in Java 17 when the static type already is BaseScreen), and
// implementations may narrow it (ListScreen getGui(), an unchecked override).
package dev.ftb.mods.ftblibrary.ui;

public interface IScreenWrapper {
    <T extends Panel> T getGui();
}
