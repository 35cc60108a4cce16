/*
 * OnlyAdapter asks this for every position to choose the holder type passed to ViewHolderFactory.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter;

/**
 * Gives the view type of an item.
 */
public interface TypeFactory {
    int getType(Object item);
}
