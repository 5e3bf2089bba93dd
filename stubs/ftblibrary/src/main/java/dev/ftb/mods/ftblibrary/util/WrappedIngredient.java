// Replacement for FTB Library's ingredient-under-the-mouse result (dev.ftb.mods.ftblibrary.util): the ingredient and
// whether its tooltip is shown. No widget of the mod offers one, so BaseScreen.getIngredientUnderMouse() stays empty.
package dev.ftb.mods.ftblibrary.util;

public record WrappedIngredient(Object ingredient, boolean tooltip) {}
