/*
 * Keeps a registry of modules keyed by their tag and routes Android Message objects between them,
 * either to one target or to every registered module. Registration links each module back to this
 * manager as its container.
 */
package vulture.module;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

public class ModuleManager implements ModuleContainer {

	private static final Logger logger = Logger
			.getLogger(ModuleManager.class.getName());

	private Map<ModuleId, Module> modules = new ConcurrentHashMap<ModuleId, Module>();

	public void registerModule(Module module) {
		// A null module or null tag is ignored; a second module with the same tag replaces the
		// first in the map without destroying it.
		if (module != null && module.getModuleTag() != null) {
			module.setContainer(this);
			modules.put(module.getModuleTag(), module);
		}
	}

	public void destroyModules() {
		logger.info("Going to destroyModules");
		// Modules stay in the map after destroy, so later messages can still reach them.
		for (Module module : modules.values()) {
			module.destroy();
		}
	}

	@Override
	public Module getModule(ModuleId moduleId) {
		return modules.get(moduleId);
	}

	@Override
	public void sendMessage(ModuleId sender, ModuleId target, Message message) {
		Module module = modules.get(target);
		if (module != null) {
			logger.info(String.format(
					"send message from %s to %s, message what = %d", sender,
					target, message.what));
			module.onMessage(sender, message);
		}
	}

	@Override
	public void broadcastMessage(ModuleId sender, Message message) {
		logger.info(String.format("send message from %s , message what = %d",
				sender, message.what));
		for (Module module : modules.values()) {
			// Each module gets its own copy from Message.obtain, so one module changing or
			// recycling its message does not affect the others; the sender receives one too.
			module.onMessage(sender, Message.obtain(message));
		}
	}

	/**
	 * Delivers a message from outside the modules, such as a client of the service, to one
	 * module. It has no sender module.
	 */
	@Override
	public void dispatch(ModuleId target, Message message) {
		sendMessage(null, target, message);
	}

}
