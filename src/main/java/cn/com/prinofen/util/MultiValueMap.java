package cn.com.prinofen.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a key to a list of distinct values. It is backed by ConcurrentHashMap, so null keys and
 * null values are rejected.
 */
public final class MultiValueMap<K, V> {

    /**
     * map.
     */
    private Map<K, List<V>> map;

    /**
     * constructor with no parameters.
     */
    public MultiValueMap() {
        this(0);
    }

    /**
     * constructor with initial capacity.
     *
     * @param initialCapacity
     *        initial capacity
     */
    public MultiValueMap(int initialCapacity) {
        this.map = new ConcurrentHashMap<K, List<V>>(initialCapacity);
    }

    /**
     * get value list according to key.
     *
     * @param key
     *        key
     *
     * @return a list of values
     */
    public List<V> get(K key) {
        // Returns the stored list itself, not a copy, or null for an unknown key.
        return this.map.get(key);
    }

    /**
     * put entries.
     *
     * @param key
     *        key value
     * @param value
     *        entry value
     */
    public void put(K key, V value) {
        List<V> res = this.map.get(key);

        if (res == null) {
            res = new ArrayList<V>();
            this.map.put(key, res);
        }

        boolean contains = false;
        List<V> current = this.map.get(key);

        if (current != null) {
            contains = current.contains(value);
        }

        // Adding a value already in that key's list (by equals) changes nothing.
        if(!contains) {
        	res.add(value);
        }
    }

    /**
     * clear map.
     */
    public void clear() {
        // Lists are emptied before the map is cleared, so lists returned earlier by get() also
        // become empty.
        for (Map.Entry<K, List<V>> entry : this.map.entrySet()) {
            List<V> val = entry.getValue();

            if(val!=null){
            	val.clear();
            }
        }

        this.map.clear();
    }

    /**
     * whether contains the key.
     *
     * @param key
     *        key
     *
     * @return contains return true, otherwise false.
     */
    public boolean containsKey(K key) {
        return this.map.containsKey(key);
    }
}
