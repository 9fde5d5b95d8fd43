// Stand-in for Cloth Config's list entry: one setting holding its edited value, or a sub-category of entries.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;

import net.minecraft.network.chat.Component;

public class ConfigListEntry<T> {
    private final Component label;
    private final FieldBuilder<T, ?> field; // null for a sub-category
    private final List<ConfigListEntry<?>> children;
    private T value;

    public ConfigListEntry(FieldBuilder<T, ?> field, Component label, T value) {
        this.field = field;
        this.label = label;
        this.value = value;
        this.children = List.of();
    }

    public ConfigListEntry(Component label, List<ConfigListEntry<?>> children) {
        this.field = null;
        this.label = label;
        this.children = children;
    }

    public boolean isSubCategory() { return field == null; }
    public Component getLabel() { return label; }
    public List<ConfigListEntry<?>> getChildren() { return children; }
    public T getValue() { return value; }
    public Component[] getTooltip() { return field.getTooltip(); }
    public String valueText() { return field.show(value); }
    public Optional<Component> getError() { return field.error(value); }

    /** Sets the edited value from typed text; throws IllegalArgumentException when the text does not fit. */
    public void setFromText(String text) { value = field.parse(text); }

    public void save() { field.save(value); }
}
