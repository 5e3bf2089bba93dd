// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.input.KeyModifiers: the GLFW modifier bits of a key event.
package dev.ftb.mods.ftblibrary.ui.input;

public class KeyModifiers {
    public final int modifiers;

    public KeyModifiers(int modifiers) { this.modifiers = modifiers; }
}
