// GraphQL model of the Rocket service: StringContextValue.
package net.renretro.client.generated;

public class StringContextValue implements ContextValue {
    private String key;
    private String stringValue;

    @Override
    public String getKey() {
        return key;
    }

    public String getStringValue() {
        return stringValue;
    }
}
