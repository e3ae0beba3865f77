package app.collections

/** Returns the empty read-only map. */
@Suppress("UNCHECKED_CAST")
public fun <K, V> emptyMap(): Map<K, V> = EmptyMap as Map<K, V>

/**
 * Returns a new read-only map with the specified contents, given as a list of pairs
 * where the first component is the key and the second one is the value.
 *
 * If multiple pairs have the same key, the resulting map will contain the value from the last of those pairs.
 *
 * Entries of the map are iterated in the order they were specified.
 */
public fun <K, V> mapOfPairs(vararg pairs: Pair<K, V>): Map<K, V> =
    if (pairs.size > 0) pairs.arrayToMapTo(LinkedHashMap<K, V>(mapCapacity(pairs.size))) else emptyMap()

/**
 * Converts this map to a read-only map: the empty map, a singleton map, or a mutable copy.
 */
public fun <K, V> Map<out K, V>.toMap(): Map<K, V> {
    return when (size) {
        0 -> emptyMap()
        1 -> toSingletonMap()
        else -> this.mutableCopy()
    }
}

/**
 * Updates this mutable map with key-value pairs from the specified array where key is the
 * first element of the pair and value is the second one.
 */
public fun <K, V> MutableMap<in K, in V>.putAll(pairs: Array<out Pair<K, V>>) {
    // A later pair with a repeated key overwrites the earlier value: ("a",1),("a",2) leaves a=2.
    for ((key, value) in pairs) {
        put(key, value)
    }
}

/**
 * Updates this mutable map with key-value pairs from the specified iterable collection where key is the
 * first element of the pair and value is the second one.
 */
public fun <K, V> MutableMap<in K, in V>.putAll(pairs: Iterable<Pair<K, V>>) {
    for ((key, value) in pairs) {
        put(key, value)
    }
}

/**
 * Populates and returns the [destination] mutable map with key-value pairs
 * contained in the given collection of pairs.
 */
public fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.iterableToMapTo(destination: M): M {
    destination.putAll(this)
    return destination
}

/**
 * Populates and returns the [destination] mutable map with key-value pairs
 * contained in the given array of pairs.
 */
public fun <K, V, M : MutableMap<in K, in V>> Array<out Pair<K, V>>.arrayToMapTo(destination: M): M {
    destination.putAll(this)
    return destination
}

/**
 * Returns a new [MutableMap] filled with all key-value pairs
 * contained in the original map.
 */
public fun <K, V> Map<out K, V>.mutableCopy(): MutableMap<K, V> {
    // LinkedHashMap keeps the source map's iteration order in the copy.
    return LinkedHashMap<K,V>(this)
}

/**
 * Replaces an empty or single-entry map by the empty map or a singleton map;
 * larger maps are returned as they are.
 */
public fun <K, V> Map<K, V>.compactReadOnly(): Map<K, V> {
    // Only 0 or 1 entries are replaced; larger maps are returned as the same instance.
    return when (this.size) {
        0 -> emptyMap()
        1 -> this.toSingletonMap()
        else -> this
    }
}

/**
 * Converts this collection of pairs to a map.
 * The returned map preserves the entry iteration order of the original collection.
 */
public fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> {
    // Size is known only for a Collection, letting the map be presized or shortcut.
    if (this is Collection) {
        return when (this.size) {
            0 -> emptyMap()
            // Lists are read by index, avoiding an iterator for the single element.
            1 -> singletonMapOf(if (this is List) this[0] else this.iterator().next())
            else -> this.iterableToMapTo(LinkedHashMap<K,V>(mapCapacity(this.size)))
        }
    }
    // Size is unknown, so pairs are collected first and the result compacted afterwards.
    return this.iterableToMapTo(LinkedHashMap<K,V>()).compactReadOnly()
}
