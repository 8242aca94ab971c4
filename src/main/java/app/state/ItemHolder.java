/*
 * Gives subclasses the private items array itself, never a copy.
 */
package app.state;

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

public abstract class ItemHolder {

    private AbstractSharedFlowSlot[] items;

    protected final AbstractSharedFlowSlot[] getItems() {

        return this.items;
    }
}
