/*
 * Stand-in (not part of the module): the Liferay portal's services that the module reaches
 * outside the portal. Wires the kernel statics (PortalUtil, PropsUtil, JSONFactoryUtil,
 * HtmlUtil, FileUtil, LanguageUtil, PortletConfigFactoryUtil, OrderFactoryUtil, RegistryUtil
 * with a ServiceTrackerMapFactory, PortalBeanLocatorUtil, InfrastructureUtil) with the real
 * implementations of release.portal.api where they run alone and plain stand-ins elsewhere.
 * A stand-in answers only the methods the jobs reach and names any other one it is asked.
 */
package standin.portal;

import com.liferay.counter.kernel.service.CounterLocalService;
import com.liferay.document.library.kernel.service.DLAppLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryLocalService;
import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.expando.kernel.util.ExpandoBridgeFactoryUtil;
import com.liferay.mail.kernel.model.FileAttachment;
import com.liferay.mail.kernel.model.MailMessage;
import com.liferay.mail.kernel.service.MailService;
import com.liferay.portal.json.JSONArrayImpl;
import com.liferay.portal.json.JSONObjectImpl;
import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.dao.orm.OrderFactory;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.exception.NoSuchUserException;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.PortletApp;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.PortletConfigFactory;
import com.liferay.portal.kernel.portlet.PortletConfigFactoryUtil;
import com.liferay.portal.kernel.security.permission.ResourceActions;
import com.liferay.portal.kernel.security.permission.ResourceActionsUtil;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.PortletLocalService;
import com.liferay.portal.kernel.service.UserLocalService;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.InfrastructureUtil;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.util.HtmlImpl;
import com.liferay.registry.BasicRegistryImpl;
import com.liferay.registry.Registry;
import com.liferay.registry.RegistryUtil;
import com.liferay.registry.ServiceReference;
import com.liferay.registry.collections.ServiceReferenceMapper;
import com.liferay.registry.collections.ServiceTrackerMap;
import com.liferay.registry.collections.ServiceTrackerMapFactory;
import com.liferay.registry.collections.ServiceTrackerMapFactoryUtil;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.mail.internet.InternetAddress;

import org.h2.jdbcx.JdbcDataSource;

import org.json.JSONObject;

public class Services {

	/**
	 * What an answer returns for a method it does not answer.
	 */
	public static final Object NONE = new Object();

	public interface Answers {

		public Object answer(String name, Object[] args) throws Throwable;

	}

