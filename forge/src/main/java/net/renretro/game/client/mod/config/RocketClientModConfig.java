/*
 * Declares the client's Forge config: a "ui" section with the title-screen button position and two
 * layout names, and an "api" section with the tenant. The static block builds the spec and the
 * single shared instance from one builder pass, so the value handles in CONFIG belong to SPEC.
 */
package net.renretro.game.client.mod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class RocketClientModConfig {
	public static final RocketClientModConfig CONFIG;
	public static final ForgeConfigSpec SPEC;

	static {
		// configure runs the constructor against the builder and returns the instance as the key
		// and the finished spec as the value.
		var data = new ForgeConfigSpec.Builder().configure(RocketClientModConfig::new);
		CONFIG = data.getKey();
		SPEC = data.getValue();
	}

	public final ForgeConfigSpec.IntValue titleScreenButtonX;
	public final ForgeConfigSpec.IntValue titleScreenButtonY;
	public final ForgeConfigSpec.ConfigValue<String> titleScreenLayout;
	public final ForgeConfigSpec.ConfigValue<String> configScreenLayout;

	public final ForgeConfigSpec.ConfigValue<String> tenant;

	RocketClientModConfig(ForgeConfigSpec.Builder builder) {
		builder.comment("RocketClientMod configuration");

		builder.push("ui");

		// -1 is both the default and the lower bound, so only -1 or a non-negative coordinate
		// passes.
		titleScreenButtonX = builder
				.comment("X position of the server button")
				.defineInRange("titleScreenButtonX", -1, -1, Integer.MAX_VALUE);

		titleScreenButtonY = builder
				.comment("Y position of the server button")
				.defineInRange("titleScreenButtonY", -1, -1, Integer.MAX_VALUE);

		titleScreenLayout = builder.comment("Layout of the title screen")
				.define("titleScreenLayout", "worlds_list");

		configScreenLayout = builder.comment("Layout of the config screen")
				.define("configScreenLayout", "worlds_configuration");

		// Popping here keeps "api" a sibling of "ui" rather than nested inside it.
		builder.pop();

		builder.push("api");

		tenant = builder.comment("The tenant to run API calls for").define("tenant", "ftb");

		builder.pop();
	}

}
