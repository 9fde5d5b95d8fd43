// Stand-in for Minecraft's ComponentSerialization: a JSON codec for components.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component c) {
            try {
                return DataResult.success(ops.fromJson(encode(c)));
            } catch (RuntimeException e) {
                return DataResult.error("Cannot encode component: " + e.getMessage());
            }
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(decode(ops.toJson(input)));
            } catch (RuntimeException e) {
                return DataResult.error("Cannot parse component: " + e.getMessage());
            }
        }
    };

    private ComponentSerialization() {}

    private static JsonObject encode(Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? mc : c.copy();
        JsonObject o = new JsonObject();
        // Always an object here; the game's codec writes a plain literal with no style and no
        // siblings as a bare string.
        if (m.text != null) o.addProperty("text", m.text);
        else {
            o.addProperty("translate", m.key);
            if (m.args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : m.args)
                    with.add(a instanceof Component ac ? encode(ac) : a instanceof Number n ? new JsonPrimitive(n)
                            : a instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(a)));
                o.add("with", with);
            }
        }
        Style s = m.getStyle();
        if (s.color() != null) o.addProperty("color", s.color().toString());
        o.addProperty("bold", s.bold());
        o.addProperty("italic", s.italic());
        o.addProperty("underlined", s.underlined());
        o.addProperty("strikethrough", s.strikethrough());
        o.addProperty("obfuscated", s.obfuscated());
        o.entrySet().removeIf(e -> e.getValue().isJsonNull());
        if (s.hoverEvent() instanceof HoverEvent.ShowText(Component value)) {
            JsonObject h = new JsonObject();
            h.addProperty("action", "show_text");
            h.add("value", encode(value));
            o.add("hover_event", h);
        }
        if (s.clickEvent() instanceof ClickEvent.OpenUrl(URI uri)) {
            JsonObject k = new JsonObject();
            k.addProperty("action", "open_url");
            k.addProperty("url", uri.toString());
            o.add("click_event", k);
        }
        if (!m.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sib : m.getSiblings()) extra.add(encode(sib));
            o.add("extra", extra);
        }
        return o;
    }

    private static MutableComponent decode(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return Component.literal(e.getAsString());
        // Arrays are refused here, whereas the game's codec reads a list as its first element with
        // the rest appended.
        if (!e.isJsonObject()) throw new JsonParseException("not a component: " + e);
        JsonObject o = e.getAsJsonObject();
        MutableComponent m;
        // Only text and translate are read; the game's codec also reads keybind, score, selector
        // and nbt contents.
        if (o.has("text")) m = Component.literal(o.get("text").getAsString());
        else if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) for (JsonElement a : o.getAsJsonArray("with")) args.add(decodeArg(a));
            m = Component.translatable(o.get("translate").getAsString(), args.toArray());
        } else throw new JsonParseException("no text or translate in " + o);
        TextColor color = o.has("color") ? TextColor.parseColor(o.get("color").getAsString()).getOrThrow(JsonParseException::new) : null;
        HoverEvent hover = null;
        if (o.has("hover_event")) {
            JsonObject h = o.getAsJsonObject("hover_event");
            // Only show_text is known here; the game also reads show_item and show_entity.
            if (!"show_text".equals(h.get("action").getAsString())) throw new JsonParseException("unknown hover action in " + h);
            hover = new HoverEvent.ShowText(decode(h.get("value")));
        }
        ClickEvent click = null;
        if (o.has("click_event")) {
            JsonObject k = o.getAsJsonObject("click_event");
            // Only open_url is known here; the game also reads actions such as run_command and
            // suggest_command.
            if (!"open_url".equals(k.get("action").getAsString())) throw new JsonParseException("unknown click action in " + k);
            click = new ClickEvent.OpenUrl(URI.create(k.get("url").getAsString()));
        }
        m.setStyle(new Style(color, flag(o, "bold"), flag(o, "italic"), flag(o, "underlined"), flag(o, "strikethrough"),
                flag(o, "obfuscated"), hover, click));
        if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) m.append(decode(x));
        return m;
    }

    private static Object decodeArg(JsonElement a) {
        if (!a.isJsonPrimitive()) return decode(a);
        JsonPrimitive p = a.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (!p.isNumber()) return p.getAsString();
        String n = p.getAsString();
        if (n.matches("-?\\d+")) {
            long l = Long.parseLong(n);
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return Double.parseDouble(n);
    }

    private static Boolean flag(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsBoolean() : null;
    }
}
