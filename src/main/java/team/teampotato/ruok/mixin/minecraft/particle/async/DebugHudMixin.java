/*
 * Appends ParticleAsyncManager's status line to the debug screen's left-hand list after the game
 * has built it; ParticleAsyncManagerTest expects it third, after the version line and the particle
 * count.
 */
package team.teampotato.ruok.mixin.minecraft.particle.async;

import java.util.List;

import net.minecraft.class_340;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import team.teampotato.ruok.util.particle.async.ParticleAsyncManager;

@Mixin(class_340.class)
public abstract class DebugHudMixin {
    @Inject(method = "getLeftText", at = @At("RETURN"))
    private void addAsyncLine(CallbackInfoReturnable<List<String>> cir) {
        cir.getReturnValue().add(ParticleAsyncManager.getDebugText().getString());
    }
}
