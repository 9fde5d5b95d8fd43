// Stand-in for Minecraft's MutableComponent: literal text or a translation key with arguments, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    final String text, key;
    final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit((s, t) -> {
            sb.append(t);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        Optional<T> found = text != null ? consumer.accept(own, text) : visitTranslation(consumer, own);
        for (int i = 0; found.isEmpty() && i < siblings.size(); i++) found = siblings.get(i).visit(consumer, own);
        return found;
    }

    /** The translated pattern with its %s slots filled; an argument that is a component keeps its own style. */
    private <T> Optional<T> visitTranslation(FormattedText.StyledContentConsumer<T> consumer, Style own) {
        String fmt = Language.getInstance().getOrDefault(key);
        Matcher m = ARG.matcher(fmt);
        int pos = 0, next = 0;
        Optional<T> found = Optional.empty();
        while (found.isEmpty() && m.find()) {
            found = consumer.accept(own, fmt.substring(pos, m.start()));
            pos = m.end();
            if (found.isPresent()) break;
            if (m.group().equals("%%")) {
                found = consumer.accept(own, "%");
                continue;
            }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (i < 0 || i >= args.length) found = consumer.accept(own, m.group());
            else if (args[i] instanceof Component c) found = c.visit(consumer, own);
            else found = consumer.accept(own, String.valueOf(args[i]));
        }
        return found.isPresent() ? found : consumer.accept(own, fmt.substring(pos));
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }

    public MutableComponent append(Component c) {
        siblings.add(Objects.requireNonNull(c));
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    public MutableComponent setStyle(Style s) {
        style = Objects.requireNonNull(s);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{" + key + ", " + Arrays.toString(args) + "}")
                + (style.equals(Style.EMPTY) ? "" : style) + (siblings.isEmpty() ? "" : siblings);
    }
}
