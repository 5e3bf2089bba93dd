/*
 * Declares the client's NeoForge configuration and builds its spec once in a static block:
 * ModConfigSpec.Builder.configure runs the constructor, which defines each value, and returns the
 * instance paired with the finished spec. The ui section covers the title screen button position
 * and the two layouts; the api section holds the tenant.
 */
package net.renretro.game.client.mod.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class RocketClientModConfig {
    public static final RocketClientModConfig CONFIG;
    public static final ModConfigSpec SPEC;
    
    static {
        // configure both creates the instance and finishes the spec, so CONFIG and SPEC come from
        // one build and share the same value handles.
        final var builder = new ModConfigSpec.Builder().configure(RocketClientModConfig::new);
        
        CONFIG = builder.getKey();
        SPEC = builder.getValue();
    }
    
    public final ModConfigSpec.IntValue titleScreenButtonX;
    public final ModConfigSpec.IntValue titleScreenButtonY;
    
    public final ModConfigSpec.ConfigValue<String> titleScreenLayout;
    public final ModConfigSpec.ConfigValue<String> configScreenLayout;
    
    public final ModConfigSpec.ConfigValue<String> tenant;
    
    RocketClientModConfig(final ModConfigSpec.Builder builder) {
    	builder.comment("RocketClientMod configuration");
    	
    	// push opens a section; the pop before pushing api keeps tenant out of ui, so each push
    	// needs its matching pop.
    	builder.push("ui");
    	
    	// Default and lower bound are both -1, so -1 is the starting value and also the smallest
    	// accepted one; the same range applies to the Y value below.
    	titleScreenButtonX = builder
    			.comment("X position of the server button")
    			.defineInRange("titleScreenButtonX", -1, -1, Integer.MAX_VALUE);
    	
    	titleScreenButtonY = builder
    			.comment("Y position of the server button")
    			.defineInRange("titleScreenButtonY", -1, -1, Integer.MAX_VALUE);
    	
    	titleScreenLayout = builder
                .comment("Layout of the title screen")
                .define("titleScreenLayout", "worlds_list");
    	
    	configScreenLayout = builder
                .comment("Layout of the config screen")
                .define("configScreenLayout", "worlds_configuration");
    	
    	builder.pop();
    	builder.push("api");
    	
    	tenant = builder
    			.comment("The tenant to run API calls for")
    			.define("tenant", "ftb");
    	
    	builder.pop();
    }
}
