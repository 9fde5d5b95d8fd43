// Stand-in for Cloth Config's config screen: lists every entry, numbered, and edits, saves or discards them.
package me.shedaniel.clothconfig2.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigListEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final List<ConfigListEntry<?>> numbered = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private int row;

    public ClothConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
        categories.forEach(c -> c.getEntries().forEach(this::number));
    }

    private void number(ConfigListEntry<?> e) {
        if (e.isSubCategory()) e.getChildren().forEach(this::number);
        else numbered.add(e);
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(width / 2 - 154, height - 26, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save()).bounds(width / 2 + 4, height - 26, 150, 20).build());
    }

    /** Draws the entries in list order, each value text before its error check, so suppliers see earlier edits. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Lays the settings out as numbered lines of text, where Cloth Config draws entry widgets
        // in a scrolling list under tabs.
        errors.clear();
        row = 0;
        line(g, getTitle().getString());
        int n = 0;
        for (ConfigCategory c : categories) {
            line(g, "[" + c.getName().getString() + "]");
            for (ConfigListEntry<?> e : c.getEntries()) n = draw(g, e, 1, n);
        }
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    private int draw(GuiGraphicsExtractor g, ConfigListEntry<?> e, int depth, int n) {
        String indent = "  ".repeat(depth);
        String label = e.getLabel().getString();
        if (e.isSubCategory()) {
            line(g, indent + "> " + label);
            for (ConfigListEntry<?> child : e.getChildren()) n = draw(g, child, depth + 1, n);
            return n;
        }
        n++;
        String tip = Arrays.stream(e.getTooltip()).map(Component::getString).collect(Collectors.joining(" "));
        line(g, indent + n + ". " + label + ": " + e.valueText() + (tip.isEmpty() ? "" : "  (" + tip + ")"));
        Optional<Component> error = e.getError();
        if (error.isPresent()) {
            line(g, indent + "   ! " + error.get().getString());
            errors.add(n + ". " + label + " (" + error.get().getString() + ")");
        }
        return n;
    }

    private void line(GuiGraphicsExtractor g, String text) {
        g.text(font, text, 10, 5 + 9 * row++, 0xFFFFFFFF);
    }

    /** Stand-in actions: set NUMBER VALUE, save, cancel, plus the screen's own. */
    @Override
    public void consoleAction(String line) {
        // set, save and cancel exist only in this stub; Cloth Config's screen is edited with the
        // mouse and keyboard.
        String[] p = line.strip().split(" ", 3);
        switch (p[0].toLowerCase()) {
            case "set" -> {
                int i = p.length > 1 && p[1].matches("\\d{1,9}") ? Integer.parseInt(p[1]) : 0;
                if (i < 1 || i > numbered.size()) {
                    System.out.println("[SCREEN] No entry " + (p.length > 1 ? p[1] : "") + " (1.." + numbered.size() + ")");
                    return;
                }
                ConfigListEntry<?> e = numbered.get(i - 1);
                try {
                    e.setFromText(p.length > 2 ? p[2] : "");
                } catch (IllegalArgumentException ex) {
                    System.out.println("[SCREEN] Invalid value for " + i + ". " + e.getLabel().getString() + ": " + ex.getMessage());
                }
            }
            case "save" -> save();
            case "cancel" -> onClose();
            default -> super.consoleAction(line);
        }
    }

    private void save() {
        renderLines();
        // Cloth Config likewise refuses to save while entries have errors, but it disables its
        // save button rather than printing them.
        if (!errors.isEmpty()) {
            System.out.println("[SCREEN] Cannot save: " + String.join(", ", errors));
            return;
        }
        numbered.forEach(ConfigListEntry::save);
        savingRunnable.run();
        Minecraft.getInstance().gui.setScreen(parent);
    }

    @Override
    public void onClose() {
        // Leaves at once and drops any edits, where Cloth Config by default first asks for
        // confirmation when entries were edited.
        Minecraft.getInstance().gui.setScreen(parent);
    }
}
