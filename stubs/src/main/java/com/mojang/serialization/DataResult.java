// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    /**
     * Takes the message itself, where DataFixerUpper's error takes a Supplier and may carry a
     * partial result.
     */
    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, Objects.requireNonNull(message)); }

    public boolean isError() { return error != null; }
    public Optional<R> result() { return isError() ? Optional.empty() : Optional.ofNullable(value); }
    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(error);
        return value;
    }

    @Override public String toString() { return isError() ? "DataResult.error[" + error + "]" : "DataResult.success[" + value + "]"; }
}
