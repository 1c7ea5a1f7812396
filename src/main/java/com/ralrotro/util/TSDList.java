package com.ralrotro.util;

import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list that exposes its cells, so that callers can walk it
 * forward with {@link #firstCell()} and {@link TSDListCell#getNext()}, or
 * backward with {@link #lastCell()} and {@link TSDListCell#getPrevious()}.
 * A cell taken out of the list keeps its links, so a walk may remove the
 * element of the cell it stands on.
 */
public class TSDList extends AbstractSequentialList {

    TSDListCell first;
    TSDListCell last;
    int size;

    /**
     * Creates an empty list.
     */
    public TSDList() {
    }

    /**
     * Creates a list holding the elements of the given collection, in its
     * order.
     *
     * @param collection the elements.
     */
    public TSDList(Collection collection) {
        addAll(collection);
    }

    /**
     * @return the first cell, or <code>null</code> if the list is empty.
     */
    public TSDListCell firstCell() {
        return first;
    }

    /**
     * @return the last cell, or <code>null</code> if the list is empty.
     */
    public TSDListCell lastCell() {
        return last;
    }

    /**
     * @return the last element.
     * @exception NoSuchElementException if the list is empty.
     */
    public Object getLast() {
        if (last == null) {
            throw new NoSuchElementException();
        }
        return last.object;
    }

    public int size() {
        return size;
    }

    /**
     * Always appends and returns true, as Collection.add requires when the list changes.
     */
    public boolean add(Object object) {
        link(new TSDListCell(object), null);
        return true;
    }

    /**
     * Only the list's own references are dropped; cells already handed out keep their links to one
     * another.
     */
    public void clear() {
        first = null;
        last = null;
        size = 0;
        modCount++;
    }

    public ListIterator listIterator(int index) {
        // index may equal size, which places the iterator after the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return new CellIterator(index);
    }

    /**
     * Links the cell in before the given one, or at the end if that is
     * <code>null</code>.
     */
    void link(TSDListCell cell, TSDListCell before) {
        // With no cell to go before, the new one goes after the current last; otherwise it takes
        // over the previous link of the cell it goes before.
        cell.next = before;
        cell.previous = before == null ? last : before.previous;
        // A null previous link means the new cell is now the head, so first must point at it.
        if (cell.previous == null) {
            first = cell;
        } else {
            cell.previous.next = cell;
        }
        if (before == null) {
            last = cell;
        } else {
            before.previous = cell;
        }
        size++;
        // Every structural change bumps modCount, so other iterators that are open fail on their
        // next check.
        modCount++;
    }

    /**
     * Takes the cell out of the list. The cell keeps its own links.
     */
    void unlink(TSDListCell cell) {
        // The removed cell's own links are left as they were, so a walk standing on it can still
        // step to its former neighbours with getNext or getPrevious.
        if (cell.previous == null) {
            first = cell.next;
        } else {
            cell.previous.next = cell.next;
        }
        if (cell.next == null) {
            last = cell.previous;
        } else {
            cell.next.previous = cell.previous;
        }
        size--;
        modCount++;
    }

    /**
     * The list iterator, which walks the cells.
     */
    private class CellIterator implements ListIterator {

        TSDListCell nextCell;
        TSDListCell lastReturned;
        int nextIndex;
        int expectedModCount = modCount;

        CellIterator(int index) {
            // Walks from the head, so creating an iterator takes time proportional to index; at
            // index == size, nextCell ends up null.
            nextCell = first;
            for (nextIndex = 0; nextIndex < index; nextIndex++) {
                nextCell = nextCell.next;
            }
        }

        public boolean hasNext() {
            return nextIndex < size;
        }

        public Object next() {
            checkModCount();
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            lastReturned = nextCell;
            nextCell = nextCell.next;
            nextIndex++;
            return lastReturned.object;
        }

        public boolean hasPrevious() {
            return nextIndex > 0;
        }

        public Object previous() {
            checkModCount();
            if (!hasPrevious()) {
                throw new NoSuchElementException();
            }
            // A null nextCell means the iterator stands after the last element, so stepping back
            // starts from last.
            nextCell = nextCell == null ? last : nextCell.previous;
            lastReturned = nextCell;
            nextIndex--;
            return lastReturned.object;
        }

        public int nextIndex() {
            return nextIndex;
        }

        public int previousIndex() {
            return nextIndex - 1;
        }

        public void remove() {
            checkModCount();
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            // Equal cells mean the last move was previous(): the cursor skips past the removed
            // cell and its index stays. After next(), the removed cell lies before the cursor, so
            // the index drops by one.
            if (lastReturned == nextCell) {
                nextCell = nextCell.next;
            } else {
                nextIndex--;
            }
            unlink(lastReturned);
            lastReturned = null;
            // Resynchronised so that the iterator's own change does not trip its next check.
            expectedModCount = modCount;
        }

        public void set(Object object) {
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            checkModCount();
            lastReturned.object = object;
        }

        public void add(Object object) {
            checkModCount();
            // Inserts before the cursor, and a null nextCell appends at the end. The new element
            // ends up before the cursor, hence the index step.
            link(new TSDListCell(object), nextCell);
            nextIndex++;
            lastReturned = null;
            expectedModCount = modCount;
        }

        private void checkModCount() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }
    }
}