	/**
	 * A stand-in of the interface: each call goes to the answers, and a method they do not
	 * answer throws UnsupportedOperationException naming it.
	 */
	public static <T> T stand(Class<T> type, Answers answers) {
		InvocationHandler invocationHandler = (proxy, method, args) -> {
			Object[] arguments = (args == null) ? new Object[0] : args;

			Object value = answers.answer(method.getName(), arguments);

			if (value != NONE) {
				return value;
			}

			switch (method.getName()) {
				case "equals":
					return proxy == arguments[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				case "toString":
					return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
			}

			throw new UnsupportedOperationException(
				type.getName() + "." + method.getName() + " is not answered by the stand-in");
		};

		return type.cast(Proxy.newProxyInstance(Services.class.getClassLoader(), new Class<?>[] {type}, invocationHandler));
	}

	/**
	 * A stand-in answering the getters named in values.
	 */
	public static <T> T stand(Class<T> type, Map<String, Object> values) {
		return stand(type, (name, args) -> values.containsKey(name) ? values.get(name) : NONE);
	}

	public static Registry registry() {
		return RegistryUtil.getRegistry();
	}

	static void wire(Portal portal) {
		// release.portal.api names a JPEG reader (org.monte.media) that the portal carries and
		// the jar does not, so the image registry is filled without that name

		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

		Thread.currentThread().setContextClassLoader(
			new ClassLoader(Services.class.getClassLoader()) {

				@Override
				public Enumeration<URL> getResources(String name) throws IOException {
					List<URL> urls = Collections.list(super.getResources(name));

					if (name.startsWith("META-INF/services/javax.imageio.")) {
						urls.removeIf(url -> url.toString().contains("release.portal.api"));
					}

					return Collections.enumeration(urls);
				}

			});

		try {
			ImageIO.getReaderFormatNames();
		}
		finally {
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}

		new PortalUtil().setPortal(portal);

		// Every property key gives null and every array property an empty array here, unlike the
		// portal, which reads its values from its properties files.
		PropsUtil.setProps(
			stand(Props.class, (name, args) -> {
				switch (name) {
					case "get":
						return null;
					case "getArray":
						return new String[0];
				}

				return NONE;
			}));

		new JSONFactoryUtil().setJSONFactory(
			stand(JSONFactory.class, (name, args) -> {
				if (name.equals("createJSONObject")) {
					return (args.length == 0) ? new JSONObjectImpl() : new JSONObjectImpl((String)args[0]);
				}
				else if (name.equals("createJSONArray")) {
					return (args.length == 0) ? new JSONArrayImpl() : new JSONArrayImpl((String)args[0]);
				}

				return NONE;
			}));

		new HtmlUtil().setHtml(new HtmlImpl());

		new FileUtil().setFile(
			stand(com.liferay.portal.kernel.util.File.class, (name, args) -> {
				if (name.equals("getExtension")) {
					String fileName = (String)args[0];

					if (fileName == null) {
						return null;
					}

					int pos = fileName.lastIndexOf('.');

					return (pos > 0) ? fileName.substring(pos + 1).toLowerCase() : "";
				}

				return NONE;
			}));

		new LanguageUtil().setLanguage(
			stand(Language.class, (name, args) -> {
				// Only calls whose first argument is a ResourceBundle are answered here; the
				// overloads that take a Locale or a request throw UnsupportedOperationException,
				// while the portal's Language answers them.
				if ((args.length < 2) || !(args[0] instanceof ResourceBundle)) {
					return NONE;
				}

				ResourceBundle resourceBundle = (ResourceBundle)args[0];
				String key = (String)args[1];

				String value = resourceBundle.containsKey(key) ? resourceBundle.getString(key) : key;

				if (name.equals("get")) {
					return value;
				}
				else if (name.equals("format")) {
					Object[] arguments = (args[2] instanceof Object[]) ? (Object[])args[2] : new Object[] {args[2]};

					return MessageFormat.format(value.replace("'", "''"), arguments);
				}

				return NONE;
			}));

		new PortletConfigFactoryUtil().setPortletConfigFactory(
			stand(PortletConfigFactory.class, (name, args) -> {
				if (name.equals("get") && (args[0] instanceof String)) {
					return BundleDeployer.portletConfig((String)args[0]);
				}

				return NONE;
			}));

		new OrderFactoryUtil().setOrderFactory(
			stand(OrderFactory.class, (name, args) -> {
				if (name.equals("asc") || name.equals("desc")) {
					String text = args[0] + " " + name;

					return stand(Order.class, (orderName, orderArgs) -> orderName.equals("toString") ? text : NONE);
				}

				return NONE;
			}));

		new ResourceActionsUtil().setResourceActions(
			stand(ResourceActions.class, (name, args) -> {
				// Both default action lists are always empty here, whereas the portal builds them
				// from the resource action definitions of each model.
				if (name.equals("getModelResourceGroupDefaultActions") ||
					name.equals("getModelResourceGuestDefaultActions")) {

					return new ArrayList<String>();
				}

				return NONE;
			}));

		// Each ExpandoBridge from this factory answers no method, so reading or writing a custom
		// field throws UnsupportedOperationException, unlike the portal's bridges, which store
		// custom field values.
		new ExpandoBridgeFactoryUtil().setExpandoBridgeFactory(
			stand(ExpandoBridgeFactory.class, (name, args) -> name.equals("getExpandoBridge") ?
				stand(ExpandoBridge.class, (bridgeName, bridgeArgs) -> NONE) : NONE));

		RegistryUtil.setRegistry(new BasicRegistryImpl());

		ServiceTrackerMapFactoryUtil.setServiceTrackerMapFactory(
			stand(ServiceTrackerMapFactory.class, (name, args) -> {
				if (name.equals("openSingleValueMap") && (args.length == 3)) {
					return _serviceTrackerMap((Class<?>)args[0], (String)args[1], (ServiceReferenceMapper<Object, Object>)args[2]);
				}

				return NONE;
			}));

		Map<String, Object> beans = new HashMap<>();

		beans.put(CounterLocalService.class.getName(), stand(CounterLocalService.class, Services::_counter));
		beans.put(UserLocalService.class.getName(), stand(UserLocalService.class, Services::_users));
		// getGroup gives the one site from the data file whatever group ID it is passed, where the
		// portal's service throws NoSuchGroupException for an unknown ID.
		beans.put(GroupLocalService.class.getName(), stand(GroupLocalService.class, (name, args) -> name.equals("getGroup") ? site() : NONE));
		beans.put(DLAppLocalService.class.getName(), stand(DLAppLocalService.class, DocumentLibrary::app));
		beans.put(DLFileEntryLocalService.class.getName(), stand(DLFileEntryLocalService.class, DocumentLibrary::fileEntries));
		beans.put(MailService.class.getName(), stand(MailService.class, Services::_mail));
		// Every portlet app reports itself as a WAR file, a fixed value, while the portal answers
		// per portlet app.
		beans.put(
			PortletLocalService.class.getName(),
			stand(PortletLocalService.class, (name, args) -> name.equals("getPortletApp") ?
				stand(PortletApp.class, Collections.singletonMap("isWARFile", true)) : NONE));

		PortalBeanLocatorUtil.setBeanLocator(
			stand(BeanLocator.class, (name, args) -> {
				if (name.equals("getClassLoader")) {
					return Services.class.getClassLoader();
				}
				else if (name.equals("locate") && beans.containsKey(args[0])) {
					return beans.get(args[0]);
				}

				return NONE;
			}));
	}

	/**
	 * A new empty database, counters and document library.
	 */
	static void reset() {
		JdbcDataSource dataSource = new JdbcDataSource();

		dataSource.setURL("jdbc:h2:mem:portal" + (++_databases) + ";DB_CLOSE_DELAY=-1");

		new InfrastructureUtil().setDataSource(dataSource);

		_counters.clear();

		DocumentLibrary.reset();
	}

	static Company company() {
		Map<String, Object> values = new HashMap<>();

		values.put("getCompanyId", DataFile.get().optLong("companyId"));
		values.put("getGroupId", DataFile.get().optLong("groupId"));

		return stand(Company.class, values);
	}

	static User user(JSONObject user) {
		Map<String, Object> values = new HashMap<>();

		values.put("getUserId", user.optLong("userId"));
		values.put("getCompanyId", DataFile.get().optLong("companyId"));
		values.put("getScreenName", user.optString("screenName"));
		values.put("getFirstName", user.optString("firstName"));
		values.put("getMiddleName", user.optString("middleName"));
		values.put("getLastName", user.optString("lastName"));
		values.put("getEmailAddress", user.optString("emailAddress"));
		values.put("getLanguageId", user.optString("languageId"));
		values.put("getLocale", locale(user.optString("languageId")));

		List<String> names = new ArrayList<>();

		for (String key : new String[] {"firstName", "middleName", "lastName"}) {
			if (!user.optString(key).trim().isEmpty()) {
				names.add(user.optString(key).trim());
			}
		}

		values.put("getFullName", String.join(" ", names));

		return stand(User.class, values);
	}

	static Locale locale(String languageId) {
		String[] parts = languageId.split("_");

		return (parts.length > 1) ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	/**
	 * Counters are kept in memory and reset clears them, so after each reset the first increment
	 * of a counter returns its size, for example 1; the portal keeps its counters in the database.
	 */
	private static Object _counter(String name, Object[] args) {
		if (!name.equals("increment")) {
			return NONE;
		}

		String counterName = (args.length > 0) ? (String)args[0] : "com.liferay.counter.kernel.model.Counter";
		int size = (args.length > 1) ? (Integer)args[1] : 1;

		return _counters.computeIfAbsent(counterName, key -> new AtomicLong()).addAndGet(size);
	}

	/**
	 * sendEmail sends nothing here. It writes the headers and body to a text file named after the
	 * first To address, or "nobody" when there is none, and copies each attachment into the
	 * outbox.
	 */
	private static Object _mail(String name, Object[] args) throws Exception {
		if (!name.equals("sendEmail")) {
			return NONE;
		}

		MailMessage mailMessage = (MailMessage)args[0];

		StringBuilder sb = new StringBuilder();

		sb.append("Subject: ").append(mailMessage.getSubject()).append('\n');
		sb.append("From: ").append(mailMessage.getFrom()).append('\n');
		sb.append("To: ").append(_addresses(mailMessage.getTo())).append('\n');

		if (mailMessage.getCC() != null) {
			sb.append("Cc: ").append(_addresses(mailMessage.getCC())).append('\n');
		}

		for (FileAttachment fileAttachment : mailMessage.getFileAttachments()) {
			sb.append("Attachment: ").append(fileAttachment.getFileName()).append('\n');
		}

		sb.append('\n').append(mailMessage.getBody()).append('\n');

		String to = ((mailMessage.getTo() != null) && (mailMessage.getTo().length > 0)) ? mailMessage.getTo()[0].getAddress() : "nobody";

		Outbox.write("mail", to + ".txt", sb.toString());

		for (FileAttachment fileAttachment : mailMessage.getFileAttachments()) {
			Outbox.write("mail", fileAttachment.getFileName(), java.nio.file.Files.readAllBytes(fileAttachment.getFile().toPath()));
		}

		return null;
	}

	private static String _addresses(InternetAddress[] addresses) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; (addresses != null) && (i < addresses.length); i++) {
			sb.append((i > 0) ? ", " : "").append(addresses[i].toString());
		}

		return sb.toString();
	}

