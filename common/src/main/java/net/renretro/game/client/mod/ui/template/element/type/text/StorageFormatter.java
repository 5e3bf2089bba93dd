/*
 * Rewrites content of the form "<used>/<max>", given in bytes, as a usage percentage. When
 * SHOW_MEASUREMENTS is set, it shows both sizes in binary units followed by that percentage.
 * Content that is not two parseable longs is returned unchanged.
 */
package net.renretro.game.client.mod.ui.template.element.type.text;

import net.minecraft.network.chat.Component;

public class StorageFormatter
        implements TextFormatter {
    private static boolean SHOW_MEASUREMENTS = false;
    private static final int UNIT = 1024;
    public static StorageFormatter INSTANCE = new StorageFormatter();

    @Override
    public Component apply(Component component) {
        return TextFormatter.processComponent(component, content -> {
            String[] args = content.split("/");
            if (args.length != 2) {
                return content;
            }
            if (args[0].isEmpty() || args[1].isEmpty()) {
                return content;
            }
            long bytesUsed;
            long bytesMax;
            try {
                bytesUsed = Long.parseLong(args[0]);
                bytesMax = Long.parseLong(args[1]);
            }
            catch (NumberFormatException e) {
                return content;
            }
            // A zero maximum yields 0 instead of dividing by zero, so "512/2048" gives 25.0,
            // formatted as "25.00%".
            double percentage = bytesMax == 0L ? 0d : (double)bytesUsed / (double)bytesMax * 100d;
            if (!SHOW_MEASUREMENTS) {
                return StorageFormatter.formatPercentage(percentage);
            }
            // With measurements shown, "1536/2048" reads "1.5 KB / 2.0 KB (75.00%)".
            return StorageFormatter.formatBytes(bytesUsed) + " / " + StorageFormatter.formatBytes(bytesMax) + " (" + StorageFormatter.formatPercentage(percentage) + ")";
        });
    }

    private static String formatBytes(long bytes) {
        if (bytes < UNIT) {
            return bytes + " B";
        }
        // The exponent is the whole number of 1024 steps in the value and picks the prefix from
        // KMGTPE; 1536 gives exp 1, so the prefix is 'K' and the value is 1536 / 1024 = 1.5.
        int exp = (int)(Math.log(bytes) / Math.log(UNIT));
        char prefix = "KMGTPE".charAt(exp - 1);
        return String.format("%.1f %sB", bytes / Math.pow(UNIT, exp), prefix);
    }

    private static String formatPercentage(double percentage) {
        // String.format uses the default locale, so the decimal separator can differ from a dot.
        return String.format("%.2f%%", percentage);
    }
}
