/*
 * Stand-in (not part of the module): the audit trail service of the maker's audit trail
 * module. Each entry goes to the outbox (kind "audit"): time, origin, class name, key,
 * action and the row's properties read through its getters.
 */
package svc.amfscp.audittrail.service;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.portlet.PortletRequest;

import standin.portal.Outbox;

import svc.amfscp.audittrail.dto.AuditTrailDto;

public class AuditTrailLocalServiceUtil {

	public static void saveAuditTrail(AuditTrailDto dto, String className, String classPK, Object row, String action)
		throws IOException {

		_save(dto, 0, className, classPK, row, action);
	}

	/**
	 * The company, site group, portlet and user come from the request.
	 */
	public static void saveAuditTrail(PortletRequest portletRequest, String className, String classPK, Object row, String action)
		throws IOException {

		ThemeDisplay themeDisplay = (ThemeDisplay)portletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		AuditTrailDto dto = new AuditTrailDto();

		dto.setCompanyId(themeDisplay.getCompanyId());
		dto.setGroupId(themeDisplay.getScopeGroupId());
		dto.setPortletId(PortalUtil.getPortletId(portletRequest));

		_save(dto, themeDisplay.getUserId(), className, classPK, row, action);
	}

	private static void _save(AuditTrailDto dto, long userId, String className, String classPK, Object row, String action)
		throws IOException {

		StringBuilder sb = new StringBuilder();

		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n");
		sb.append("companyId=").append(dto.getCompanyId()).append("\n");
		sb.append("groupId=").append(dto.getGroupId()).append("\n");
		sb.append("portletId=").append(dto.getPortletId()).append("\n");
		sb.append("userId=").append(userId).append("\n");
		sb.append("className=").append(className).append("\n");
		sb.append("classPK=").append(classPK).append("\n");
		sb.append("action=").append(action).append("\n\n");

		try {
			for (PropertyDescriptor property : Introspector.getBeanInfo(row.getClass(), Object.class).getPropertyDescriptors()) {
				if (property.getReadMethod() != null) {
					sb.append(property.getName()).append("=").append(property.getReadMethod().invoke(row)).append("\n");
				}
			}
		}
		catch (Exception e) {
			throw new IOException("Cannot read the row of " + className + " " + classPK, e);
		}

		Outbox.write("audit", className + "-" + classPK + "-" + action + ".txt", sb.toString());
	}

}
