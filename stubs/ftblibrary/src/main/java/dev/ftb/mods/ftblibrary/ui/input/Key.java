// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.input.Key: a key press (GLFW key code, scan code, modifiers).
package dev.ftb.mods.ftblibrary.ui.input;

public class Key {
    public final int keyCode, scanCode;
    public final KeyModifiers modifiers;

    public Key(int keyCode, int scanCode, int modifiers) { this.keyCode = keyCode; this.scanCode = scanCode; this.modifiers = new KeyModifiers(modifiers); }

    public boolean is(int code) { return keyCode == code; }
    public boolean esc() { return is(256); }
    public boolean enter() { return is(257) || is(335); }
    public boolean backspace() { return is(259); }
}
