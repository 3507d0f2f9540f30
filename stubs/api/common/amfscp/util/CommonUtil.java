/*
 * Stand-in (not part of the module): the session message helper of the maker's common API
 * module.
 */
package api.common.amfscp.util;

import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;

import javax.portlet.PortletRequest;

public class CommonUtil {

	public static void successMessage(PortletRequest portletRequest, String[] keys) {
		for (String key : keys) {
			SessionMessages.add(portletRequest, key);
		}
	}

	public static void errorMessage(PortletRequest portletRequest, String[] keys) {
		for (String key : keys) {
			SessionErrors.add(portletRequest, key);
		}
	}

}
