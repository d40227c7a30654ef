/*
 * Wood leg cuffs model; it inherits CuffsLegsModel's ankle bands unchanged.
 */
package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class WoodCuffsLegsModel extends CuffsLegsModel {
    public WoodCuffsLegsModel(ModelPart root) { super(root); }
}
