// Stand-in for the game options.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Boolean> enableVsync = new OptionInstance<>(true);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    public OptionInstance<Boolean> enableVsync() {
        return enableVsync;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }
}
