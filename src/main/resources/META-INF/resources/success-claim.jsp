<%@ include file="/init.jsp" %>

<% if (Validator.isNotNull(request.getAttribute("claimNo"))) { %>
	<p><liferay-ui:message key="claim-submitted" /></p>
	<p><liferay-ui:message key="claim-no" />: <%= _v(request.getAttribute("claimNo")) %></p>
	<p><a href="<%= _v(request.getAttribute("url")) %>" target="_blank"><liferay-ui:message key="download-claim-form" /></a></p>

	<% if (GetterUtil.getBoolean(request.getAttribute("isRLS"))) { %>
		<p><liferay-ui:message key="rls-note" /></p>
	<% } %>

	<p><a href="<%= _v(request.getAttribute("closeUrl")) %>"><liferay-ui:message key="close" /></a></p>
<% } %>
