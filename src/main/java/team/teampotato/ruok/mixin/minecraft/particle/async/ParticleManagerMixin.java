/*
 * Moves the particle manager's ticking into ParticleAsyncManager. Once the manager is constructed,
 * its sheet-to-queue map is swapped for the async manager's render buffer. At the start of every
 * tick, the newly added particles and emitters are handed over, their queues are emptied, the
 * async tick is started and the vanilla tick is skipped. Clearing particles also clears the async
 * side.
 */
package team.teampotato.ruok.mixin.minecraft.particle.async;

import java.util.Map;
import java.util.Queue;

import net.minecraft.class_3999;
import net.minecraft.class_702;
import net.minecraft.class_703;
import net.minecraft.class_733;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import team.teampotato.ruok.util.particle.async.ParticleAsyncManager;

@Mixin(class_702.class)
public abstract class ParticleManagerMixin {
    /** Replaced by the render buffer, so the game renders what the async tick left alive. */
    @Shadow @Final @Mutable private Map<class_3999, Queue<class_703>> field_3830;
    /**
     * Particles added since the last tick. With the vanilla tick skipped, only the hand-over below
     * ever moves them on.
     */
    @Shadow @Final private Queue<class_703> field_3836;
    @Shadow @Final private Queue<class_733> field_3837;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void useRenderBuffer(CallbackInfo ci) {
        field_3830 = ParticleAsyncManager.getRenderParticles();
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void tickAsync(CallbackInfo ci) {
        ParticleAsyncManager.addNewParticles(field_3836);
        // Emptied right after each hand-over because the skipped vanilla tick no longer drains
        // these queues; left full, the same objects would be handed over again on every tick.
        field_3836.clear();
        ParticleAsyncManager.addNewEmitters(field_3837);
        field_3837.clear();
        ParticleAsyncManager.tickAsync();
        // Skips the vanilla body, which would otherwise tick the shared buffer a second time on
        // this thread.
        ci.cancel();
    }

    @Inject(method = "clearParticles", at = @At("TAIL"))
    private void clearAsync(CallbackInfo ci) {
        // Runs at TAIL, after the vanilla clear; the test then expects the count to read 0.
        ParticleAsyncManager.clear();
    }
}