	private static <K> ServiceTrackerMap<K, Object> _serviceTrackerMap(
		Class<?> clazz, String filter, ServiceReferenceMapper<K, Object> mapper) {

		// A portal ServiceTrackerMap follows services as they come and go; this one rebuilds its
		// map from the registry on every call.
		return stand(ServiceTrackerMap.class, (name, args) -> {
			Map<K, Object> services = new HashMap<>();

			for (ServiceReference<?> serviceReference : registry().getServiceReferences(clazz, filter)) {
				mapper.map(
					(ServiceReference<Object>)serviceReference,
					key -> services.putIfAbsent(key, registry().getService(serviceReference)));
			}

			switch (name) {
				case "getService":
					return services.get(args[0]);
				case "containsKey":
					return services.containsKey(args[0]);
				case "keySet":
					return services.keySet();
				case "close":
					return null;
			}

			return NONE;
		});
	}

	static Group site() {
		Map<String, Object> values = new HashMap<>();

		values.put("getGroupId", DataFile.get().optLong("groupId"));
		values.put("getCompanyId", DataFile.get().optLong("companyId"));
		values.put("getFriendlyURL", DataFile.get().optString("siteFriendlyURL"));

		return stand(Group.class, values);
	}

	private static Object _users(String name, Object[] args) throws Exception {
		if ((name.equals("getUserById") || name.equals("getUser") || name.equals("fetchUser")) && (args.length == 1)) {
			JSONObject user = DataFile.userById((Long)args[0]);

			if ((user == null) && name.equals("fetchUser")) {
				return null;
			}
			else if (user == null) {
				throw new NoSuchUserException("No User exists with the primary key " + args[0]);
			}

			return user(user);
		}

		return NONE;
	}

	private static final Map<String, AtomicLong> _counters = new HashMap<>();
	private static int _databases;

}
