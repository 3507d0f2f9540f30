/*
 * Stand-in (not part of the module): where an audit entry comes from (company, site group,
 * portlet), from the maker's audit trail module.
 */
package svc.amfscp.audittrail.dto;

public class AuditTrailDto {

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getPortletId() {
		return portletId;
	}

	public void setPortletId(String portletId) {
		this.portletId = portletId;
	}

	private long companyId;
	private long groupId;
	private String portletId;

}
