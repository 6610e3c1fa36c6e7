/*
 * Supplies key-set, values and entry-set views for a map whose entries are stored by position. A
 * subclass provides the positional primitives (count, getAt, indexOfKey, indexOfValue, setValueAt,
 * removeAt, putEntry, clearEntries), and each view answers by calling them on every access, so
 * views read through to the live data rather than holding copies. getAt takes type 0 for a key and
 * 1 for a value. The iterators walk positions from 0 and, after a removal, step back one slot,
 * which relies on removeAt shifting later entries down. Static helpers give shared equals,
 * bulk-removal and containment logic.
 */
package app.mapview;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * Container for some Map views and utilities to implement their methods.
 */
abstract class MapViews {
  /**
   * Views are created on first request and cached, so repeated calls return the same object.
   */
  EntrySetView entrySet;
  KeySetView keySet;
  ValuesView values;

  protected abstract void clearEntries();

  protected abstract Map backingMap();

  protected abstract int count();

  /**
   * Registers the given key-value pair in the backing
   * map. Needed for the addAll() implementation of the entry set view.
   */
  protected abstract void putEntry(Object key, Object value);

  protected abstract int indexOfKey(Object key);

  protected abstract int indexOfValue(Object value);

  /**
   * type 0 returns the key at index and 1 the value; index ranges over 0 to count()-1.
   */
  protected abstract Object getAt(int index, int type);

  /**
   * Its result becomes the return value of the entry's setValue.
   */
  protected abstract Object setValueAt(int index, Object value);

  protected abstract void removeAt(int index);

  public Set getEntrySet() {
    if (entrySet == null)
      entrySet = new EntrySetView();
    return entrySet;
  }

  public Set getKeySet() {
    if (keySet == null)
      keySet = new KeySetView();
    return keySet;
  }

  public Collection getValues() {
    if (values == null)
      values = new ValuesView();
    return values;
  }

  public Object[] toObjectArray(int type) {
    Object[] items = new Object[count()];
    for (int i=0; i < items.length; i++)
      items[i] = getAt(i, type);
    return items;
  }

  /**
   * Follows the toArray(T[]) pattern: a too-small array is replaced by a new one of the same
   * component type, and a larger one gets null just after the last item. Example: 3 items into a
   * length-5 array fill slots 0 to 2, set slot 3 to null and leave slot 4 untouched.
   */
  public Object[] toTypedArray(Object[] a, int type) {
    int size = count();

    if (a.length < size)
      a = (Object[])Array.newInstance(a.getClass().getComponentType(),
                                      size);

    for (int i=0; i < size; i++)
      a[i] = getAt(i, type);
    if (a.length > size) a[size] = null;
    return a;
  }

  /**
   * Returns false if one of the keys is not in the map, or
   * true otherwise.
   */
  public static boolean containsAllKeys(Map map, Collection keys) {
    // An empty collection yields true, since the loop never runs.
    for (Object key : keys) {
      if (!map.containsKey(key))
        return false;
    }
    return true;
  }

  /**
   * Implementation of equals() for a Set extension.
   */
  public static boolean equalsSet(Set set, Object that) {
    // Equal when sizes match and this set contains every element of the other; a
    // NullPointerException or ClassCastException from containsAll counts as not equal.
    if (set == that)
      return true;
    if (!(that instanceof Set))
      return false;
    try {
      Set other = (Set)that;
      return set.size() == other.size() &&
        set.containsAll(other);
    } catch (NullPointerException npe) {
      return false;
    } catch (ClassCastException cce) {
      return false;
    }
  }

  /**
   * Removes the keys from the map and returns true if items were
   * removed, or false otherwise.
   */
  public static boolean removeAllKeys(Map map, Collection keys) {
    // The result is judged by the size change, so keys absent from the map or repeated in the
    // collection do not affect it.
    int mapSize = map.size();
    for (Object key : keys)
      map.remove(key);
    return mapSize != map.size();
  }

  /**
   * Removes all the keys from the map, except the keys that are
   * in the given collection. Returns true if items removed, or
   * false otherwise.
   * Requires the operation Iterator.remove() to be
   * supported by the iterators of the map's key set.
   */
  public static boolean retainAllKeys(Map map, Collection keys) {
    // Removes through the key-set iterator so the map is not changed behind the iteration.
    int mapSize = map.size();
    Iterator<Object> i = map.keySet().iterator();
    while (i.hasNext()) {
      if (!keys.contains(i.next()))
        i.remove();
    }
    return mapSize != map.size();
  }

  final class KeySetView implements Set {

