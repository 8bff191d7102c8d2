package jp.co.galvavik.m777.state;

import jp.co.galvavik.m777.item.SpecState;

/**
 * Works out the effective spec from a base value and an item state. The public `spec` field is
 * used only when the item state is neither a level nor a count kind.
 */
public final class SpecManager {
    public int spec = 0;
    public SpecState itemSpec = new SpecState();
    private final int originalSpec;

    public SpecManager(final int originalSpec) {
        this.originalSpec = originalSpec;
        spec = originalSpec;
    }

    public final int getSpec() {
        // 上限は5
        if (itemSpec.kind == SpecState.SpecKind.LEVEL) {
            final int newSpec = originalSpec + itemSpec.level;
            // The level is added to the base spec and the sum is capped at 5. For example, base 4
            // and level 3 give 7, which returns 5.
            return newSpec > 5 ? 5 : newSpec;
        } else if (itemSpec.kind == SpecState.SpecKind.COUNT) {
            // A count-kind item replaces the spec with its index; neither the base nor `spec` is
            // used.
            return itemSpec.index;
        }
        return spec;
    }

    @Override
    public final String toString() {
        return "SpecManager [spec=" + spec + ", originalSpec=" + originalSpec
                + "]";
    }
}
