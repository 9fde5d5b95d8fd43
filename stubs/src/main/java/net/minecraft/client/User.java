// Stand-in for the signed-in user.
package net.minecraft.client;

public record User(String getName) {
}
