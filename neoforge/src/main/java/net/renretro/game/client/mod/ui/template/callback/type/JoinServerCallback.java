/*
 * Joins a multiplayer server when its template element is pressed, using the configured display
 * name and an address whose variable placeholders are filled from the screen's variable storage
 * before parsing.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Attempts to join a server using the parsed and processed address.
 */
public class JoinServerCallback extends ElementCallback {

    private String name;
    private String address;

    public JoinServerCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        // The local shadows the field, so the processed address is what both
        // ServerAddress.parseString and the saved ServerData receive; the connect screen opens
        // over whatever screen Minecraft is currently showing.
        String address = VariableProcessor.process(this.address, variableStorage);
        ConnectScreen.startConnecting(Minecraft.getInstance().screen, screen.getMinecraft(), ServerAddress.parseString(address), new ServerData(name, address, ServerData.Type.OTHER), false, null);
    }
}
