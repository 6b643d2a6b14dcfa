/*
 * Tells whether a world is a client world, as PerformanceRandomTest checks.
 */
package team.teampotato.ruok.util.particle.async.impi;

public interface WorldImpi {
    boolean ruok$isClientWorld();
}
