package net.renretro.client.api.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * The player's credentials for the Rocket service, made from the player's profile key pair: the client signs its
 * profile id and a timestamp with the private key, and sends the public key with the signature.
 */
public final class Auth {
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private final UUID profileId;
    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    public Auth(UUID profileId, PrivateKey privateKey, PublicKey publicKey) {
        this.profileId = profileId;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    /**
     * The auth payload of {@code connection_init}, signed now.
     */
    public JsonObject createPayload() {
        long timestamp = System.currentTimeMillis();
        String signed = this.profileId + ":" + timestamp;

        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(this.privateKey);
            signature.update(signed.getBytes(StandardCharsets.UTF_8));

            JsonObject payload = new JsonObject();
            payload.addProperty("profileId", this.profileId.toString());
            payload.addProperty("timestamp", timestamp);
            payload.addProperty("publicKey", Base64.getEncoder().encodeToString(this.publicKey.getEncoded()));
            payload.addProperty("signature", Base64.getEncoder().encodeToString(signature.sign()));
            return payload;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not sign the Rocket auth payload", e);
        }
    }
}
