package team.teampotato.ruok.util.particle.async;

import team.teampotato.ruok.config.RuOK;

public final class AsyncModeState {
    /**
     * Read from the settings on each call, so a change takes effect on the next tick.
     */
    public static boolean isPerformance() {
        return RuOK.get().PerformanceMode;
    }
}
