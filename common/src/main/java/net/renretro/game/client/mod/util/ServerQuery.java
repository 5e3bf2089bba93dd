/*
 * Sends a server-list status ping over a plain TCP socket and parses the JSON reply into a
 * PingResponse. query does the network work on a background task: it writes a length-prefixed
 * handshake, then a status request, then reads one length-prefixed reply whose body is a
 * VarInt-prefixed UTF-8 JSON string. readVarInt and writeVarInt encode integers the way that
 * protocol frames them. PingResponse and its nested Players and Player classes are the Gson
 * target, and their getters return empty values where the JSON left fields absent.
 */
package net.renretro.game.client.mod.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renretro.game.client.mod.RocketClientMod;

import org.jetbrains.annotations.Nullable;

public class ServerQuery {
    private static final Gson GSON = new Gson();
    /**
     * Written as the protocol-version field of the handshake.
     */
    private static final int PROTOCOL_VERSION = 763;
    /**
     * Used both as the connect timeout and as the read timeout on the socket.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public static CompletableFuture<PingResponse> query(InetSocketAddress queryAddress) {
        // Runs on the common fork-join pool, because no executor is given.
        return CompletableFuture.supplyAsync(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(queryAddress, TIMEOUT_MILLIS);
                socket.setSoTimeout(TIMEOUT_MILLIS);

                // The handshake is built in memory first because its length must be written before
                // it, and that length is only known once the handshake is complete.
                ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
                try (DataOutputStream handshake = new DataOutputStream(byteArrayStream)) {
                    handshake.write(0x00); // Handshake packet ID
                    writeVarInt(handshake, PROTOCOL_VERSION);
                    // getHostAddress yields a numeric IP literal, which is ASCII, so its char
                    // count equals the byte count that writeBytes emits.
                    writeVarInt(handshake, queryAddress.getAddress().getHostAddress().length());
                    handshake.writeBytes(queryAddress.getAddress().getHostAddress());
                    handshake.writeShort(queryAddress.getPort());
                    writeVarInt(handshake, 1); // next state: 1 (status)
                }

                byte[] buffer;
                try (DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
                    // Frame is VarInt length, then the packet bytes.
                    writeVarInt(out, byteArrayStream.size());
                    out.write(byteArrayStream.toByteArray());

                    // Status request packet
                    out.writeByte(0x01);
                    // A one-byte frame holding only packet ID 0x00: the status request.
                    out.writeByte(0x00);

                    // Reading stays inside the output block because closing a socket stream closes
                    // the socket itself.
                    try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                        // Read response packet: length and packet ID are skipped
                        readVarInt(in);
                        // The first VarInt is the frame length and the second is the packet ID;
                        // neither is checked.
                        readVarInt(in);
                        int jsonLength = readVarInt(in);
                        buffer = new byte[jsonLength];
                        in.readFully(buffer);
                    }
                }

                String jsonResponse = new String(buffer, StandardCharsets.UTF_8);
                // An IOException yields an empty response. A malformed JSON body or an oversized
                // VarInt throws a runtime exception, which completes the future exceptionally.
                return GSON.fromJson(jsonResponse, PingResponse.class);
            } catch (IOException e) {
                RocketClientMod.getLogger().error("Failed to query server {}", queryAddress, e);
                return new PingResponse();
            }
        });
    }

    private static final int MAX_VARINT_SIZE = 5;
    private static final int DATA_BITS_MASK = 0x7F;
    private static final int CONTINUATION_BIT_MASK = 0x80;
    private static final int DATA_BITS_PER_BYTE = 7;

    /**
     * Decodes little-endian 7-bit groups, where each byte with the high bit set means more follow.
     * For example, 0xAC 0x02 gives 0x2C | (0x02 << 7) = 44 + 256 = 300.
     */
    public static int readVarInt(DataInputStream inputStream) throws IOException {
        int value = 0;
        int position = 0;
        byte currentByte;

        while (true) {
            currentByte = inputStream.readByte();
            value |= (currentByte & DATA_BITS_MASK) << (position++ * DATA_BITS_PER_BYTE);
            // The check runs after the byte is consumed, so the exception fires on reading a sixth
            // byte.
            if (position > MAX_VARINT_SIZE) {
                throw new RuntimeException("VarInt too big");
            }
            if ((currentByte & CONTINUATION_BIT_MASK) != CONTINUATION_BIT_MASK) {
                break;
            }
        }

        return value;
    }

    /**
     * Inverse of readVarInt, so 300 is written as 0xAC then 0x02.
     */
    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        while ((value & ~DATA_BITS_MASK) != 0) {
            out.writeByte((value & DATA_BITS_MASK) | CONTINUATION_BIT_MASK);
            // The unsigned shift makes a negative value end after five bytes instead of looping
            // forever.
            value >>>= DATA_BITS_PER_BYTE;
        }
        out.writeByte(value);
    }

    public static class PingResponse {
        private Players players;

        public PingResponse() {
        }

        public PingResponse(@Nullable String description, Players players) {
            this.players = players;
        }

        public PingResponse(@Nullable String description, int maxPlayers, int onlinePlayers) {
            this.players = new Players(maxPlayers, onlinePlayers);
        }

        public Players getPlayers() {
            // A reply with no players object gives a fresh Players with max and online both 0.
            return players == null ? new Players() : players;
        }

        public static class Players {
            private int max;
            private int online;
            private List<Player> sample;

            public Players() {
            }

            public Players(int max, int online) {
                this.max = max;
                this.online = online;
            }

            public List<Player> getSample() {
                // An absent sample becomes an immutable empty list.
                return sample == null ? List.of() : sample;
            }

            public static class Player {
                private String name;
                private UUID id;

                public Player() {
                }

                public Player(String name, UUID id) {
                    this.name = name;
                    this.id = id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
