// Stand-in for Cloth Config's dropdown menu builder: typed text turned into a value, with suggested selections.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class DropdownMenuBuilder<T> extends FieldBuilder<T, DropdownMenuBuilder<T>> {
    /** The top cell: the current value and how typed text becomes a value. */
    public record TopCellElementBuilder<T, C>(T value, Function<String, T> toObject) {
        public static <T> TopCellElementBuilder<T, String> of(T value, Function<String, T> toObject) {
            return new TopCellElementBuilder<>(value, toObject);
        }
    }

    private final TopCellElementBuilder<T, ?> topCell;
    private final List<T> selections = new ArrayList<>();

    public DropdownMenuBuilder(Component label, TopCellElementBuilder<T, ?> topCell) {
        super(label, topCell.value());
        this.topCell = topCell;
    }

    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
        this.selections.clear();
        selections.forEach(this.selections::add);
        return this;
    }

    /** Any text is taken; when it is not one of the selections, the selections containing it are shown. */
    @Override
    public T parse(String text) {
        T v = topCell.toObject().apply(text);
        if (v == null) throw new IllegalArgumentException("not a valid value");
        if (!selections.isEmpty() && !selections.contains(v)) {
            List<String> near = selections.stream().map(String::valueOf).filter(s -> s.contains(text)).limit(10).toList();
            if (!near.isEmpty()) System.out.println("[SCREEN] Suggestions: " + String.join(", ", near));
        }
        return v;
    }
}
