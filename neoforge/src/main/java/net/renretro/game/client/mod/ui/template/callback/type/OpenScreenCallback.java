/*
 * Handles a press by switching the client to a screen chosen by an id that may contain variable
 * placeholders. The id is first matched against built-in vanilla screens. Otherwise it is looked
 * up as a layout template in the mod's layout repository, and that layout builds the screen. The
 * current variable storage goes to the new screen only when pass_storage is set; otherwise null is
 * passed. Any failure, including an unknown id, is wrapped and reported through onError with the
 * holder.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public class OpenScreenCallback extends ElementCallback {

    /**
     * Checked before the layout repository, so a layout whose id is "title" or "pause" can never
     * be opened by this callback.
     */
    private static final Map<String, Supplier<Screen>> BUILTIN_SCREENS = Map.of(
            "title", TitleScreen::new,
            "pause", () -> new PauseScreen(true)
    );

    private String id;
    @SerializedName("pass_storage")
    private boolean passStorage;

    public OpenScreenCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        try {
            String id = VariableProcessor.process(this.id, variableStorage);
            Supplier<Screen> screenSupplier = BUILTIN_SCREENS.get(id);

            if (screenSupplier != null) {
                screen.getMinecraft().setScreen(screenSupplier.get());
                return;
            }

            LayoutTemplate layout = RocketClientMod.getInstance().getLayoutRepository().getLayout(id);

            if (layout == null) {
                // Thrown so the catch below reports a missing layout through the same error path
                // as any other failure.
                throw new IllegalStateException("Cannot find layout with id " + id);
            }

            Screen newScreen = layout.createScreen(passStorage ? variableStorage : null);

            screen.getMinecraft().setScreen(newScreen);
        } catch (Throwable t) {
            onError(holder, new RuntimeException("An error occurred opening screen while processing callback", t));
        }
    }
}
