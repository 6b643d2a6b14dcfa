/*
 * Fabric client entrypoint: at client start it has InfoOutputManager save the system snapshot, and
 * it holds the logger the other classes use.
 */
package team.teampotato.ruok;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import team.teampotato.ruok.util.collector.InfoOutputManager;

public class RuOKMod implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("RuOK");

    @Override
    public void onInitializeClient() {
        InfoOutputManager.saveSystem();
    }
}
