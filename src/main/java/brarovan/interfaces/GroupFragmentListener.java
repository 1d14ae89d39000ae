/*
 * Declares a single callback, removeFocus, that an implementing class supplies.
 */
package brarovan.interfaces;

public interface GroupFragmentListener {
    void removeFocus();
}
