// Stand-in for Minecraft's RegistryOps: ops that wrap other ops (the stand-in has no registry-bound data).
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import java.util.Objects;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    public RegistryOps(DynamicOps<T> delegate) { this.delegate = Objects.requireNonNull(delegate); }

    @Override public JsonElement toJson(T value) { return delegate.toJson(value); }
    @Override public T fromJson(JsonElement json) { return delegate.fromJson(json); }
}
