// GraphQL model of the Rocket service: AttemptInviteCodeResponse.
package net.renretro.client.generated;

/**
 * All three flags are boxed Booleans, so each may be null, and unboxing a null one in a condition
 * throws NullPointerException.
 */
public class AttemptInviteCodeResponse {
    private Boolean found;
    private Boolean owner;
    private Boolean sentPreviously;

    public Boolean getFound() {
        return found;
    }

    public Boolean getOwner() {
        return owner;
    }

    public Boolean getSentPreviously() {
        return sentPreviously;
    }
}
