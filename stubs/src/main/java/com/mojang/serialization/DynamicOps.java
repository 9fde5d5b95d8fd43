// Stand-in for DataFixerUpper's DynamicOps: here just a conversion between T and JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);
    T fromJson(JsonElement json);
}
