// Stand-in for Cloth Config's field builder base: the value, default, tooltip, error check and save action of one entry.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.ConfigListEntry;

import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected final Component label;
    protected final T value;
    protected T defaultValue;
    protected Component[] tooltip = new Component[0];
    protected Function<T, Optional<Component>> errorSupplier = v -> Optional.empty();
    protected Consumer<T> saveConsumer = v -> {};

    protected FieldBuilder(Component label, T value) {
        this.label = label;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected SELF self() {
        return (SELF) this;
    }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    public SELF setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public SELF setErrorSupplier(Function<T, Optional<Component>> errorSupplier) {
        this.errorSupplier = errorSupplier;
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    /**
     * Every builder here yields the same generic entry, while in Cloth Config each builder's own
     * build method makes its own entry type.
     */
    public ConfigListEntry<T> build() {
        return new ConfigListEntry<>(this, label, value);
    }

    // Used by the built entry.
    public String show(T v) { return String.valueOf(v); }
    public abstract T parse(String text);
    public Optional<Component> error(T v) { return errorSupplier.apply(v); }
    public void save(T v) { saveConsumer.accept(v); }
    public Component[] getTooltip() { return tooltip; }
}
