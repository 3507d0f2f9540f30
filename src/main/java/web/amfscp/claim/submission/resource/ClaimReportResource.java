/*
 * Supplies server-side paging data for a claim report table, using the legacy DataTables request
 * parameters. It reads the page window, the first sort column and its direction, and an optional
 * dd-MM-yyyy date range. It then fetches one page of claims, fetches all matching claims again to
 * count them, and writes a JSON object with the rows in aaData plus the echoed paging fields. On
 * an exception it writes an empty result with status 500 instead. The writer is flushed and closed
 * in the finally block.
 */
package web.amfscp.claim.submission.resource;

import api.common.amfscp.util.DateUtil;

import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.PortletConfigFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.service.UserLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.claim.submission.model.ClaimSubmission;
import svc.amfscp.claim.submission.service.ClaimSubmissionLocalServiceUtil;

import web.amfscp.claim.submission.constants.ClaimSubmissionPortletKeys;
import web.amfscp.claim.submission.util.ClaimSubmissionUtil;

/**
 * Bound to the claim report portlet under the command name reportResource.
 */
@Component(immediate = true, property = { "mvc.command.name=reportResource",
		"javax.portlet.name=" + ClaimSubmissionPortletKeys.CLAIM_REPORT_PORTLET }, service = MVCResourceCommand.class)
public class ClaimReportResource implements MVCResourceCommand {
	private static Log log = LogFactoryUtil.getLog(ClaimReportResource.class);

	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		PrintWriter pw = null;
		try {
			log.info("========= Claim Report Resource Start =========");
			resourceResponse.setContentType("application/json");
			// The writer is taken before any other work so the catch block can still write the
			// error response.
			pw = resourceResponse.getWriter();
			ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
        	PortletConfig portletConfig = PortletConfigFactoryUtil.get(themeDisplay.getPortletDisplay().getId());
        	ResourceBundle resourceBundle = portletConfig.getResourceBundle(themeDisplay.getLocale());
			// Paging and sort parameters are read from the original servlet request, while the
			// dates are read through the portlet request.
			HttpServletRequest httpRequest = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(resourceRequest));
			
			Integer iDisplayStart = ParamUtil.getInteger(httpRequest, "iDisplayStart");
			Integer iDisplayLength = ParamUtil.getInteger(httpRequest, "iDisplayLength");
			// A missing or zero length falls back to 10 rows per page.
			if (iDisplayLength == 0) {
				iDisplayLength = 10;
			}

			String sColumns = ParamUtil.getString(httpRequest, "sColumns");
			// Only the first sort column is honoured; iSortingCols is read but only echoed back.
			Integer iSortColumnIndex = ParamUtil.getInteger(httpRequest, "iSortCol_0");
			String sSortDirection = ParamUtil.getString(httpRequest, "sSortDir_0");
			Integer iSortingCols = ParamUtil.getInteger(httpRequest, "iSortingCols");
			Long sEcho = ParamUtil.getLong(httpRequest, "sEcho");

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date fromDate = ParamUtil.getDate(resourceRequest, "fromDate", sdf, null);
			Date toDate = ParamUtil.getDate(resourceRequest, "toDate", sdf, null);
			
			Order order = null;
			// Any direction other than exactly "asc", including an empty one, sorts descending.
			boolean ascending = sSortDirection.equals("asc");
			String orderByColumn = getOrderByColumn(iSortColumnIndex);
			if (ascending) {
				order = OrderFactoryUtil.asc(orderByColumn);
			} else {
				order = OrderFactoryUtil.desc(orderByColumn);
			}
			
			// The client sends an offset and a length, which become a start and an end:
			// iDisplayStart 20 with iDisplayLength 10 asks for rows 20 to 30.
			int start = iDisplayStart;
			int end = iDisplayStart + iDisplayLength;

			List<ClaimSubmission> claimSubmission = ClaimSubmissionLocalServiceUtil.getListClaim(fromDate, toDate, start, end, order);			
			// The second query loads every claim in the range just to count them, so its cost
			// grows with the size of the range rather than the page.
			int claimSubmissionCount = ClaimSubmissionLocalServiceUtil.getListClaim(fromDate, toDate, -1, -1, order).size();
			
			JSONArray jsonArray = JSONFactoryUtil.createJSONArray();
			for(ClaimSubmission sc : claimSubmission){
				JSONObject jsonObject = JSONFactoryUtil.createJSONObject();
				// a creator who was deleted shows as "-"
				User user = UserLocalServiceUtil.fetchUser(sc.getCreateBy());
				jsonObject.put("insuredName", user != null ? user.getFullName() : "-");
				jsonObject.put("policyNo", sc.getPolicyNo());
				jsonObject.put("createDate", DateUtil.toString(sc.getCreateDate()));
				jsonObject.put("type", ClaimSubmissionUtil.getTypeDesc(sc.getType(), resourceBundle));
				jsonObject.put("claimNo", sc.getClaimNo());
				jsonArray.put(jsonObject);
			}
			

			JSONObject tableData = JSONFactoryUtil.createJSONObject();
			tableData.put("aaData", jsonArray);
			// Both totals are the same because the date range is the only filter; there is no
			// separate search filter.
			tableData.put("iTotalDisplayRecords", claimSubmissionCount);
			tableData.put("iTotalRecords", claimSubmissionCount);
			// Echoing sEcho lets DataTables match this reply to its request and ignore
			// out-of-order replies.
			tableData.put("sEcho", String.valueOf(sEcho));
			tableData.put("sColumns", sColumns);
			tableData.put("iSortingCols", String.valueOf(iSortingCols));
			tableData.put("iSortColumnIndex", String.valueOf(iSortColumnIndex));
			tableData.put("sSortDirection", sSortDirection);
			pw.println(tableData.toString());
			log.info("========= Claim Report Resource End =========");
		} catch (Exception e) {
			log.error(
					"Error while searching claim report data : " + e.getMessage(), e);
				JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
				JSONArray dataArray = JSONFactoryUtil.createJSONArray();
				// The error reply uses a fixed sEcho of 1 and zero totals, so the table shows no
				// rows.
				jsonResponse.put("sEcho", 1);
				jsonResponse.put("iTotalRecords", 0);
				jsonResponse.put("iTotalDisplayRecords", 0);
				jsonResponse.put("aaData", dataArray);
				jsonResponse.put("status", 500);
				pw.println(jsonResponse);
			return true;
		} finally {
			pw.flush();
			pw.close();
		}
		// Reached only on success, which returns false; the error path returns true.
		return false;
	}

	
	// Maps the DataTables column index to a claim property name, in the same order as the keys
	// written for each row: for example, index 2 sorts by createDate. An index outside 0–4 gives
	// an empty property name.
	private String getOrderByColumn(Integer iSortColumnIndex) {
		String orderBy = "";
		if(iSortColumnIndex==0){
			orderBy = "insuredName";
		} else if(iSortColumnIndex==1){
			orderBy = "policyNo";
		} else if(iSortColumnIndex==2){
			orderBy = "createDate";
		} else if(iSortColumnIndex==3){
			orderBy = "type";
		} else if(iSortColumnIndex==4){
			orderBy = "claimNo";
		}
		return orderBy;
	}

}
