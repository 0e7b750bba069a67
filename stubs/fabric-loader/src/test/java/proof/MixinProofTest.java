package proof;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import proof.mixin.CounterAccessor;

/** The loader's own check: test classes load through the game class loader, where mixins apply. */
class MixinProofTest {

    @Test
    void mixinsApplyToClassesATestUses() {
        Counter counter = new Counter();
        counter.tick();
        assertEquals(2, ((CounterAccessor) counter).proof$getCount(), "@Inject and @Accessor");
        assertEquals("<BOB>", counter.label("bob"), "MixinExtras @WrapOperation");
    }
}
