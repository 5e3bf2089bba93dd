// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.ToastComponent: the toast manager. Toasts are
// drawn stacked at the top right each frame until they answer HIDE; the texts of a toast's first frame are printed.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> queued = new CopyOnWriteArrayList<>();
    private final List<Object[]> visible = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) { this.minecraft = minecraft; }
    public Minecraft getMinecraft() { return minecraft; }
    public Minecraft m_94929_() { return minecraft; }
    /**
     * Fixed at 1.0, whereas Minecraft reads the player's notification display time option.
     */
    public double getNotificationDisplayTimeMultiplier() { return 1.0; }
    public double m_264542_() { return 1.0; }
    public void addToast(Toast t) { queued.add(t); }
    public void m_94922_(Toast t) { addToast(t); }
    public void clear() { queued.clear(); visible.clear(); }
    public List<Toast> visibleToasts() { return visible.stream().map(v -> (Toast) v[0]).toList(); }

    public void render(GuiGraphics g) {
        // Every queued toast turns visible on the next frame, unlike Minecraft, which shows only
        // as many as fit its five slots.
        for (Toast t : queued) { queued.remove(t); visible.add(new Object[] {t, Util.getMillis(), false}); }
        int y = 0;
        for (Object[] v : List.copyOf(visible)) {
            Toast t = (Toast) v[0];
            int from = g.drawn.size();
            g.pose().pushPose();
            g.pose().translate(g.guiWidth() - t.width(), y, 800);
            Toast.Visibility vis = t.render(g, this, Util.getMillis() - (long) v[1]);
            g.pose().popPose();
            if (!(boolean) v[2]) {
                v[2] = true;
                StringBuilder sb = new StringBuilder();
                g.drawn.subList(from, g.drawn.size()).stream().filter(d -> d.kind().equals("text")).forEach(d -> sb.append(sb.length() > 0 ? " | " : "").append(d.text()));
                System.out.println("[toast] " + sb);
            }
            if (vis == Toast.Visibility.HIDE) visible.remove(v);
            y += t.height();
        }
    }
}
