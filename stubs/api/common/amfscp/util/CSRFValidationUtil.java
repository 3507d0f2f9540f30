/*
 * Stand-in (not part of the module): the CSRF token helper of the maker's common API
 * module. One random token per portlet session, kept in the application scope.
 */
package api.common.amfscp.util;

import java.security.SecureRandom;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

public class CSRFValidationUtil {

	public static String authToken(PortletRequest portletRequest) {
		PortletSession portletSession = portletRequest.getPortletSession();

		synchronized (portletSession) {
			String token = (String)portletSession.getAttribute(TOKEN_ATTRIBUTE, PortletSession.APPLICATION_SCOPE);

			if (token == null) {
				byte[] bytes = new byte[24];

				_random.nextBytes(bytes);

				StringBuilder sb = new StringBuilder();

				for (byte b : bytes) {
					sb.append(String.format("%02x", b & 0xff));
				}

				token = sb.toString();

				portletSession.setAttribute(TOKEN_ATTRIBUTE, token, PortletSession.APPLICATION_SCOPE);
			}

			return token;
		}
	}

	static final String TOKEN_ATTRIBUTE = "CSRF_AUTH_TOKEN";

	private static final SecureRandom _random = new SecureRandom();

}
