/*
 * Swaps the generator that class_1937 worlds keep in field_9229 when the world is a class_638
 * instance, so those worlds can use the per-thread generator from FastRandomHolder while
 * performance mode is on. The constructor wrapper keeps the generator it created. The hook at the
 * start of tickBlockEntities reassigns the field on every call, so a change of mode takes effect
 * from the next block-entity tick.
 */
package team.teampotato.ruok.mixin.minecraft.particle.async;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Objects;

import net.minecraft.class_1937;
import net.minecraft.class_5819;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import team.teampotato.ruok.util.particle.async.AsyncModeState;
import team.teampotato.ruok.util.particle.async.FastRandomHolder;
import team.teampotato.ruok.util.particle.async.impi.WorldImpi;

@Mixin(value = class_1937.class, priority = 2000)
public abstract class WorldMixin implements WorldImpi {
    @Shadow @Final @Mutable public class_5819 field_9229;
    @Unique
    private class_5819 ruok$cachedRandom;
    @Unique
    private boolean ruok$isClientWorld = false;
    @WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/random/Random;create()Lnet/minecraft/util/math/random/Random;"))
    public class_5819 wrapRandom(Operation<class_5819> original) {
        class_5819 rnd = original.call();
        if ((Object) this instanceof class_638) {
            ruok$isClientWorld = true;
            // Kept so that leaving performance mode can restore the generator built here instead
            // of the thread-local one.
            ruok$cachedRandom = rnd;
            if (AsyncModeState.isPerformance()) {
                return FastRandomHolder.get();
            }
        }
        return rnd;
    }

    @Inject(method = "tickBlockEntities", at = @At("HEAD"))
    private void updateRandom(CallbackInfo ci) {
        if (ruok$isClientWorld) {
            if (AsyncModeState.isPerformance()) {
                field_9229 = FastRandomHolder.get();
            } else {
                field_9229 = ruok$getRandom();
            }
        }
    }

    @Unique
    private class_5819 ruok$getRandom() {
        // Falls back to a fresh generator from method_43047 only while nothing has been cached.
        return Objects.requireNonNullElseGet(ruok$cachedRandom, class_5819::method_43047);
    }

    @Override
    public boolean ruok$isClientWorld() {
        return ruok$isClientWorld;
    }
}
