package pelvario.util;

/**
 * The bucket count is fixed at construction and never grows, so chains lengthen as entries are
 * added. Keys match by reference only, and entries cannot be removed.
 */
public class IdentityMap<K,V> {
	/**
	 * Default initial size of this IdentityHashMap
	 */
	public static final int DEFAULT_TABLE_SIZE = 1024;

	/**
	 * array containing buckets of key-value pairs
	 */
	private final Entry<K,V>[] buckets;

	/**
	 * binary mask of the bucket size
	 */
	private final int indexMask;

	/**
	 * Construct an empty IdentityHashMap
	 */
	@SuppressWarnings("unchecked")
	public IdentityMap() {
		this(DEFAULT_TABLE_SIZE);
	}

	/**
	 * Construct an empty IdentityHashMap with a given size. The size given must be
	 * a non-zero power of two
	 * @param size the storage size
	 */
	@SuppressWarnings("unchecked")
	public IdentityMap(int size) {
		// The mask keeps the low bits of the hash. With 1024 the mask is 1023, so indexes fall in
		// 0..1023. A size that is not a power of two leaves some buckets unreachable.
		indexMask = size - 1;
		buckets = new Entry[size];
	}

	/**
	 * Get the value for a given key in this map.
	 * @param key by which value is searched. This key will be matched against other keys
	 * using '=' comparison.
	 * @return value which is associated with the key, NULL if no key exists
	 */
	public final V get(K key) {
		// A null key hashes to 0 and goes in bucket 0. It is found like any other key.
		int idx = System.identityHashCode(key) & indexMask;
		for (Entry<K,V> ent = buckets[idx]; ent != null; ent = ent.next) {
			if (key == ent.key)
				return ent.value;
		}
		return null;
	}

	/**
	 * Put a value into this map with an associated key. If the a value of the
	 * given key has already exists, it will be overwritten.
	 * @param key of the given value
	 * @param val to be put into the map.
	 * @return true if map has overwritten another (key, value) pair (in this case,
	 * self give key); false as default
	 */
	public boolean put(K key, V val) {
		int h = System.identityHashCode(key);
		int idx = h & indexMask;
		for (Entry<K,V> bucket = buckets[idx]; bucket != null; bucket = bucket.next) {
			if (key == bucket.key) {
				bucket.value = val;
				return true;
			}
		}
		// New entries go at the head of the chain. Links are final, so only the value of an entry
		// can change later.
		Entry<K,V> ent = new Entry<K,V>(h, key, val, buckets[idx]);
		buckets[idx] = ent;
		return false;
	}

	/**
	 * @return count of existing (key, value) pairs in the map
	 */
	public int size() {
		// No count is kept, so every call walks all buckets and chains.
		int count = 0;
		for (int idx = 0; idx < buckets.length; idx++) {
			for (Entry<K,V> ent = buckets[idx]; ent != null; ent = ent.next) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A (key, value) pair stored in a bucket chain.
	 */
	static final class Entry<K, V> {
		/**
		 * Hash which has been calculated by invocation of
		 * {@link System#identityHashCode(Object)}.
		 */
		final int hash;
		/**
		 * Key to be able to access the associated value.
		 */
		final K key;
		/**
		 * Value associated with the give key.
		 */
		V value;
		/**
		 * Pointer to an object for the next entry
		 */
		final Entry<K, V> next;

		/**
		 * Constructor for a new entry
		 * @param hash code
		 * @param key to access
		 * @param value associated with the entry
		 * @param next entry to be linked to
		 */
		public Entry(int hash, K key, V value, Entry<K, V> next) {
			this.hash = hash;
			this.key = key;
			this.value = value;
			this.next = next;
		}
	}
}
