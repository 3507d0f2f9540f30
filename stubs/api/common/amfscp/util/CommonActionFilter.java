/*
 * Stand-in (not part of the module): the maker's common action filter, applied by the host
 * to every action. It sets the request parameters isAuthorized (a user is signed in),
 * validCSRF (parameter authToken equals the session's token) and xssPass (no parameter
 * value holds markup) that the action commands read, replacing any sent by the client.
 */
package api.common.amfscp.util;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.filter.ActionFilter;
import javax.portlet.filter.ActionRequestWrapper;
import javax.portlet.filter.FilterChain;
import javax.portlet.filter.FilterConfig;

public class CommonActionFilter implements ActionFilter {

	@Override
	public void init(FilterConfig filterConfig) throws PortletException {
	}

	@Override
	public void doFilter(ActionRequest request, ActionResponse response, FilterChain chain)
		throws IOException, PortletException {

		ThemeDisplay themeDisplay = (ThemeDisplay)request.getAttribute(WebKeys.THEME_DISPLAY);

		boolean isAuthorized = (themeDisplay != null) && themeDisplay.isSignedIn();

		PortletSession portletSession = request.getPortletSession(false);

		String token = (portletSession != null) ? (String)portletSession.getAttribute(
			CSRFValidationUtil.TOKEN_ATTRIBUTE, PortletSession.APPLICATION_SCOPE) : null;

		boolean validCSRF = (token != null) && token.equals(request.getParameter("authToken"));

		boolean xssPass = true;

		for (String[] values : request.getParameterMap().values()) {
			for (String value : values) {
				if ((value != null) && _markup.matcher(value).find()) {
					xssPass = false;
				}
			}
		}

		final Map<String, String[]> parameters = new LinkedHashMap<>(request.getParameterMap());

		parameters.put("isAuthorized", new String[] {String.valueOf(isAuthorized)});
		parameters.put("validCSRF", new String[] {String.valueOf(validCSRF)});
		parameters.put("xssPass", new String[] {String.valueOf(xssPass)});

		chain.doFilter(
			new ActionRequestWrapper(request) {

				@Override
				public String getParameter(String name) {
					String[] values = parameters.get(name);

					return ((values != null) && (values.length > 0)) ? values[0] : null;
				}

				@Override
				public Map<String, String[]> getParameterMap() {
					return Collections.unmodifiableMap(parameters);
				}

				@Override
				public Enumeration<String> getParameterNames() {
					return Collections.enumeration(parameters.keySet());
				}

				@Override
				public String[] getParameterValues(String name) {
					return parameters.get(name);
				}

			},
			response);
	}

	@Override
	public void destroy() {
	}

	private static final Pattern _markup = Pattern.compile("<[a-z/!]|javascript:", Pattern.CASE_INSENSITIVE);

}
