/*
 * Stand-in (not part of the module): the portal's OSGi container and portlet container for
 * the module's bundle. Opens the packaged jar, loads the bundle's own packages through a
 * bundle class loader, creates the components of its Service-Component descriptors,
 * registers the MVC commands with their properties, calls reference setters and activate,
 * inits the portlets and serves their views from the jar's META-INF/resources. Also the
 * scheduler's part: it keeps the listener and the trigger that activate registers.
 */
package standin.portal;

import com.liferay.portal.kernel.messaging.MessageListener;
import com.liferay.portal.kernel.module.framework.ModuleServiceLifecycle;
import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.scheduler.SchedulerEngineHelper;
import com.liferay.portal.kernel.scheduler.SchedulerEntry;
import com.liferay.portal.kernel.scheduler.Trigger;
import com.liferay.portal.kernel.scheduler.TriggerFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BundleDeployer {

	public static final String[] OWN_PACKAGES = {"web.amfscp.claim.submission.", "svc.amfscp.claim.submission."};

	static synchronized void deploy(File jarFile) throws Exception {
		_jarFile = new JarFile(jarFile);
		_classLoader = new BundleClassLoader(jarFile.toURI().toURL());

		String contextName = _jarFile.getManifest().getMainAttributes().getValue("Web-ContextPath").substring(1);

		_portletContext = Services.stand(PortletContext.class, (name, args) -> {
			switch (name) {
				case "getPortletContextName":
					return contextName;
				case "getResourcePaths":
					return _resourcePaths((String)args[0]);
				case "getRequestDispatcher":
					String path = (String)args[0];

					return path.startsWith("/") ? _requestDispatcher(path) : null;
				case "getAttribute":
					return null;
			}

			return Services.NONE;
		});

		Map<Object, Map<String, Object>> components = new LinkedHashMap<>();
		Map<Object, Element> descriptors = new HashMap<>();

		String serviceComponent = _jarFile.getManifest().getMainAttributes().getValue("Service-Component");

		// Each component listed is instantiated at once, ignoring its enabled and immediate
		// attributes, whereas Declarative Services skips disabled components and creates delayed
		// ones only on first use.
		for (String descriptor : serviceComponent.split(",")) {
			Element component = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				_jarFile.getInputStream(_jarFile.getEntry(descriptor.trim()))).getDocumentElement();

			Element implementation = (Element)component.getElementsByTagName("implementation").item(0);

			Object instance = _classLoader.loadClass(implementation.getAttribute("class")).getDeclaredConstructor().newInstance();

			components.put(instance, _properties(component));
			descriptors.put(instance, component);
		}

		// MVC commands go to the registry, where MVCPortlet finds them

		for (Map.Entry<Object, Map<String, Object>> entry : components.entrySet()) {
			for (Class<?> commandClass : new Class<?>[] {MVCActionCommand.class, MVCRenderCommand.class, MVCResourceCommand.class}) {
				if (commandClass.isInstance(entry.getKey())) {
					Services.registry().registerService((Class<Object>)commandClass, entry.getKey(), entry.getValue());
				}
			}
		}

		for (Map.Entry<Object, Map<String, Object>> entry : components.entrySet()) {
			if (entry.getKey() instanceof Portlet) {
				_initPortlet((Portlet)entry.getKey(), entry.getValue());
			}
		}

		for (Map.Entry<Object, Map<String, Object>> entry : components.entrySet()) {
			Object instance = entry.getKey();

			if ((instance instanceof MVCActionCommand) || (instance instanceof MVCResourceCommand) ||
				(instance instanceof MVCRenderCommand)) {

				Object portletNames = entry.getValue().get("javax.portlet.name");

				for (Object portletName : (portletNames instanceof String[]) ? (String[])portletNames : new Object[] {portletNames}) {
					// The portal accepts a command whose portlet name matches no portlet and
					// simply never uses it; here deploy throws.
					if (!_portlets.containsKey(portletName)) {
						throw new IllegalStateException(
							instance.getClass().getName() + " is registered for portlet " + portletName + ", which no portlet has");
					}
				}
			}

			_activate(instance, descriptors.get(instance), entry.getValue());
		}
	}

	static ClassLoader classLoader() {
		return _classLoader;
	}

	static String cronExpression() {
		return (_trigger != null) ? (String)_trigger.getWrappedTrigger() : null;
	}

	static MessageListener listener() {
		return _listener;
	}

	static Portlet portlet(String portletName) {
		return _portlets.get(portletName);
	}

	static PortletConfig portletConfig(String portletId) {
		return _portletConfigs.get(portletId);
	}

	private static void _activate(Object instance, Element component, Map<String, Object> properties) throws Exception {
		NodeList references = component.getElementsByTagName("reference");

		for (int i = 0; i < references.getLength(); i++) {
			Element reference = (Element)references.item(i);

			Object service = _references.get(reference.getAttribute("interface"));

			// A missing service fails the whole deploy whatever the reference's cardinality;
			// Declarative Services would activate the component for an optional reference and
			// leave it unsatisfied, not throw, for a mandatory one.
			if (service == null) {
				throw new IllegalStateException(
					"No service " + reference.getAttribute("interface") + " for " + component.getAttribute("name"));
			}

			_method(instance.getClass(), reference.getAttribute("bind")).invoke(instance, service);
		}

		if (!component.getAttribute("activate").isEmpty()) {
			Method method = _method(instance.getClass(), component.getAttribute("activate"));

			ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

			Thread.currentThread().setContextClassLoader(_classLoader);

			try {
				if (method.getParameterCount() == 0) {
					method.invoke(instance);
				}
				else {
					// Any one-parameter activate method gets the property map, even one declaring
					// ComponentContext or BundleContext, which Declarative Services would pass
					// instead.
					method.invoke(instance, properties);
				}
			}
			finally {
				Thread.currentThread().setContextClassLoader(contextClassLoader);
			}
		}
	}

	private static void _initPortlet(Portlet portlet, Map<String, Object> properties) throws Exception {
		String portletName = (String)properties.get("javax.portlet.name");

		Map<String, String> initParameters = new LinkedHashMap<>();

		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			if (entry.getKey().startsWith("javax.portlet.init-param.")) {
				initParameters.put(entry.getKey().substring("javax.portlet.init-param.".length()), (String)entry.getValue());
			}
		}

		String viewTemplate = initParameters.get("view-template");

		// Unlike a portlet container, which finds a missing view only when rendering it, this
		// fails the deploy.
		if ((viewTemplate != null) && (_jarFile.getEntry(_RESOURCES + viewTemplate) == null)) {
			throw new PortletException("View " + viewTemplate + " of portlet " + portletName + " is not in the bundle");
		}

		LiferayPortletConfig liferayPortletConfig = Services.stand(LiferayPortletConfig.class, (name, args) -> {
			switch (name) {
				case "getPortletName":
				case "getPortletId":
					return portletName;
				case "getInitParameter":
					return initParameters.get(args[0]);
				case "getInitParameterNames":
					return Collections.enumeration(initParameters.keySet());
				case "getPortletContext":
					return _portletContext;
				case "getResourceBundle":
					return ResourceBundle.getBundle(
						(String)properties.get("javax.portlet.resource-bundle"), (Locale)args[0], _classLoader);
				case "getDefaultNamespace":
					return XMLConstants.NULL_NS_URI;
				case "getPublicRenderParameterNames":
					return Collections.emptyEnumeration();
				case "getContainerRuntimeOptions":
					return Collections.emptyMap();
				case "isWARFile":
					return true;
				case "isCopyRequestParameters":
					return true;
			}

			return Services.NONE;
		});

		_portletConfigs.put(portletName, liferayPortletConfig);
		_portlets.put(portletName, portlet);

		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

		Thread.currentThread().setContextClassLoader(_classLoader);

		try {
			portlet.init(liferayPortletConfig);
		}
		finally {
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}
	}

	private static Method _method(Class<?> clazz, String name) {
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				if (method.getName().equals(name) && (method.getParameterCount() <= 1)) {
					method.setAccessible(true);

					return method;
				}
			}
		}

		throw new IllegalStateException("No method " + name + " in " + clazz.getName());
	}

	private static Map<String, Object> _properties(Element component) {
		Map<String, Object> properties = new LinkedHashMap<>();

		properties.put("component.name", component.getAttribute("name"));

		NodeList nodeList = component.getElementsByTagName("property");

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element property = (Element)nodeList.item(i);

			if (property.hasAttribute("value")) {
				properties.put(property.getAttribute("name"), property.getAttribute("value"));
			}
			else {
				// Values stay strings or string arrays because the type attribute is not read;
				// Declarative Services converts them to the declared type, such as Integer or
				// Boolean.
				properties.put(property.getAttribute("name"), property.getTextContent().trim().split("\\s*\n\\s*"));
			}
		}

		return properties;
	}

	private static PortletRequestDispatcher _requestDispatcher(String path) {
		return Services.stand(PortletRequestDispatcher.class, (name, args) -> {
			if (!name.equals("include") && !name.equals("forward")) {
				return Services.NONE;
			}

			if (_jarFile.getEntry(_RESOURCES + path) == null) {
				throw new PortletException("View " + path + " is not in the bundle");
			}

			// The view is not executed: include and forward only hand the path to Portal.included,
			// where a real dispatcher would run the JSP and write its output.
			Portal.included(path);

			return null;
		});
	}

	private static Set<String> _resourcePaths(String path) {
		Set<String> paths = new TreeSet<>();

		for (Enumeration<JarEntry> entries = _jarFile.entries(); entries.hasMoreElements();) {
			String name = entries.nextElement().getName();

			if (name.startsWith(_RESOURCES + path) && (name.length() > (_RESOURCES + path).length())) {
				String rest = name.substring((_RESOURCES + path).length());

				paths.add(path + (rest.contains("/") ? rest.substring(0, rest.indexOf('/') + 1) : rest));
			}
		}

		return paths.isEmpty() ? null : paths;
	}

	private static final String _RESOURCES = "META-INF/resources";

	private static ClassLoader _classLoader;
	private static JarFile _jarFile;
	private static MessageListener _listener;
	private static PortletContext _portletContext;
	private static final Map<String, PortletConfig> _portletConfigs = new HashMap<>();
	private static final Map<String, Portlet> _portlets = new HashMap<>();
	private static final Map<String, Object> _references = new HashMap<>();
	private static Trigger _trigger;

	static {
		_references.put(
			ModuleServiceLifecycle.class.getName(), Services.stand(ModuleServiceLifecycle.class, (name, args) -> Services.NONE));

		_references.put(
			TriggerFactory.class.getName(),
			Services.stand(TriggerFactory.class, (name, args) -> {
				if (!name.equals("createTrigger") || (args.length != 5)) {
					return Services.NONE;
				}

				Map<String, Object> values = new HashMap<>();

				values.put("getJobName", args[0]);
				values.put("getGroupName", args[1]);
				values.put("getStartDate", args[2]);
				values.put("getEndDate", args[3]);
				values.put("getWrappedTrigger", args[4]);
				values.put("toString", "cron " + args[4]);

				return Services.stand(Trigger.class, values);
			}));

		_references.put(
			SchedulerEngineHelper.class.getName(),
			Services.stand(SchedulerEngineHelper.class, (name, args) -> {
				switch (name) {
					// The listener and trigger are only kept for listener() and cronExpression();
					// nothing is scheduled or fired, unlike the portal's scheduler, which runs the
					// listener on the trigger.
					case "register":
						_listener = (MessageListener)args[0];
						_trigger = ((SchedulerEntry)args[1]).getTrigger();

						return null;
					case "unregister":
						_listener = null;

						return null;
					case "unschedule":
						_trigger = null;

						return null;
				}

				return Services.NONE;
			}));
	}

	/**
	 * Loads the bundle's own packages from the jar, everything else from the parent, and looks
	 * resource names up without a leading "/", as the OSGi bundle class loader does.
	 */
	private static class BundleClassLoader extends URLClassLoader {

		@Override
		public URL getResource(String name) {
			while (name.startsWith("/")) {
				name = name.substring(1);
			}

			URL url = findResource(name);

			return (url != null) ? url : getParent().getResource(name);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith(OWN_PACKAGES[0]) && !name.startsWith(OWN_PACKAGES[1])) {
				return super.loadClass(name, resolve);
			}

			synchronized (getClassLoadingLock(name)) {
				Class<?> clazz = findLoadedClass(name);

				if (clazz == null) {
					clazz = findClass(name);
				}

				if (resolve) {
					resolveClass(clazz);
				}

				return clazz;
			}
		}

		private BundleClassLoader(URL url) {
			super(new URL[] {url}, BundleDeployer.class.getClassLoader());
		}

	}

}
