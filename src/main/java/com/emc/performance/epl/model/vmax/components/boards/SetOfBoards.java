/*
 * Groups AbstractBoard components into one set component typed VMAXComponent.Set.
 */
package com.emc.performance.epl.model.vmax.components.boards;

import com.emc.performance.epl.model.vmax.components.base.AbstractSetOfComponents;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;

public class SetOfBoards extends AbstractSetOfComponents<VMAXComponent, AbstractBoard>
{
    public SetOfBoards(int id)
    {
        // Every board set gets the Set type; only the id differs between sets.
        super(VMAXComponent.Set, id);
    }
}
