/*
 * Stand-in (not part of the module): the Liferay portal around the module, for the tests and
 * the example. start wires the portal's services, loads the data file and deploys the
 * packaged bundle; the portlets sit on pages of the data file's site; a signed-in user of the
 * data file opens page URLs, calls resources and posts actions (through the maker's action
 * filter), with one session per user; the scheduler's job fires on request. Each step answers
 * a Result. Also the portal's PortalUtil: the servlet request and response behind each
 * portlet request, uploads, redirects.
 */
package standin.portal;

import com.liferay.portal.kernel.messaging.Message;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.WebKeys;

import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockMimeResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletSession;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockResourceRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockResourceResponse;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.MutableRenderParameters;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.ResourceServingPortlet;
import javax.portlet.filter.ActionFilter;
import javax.portlet.filter.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.json.JSONObject;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class Portal {

	public static final String PORTLET_NAME_PREFIX = "web_amfscp_claim_submission_";

	/**
	 * Wires the portal, loads the data file and deploys target/web.amfscp.claim.submission-1.0.0.jar
	 * (or the jar of the system property bundle.jar) once per JVM. Every call starts over with an
	 * empty database, document library and outbox folder, no sessions and nobody signed in.
	 */
	public static synchronized void start(File dataFile) throws Exception {
		DataFile.load(dataFile);

		if (!_started) {
			Services.wire(_portal());
			Services.reset();

			BundleDeployer.deploy(new File(System.getProperty("bundle.jar", "target/web.amfscp.claim.submission-1.0.0.jar")));

			_started = true;
		}
		else {
			Services.reset();
		}

		for (File file : Outbox.dir().listFiles()) {
			file.delete();
		}

		_sessions.clear();
		_user = null;
	}

	public static void signIn(String screenName) {
		JSONObject user = DataFile.user(screenName);

		if (user == null) {
			throw new IllegalArgumentException("No user " + screenName + " in the data file");
		}

		_user = user;

		_sessions.computeIfAbsent(screenName, key -> new Object[] {new MockHttpSession(), new MockPortletSession()});
	}

	public static long userId() {
		return _signedInUser().optLong("userId");
	}

	/**
	 * Renders the portlet of the page; the URL's query is the original servlet request's.
	 */
	public static Result openPage(String url) throws Exception {
		String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;

		MockHttpServletRequest request = _servletRequest("GET", path);

		if (url.contains("?")) {
			for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
				String[] parts = pair.split("=", 2);

				request.addParameter(URLDecoder.decode(parts[0], "UTF-8"), (parts.length > 1) ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}

		String sitePath = sitePath();

		// Only the four page paths of _PAGES under /group plus the site's friendly URL resolve.
		// Any other URL, a public /web path included, throws IllegalArgumentException, where a
		// portal would answer with its own not-found page.
		String portlet = path.startsWith(sitePath) ? _PAGES.get(path.substring(sitePath.length())) : null;

		if (portlet == null) {
			throw new IllegalArgumentException("No page " + path);
		}

		return _render(portlet, request, Collections.emptyMap());
	}

	public static Result resource(String portlet, String resourceId, Map<String, String> params) throws Exception {
		MockResourceRequest resourceRequest = new MockResourceRequest(resourceId);
		MockResourceResponse resourceResponse = new MockResourceResponse();

		ResourceServingPortlet resourceServingPortlet = (ResourceServingPortlet)BundleDeployer.portlet(_name(portlet));

		return _perform(
			portlet, resourceRequest, resourceResponse, _servletRequest("POST", _pagePath(portlet)), params,
			() -> resourceServingPortlet.serveResource(resourceRequest, resourceResponse));
	}

	/**
	 * Posts the action through the maker's action filter to the portlet's processAction. A file
	 * of uploads reaches the portlet under its name; any other file input reads as left empty.
	 * With no redirect, the portlet is then rendered with the render parameters the action set.
	 */
	public static Result action(String portlet, String actionName, Map<String, String> params, Map<String, File> uploads)
		throws Exception {

		MockActionRequest actionRequest = new MockActionRequest(actionName);
		MockActionResponse actionResponse = new MockActionResponse();

		Map<String, String> allParams = new LinkedHashMap<>(params);

		allParams.put(ActionRequest.ACTION_NAME, actionName);

		Exchange exchange = new Exchange();

		exchange.uploadDir = Files.createTempDirectory("upload").toFile();

		for (Map.Entry<String, File> entry : ((uploads != null) ? uploads : Collections.<String, File>emptyMap()).entrySet()) {
			String name = entry.getValue().getName();

			File file = new File(exchange.uploadDir, "upload_" + exchange.uploads.size() + name.substring(Math.max(0, name.lastIndexOf('.'))));

			Files.copy(entry.getValue().toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

			exchange.uploads.put(entry.getKey(), file);
			exchange.fileNames.put(entry.getKey(), name);
		}

		ActionFilter actionFilter = (ActionFilter)Class.forName(
			"api.common.amfscp.util.CommonActionFilter").getDeclaredConstructor().newInstance();

		FilterChain filterChain = Services.stand(FilterChain.class, (name, args) -> {
			BundleDeployer.portlet(_name(portlet)).processAction((ActionRequest)args[0], (ActionResponse)args[1]);

			return null;
		});

		Result result = _perform(
			exchange, portlet, actionRequest, actionResponse, _servletRequest("POST", _pagePath(portlet)), allParams,
			() -> actionFilter.doFilter(actionRequest, actionResponse, filterChain));

		if (result.redirect == null) {
			Map<String, String[]> renderParameters = new LinkedHashMap<>();

			for (Map.Entry<String, List<String>> entry : result.renderParameters.entrySet()) {
				renderParameters.put(entry.getKey(), entry.getValue().toArray(new String[0]));
			}

			Result render = _render(portlet, _servletRequest("GET", _pagePath(portlet)), renderParameters);

			result.view = render.view;
			result.attributes.putAll(render.attributes);
			result.outbox.addAll(render.outbox);
		}

		return result;
	}

	/**
	 * Fires the job that the scheduler listener registered.
	 */
	public static Result fireScheduler() throws Exception {
		if (BundleDeployer.listener() == null) {
			throw new IllegalStateException("No scheduler listener registered");
		}

		return _perform(new Exchange(), null, null, null, null, null, () -> BundleDeployer.listener().receive(new Message()));
	}

	public static String cronExpression() {
		return BundleDeployer.cronExpression();
	}

	public static String scheduledListener() {
		return (BundleDeployer.listener() != null) ? BundleDeployer.listener().getClass().getName() : null;
	}

	/**
	 * Calls a public static method of the module through the bundle class loader. String
	 * arguments become the parameter's type: numbers, booleans, or a List split at commas.
	 */
	public static Object call(String className, String method, Object... args) throws Exception {
		Class<?> clazz = BundleDeployer.classLoader().loadClass(className);

		for (Method candidate : clazz.getMethods()) {
			if (!candidate.getName().equals(method) || !Modifier.isStatic(candidate.getModifiers()) ||
				(candidate.getParameterCount() != args.length)) {

				continue;
			}

			Object[] arguments = new Object[args.length];

			for (int i = 0; i < args.length; i++) {
				arguments[i] = _convert(args[i], candidate.getParameterTypes()[i]);
			}

			ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

			Thread.currentThread().setContextClassLoader(BundleDeployer.classLoader());

			try {
				return candidate.invoke(null, arguments);
			}
			catch (InvocationTargetException ite) {
				throw (ite.getCause() instanceof Exception) ? (Exception)ite.getCause() : ite;
			}
			finally {
				Thread.currentThread().setContextClassLoader(contextClassLoader);
			}
		}

		throw new NoSuchMethodException(className + "." + method + " with " + args.length + " arguments");
	}

	public static String sitePath() {
		return "/group" + DataFile.get().optString("siteFriendlyURL");
	}

	/**
	 * Called by the portlet context's request dispatcher: the view the portlet includes.
	 */
	static void included(String path) {
		_exchange.view = path;
	}

	private static Object _convert(Object arg, Class<?> type) {
		if (!(arg instanceof String) || type.isAssignableFrom(String.class)) {
			return arg;
		}

		String value = (String)arg;

		if ((type == long.class) || (type == Long.class)) {
			return Long.valueOf(value);
		}
		else if ((type == int.class) || (type == Integer.class)) {
			return Integer.valueOf(value);
		}
		else if ((type == boolean.class) || (type == Boolean.class)) {
			return Boolean.valueOf(value);
		}
		else if (type == List.class) {
			return Arrays.asList(value.split(","));
		}

		return arg;
	}

	private static String _name(String portlet) {
		String name = portlet.startsWith(PORTLET_NAME_PREFIX) ? portlet : PORTLET_NAME_PREFIX + portlet;

		if (BundleDeployer.portlet(name) == null) {
			throw new IllegalArgumentException("No portlet " + portlet);
		}

		return name;
	}

	private static String _pagePath(String portlet) {
		for (Map.Entry<String, String> entry : _PAGES.entrySet()) {
			if (_name(entry.getValue()).equals(_name(portlet))) {
				return sitePath() + entry.getKey();
			}
		}

		throw new IllegalArgumentException("Portlet " + portlet + " is on no page");
	}

	private static long _plid(String portlet) {
		// The plid is the page's one-based position in _PAGES, not a layout's primary key:
		// /claim-submission has plid 1 and /claim-report has plid 4.
		return new ArrayList<>(_PAGES.keySet()).indexOf(_pagePath(portlet).substring(sitePath().length())) + 1;
	}

	private static Result _perform(
			Exchange exchange, String portlet, MockPortletRequest portletRequest, MockPortletResponse portletResponse,
			MockHttpServletRequest request, Map<String, ?> params, Step step)
		throws Exception {

		exchange.portletName = (portlet != null) ? _name(portlet) : null;
		exchange.portletRequest = portletRequest;
		exchange.portletResponse = portletResponse;
		exchange.request = request;

		Set<String> attributeNames = new HashSet<>();

		if (portletRequest != null) {
			exchange.plid = _plid(portlet);

			// a render's parameters are the portlet's own; the original request has the page URL's

			for (Map.Entry<String, ?> entry : params.entrySet()) {
				String[] values = (entry.getValue() instanceof String[]) ? (String[])entry.getValue() : new String[] {(String)entry.getValue()};

				portletRequest.setParameter(entry.getKey(), values);

				if (!(portletRequest instanceof RenderRequest)) {
					request.addParameter(entry.getKey(), values);
				}
			}

			// There is one session pair per screen name, kept from sign-in until the next start.
			// Signing in again reuses it, so nothing expires as a portal session would.
			Object[] session = _sessions.get(_signedInUser().optString("screenName"));

			request.setSession((MockHttpSession)session[0]);
			portletRequest.setSession((MockPortletSession)session[1]);

			ThemeDisplay themeDisplay = _themeDisplay(exchange.portletName, exchange.plid, request.getRequestURI());

			request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
			portletRequest.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
			portletRequest.setAttribute(WebKeys.PORTLET_ID, exchange.portletName);
			portletRequest.setAttribute(JavaConstants.JAVAX_PORTLET_CONFIG, BundleDeployer.portletConfig(exchange.portletName));

			attributeNames.addAll(Collections.list(portletRequest.getAttributeNames()));
		}

		int mark = Outbox.mark();

		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

		Thread.currentThread().setContextClassLoader(BundleDeployer.classLoader());

		_exchange = exchange;

		Result result = new Result();

		try {
			step.run();

			if (portletRequest != null) {
				for (String name : Collections.list(portletRequest.getAttributeNames())) {
					if (!attributeNames.contains(name)) {
						result.attributes.put(name, portletRequest.getAttribute(name));
					}
				}

				result.messages.addAll(SessionMessages.keySet(portletRequest));
				result.errors.addAll(SessionErrors.keySet(portletRequest));
			}
		}
		finally {
			_exchange = null;

			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}

		result.view = exchange.view;
		result.redirect = exchange.response.getRedirectedUrl();

		if ((result.redirect == null) && (portletResponse instanceof MockActionResponse)) {
			result.redirect = ((MockActionResponse)portletResponse).getRedirectedUrl();
		}

		if (portletResponse instanceof MockMimeResponse) {
			result.contentType = ((MockMimeResponse)portletResponse).getContentType();
			result.body = new String(((MockMimeResponse)portletResponse).getContentAsByteArray(), "UTF-8");
		}

		if (portletResponse instanceof ActionResponse) {
			MutableRenderParameters renderParameters = ((ActionResponse)portletResponse).getRenderParameters();

			for (String name : renderParameters.getNames()) {
				result.renderParameters.put(name, Arrays.asList(renderParameters.getValues(name)));
			}

			for (Map.Entry<String, String[]> entry : ((MockActionResponse)portletResponse).getRenderParameterMap().entrySet()) {
				result.renderParameters.put(entry.getKey(), Arrays.asList(entry.getValue()));
			}
		}

		result.outbox.addAll(Outbox.since(mark));

		if (exchange.uploadDir != null) {
			for (File file : exchange.uploadDir.listFiles()) {
				file.delete();
			}

			exchange.uploadDir.delete();
		}

		return result;
	}

	private static Result _perform(
			String portlet, MockPortletRequest portletRequest, MockPortletResponse portletResponse,
			MockHttpServletRequest request, Map<String, ?> params, Step step)
		throws Exception {

		return _perform(new Exchange(), portlet, portletRequest, portletResponse, request, params, step);
	}

	/**
	 * The portal's part of the Portal service: the servlet request behind a portlet request
	 * (with the portlet request's parameters and attributes, also of a filter's wrapper), the
	 * original servlet request with the user's session, the servlet response whose redirect
	 * is kept, the upload request and the portal's paths.
	 */
	private static com.liferay.portal.kernel.util.Portal _portal() {
		return Services.stand(com.liferay.portal.kernel.util.Portal.class, (name, args) -> {
			switch (name) {
				case "getHttpServletRequest":
					return _httpServletRequest((PortletRequest)args[0]);
				case "getOriginalServletRequest":
					HttpServletRequest request = (HttpServletRequest)args[0];

					while (request instanceof HttpServletRequestWrapper) {
						request = (HttpServletRequest)((HttpServletRequestWrapper)request).getRequest();
					}

					return request;
				case "getHttpServletResponse":
					return _exchange.response;
				case "getUploadPortletRequest":
					return _uploadPortletRequest((PortletRequest)args[0]);
				case "getLiferayPortletRequest":
					// Answers only getPortletName and getPlid, from the request being served;
					// other LiferayPortletRequest methods fall through to Services.NONE.
					return Services.stand(LiferayPortletRequest.class, (requestName, requestArgs) -> {
						if (requestName.equals("getPortletName")) {
							return _exchange.portletName;
						}
						else if (requestName.equals("getPlid")) {
							return _exchange.plid;
						}

						return Services.NONE;
					});
				case "getPortletId":
					return _exchange.portletName;
				case "getPortletTitle":
					// Gives the portlet's name from its config, where the portal gives the
					// portlet's localized title.
					return BundleDeployer.portletConfig(_exchange.portletName).getPortletName();
				case "escapeRedirect":
					// a path of this portal or a URL of its host; anything else is refused (null)
					String url = (String)args[0];

					if ((url == null) || url.isEmpty() || url.startsWith(_PORTAL_URL + "/") ||
						(url.startsWith("/") && !url.startsWith("//") && !url.contains("\\"))) {

						return url;
					}

					return null;
				case "copyRequestParameters":
					ActionResponse actionResponse = (ActionResponse)args[1];

					if (((MockActionResponse)_exchange.portletResponse).getRedirectedUrl() == null) {
						for (Map.Entry<String, String[]> entry : ((ActionRequest)args[0]).getParameterMap().entrySet()) {
							if (actionResponse.getRenderParameters().getValues(entry.getKey()) == null) {
								actionResponse.getRenderParameters().setValues(entry.getKey(), entry.getValue());
							}
						}
					}

					return null;
				case "getPathFriendlyURLPrivateGroup":
					return "/group";
				case "getPathFriendlyURLPrivateUser":
					return "/user";
				case "getPathFriendlyURLPublic":
					return "/web";
				case "getPathMain":
					return "/c";
				case "getPortalURL":
					// A fixed URL whatever host or port the request names; the portal builds it
					// from the request.
					return _PORTAL_URL;
				case "getLayoutURL":
				// Both give the request URI without the query string that the portal's current URL
				// keeps; on openPage the query's parameters stay only on the servlet request.
				case "getCurrentURL":
					return _exchange.request.getRequestURI();
				case "getLayoutFullURL":
					return _PORTAL_URL + _exchange.request.getRequestURI();
				case "getExpandoBridgeAttributes":
					// Always an empty map, so no custom-field values reach the module, unlike the
					// portal, which reads them from the request's ExpandoAttribute parameters.
					return new HashMap<String, Object>();
			}

			return Services.NONE;
		});
	}

	private static Result _render(String portlet, MockHttpServletRequest request, Map<String, String[]> renderParameters)
		throws Exception {

		MockRenderRequest renderRequest = new MockRenderRequest();
		MockRenderResponse renderResponse = new MockRenderResponse();

		Result result = _perform(
			portlet, renderRequest, renderResponse, request, renderParameters,
			() -> BundleDeployer.portlet(_name(portlet)).render(renderRequest, renderResponse));

		// the page shows the session messages and errors once

		Exchange exchange = new Exchange();

		exchange.portletName = _name(portlet);
		exchange.plid = _plid(portlet);
		exchange.request = request;

		_exchange = exchange;

		try {
			SessionMessages.clear(renderRequest);
			SessionErrors.clear(renderRequest);
		}
		finally {
			_exchange = null;
		}

		return result;
	}

	private static MockHttpServletRequest _servletRequest(String method, String path) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, path);

		request.setServerName("localhost");
		// Every request names localhost:8080 over plain HTTP, whatever the page URL given.
		request.setServerPort(8080);

		return request;
	}

	private static JSONObject _signedInUser() {
		if (_user == null) {
			throw new IllegalStateException("Nobody is signed in");
		}

		return _user;
	}

	private static ThemeDisplay _themeDisplay(String portletName, long plid, String url) throws Exception {
		JSONObject user = _signedInUser();

		ThemeDisplay themeDisplay = new ThemeDisplay();

		// Only these fields are set: no layout, layout set, theme or permission checker. So
		// getLayout() and getPermissionChecker() give null here, where the portal fills them for
		// the page.
		themeDisplay.setCompany(Services.company());
		themeDisplay.setUser(Services.user(user));
		themeDisplay.setRealUser(themeDisplay.getUser());
		// Every request counts as signed in by the chosen user of the data file; no guest request
		// is made.
		themeDisplay.setSignedIn(true);
		themeDisplay.setLanguageId(user.optString("languageId"));
		themeDisplay.setLocale(Services.locale(user.optString("languageId")));
		themeDisplay.setScopeGroupId(DataFile.get().optLong("groupId"));
		themeDisplay.setSiteGroupId(DataFile.get().optLong("groupId"));
		themeDisplay.setPlid(plid);
		themeDisplay.setPathFriendlyURLPrivateGroup("/group");
		themeDisplay.setPathFriendlyURLPrivateUser("/user");
		themeDisplay.setPathFriendlyURLPublic("/web");
		themeDisplay.setPathMain("/c");
		themeDisplay.setPortalURL(_PORTAL_URL);
		themeDisplay.setURLCurrent(url);

		themeDisplay.getPortletDisplay().setId(portletName);
		themeDisplay.getPortletDisplay().setPortletName(portletName);

		return themeDisplay;
	}

	private static HttpServletRequest _httpServletRequest(PortletRequest portletRequest) {
		return new HttpServletRequestWrapper(_exchange.request) {

			@Override
			public Object getAttribute(String name) {
				return portletRequest.getAttribute(name);
			}

			@Override
			public Enumeration<String> getAttributeNames() {
				return portletRequest.getAttributeNames();
			}

			@Override
			public String getParameter(String name) {
				return portletRequest.getParameter(name);
			}

			@Override
			public Map<String, String[]> getParameterMap() {
				return portletRequest.getParameterMap();
			}

			@Override
			public Enumeration<String> getParameterNames() {
				return portletRequest.getParameterNames();
			}

			@Override
			public String[] getParameterValues(String name) {
				return portletRequest.getParameterValues(name);
			}

			@Override
			public void removeAttribute(String name) {
				portletRequest.removeAttribute(name);
			}

			@Override
			public void setAttribute(String name, Object value) {
				portletRequest.setAttribute(name, value);
			}

		};
	}

	/**
	 * The multipart request of an action. A file keeps its extension in its temp copy; a file
	 * input left empty gives an empty temp file with no extension, as in the portal.
	 */
	private static UploadPortletRequest _uploadPortletRequest(PortletRequest portletRequest) {
		HttpServletRequest request = _httpServletRequest(portletRequest);
		Exchange exchange = _exchange;

		return Services.stand(UploadPortletRequest.class, (name, args) -> {
			switch (name) {
				case "getFile":
					String field = (String)args[0];

					if (!exchange.uploads.containsKey(field)) {
						File file = new File(exchange.uploadDir, "upload_" + exchange.uploads.size());

						file.createNewFile();

						exchange.uploads.put(field, file);
						exchange.fileNames.put(field, "");
					}

					return exchange.uploads.get(field);
				case "getFileName":
				case "getFullFileName":
					return exchange.fileNames.getOrDefault(args[0], "");
				case "getPortletRequest":
					return portletRequest;
			}

			for (Method method : HttpServletRequest.class.getMethods()) {
				if (method.getName().equals(name) && (method.getParameterCount() == args.length)) {
					return method.invoke(request, args);
				}
			}

			return Services.NONE;
		});
	}

	private static final Map<String, String> _PAGES = new LinkedHashMap<>();

	private static final String _PORTAL_URL = "http://localhost:8080";

	private static Exchange _exchange;
	/**
	 * The HTTP session and the portlet session of each user who signed in.
	 */
	private static final Map<String, Object[]> _sessions = new HashMap<>();
	private static boolean _started;
	private static JSONObject _user;

	static {
		_PAGES.put("/claim-submission", "ClaimSubmissionPortlet");
		_PAGES.put("/claim-form", "ClaimAmfsPortlet");
		_PAGES.put("/success-claim", "SuccessClaimPortlet");
		_PAGES.put("/claim-report", "ClaimReportPortlet");
	}

	private interface Step {

		public void run() throws Exception;

	}

	/**
	 * One portlet request with the servlet request and response behind it.
	 */
	private static class Exchange {

		private final Map<String, String> fileNames = new HashMap<>();
		private long plid;
		private String portletName;
		private MockPortletRequest portletRequest;
		private MockPortletResponse portletResponse;
		private MockHttpServletRequest request;
		private final MockHttpServletResponse response = new MockHttpServletResponse();
		private File uploadDir;
		private final Map<String, File> uploads = new LinkedHashMap<>();
		private String view;

	}

}
