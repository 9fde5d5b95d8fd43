// Stand-in for an item stack: a named item and its count.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public record ItemStack(String name, int getCount) {
    public static final ItemStack EMPTY = new ItemStack("Air", 0);

    public Component getDisplayName() {
        return Component.literal("[" + name + "]");
    }
}
