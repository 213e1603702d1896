/*
 * Maps object keys to int values by identity, using separate chaining in a power-of-two table that
 * doubles when the entry count reaches the threshold. Hashes come from System.identityHashCode, so
 * equal but distinct keys are separate entries. A null key lives in bucket 0 with hash 0. get
 * returns -1 for an absent key and put returns the old value or -1, so a stored -1 is told apart
 * from absence only by containsKey.
 */
package pelvario.util;

public final class ObjectIntMap {
    static final int DEFAULT_INITIAL_CAPACITY = 16;

    /**
     * Once the table has this length, resize stops growing it and sets threshold to
     * Integer.MAX_VALUE.
     */
    static final int MAXIMUM_CAPACITY = 1 << 30;

    static final float DEFAULT_LOAD_FACTOR = 0.75f;

    Entry[] table;

    int size;

    int threshold;

    final float loadFactor;

    public ObjectIntMap() {
        loadFactor = DEFAULT_LOAD_FACTOR;
        // Starts with 16 buckets and threshold 12, from 16 times 0.75.
        threshold = (int) (DEFAULT_INITIAL_CAPACITY * DEFAULT_LOAD_FACTOR);
        table = new Entry[DEFAULT_INITIAL_CAPACITY];
    }

    /**
     * Re-masks each entry's stored hash against the new length and pushes it onto the head of its
     * new chain, so chain order can reverse. Old buckets are nulled as they are emptied.
     */
    final void transfer(Entry[] newTable) {
        Entry[] src = table;
        int newCapacity = newTable.length;
        for (int j = 0; j < src.length; j++) {
            Entry e = src[j];
            if (e != null) {
                src[j] = null;
                do {
                    Entry next = e.next;
                    int j2 = e.hash & (newCapacity - 1);
                    e.next = newTable[j2];
                    newTable[j2] = e;
                    e = next;
                } while (e != null);
            }
        }
    }

    /**
     * Swaps in a table of newCapacity and recomputes threshold as capacity times load factor; for
     * example, 32 buckets give 24.
     */
    final void resize(int newCapacity) {
        Entry[] oldTable = table;
        int oldCapacity = oldTable.length;
        if (oldCapacity == MAXIMUM_CAPACITY) {
            threshold = Integer.MAX_VALUE;
            return;
        }
        Entry[] newTable = new Entry[newCapacity];
        transfer(newTable);
        table = newTable;
        threshold = (int) (newCapacity * loadFactor);
    }

    final void addEntry(int hash, Object key, int value, int bucketIndex) {
        Entry e = table[bucketIndex];
        table[bucketIndex] = new Entry(hash, key, value, e);
        // The test uses size before the increment, so with threshold 12 the 13th entry is inserted
        // first and then the table doubles to 32.
        if (size++ >= threshold)
            resize(2 * table.length);
    }

    public final int size() {
        return size;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final void clear() {
        Entry[] tab = table;
        // Clears every bucket but keeps the current table length and threshold.
        for (int i = 0; i < tab.length; i++)
            tab[i] = null;
        size = 0;
    }

    public final int get(Object key) {
        if (key == null) {
            // Null keys are only ever stored in bucket 0, so only that chain is scanned.
            for (Entry e = table[0]; e != null; e = e.next) {
                if (e.key == null)
                    return e.value;
            }
            return -1;
        }
        int hash = System.identityHashCode(key);
        int i = hash & (table.length - 1);
        for (Entry e = table[i]; e != null; e = e.next) {
            // Comparing the cached hash first avoids most key comparisons in a shared bucket.
            if (e.hash == hash && e.key == key)
                return e.value;
        }
        return -1;
    }

    public final boolean containsKey(Object key) {
        if (key==null) {
            for (Entry e = table[0]; e != null; e = e.next)
                if (e.key == null)
                    return true;
            return false;
        }
        int hash = System.identityHashCode(key);
        int i = hash & (table.length - 1);
        for (Entry e = table[i]; e != null; e = e.next)
            if (e.hash == hash && e.key == key)
                return true;
        return false;
    }

    public final int put(Object key, int value) {
        if (key == null) {
            for (Entry e = table[0]; e != null; e = e.next) {
                if (e.key == null) {
                    int oldValue = e.value;
                    e.value = value;
                    return oldValue;
                }
            }
            addEntry(0, key, value, 0);
            return -1;
        }
        int hash = System.identityHashCode(key);
        int i = hash & (table.length - 1);

        for (Entry e = table[i]; e != null; e = e.next) {
            if (e.hash == hash && e.key == key) {
                int oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }
        addEntry(hash, key, value, i);
        return -1;
    }

    static final class Entry {
        final Object key;
        int value;
        Entry next;
        final int hash;

        Entry(int h, Object k, int v, Entry n) {
            value = v;
            next = n;
            key = k;
            hash = h;
        }
    }
}
