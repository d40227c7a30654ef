/*
 * Netherite arm cuffs model; it inherits CuffsArmsModel's wrist bands unchanged.
 */
package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class NetheriteCuffsArmsModel extends CuffsArmsModel {
    public NetheriteCuffsArmsModel(ModelPart root) { super(root); }
}
