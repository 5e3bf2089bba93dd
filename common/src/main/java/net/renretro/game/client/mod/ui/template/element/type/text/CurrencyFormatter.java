/*
 * Rewrites text content of the form "<amount> <currency code>" as a currency string for the
 * default locale, and returns the content unchanged whenever it does not parse. The rewrite runs
 * through TextFormatter.processComponent, and INSTANCE is a shared instance.
 */
package net.renretro.game.client.mod.ui.template.element.type.text;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import net.minecraft.network.chat.Component;

public class CurrencyFormatter
        implements TextFormatter {
    public static CurrencyFormatter INSTANCE = new CurrencyFormatter();

    @Override
    public Component apply(Component component) {
        return TextFormatter.processComponent(component, content -> {
            // Exactly two space-separated parts are required, so "100  usd" splits into three
            // parts and is returned as is.
            String[] args = content.split(" ");
            if (args.length != 2) {
                return content;
            }
            // A leading space, as in " usd", gives an empty first part.
            if (args[0].isEmpty() || args[1].isEmpty()) {
                return content;
            }
            double amount;
            try {
                // The amount is given in hundredths of the currency unit
                amount = Double.parseDouble(args[0]) / 100d;
            }
            catch (NumberFormatException e) {
                return content;
            }
            // The code is upper-cased with the root locale, so "usd" resolves to USD whatever the
            // default locale is; an unknown code makes getInstance throw, and the content is
            // returned.
            String currencyCode = args[1].toUpperCase(Locale.ROOT);
            Currency currency;
            try {
                currency = Currency.getInstance(currencyCode);
            }
            catch (IllegalArgumentException e) {
                return content;
            }
            // The output follows the default locale with exactly two fraction digits, so "12345
            // usd" becomes 123.45 in USD, shown as "$123.45" under a US default locale.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            formatter.setCurrency(currency);
            return formatter.format(amount);
        });
    }
}
