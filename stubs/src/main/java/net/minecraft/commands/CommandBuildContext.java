// Stand-in for the game's command build context handed to command registration.
package net.minecraft.commands;

public interface CommandBuildContext {
}
