/*
 * Hazard tape legs model; it inherits CuffsLegsModel's ankle bands unchanged.
 */
package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HazardTapeLegsModel extends CuffsLegsModel {
    public HazardTapeLegsModel(ModelPart root) { super(root); }
}
