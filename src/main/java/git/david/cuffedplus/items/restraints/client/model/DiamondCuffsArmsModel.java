/*
 * Diamond arm cuffs model; it inherits CuffsArmsModel's wrist bands unchanged.
 */
package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class DiamondCuffsArmsModel extends CuffsArmsModel {
    public DiamondCuffsArmsModel(ModelPart root) { super(root); }
}
