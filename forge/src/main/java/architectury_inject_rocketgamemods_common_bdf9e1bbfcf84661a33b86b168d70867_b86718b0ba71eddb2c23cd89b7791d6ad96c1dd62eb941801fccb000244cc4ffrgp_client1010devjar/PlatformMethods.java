/*
 * Reports which mod loader this build targets, which is always the fixed string forge.
 */
package architectury_inject_rocketgamemods_common_bdf9e1bbfcf84661a33b86b168d70867_b86718b0ba71eddb2c23cd89b7791d6ad96c1dd62eb941801fccb000244cc4ffrgp_client1010devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
