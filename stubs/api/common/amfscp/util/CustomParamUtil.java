/*
 * Stand-in (not part of the module): the escaped parameter reader of the maker's common API
 * module.
 */
package api.common.amfscp.util;

import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.ParamUtil;

import javax.portlet.PortletRequest;

public class CustomParamUtil {

	public static String getEscapedString(PortletRequest portletRequest, String name) {
		return HtmlUtil.escape(ParamUtil.getString(portletRequest, name));
	}

}
