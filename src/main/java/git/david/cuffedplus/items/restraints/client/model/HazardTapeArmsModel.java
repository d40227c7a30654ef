/*
 * Hazard tape arms model; it inherits CuffsArmsModel's wrist bands unchanged.
 */
package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HazardTapeArmsModel extends CuffsArmsModel {
    public HazardTapeArmsModel(ModelPart root) { super(root); }
}
