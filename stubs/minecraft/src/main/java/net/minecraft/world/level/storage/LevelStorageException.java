// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelStorageException: the saves folder could not be read.
package net.minecraft.world.level.storage;

import net.minecraft.network.chat.Component;

public class LevelStorageException extends RuntimeException {
    private final Component message;

    public LevelStorageException(Component message) { super(message.getString()); this.message = message; }
    public Component getMessageComponent() { return message; }
    public Component m_230806_() { return message; }
}
