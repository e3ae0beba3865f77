/*
 * Small helpers for read-only maps: one shared empty map, a presizing formula and wrappers over
 * Collections.singletonMap. mapCapacity(12) gives 17 (12 / 0.75 + 1), and sizes below 3 just add
 * one, so 2 gives 3.
 */
package app.collections

import java.io.Serializable
import java.util.Collections

/**
 * The shared empty read-only map; equal to every empty map.
 */
internal object EmptyMap : Map<Any?, Nothing>, Serializable {
    override val size: Int get() = 0
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = Collections.emptySet()
    override val keys: Set<Any?> get() = Collections.emptySet()
    override val values: Collection<Nothing> get() = Collections.emptyList()
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    /**
     * Equal to any empty Map whatever its class. The hash of 0 matches the Map contract's sum of
     * entry hashes when there are no entries.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"
    /**
     * Deserialization hands back the same object, so no second instance ever appears.
     */
    private fun readResolve(): Any = EmptyMap
}

/**
 * A hash map capacity that holds expectedSize entries under the default 0.75 load factor without
 * growing.
 */
internal fun mapCapacity(expectedSize: Int): Int =
    if (expectedSize < 3) expectedSize + 1 else (expectedSize / 0.75f + 1f).toInt()

/**
 * A read-only map of this map's one entry.
 */
internal fun <K, V> Map<out K, V>.toSingletonMap(): Map<K, V> {
    // Throws NoSuchElementException on an empty map. Any entries after the first are ignored.
    val entry = entries.iterator().next()
    return Collections.singletonMap(entry.key, entry.value)
}

/**
 * A read-only map of the one pair.
 */
internal fun <K, V> singletonMapOf(pair: Pair<K, V>): Map<K, V> = Collections.singletonMap(pair.first, pair.second)