    public boolean contains(Object key) {
      return indexOfKey(key) >= 0;
    }

    public boolean containsAll(Collection coll) {
      return containsAllKeys(backingMap(), coll);
    }

    @Override
    public boolean add(Object e) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection c) {
      throw new UnsupportedOperationException();
    }

    public void clear() {
      clearEntries();
    }

    public boolean isEmpty() {
      return count() == 0;
    }

    public Iterator iterator() {
      return new IndexIterator(0);
    }

    @Override
    public boolean remove(Object o) {
      int index = indexOfKey(o);
      if (index >= 0) {
        removeAt(index);
        return true;
      }
      return false;
    }

    public boolean removeAll(Collection coll) {
      return removeAllKeys(backingMap(), coll);
    }

    public boolean retainAll(Collection coll) {
      return retainAllKeys(backingMap(), coll);
    }

    public int size() {
      return count();
    }

    public Object[] toArray() {
      return toObjectArray(0);
    }

    public Object[] toArray(Object[] a) {
      return toTypedArray(a, 0);
    }

    public boolean equals(Object that) { return equalsSet(this, that); }

    /**
     * Sum of key hash codes with null as 0, the same value any Set holding these keys produces.
     */
    public int hashCode() {
      int hash = 0, size = count();
      for (int i = size-1; i >= 0; i--) {
        Object key = getAt(i, 0);
        hash += key == null ? 0 : key.hashCode();
      }
      return hash;
    }
  }

  /**
   * Value view; values may repeat, so contains and remove act on whichever index indexOfValue
   * returns.
   */
  final class ValuesView implements Collection {

    @Override
    public boolean contains(Object o) {
      return indexOfValue(o) >= 0;
    }

    @Override
    public boolean containsAll(Collection c) {
      Iterator<Object> it = c.iterator();
      while (it.hasNext())
        if (!contains(it.next()))
          return false;
      return true;
    }

    @Override
    public boolean add(Object e) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection c) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
      clearEntries();
    }

    @Override
    public boolean isEmpty() {
      return count() == 0;
    }

    @Override
    public Iterator iterator() {
      return new IndexIterator(1);
    }

    @Override
    public boolean remove(Object o) {
      int index = indexOfValue(o);
      if (index >= 0) {
        removeAt(index);
        return true;
      }
      return false;
    }

    /**
     * After removeAt, i and size step back so the entry that slid into slot i is tested next.
     * Example: values [x, y, z] with argument {x, y}: x is removed at 0, y slides to 0 and is
     * removed, then z stays, leaving [z].
     */
    @Override
    public boolean removeAll(Collection c) {
      int size = count();
      boolean changed = false;
      for (int i=0; i < size; i++) {
        if (c.contains(getAt(i, 1))) {
          removeAt(i);
          i--;
          size--;
          changed = true;
        }
      }
      return changed;
    }

    /**
     * Same step-back loop as removeAll, removing each value the collection does not contain.
     */
    @Override
    public boolean retainAll(Collection c) {
      int size = count();
      boolean changed = false;
      for (int i=0; i < size; i++) {
        if (!c.contains(getAt(i, 1))) {
          removeAt(i);
          i--;
          size--;
          changed = true;
        }
      }
      return changed;
    }

    @Override
    public int size() {
      return count();
    }

    @Override
    public Object[] toArray() {
      return toObjectArray(1);
    }

    @Override
    public Object[] toArray(Object[] a) {
      return toTypedArray(a, 1);
    }
  }

  /**
   * Walks one column (0 keys, 1 values) by position; size is a snapshot taken at construction and
   * adjusted only by this iterator's own remove.
   */
  final class IndexIterator implements Iterator {

    final int type;
    int size;
    int cursor;
    boolean canRemove = false;

    IndexIterator(int type) {
      this.type = type;
      size = count();
    }

    @Override
    public boolean hasNext() {
      return cursor < size;
    }

    @Override
    public Object next() {
      if (!hasNext())
        throw new NoSuchElementException();
      Object obj = getAt(cursor, type);
      cursor++;
      canRemove = true;
      return obj;
    }

    @Override
    public void remove() {
      if (!canRemove)
        throw new IllegalStateException();
      // Steps the cursor back to the removed slot, where the following entry now sits, and shrinks
      // the snapshot so hasNext stays in range.
      final int prevIndex = --cursor;
      size--;
      canRemove = false;
      removeAt(prevIndex);
    }
  }

  /**
   * Serves as both the iterator and the entry it returns: next() moves index and returns this, so
   * any entry kept past the next call reads the newer slot.
   */
  final class EntryIterator implements Iterator, Map.Entry {
    boolean valid = false;
    /**
     * Last index, fixed when the iterator is created; an empty store gives -1, so hasNext is false
     * at once.
     */
    int last = count()-1;
    int index = -1;

    @Override
    public boolean hasNext() {
      return index < last;
    }

    @Override
    public Map.Entry next() {
      if (!hasNext())
        throw new NoSuchElementException();
      index++;
      valid = true;
      return this;
    }

    @Override
    public void remove() {
      // One removal per next(); index and last step back so the following next() lands on the
      // entry that moved into this slot.
      if (!valid)
        throw new IllegalStateException();
      removeAt(index);
      index--;
      last--;
      valid = false;
    }

    @Override
    public Object getKey() {
      // After remove() or before the first next(), valid is false and every accessor throws.
      if (!valid)
        throw new IllegalStateException(
          "This container does not support retaining Map.Entry objects");
      return getAt(index, 0);
    }

    @Override
    public Object getValue() {
      if (!valid)
        throw new IllegalStateException(
          "This container does not support retaining Map.Entry objects");
      return getAt(index, 1);
    }

    @Override
    public Object setValue(Object value) {
      if (!valid)
        throw new IllegalStateException(
          "This container does not support retaining Map.Entry objects");
      return setValueAt(index, value);
    }

    @Override
    public String toString() {
      return getKey() + "=" + getValue();
    }

    @Override
    public boolean equals(Object object) {
      if (!valid)
        throw new IllegalStateException(
          "This container does not support retaining Map.Entry objects");
      if (!(object instanceof Map.Entry))
        return false;
      Map.Entry that = (Map.Entry) object;
      return Objects.equals(that.getKey(), getAt(index, 0)) &&
        Objects.equals(that.getValue(), getAt(index, 1));
    }

    @Override
    public int hashCode() {
      if (!valid)
        throw new IllegalStateException(
          "This container does not support retaining Map.Entry objects");
      final Object key = getAt(index, 0);
      final Object value = getAt(index, 1);
      // Key hash XOR value hash, nulls as 0, matching the Map.Entry hashCode rule.
      return (key == null ? 0 : key.hashCode()) ^
        (value == null ? 0 : value.hashCode());
    }
  }

  final class EntrySetView implements Set {
    /**
     * Matches an entry only when its key is present and the stored value equals its value;
     * non-entries are never contained.
     */
    public boolean contains(Object object) {
      if (!(object instanceof Map.Entry))
        return false;
      Map.Entry that = (Map.Entry)object;
      int index = indexOfKey(that.getKey());
      if (index < 0)
        return false;
      return Objects.equals(getAt(index, 1), that.getValue());
    }

    public boolean containsAll(Collection coll) {
      Iterator it = coll.iterator();
      while (it.hasNext())
        if (!contains(it.next()))
          return false;
      return true;
    }

    public boolean add(Object entry) {
      return addEntry((Map.Entry)entry);
    }

    /**
     * Puts each entry through putEntry and reports a change only when the count grew, so replacing
     * the value of a key already present returns false. Elements must be Map.Entry.
     */
    public boolean addAll(Collection coll) {
      int size = count();
      Iterator<Map.Entry> it = coll.iterator();
      while (it.hasNext()) {
        Map.Entry entry = it.next();
        putEntry(entry.getKey(), entry.getValue());
      }
      return size != count();
    }

    public void clear() {
      clearEntries();
    }

    public boolean addEntry(Map.Entry entry) {
      throw new UnsupportedOperationException();
    }

    public boolean isEmpty() {
      return count() == 0;
    }

    public Iterator iterator() {
      return new EntryIterator();
    }

    public boolean remove(Object obj) {
      throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection coll) {
      throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection c) {
      throw new UnsupportedOperationException();
    }

    public int size() {
      return count();
    }

    public Object[] toArray() {
      throw new UnsupportedOperationException();
    }

    public Object[] toArray(Object[] a) {
      throw new UnsupportedOperationException();
    }

    public boolean equals(Object that) { return equalsSet(this, that); }

    /**
     * Sums key hash XOR value hash per entry, the Map.Entry hash summed over the set.
     */
    public int hashCode() {
      int hash = 0, size = count();
      for (int i = size-1; i >= 0; i--) {
        Object key = getAt(i, 0);
        Object value = getAt(i, 1);
        hash += (key == null ? 0 : key.hashCode()) ^
          (value == null ? 0 : value.hashCode());
      }
      return hash;
    }
  }
}
