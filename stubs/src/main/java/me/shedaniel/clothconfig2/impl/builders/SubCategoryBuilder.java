// Stand-in for Cloth Config's sub-category builder: a titled group of entries inside a tab.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigListEntry;

import net.minecraft.network.chat.Component;

public class SubCategoryBuilder {
    private final Component label;
    private final List<ConfigListEntry<?>> entries = new ArrayList<>();

    public SubCategoryBuilder(Component label) {
        this.label = label;
    }

    public boolean add(ConfigListEntry<?> entry) {
        return entries.add(entry);
    }

    public ConfigListEntry<Void> build() {
        return new ConfigListEntry<>(label, List.copyOf(entries));
    }
}
