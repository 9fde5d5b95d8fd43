// Stand-in for the client's player: its state, and chat, action bar and sounds on the console.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    public final ClientPacketListener connection;
    private final String name;
    private final UUID uuid;
    /**
     * Position, rotation and the rest start at fixed values and change only when code assigns
     * these public fields, while the game moves its player each tick.
     */
    public double x = 100.5, y = 64, z = -200.5;
    public float yRot = 90, xRot = 0, health = 20, maxHealth = 20;
    public Vec3 deltaMovement = new Vec3(0, 0, 0);
    public int armor = 0, air = 300, experienceLevel = 0;
    public float experienceProgress = 0;
    public GameType gameMode = GameType.SURVIVAL;
    public boolean shiftKeyDown, sprinting, swimming, inWater, inLava;
    public ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();

    public LocalPlayer(ClientPacketListener connection, String name) {
        this.connection = connection;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public Component getName() {
        return Component.literal(name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public int getArmorValue() {
        return armor;
    }

    public int getAirSupply() {
        return air;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isInLava() {
        return inLava;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.hud.getChat().addMessage(message);
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("[ACTIONBAR] " + Minecraft.plain(message));
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Prints the sound instead of playing it, unlike the game, which plays it at the player.
        System.out.println("[SOUND] " + sound.location() + " " + volume + " " + pitch);
    }
}
