/*
 * Gives Mod Menu a factory so its config button opens the screen from ConfigScreenBuilder.build.
 */
package link.sakkit.sakchat.ui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen to build.
        return ConfigScreenBuilder::build;
    }
}
