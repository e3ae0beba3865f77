/*
 * Checks the app.collections map helpers. An empty input from any builder must return the one
 * shared empty map. A single entry must give an unmodifiable map. Larger inputs keep the order in
 * which keys first appear, and a repeated key takes its last value. toMap copies a larger map into
 * a new object, mutableCopy gives an independent map, and compactReadOnly returns a mutable map
 * with several entries as the same object.
 */
package live.vsgja.cdcclm

import app.collections.*
import org.junit.Assert.*
import org.junit.Test

class MapsTest : AppTest() {
    /**
     * This is the Kotlin stdlib empty map; assertSame against it proves each builder reuses that
     * one instance instead of allocating a new one.
     */
    private val none = emptyMap<String, Int>()

    @Test
    fun emptyAndSingletonMapsAreCompactReadOnlyMaps() {
        assertSame(none, mapOfPairs<String, Int>())
        assertSame(none, HashMap<String, Int>().toMap())
        assertSame(none, listOf<Pair<String, Int>>().toMap())
        assertSame(none, sequenceOf<Pair<String, Int>>().asIterable().toMap())
        assertSame(none, mutableMapOf<String, Int>().compactReadOnly())
        // Equality with an empty HashMap, hash 0 and "{}" show the shared empty map behaves like
        // any other empty map.
        assertEquals(listOf(true, 0, "{}"), listOf(none == HashMap<String, Int>(), none.hashCode(), none.toString()))
        for (one in listOf(mapOf("a" to 1).toMap(), listOf("a" to 1).toMap(), sequenceOf("a" to 1).asIterable().toMap(),
                mutableMapOf("a" to 1).compactReadOnly())) {
            assertEquals(mapOf("a" to 1), one)
            // The cast compiles, but the write must throw, so one-entry results are read-only even
            // when built from a mutable map.
            assertThrows(UnsupportedOperationException::class.java) { (one as MutableMap<String, Int>)["b"] = 2 }
        }
    }

    @Test
    fun largerMapsKeepOrderAndTheLastValueOfAKey() {
        // b appears twice: the later 3 replaces 1, but b keeps its first position, so the order is
        // b then a.
        val pairs = mapOfPairs("b" to 1, "a" to 2, "b" to 3)
        assertEquals(listOf("b" to 3, "a" to 2), pairs.toList())
        assertEquals(listOf("b" to 3, "a" to 2), listOf("b" to 1, "a" to 2, "b" to 3).toMap().toList())
        val copy = pairs.toMap()
        assertNotSame(pairs, copy)
        val mutable = pairs.mutableCopy()
        mutable.putAll(arrayOf("c" to 4))
        mutable.putAll(listOf("a" to 5))
        assertEquals(listOf("b" to 3, "a" to 5, "c" to 4), mutable.toList())
        // Both putAll calls changed only the mutable copy: a became 5 in its old slot, c was
        // appended, and pairs still holds its two entries.
        assertEquals(mapOf("b" to 3, "a" to 2), pairs)
        assertSame(mutable, mutable.compactReadOnly())
    }
}
