// Stand-in for the game's SharedSuggestionProvider: suggests the given values that match the typed prefix.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String prefix = builder.getRemainingLowerCase();
        for (String value : values) if (value.toLowerCase(Locale.ROOT).startsWith(prefix)) builder.suggest(value);
        return builder.buildFuture();
    }
}
