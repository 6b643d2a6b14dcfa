/*
 * Lists each mixin config known to the running Mixin transformer by name, with the set of class
 * names it targets, sorted by config name through the TreeMap. It reaches the transformer's
 * private processor, and that processor's configs list, by reflection. Any reflective or runtime
 * failure is logged, and whatever was gathered before the failure is returned, possibly an empty
 * map.
 */
package team.teampotato.ruok.util.collector;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;

import team.teampotato.ruok.RuOKMod;

public final class MixinCollector {
    /**
     * Each mixin config with its target classes, from the processor: Mixins.getConfigs() empties
     * once the configs are selected.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Set<String>> collect() {
        Map<String, Set<String>> configs = new TreeMap<>();
        try {
            // Both field names belong to Mixin's own implementation classes; if either is absent,
            // NoSuchFieldException is caught below.
            Object processor = field(MixinEnvironment.getCurrentEnvironment().getActiveTransformer(), "processor");
            // A config name seen twice keeps the later config's targets.
            for (IMixinConfig config : (List<IMixinConfig>) field(processor, "configs")) configs.put(config.getName(), config.getTargets());
        } catch (ReflectiveOperationException | RuntimeException e) {
            RuOKMod.LOGGER.error("Collect mixins failed", e);
        }
        return configs;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so a
        // field declared higher up is not found.
        Field field = owner.getClass().getDeclaredField(name);
        // Module access rules can make this throw InaccessibleObjectException, a RuntimeException,
        // which collect() also catches.
        field.setAccessible(true);
        return field.get(owner);
    }
}
