// Stand-in for FTB Pack Companion's dev.ftb.packcompanion.api.client.pause.AdditionalPauseTarget: where on the pause screen.
package dev.ftb.packcompanion.api.client.pause;

public enum AdditionalPauseTarget { TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT }
