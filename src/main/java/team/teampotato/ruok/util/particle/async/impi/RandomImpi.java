package team.teampotato.ruok.util.particle.async.impi;

public interface RandomImpi {
    /** Given to another random's setSeed, makes it draw the same numbers from then on. */
    long ruok$getSeed();
}
