// Stand-in for Brigadier's Suggestion: a completion text that replaces the input from index start.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String text) {
    public String getText() { return text; }
}
