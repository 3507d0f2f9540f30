<%@ include file="/init.jsp" %>

<liferay-ui:error key="already-submission" message="already-submission" />
<liferay-ui:error key="error-duplicate-claim" message="error-duplicate-claim" />
<liferay-ui:error key="error-submit-claim" message="error-submit-claim" />
<liferay-ui:error key="failed-claim" message="failed-claim" />
<liferay-ui:error key="invalid-otp" message="invalid-otp" />
<liferay-ui:success key="success-save-draft" message="success-save-draft" />

<%
String claimNo = (String)request.getAttribute("claimNo");
List<PolicyDto> listPolicy = (List<PolicyDto>)request.getAttribute("listPolicy");
%>

<% if (Validator.isNotNull(claimNo)) { %>
	<p><liferay-ui:message key="claim-no" />: <%= HtmlUtil.escape(claimNo) %></p>
<% } %>

<portlet:actionURL name="submitFormAction" var="submitFormURL" />
<portlet:resourceURL escapeXml="false" id="loadPolicyResource" var="loadPolicyURL" />

<form action="<%= submitFormURL %>" method="post">
	<input name="<portlet:namespace />redirect" type="hidden" value="<%= _v(PortalUtil.getCurrentURL(request)) %>" />
	<input name="<portlet:namespace />authToken" type="hidden" value="<%= _v(request.getAttribute("authToken")) %>" />
	<input id="<portlet:namespace />type" name="<portlet:namespace />type" type="hidden" />

	<p>
		<label for="<portlet:namespace />policyNo"><liferay-ui:message key="policy-no" /></label>
		<select id="<portlet:namespace />policyNo" name="<portlet:namespace />policyNo" required>
			<option value=""></option>
			<% for (PolicyDto policy : listPolicy) { %>
				<option value="<%= _v(policy.getPolicyNumber()) %>"><%= _v(policy.getPolicyNumber()) %></option>
			<% } %>
		</select>
	</p>
	<p>
		<label for="<portlet:namespace />claimType"><liferay-ui:message key="claim-type" /></label>
		<select id="<portlet:namespace />claimType" name="<portlet:namespace />claimType" required></select>
	</p>

	<button type="submit"><liferay-ui:message key="next" /></button>
</form>

<script>
	(function() {
		var ns = '<portlet:namespace />';
		var benefits = document.getElementById(ns + 'claimType');
		var type = document.getElementById(ns + 'type');

		document.getElementById(ns + 'policyNo').addEventListener('change', function() {
			benefits.options.length = 0;
			type.value = '';

			if (!this.value) {
				return;
			}

			var xhr = new XMLHttpRequest();

			xhr.open('GET', '<%= loadPolicyURL %>&' + ns + 'policyNo=' + encodeURIComponent(this.value));
			xhr.onload = function() {
				var data = {};

				try {
					data = JSON.parse(xhr.responseText);
				}
				catch (e) {
				}

				type.value = data.claimType || '';

				(data.listClaimType || []).forEach(function(item) {
					benefits.add(new Option(item.value, item.key));
				});
			};
			xhr.send();
		});
	})();
</script>
