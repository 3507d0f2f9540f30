<%@ include file="/init.jsp" %>

<liferay-ui:error key="error-submit-claim" message="error-submit-claim" />
<liferay-ui:error key="failed-claim" message="failed-claim" />
<liferay-ui:error key="invalid-otp" message="invalid-otp" />
<liferay-ui:success key="success-save-draft" message="success-save-draft" />

<%
String ns = renderResponse.getNamespace();
String type = GetterUtil.getString(request.getAttribute("type"));
String accountType = GetterUtil.getString(request.getAttribute("accountType"));
boolean saving = accountType.equals("SAVING");

ClaimSubmissionDto dto = (ClaimSubmissionDto)request.getAttribute("dto");

if (dto == null) {
	dto = new ClaimSubmissionDto();
}

List<InsuredDto> listInsured = (List<InsuredDto>)request.getAttribute("listInsured");
List<ClaimDocumentDto> listDocOpt = (List<ClaimDocumentDto>)request.getAttribute("listDocOpt");

if (listInsured == null) {
	listInsured = Collections.emptyList();
}

if (listDocOpt == null) {
	listDocOpt = Collections.emptyList();
}
%>

<% if (Validator.isNull(type)) { %>
	<p><liferay-ui:message key="choose-policy-first" /></p>
<% } else { %>

<portlet:actionURL name="submitClaimAction" var="submitClaimURL" />
<portlet:resourceURL escapeXml="false" id="generateOtpResource" var="generateOtpURL" />

<form action="<%= submitClaimURL %>" enctype="multipart/form-data" method="post">
	<% for (String name : new String[] {"sessionSource", "policyNo", "claimType", "type", "claimNo", "planCode", "accountType", "authToken"}) { %>
		<input name="<%= ns + name %>" type="hidden" value="<%= _v(request.getAttribute(name)) %>" />
	<% } %>

	<input name="<%= ns %>redirect" type="hidden" value="<%= _v(PortalUtil.getCurrentURL(request)) %>" />
	<input name="<%= ns %>stepDraft" type="hidden" value="4" />
	<input id="<%= ns %>insuredId" name="<%= ns %>insuredId" type="hidden" />

	<p><liferay-ui:message arguments='<%= request.getAttribute("expiryDay") %>' key="draft-expiry" /></p>

	<h3><liferay-ui:message key="insured" /></h3>

	<p>
		<label for="<%= ns %>insuredName"><liferay-ui:message key="insured-name" /></label>
		<select id="<%= ns %>insuredName" name="<%= ns %>insuredName">
			<% for (InsuredDto insured : listInsured) { %>
				<option data-dob="<%= _v(insured.getInsuredDob()) %>" data-identity="<%= _v(insured.getInsuredIdentity()) %>" data-phone="<%= _v(insured.getInsuredPhoneNo()) %>" <%= insured.getInsuredName().equals(request.getAttribute("insuredName")) ? "selected" : "" %> value="<%= _v(insured.getInsuredName()) %>"><%= _v(insured.getInsuredName()) %></option>
			<% } %>
		</select>
	</p>

	<%= _date(request, ns, "dobInsured", request.getAttribute("insuredDob"), false) %>

	<h3><liferay-ui:message key="applicant" /></h3>

	<%= _text(request, ns, "applicantsName", dto.getApplicantsName()) %>
	<%= _text(request, ns, "insuredRelation", dto.getInsuredRelation()) %>
	<%= _text(request, ns, "applicantsIdentity", dto.getApplicantsIdentity()) %>
	<%= _text(request, ns, "applicantsEmail", dto.getApplicantsEmail()) %>
	<%= _text(request, ns, "applicantsAddress", dto.getApplicantsAddress()) %>
	<%= _text(request, ns, "applicantsPhoneNo", dto.getApplicantsPhoneNo()) %>

	<h3><liferay-ui:message key="claim" /></h3>

	<% if (type.equals("AMFS")) { %>
		<%= _text(request, ns, "hospitalName", dto.getHospitalName()) %>
		<%= _date(request, ns, "consultDate", dto.getConsultDate(), false) %>
		<%= _text(request, ns, "doctorName", dto.getDoctorName()) %>
		<%= _text(request, ns, "doctorAddress", dto.getDoctorAddress()) %>
		<%= _text(request, ns, "reasonConsult", dto.getReasonConsult()) %>
		<%= _date(request, ns, "diagnosisDate", dto.getDiagnosisDate(), true) %>
		<%= _date(request, ns, "dateInInpatience", dto.getDateInInpatience(), true) %>
		<%= _date(request, ns, "dateOutInpatience", dto.getDateOutInpatience(), true) %>
		<%= _date(request, ns, "accidentDate", dto.getAccidentDate(), false) %>
		<%= _text(request, ns, "chronologicalAccident", dto.getChronologicalAccident()) %>
		<%= _text(request, ns, "reasonLateSubmission", dto.getReasonLateSubmission()) %>
	<% } else { %>
		<%= _text(request, ns, "insuredIdentity", request.getAttribute("insuredIdentity")) %>
		<%= _text(request, ns, "insuredEmail", request.getAttribute("insuredEmail")) %>
		<%= _text(request, ns, "insuredAddress", request.getAttribute("insuredAddress")) %>
		<%= _text(request, ns, "insuredPhoneNo", request.getAttribute("insuredPhoneNo")) %>
		<%= _select(request, ns, "isOtherInsurance", dto.getIsOtherInsurance(), "N", "Y") %>
		<%= _text(request, ns, "companyInsName", dto.getCompanyInsName()) %>
		<%= _text(request, ns, "productInsName", dto.getProductInsName()) %>
		<%= _text(request, ns, "typeProductInsName", dto.getTypeProductInsName()) %>
		<%= _select(request, ns, "claimReason", dto.getClaimReason(), "SICK", "ACCIDENT") %>
		<%= _date(request, ns, "treatsDate", dto.getTreatsDate(), !"INPATIENT".equals(request.getAttribute("claimType"))) %>
		<%= _text(request, ns, "treatsName", dto.getTreatsName()) %>
		<%= _text(request, ns, "treatsAddress", dto.getTreatsAddress()) %>
		<%= _text(request, ns, "treatsPhone", dto.getTreatsPhone()) %>
		<%= _input(request, ns, "isReference", "checkbox", "true", GetterUtil.getBoolean(dto.getIsReference()) ? "checked" : "") %>
		<%= _date(request, ns, "referDate", dto.getReferDate(), false) %>
		<%= _text(request, ns, "referName", dto.getReferName()) %>
		<%= _text(request, ns, "referAddress", dto.getReferAddress()) %>
		<%= _text(request, ns, "referPhone", dto.getReferPhone()) %>
		<%= _date(request, ns, "inpatienceDate", dto.getInpatienceDate(), "INPATIENT".equals(request.getAttribute("claimType"))) %>
		<%= _date(request, ns, "inpatienceOutDate", dto.getInpatienceOutDate(), false) %>
		<%= _text(request, ns, "inpatienceHospitalName", dto.getInpatienceHospitalName()) %>
		<%= _text(request, ns, "inpatienceHospitalAddress", dto.getInpatienceHospitalAddress()) %>
		<%= _text(request, ns, "symptomsExperienced", dto.getSymptomsExperienced()) %>
		<%= _date(request, ns, "symptomsDate", dto.getSymptomsDate(), false) %>
		<%= _text(request, ns, "careReceived", dto.getCareReceived()) %>
		<%= _select(request, ns, "isSymptomsBefore", dto.getIsSymptomsBefore(), "N", "Y") %>
		<%= _date(request, ns, "symptomsBeforeDate", dto.getSymptomsBeforeDate(), false) %>
		<%= _text(request, ns, "symptomsBeforeDiagnose", dto.getSymptomsBeforeDiagnose()) %>
		<%= _text(request, ns, "symptomsBeforeDoctName", dto.getSymptomsBeforeDoctName()) %>
		<%= _text(request, ns, "symptomsBeforeDoctAddress", dto.getSymptomsBeforeDoctAddress()) %>
		<%= _text(request, ns, "symptomsBeforeCareReceived", dto.getSymptomsBeforeCareReceived()) %>
	<% } %>

	<h3><liferay-ui:message key="payment" /></h3>

	<% if (saving) { %>
		<%= _input(request, ns, "bankNm", "text", request.getAttribute("bankName"), "readonly") %>
		<%= _input(request, ns, "accountNo", "text", request.getAttribute("accountNo"), "readonly") %>
		<%= _input(request, ns, "accountName", "text", request.getAttribute("accountName"), "readonly") %>
	<% } else { %>
		<%= _text(request, ns, "bankName", request.getAttribute("bankName")) %>
		<%= _text(request, ns, "bankAccountNumber", request.getAttribute("accountNo")) %>
		<%= _text(request, ns, "bankAccountName", request.getAttribute("accountName")) %>
	<% } %>

	<%= _text(request, ns, "branchName", dto.getBranchName()) %>
	<%= _text(request, ns, "bankAddress", dto.getBankAddress()) %>

	<h3><liferay-ui:message key="documents" /></h3>

	<% for (int i = 1; i <= (saving ? 6 : 7); i++) { %>
		<p>
			<label for="<%= ns %>doc<%= i %>"><liferay-ui:message key='<%= "document-" + i %>' /></label> <%= _v(request.getAttribute("docToggle" + i)) %>
			<input accept=".jpg,.jpeg,.pdf" id="<%= ns %>doc<%= i %>" name="<%= ns %>doc<%= i %>" type="file" />
			<input name="<%= ns %>claimDocumentId<%= i %>" type="hidden" value="<%= _v(request.getAttribute("claimDocumentId" + i)) %>" />
			<input name="<%= ns %>existDocument<%= i %>" type="hidden" value="<%= _v(request.getAttribute("existDocument" + i)) %>" />

			<% if ("Y".equals(request.getAttribute("existDocument" + i))) { %>
				<a href="<%= _v(request.getAttribute("urlFile" + i)) %>" target="_blank"><%= _v(request.getAttribute("fileName" + i)) %></a>
			<% } %>
		</p>
	<% } %>

	<div id="<%= ns %>docOpts">
		<label><liferay-ui:message key="document-8" /></label>

		<% for (int i = 0; i < listDocOpt.size(); i++) { %>
			<p>
				<input name="<%= ns %>counter" type="hidden" value="<%= i %>" />
				<input name="<%= ns %>claimDocumentId_<%= i %>" type="hidden" value="<%= listDocOpt.get(i).getClaimDocumentId() %>" />
				<a href="<%= _v(listDocOpt.get(i).getLinkUrl()) %>" target="_blank"><%= _v(listDocOpt.get(i).getFileName()) %></a>
				<input accept=".jpg,.jpeg,.pdf" name="<%= ns %>docOpt_<%= i %>" type="file" />
			</p>
		<% } %>
	</div>

	<button id="<%= ns %>addDocOpt" type="button"><liferay-ui:message key="add-document" /></button>

	<h3><liferay-ui:message key="otp" /></h3>

	<p>
		<label><input checked name="<%= ns %>confirmationType" type="radio" value="EMAIL" /> <liferay-ui:message key="option-email" /></label>
		<label><input name="<%= ns %>confirmationType" type="radio" value="SMS" /> <liferay-ui:message key="option-sms" /></label>
		<button id="<%= ns %>sendOtp" type="button"><liferay-ui:message key="send-otp" /></button>
		<span id="<%= ns %>otpStatus"></span>
	</p>

	<%= _input(request, ns, "inputOtp", "text", "", "autocomplete=\"off\"") %>

	<button name="<%= ns %>actionSave" type="submit" value="DRAFT"><liferay-ui:message key="save-draft" /></button>
	<button name="<%= ns %>actionSave" type="submit" value="SUBMIT"><liferay-ui:message key="submit" /></button>
</form>

<script>
	(function() {
		var ns = '<%= ns %>';
		var insured = document.getElementById(ns + 'insuredName');

		// a change fills the insured's fields; the first call fills only those still empty
		function fillInsured(event) {
			var option = insured.options[insured.selectedIndex];

			if (!option) {
				return;
			}

			document.getElementById(ns + 'insuredId').value = option.getAttribute('data-identity');

			[['dobInsured', 'data-dob'], ['insuredPhoneNo', 'data-phone']].forEach(function(pair) {
				var input = document.getElementById(ns + pair[0]);

				if (input && (event || !input.value)) {
					input.value = option.getAttribute(pair[1]);
				}
			});
		}

		insured.addEventListener('change', fillInsured);
		fillInsured();

		document.getElementById(ns + 'addDocOpt').addEventListener('click', function() {
			var list = document.getElementById(ns + 'docOpts');
			var n = list.getElementsByTagName('p').length;
			var p = document.createElement('p');

			p.innerHTML = '<input name="' + ns + 'counter" type="hidden" value="' + n + '" /><input accept=".jpg,.jpeg,.pdf" name="' + ns + 'docOpt_' + n + '" type="file" />';
			list.appendChild(p);
		});

		document.getElementById(ns + 'sendOtp').addEventListener('click', function() {
			var xhr = new XMLHttpRequest();
			var status = document.getElementById(ns + 'otpStatus');
			var confirmationType = document.querySelector('input[name="' + ns + 'confirmationType"]:checked').value;

			xhr.open('GET', '<%= generateOtpURL %>&' + ns + 'confirmationType=' + confirmationType);
			xhr.onload = function() {
				status.textContent = (xhr.responseText.indexOf('true') >= 0) ? '<%= HtmlUtil.escapeJS(LanguageUtil.get(request, "otp-sent")) %>' : '<%= HtmlUtil.escapeJS(LanguageUtil.get(request, "otp-not-sent")) %>';
			};
			xhr.send();
		});
	})();
</script>

<% } %>
