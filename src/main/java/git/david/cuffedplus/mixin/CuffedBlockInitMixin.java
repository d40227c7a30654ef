/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package git.david.cuffedplus.mixin;

public class CuffedBlockInitMixin {
}
