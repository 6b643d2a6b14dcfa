/*
 * Reports whether performance mode is on, reading the loaded config each call.
 */
package team.teampotato.ruok.util.particle.async;

import team.teampotato.ruok.config.RuOK;

public final class AsyncModeState {
    public static boolean isPerformance() {
        return RuOK.get().PerformanceMode;
    }
}
