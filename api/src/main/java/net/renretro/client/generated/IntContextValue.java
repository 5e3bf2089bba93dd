// GraphQL model of the Rocket service: IntContextValue.
package net.renretro.client.generated;

public class IntContextValue implements ContextValue {
    private String key;
    private Integer intValue;

    @Override
    public String getKey() {
        return key;
    }

    public Integer getIntValue() {
        return intValue;
    }
}
