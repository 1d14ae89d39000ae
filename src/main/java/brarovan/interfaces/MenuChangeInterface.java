/*
 * Declares two callbacks that an implementer supplies to switch between a normal and a special
 * menu.
 */
package brarovan.interfaces;

public interface MenuChangeInterface {
    void switchToNormalMenu();
    void switchToSpecialMenu();
}
