// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.WidgetType: how a widget is drawn (normal, hovered, disabled).
package dev.ftb.mods.ftblibrary.ui;

public enum WidgetType { NORMAL, MOUSE_OVER, DISABLED }
