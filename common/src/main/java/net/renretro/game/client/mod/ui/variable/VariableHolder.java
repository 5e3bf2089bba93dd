/*
 * Contract for objects exposing an id and a map of named variables.
 */
package net.renretro.game.client.mod.ui.variable;

import java.util.Map;

public interface VariableHolder {
    String getId();

    Map<String, Object> getVariables();
}
