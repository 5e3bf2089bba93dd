// GraphQL model of the Rocket service: BoolContextValue.
package net.renretro.client.generated;

public class BoolContextValue implements ContextValue {
    private String key;
    private Boolean boolValue;

    @Override
    public String getKey() {
        return key;
    }

    public Boolean getBoolValue() {
        return boolValue;
    }
}
