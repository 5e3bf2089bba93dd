/*
 * Pairs a tooltip with the name of a variable it depends on. Gson fills the fields directly,
 * reading the JSON key "required_variable" into the field.
 */
package net.renretro.game.client.mod.ui.template.element;

import com.google.gson.annotations.SerializedName;

import net.minecraft.network.chat.Component;

public final class OptionalTooltipTemplate {

    @SerializedName("required_variable")
    private String requiredVariable;
    private Component tooltip;

    public OptionalTooltipTemplate(String requiredVariable, Component tooltip) {
        this.requiredVariable = requiredVariable;
        this.tooltip = tooltip;
    }

    @SerializedName("required_variable")
    public String requiredVariable() {
        return requiredVariable;
    }

    public Component tooltip() {
        return tooltip;
    }
}
