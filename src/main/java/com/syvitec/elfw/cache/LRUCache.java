package com.syvitec.elfw.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Least Recently Used방식의 캐시정책을 따르는 캐시 구현체. (put 호출시 캐시의 capacity를 넘으면 
 * 가장 오래 사용되지 않은 데이터를 캐시에서 삭제하는 방식)
 * @param <Key>
 * @param <Value>
 */
public final class LRUCache<Key, Value> implements ICache<Key, Value> {
    /**
     * Dummy head, tail nodes have no value. Real nodes are linked between them by a doubly linked list and looked up by key via the map.
     */
    class Node {
        private Key key;
        public Value value;
        private Node prev = null, next = null;
    }

    /**
     * Sentinels, so linking and unlinking never have to check for null neighbours.
     */
    private final Node head, tail;
    /**
     * Equals the number of real nodes in the list and the map size.
     */
    private int size;
    private final int capacity;
    private final Map<Key, Node> map;

    /**
     * capacity가 1보다 작으면 1로 설정된다.
     */
    public LRUCache(int capacity) {
        head = new Node();
        tail = new Node();
        head.next = tail;
        tail.prev = head;
        size = 0;
        // A capacity of 0 or less becomes 1, e.g. new LRUCache(0) keeps one entry.
        this.capacity = capacity > 0 ? capacity : 1;
        map = new HashMap<Key, Node>(this.capacity);
    }

    @Override
    public int capacity() {
        return this.capacity;
    }

    @Override
    public int size() {
        // Not synchronized, so another thread may see a stale value.
        return this.size;
    }

    @Override
    public synchronized Value get(Key key) {
        Node curr = map.get(key);
        if (null == curr)
            return null;
        // Moves the node to the front, making it the most recently used. A node that is already
        // first is left alone.
        if (head.next != curr) {
            curr.prev.next = curr.next;
            curr.next.prev = curr.prev;
            curr.next = head.next;
            head.next.prev = curr;
            head.next = curr;
            curr.prev = head;
        }
        return curr.value;
    }

    @Override
    public synchronized void put(Key key, Value value) {
        Node curr = map.get(key);
        // An existing key keeps the same node: the value is replaced and the size does not change.
        if (null != curr) { // existing case
            curr.value = value;
            // move current one to the front
            if (head.next != curr) {
                curr.prev.next = curr.next;
                curr.next.prev = curr.prev;
                curr.next = head.next;
                head.next.prev = curr;
                head.next = curr;
                curr.prev = head;
            }
        } // add case,
        else {
            Node newNode = new Node();
            newNode.key = key;
            newNode.value = value;
            // link to list;
            newNode.next = head.next;
            head.next.prev = newNode;
            head.next = newNode;
            newNode.prev = head;
            // The new entry counts before eviction, so size can exceed capacity by one only inside
            // this block.
            size++;
            // evict the least recently used one if capacity over
            if (size > this.capacity) {
                // tail.prev is the least recently used entry; the new node is at the front, so it
                // is never the one evicted.
                Node delNode = tail.prev;
                delNode.prev.next = delNode.next;
                delNode.next.prev = delNode.prev;
                size--;
                // The evicted key leaves the map before the new key is put, so the map never holds
                // more than capacity entries.
                map.remove(delNode.key);
            }
            // hash map
            map.put(newNode.key, newNode);
        }
    }

    @Override
    public synchronized Value remove(Key key) {
        Node curr = map.get(key);
        // if exist
        if (null != curr) {
            // unlink current one
            curr.prev.next = curr.next;
            // A removed key returns its value; a key that is not present returns null without
            // changing the order.
            curr.next.prev = curr.prev;
            size--;
            map.remove(curr.key);
            return curr.value;
        }
        return null;
    }

    @Override
    public synchronized void clear() {
        // Dropping the sentinel links discards all nodes at once.
        head.next = tail;
        tail.prev = head;
        size = 0;
        map.clear();
    }

    @Override
    public synchronized Collection<Key> keys() {
        List<Key> ret = new ArrayList<Key>();
        // Goes from most to least recently used; the result is a new list, not a live view.
        for (Node curr = head.next; curr != tail; curr = curr.next) {
            ret.add(curr.key);
        }
        return ret;
    }

    @Override
    public synchronized Collection<Value> values() {
        List<Value> ret = new ArrayList<Value>();
        for (Node curr = head.next; curr != tail; curr = curr.next) {
            ret.add(curr.value);
        }
        return ret;
    }

    @Override
    public synchronized Collection<Key> reverseKeys() {
        List<Key> ret = new ArrayList<Key>();
        // Goes from least to most recently used, which is the eviction order.
        for (Node curr = tail.prev; curr != head; curr = curr.prev) {
            ret.add(curr.key);
        }
        return ret;
    }
}
