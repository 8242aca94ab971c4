/*
 * Gives subclasses the private items array itself, never a copy.
 */
package app.state;

public abstract class ItemHolder {

    private Item[] items;

    protected final Item[] getItems() {

        return this.items;
    }
}
