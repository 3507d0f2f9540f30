<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://liferay.com/tld/ui" prefix="liferay-ui" %>

<%@ page import="com.liferay.portal.kernel.language.LanguageUtil" %>
<%@ page import="com.liferay.portal.kernel.util.GetterUtil" %>
<%@ page import="com.liferay.portal.kernel.util.HtmlUtil" %>
<%@ page import="com.liferay.portal.kernel.util.PortalUtil" %>
<%@ page import="com.liferay.portal.kernel.util.Validator" %>

<%@ page import="java.util.Collections" %>
<%@ page import="java.util.List" %>

<%@ page import="svc.amfscp.loyalty.dto.PolicyDto" %>

<%@ page import="web.amfscp.claim.submission.dto.ClaimDocumentDto" %>
<%@ page import="web.amfscp.claim.submission.dto.ClaimSubmissionDto" %>
<%@ page import="web.amfscp.claim.submission.dto.InsuredDto" %>

<portlet:defineObjects />

<%!
// a value escaped for an HTML attribute or text, "" for null
private static String _v(Object value) {
	return (value == null) ? "" : HtmlUtil.escapeAttribute(String.valueOf(value));
}

// a labelled input; the language key is the parameter name in hyphens (hospitalName: hospital-name)
private static String _input(HttpServletRequest request, String namespace, String name, String type, Object value, String extra) {
	String id = namespace + name;

	return "<p><label for=\"" + id + "\">" + LanguageUtil.get(request, name.replaceAll("([A-Z])", "-$1").toLowerCase()) + "</label> <input id=\"" + id + "\" name=\"" + id + "\" type=\"" + type + "\" value=\"" + _v(value) + "\" " + extra + " /></p>";
}

private static String _text(HttpServletRequest request, String namespace, String name, Object value) {
	return _input(request, namespace, name, "text", value, "");
}

private static String _date(HttpServletRequest request, String namespace, String name, Object value, boolean required) {
	return _input(request, namespace, name, "text", value, "pattern=\"[0-9]{2}/[0-9]{2}/[0-9]{4}\" placeholder=\"dd/mm/yyyy\"" + (required ? " required" : ""));
}

// a labelled select of fixed codes; each option's language key is option- and the code in lower case
private static String _select(HttpServletRequest request, String namespace, String name, Object value, String... codes) {
	String id = namespace + name;
	StringBuilder sb = new StringBuilder("<p><label for=\"" + id + "\">" + LanguageUtil.get(request, name.replaceAll("([A-Z])", "-$1").toLowerCase()) + "</label> <select id=\"" + id + "\" name=\"" + id + "\">");

	for (String code : codes) {
		sb.append("<option " + (code.equals(value) ? "selected " : "") + "value=\"" + code + "\">" + LanguageUtil.get(request, "option-" + code.toLowerCase()) + "</option>");
	}

	return sb.append("</select></p>").toString();
}
%>
