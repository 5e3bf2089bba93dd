// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.ModalPanel: a panel pushed on its BaseScreen
// (pushModalPanel/popModalPanel) that is drawn above the screen and takes its input while open.
package dev.ftb.mods.ftblibrary.ui;

public abstract class ModalPanel extends Panel {
    public ModalPanel(Panel panel) { super(panel); }
}
