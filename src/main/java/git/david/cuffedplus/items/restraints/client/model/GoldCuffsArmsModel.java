/*
 * Gold arm cuffs model; it inherits CuffsArmsModel's wrist bands unchanged.
 */
package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class GoldCuffsArmsModel extends CuffsArmsModel {
    public GoldCuffsArmsModel(ModelPart root) { super(root); }
}
