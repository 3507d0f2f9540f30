<%@ include file="/init.jsp" %>

<p class="portlet-msg-error"><liferay-ui:message key="request-not-authorized" /></p>
